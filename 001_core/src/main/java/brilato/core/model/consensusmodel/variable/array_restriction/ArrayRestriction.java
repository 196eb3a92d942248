/*
 * Checks a single number or a list of numbers against one configured bound: a per-element lower or
 * upper limit, an exact or bounded sum, or an element count. The constructors parse the kind by
 * enum name and the bound as a float, taking both as strings or from a configuration element via
 * ArrayRestrictionRegistry. Test then converts its input and applies the stored kind.
 */
package brilato.core.model.consensusmodel.variable.array_restriction;

public class ArrayRestriction {
	
	public final static String NAME = "Array_restriction";

	/**
	 * How far a float sum of the elements may stand from the required sum: "0.3;0.4;0.1;0.2" sums
	 * to 1.0000001 as floats and still meets 1.
	 */
	public final static float SUM_TOLERANCE = 1e-5f;

	private EArrayRestrictionTypes type = null;
	private Float value = null;
	
	private ArrayRestriction() {}

	public ArrayRestriction(String type, String value)
	{
		this();		// Calls the private base contructor
		
		// Parameter validation
		if (!validate(type, value))
			throw new IllegalArgumentException ("Invalid arguments");
		
		setType(type);
		setValue(value);
	}
	
	public ArrayRestriction(ArrayRestrictionRegistry registry) {
		this(registry.getElement(EArrayRestrictionElements.type), registry.getElement(EArrayRestrictionElements.value));
	}

	/**
	 * The type is not checked here; setType throws for a null or unknown name, so a constructed
	 * object always holds both a type and a bound.
	 */
	public boolean validate(String type, String value) {
		try {
			if (value == null || value.isEmpty() == true)
				return false;
			Float.parseFloat(value);
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	
	private void setType(String type) {
		setType(EArrayRestrictionTypes.valueOf(type));
	}
	
	private void setType(EArrayRestrictionTypes type) {
		this.type = type;
	}
	
	public EArrayRestrictionTypes getType() {
		return this.type;
	}

	private void setValue(String value) {
		this.value = Float.parseFloat(value);
	}
	
	public Float getValue() {
		return this.value;
	}

	public boolean test(Object tested_value) {
		Float v = null;
		Float[] values = null;
		Float sum = null;

		String[] tokens = null;
		
		// Input becomes either v, for a lone number, or values with their running sum, for a
		// ';'-separated string or an Object[]; a token that fails to parse, or an element of
		// another type, makes the test fail.
		if (tested_value instanceof String)
			if (((String)tested_value).contains(";")) {
				tokens = ((String)tested_value).split(";");
				values = new Float[tokens.length];
				try {
					sum = 0.0f;
					for (int i = 0; i < tokens.length; i++) {
						values[i] = Float.parseFloat(tokens[i]);
						sum += values[i];
					}
				}
				catch (Exception e) {
					return false;
				}
			}
			else {
				try {
					v = Float.parseFloat((String)tested_value);
				}
				catch (Exception e) {
					return false;
				}
			}
		else if (tested_value instanceof Number)
			v = ((Number)tested_value).floatValue();
		else if (tested_value instanceof Object[]) {
			// An empty array gives no values and a sum of 0, so both per-element limits pass
			// because no element is checked.
			values = new Float[((Object[])tested_value).length];
			try {
				sum = 0.0f;
				for (int i = 0; i < values.length; i++) {
					Object element = ((Object[])tested_value)[i];
					if (element instanceof Number)
						values[i] = ((Number)element).floatValue();
					else if (element instanceof String) 
						values[i] = Float.parseFloat((String)element);
					else
						return false;
					sum += values[i];
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		else 
			return false;
			
		switch (this.type) {
		case element_lower_limit:
			if (v != null) {
				if (this.value <= v)
					return true;
				else 
					return false;
			}
			else {
				// A list meets a lower limit only if every element is at least the bound: with
				// bound 0, "0.5;-1" fails on -1.
				for (int i = 0; i < values.length; i++) {
					if (this.value > values[i])
						return false;
				}
				return true;
			}
		case element_upper_limit:
			if (v != null) {
				if (this.value >= v)
					return true;
				else 
					return false;
			}
			else {
				for (int i = 0; i < values.length; i++) {
					if (this.value < values[i])
						return false;
				}
				return true;
			}
		// A single value must equal the limit; a sum of floats may stand SUM_TOLERANCE from it.
		case elements_sum_value:
			if (v != null) {
				if (this.value.floatValue() == v)
					return true;
				else 
					return false;
			}
			else {
				if (Math.abs(this.value.floatValue() - sum) <= SUM_TOLERANCE)
					return true;
				else 
					return false;
			}
		// Sum limits include the bound itself: bound 1 accepts a sum of exactly 1.
		case elements_sum_lower_limit:
			if (v != null) {
				if (this.value <= v)
					return true;
				else 
					return false;
			}
			else {
				if (this.value <= sum)
					return true;
				else 
					return false;
			}
		case elements_sum_upper_limit:
			if (v != null) {
				if (this.value >= v)
					return true;
				else 
					return false;
			}
			else {
				if (this.value >= sum)
					return true;
				else 
					return false;
			}
		case number_of_elements:
			// Only a list sets values, so "1;2;3" meets a count of 3, while a lone value such as
			// "5" meets only a count of 0.
			if (values != null) {
				if (values.length == this.value)
					return true;
				else 
					return false;
			}
			else {
				if (this.value == 0)
					return true;
				else 
					return false;
			}
		default:
			break;
		}
		
		// default
		return true;
	}

	@Override
	public String toString() {
		return type.name() + " " + value;
	}	

}
