package brilato.core.model.consensusmodel;

import brilato.core.model.consensusmodel.variable.EVariableTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that stores the configuration for a given execution of a consensus
 * model.
 * 
 */
public class Configuration {

	/**
	 * Values are stored already parsed, so getType reports the runtime class of the parsed value.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * Set a value for a variable. The variable identifier,
	 * <code>identifier</code> is codified as a String. The value
	 * <code>value</code> is in a String format. Depending on if this value
	 * represents a single value or an array
	 * <code>is_array</code>, the method could parse the string value, according
	 * to its type <code>type</code>, or convert it to an array of those values.
	 * 
	 * @param identifier
	 *            the variable identifier.
	 * @param type
	 *            the type of the variable.
	 * @param value
	 *            the variable <code>value</code> in a String format.
	 * @param is_array
	 *            if value has to be codified as an array.
	 */
	public void setValue(String identifier, EVariableTypes type, String value, boolean is_array) {
		// A null string leaves any earlier value for the identifier in place instead of clearing
		// it.
		if (value != null) {
			if (is_array) {
				values.put(identifier, EVariableTypes.parseArray(type, value));
			} else {
				values.put(identifier, EVariableTypes.parseValue(type, value));
			}
		}
	}

	/**
	 * Set the value for a variable. Note that <code>value</code> is the value
	 * and not the String representing the value.
	 * 
	 * @param identifier
	 *            the variable identifier.
	 * @param value
	 *            the variable value.
	 */
	public void setValue(String identifier, Object value) {
		// Unlike the string form, a null value here is stored and getValue then returns null.
		values.put(identifier, value);
	}

	/**
	 * Get the value for a variable codified with the <code>identifier</code> ID.
	 * 
	 * @param identifier
	 *            the variable ID.
	 * @return the value of variable <code>identifier</code>.
	 */
	public Object getValue(String identifier) {
		return values.get(identifier);
	}

	/**
	 * Get the class for a given variable <code>identifier</code>.
	 * @param identifier the variable ID.
	 * @return a {@link Class} representing the class of the variable value.
	 */
	public Class<?> getType(String identifier) {
		// Null both when the identifier is unknown and when it was stored with a null value.
		Class<?> result = null;
		Object value = values.get(identifier);
		if (value != null) {
			result = value.getClass();
		}
		return result;
	}
}
