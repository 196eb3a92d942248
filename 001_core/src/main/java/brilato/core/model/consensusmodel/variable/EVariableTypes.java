/*
 * Lists the types a consensus model variable may have and turns their text into values. parseValue
 * handles one value, parseArray stores a ';'-separated list in an array of the type's class, and
 * getClass gives the matching Java class.
 */
package brilato.core.model.consensusmodel.variable;

import brilato.core.Activator;
import brilato.fpr.FPR;
import brilato.fpr.generator.service.IFPRGeneratorService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public enum EVariableTypes {
	Boolean,
	Integer,
	Float,
	FPR,
	String;
	
	public static Class<?> getClass(EVariableTypes type){
		switch(type){
			case Boolean:
				return Boolean.class;
			case Integer:
				return Integer.class;
			case Float:
				return Float.class;
			case FPR:
				return FPR.class;
			case String:
				return String.class;
			default:
				return null;
		}
	}
	
	/**
	 * valueOf is case-sensitive and throws IllegalArgumentException for an unknown name such as
	 * "float".
	 */
	public static Class<?> getClass(String type){
		return getClass(valueOf(type));
	}
	
	public static Object parseValue(EVariableTypes type, String value){
		// The enum constants hide the java.lang types, so they are fully qualified here
		switch(type){
			case Boolean:
				// Never throws: anything other than "true", ignoring case, gives false.
				return java.lang.Boolean.parseBoolean(value);
			case Integer:
				// A text like "12.7" fails parseInt, then parseFloat gives 12.7 and the cast
				// truncates it to 12; text that is no number at all throws NumberFormatException
				// from parseFloat.
				try{
					return java.lang.Integer.parseInt(value);
				}catch(Exception e){
					return (int)java.lang.Float.parseFloat(value);
				}
			case Float:
				return java.lang.Float.parseFloat(value);
			case FPR:
				// Looks the service up on each call and releases the same reference once the value
				// is parsed; parsing depends on an FPR generator service being registered.
				BundleContext context = Activator.getContext();
				ServiceReference<?> serviceReference = context.getServiceReference(IFPRGeneratorService.class.getName());
				try {
					return ((IFPRGeneratorService) context.getService(serviceReference)).parse(value);
				} finally {
					context.ungetService(serviceReference);
				}
			case String:
				return value;
			default:
				return null;
		}
	}
	
	public static Object parseArray(EVariableTypes type, String value){
		// Splits on ';' and drops trailing empty parts, so "1;2;" gives two values; "1;2.5" as
		// Integer gives {1, 2}.
		String[] values = value.split(";");
		Object[] result = null;
		
		switch(type){
			case Boolean:
				result = new Boolean[values.length];
				break;
			case Integer:
				result = new Integer[values.length];
				break;
			case Float:
				result = new Float[values.length];
				break;
			case FPR:
				result = new FPR[values.length];
				break;
			case String:
				result = new String[values.length];
				break;
		}
		
		for(int i=0;i<values.length;i++){
			result[i] = EVariableTypes.parseValue(type, values[i]);
		}
		
		return result;
	}
	
}
