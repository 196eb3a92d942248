package brilato.behavior;

/**
 * A parameter of a behavior. Its texts are parsed by its type; a null value means that the
 * default value is used.
 */
public class Parameter {

	private String id;
	private String description;
	private EParameterTypes type;
	private Object default_value;
	private Object lower_limit;
	private Object upper_limit;
	private Object value = null;

	public Parameter(String id, String description, String type, String default_value, String lower_limit, String upper_limit) {
		this.id = id;
		this.description = description;
		// Unknown or wrongly cased text throws IllegalArgumentException, and null throws
		// NullPointerException.
		this.type = EParameterTypes.valueOf(type);
		// The type must be set first, because parse switches on it.
		this.default_value = parse(default_value);
		this.lower_limit = parse(lower_limit);
		this.upper_limit = parse(upper_limit);
	}

	/**
	 * Null or empty text gives null.
	 */
	private Object parse(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		switch (type) {
		case Float:
			// Gives a boxed Float, so the value 0.5 equals 0.5f but not 0.5.
			return java.lang.Float.parseFloat(text);
		default:
			// Integer is the only other type. Text such as "4.5" throws NumberFormatException.
			return java.lang.Integer.parseInt(text);
		}
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public EParameterTypes getType() {
		return type;
	}

	public Object getDefaultValue() {
		return default_value;
	}

	public Object getLowerLimit() {
		return lower_limit;
	}

	public Object getUpperLimit() {
		return upper_limit;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
