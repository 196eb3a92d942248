/*
 * Holds one numeric bound, built from a type name and a value text or from a registry's
 * configuration attributes, and tests whether a given string or number lies on the allowed side of
 * it. The constructor checks the value text with validate before setting any field. The type text
 * goes straight to the enum lookup, which throws IllegalArgumentException for an unknown name.
 */
package brilato.core.model.consensusmodel.variable.restriction;

public class Restriction {

	public static final String NAME = "Restriction";
	
	private ERestrictionTypes type;
	private Float value;
	
	private Restriction() {
		type = null;
		value = null;
	}
	
	public Restriction(String type, String value) {
		this();
		// A null, empty or non-numeric value is rejected before either field is set.
		if(!validate(type, value))
			throw new IllegalArgumentException("Invalid arguments");
		setType(type);
		setValue(value);
		
	}
	
	/**
	 * Reads the type and value attributes from the registry; a registry holding no configuration
	 * returns nulls, which validate rejects.
	 */
	public Restriction(RestrictionRegistry registry) {
		this(registry.getElement(ERestrictionElements.type), 
				registry.getElement(ERestrictionElements.value));
	}
		
	public boolean validate(String type, String value) {
        try {
            // if it's `null`, it's `false`
            if (value == null || value.isEmpty()) {
                return false;
            }
            Float.parseFloat(value);
            return true;
        } catch (Exception e) {
            return false;
        }	    
	}
	
	private void setType(String type) {
		// The enum lookup is exact and case-sensitive, so the text must be lower_limit or
		// upper_limit.
		setType(ERestrictionTypes.valueOf(type));
	}
	
	private void setType(ERestrictionTypes type) {
		this.type = type;
	}
	
	public ERestrictionTypes getType() {
		return this.type;
	}
	
	private void setValue(String value) {
		this.value = Float.parseFloat(value);
	}
	
	public Float getValue() {
		return value;
	}
		
	/**
	 * Test if t satisfies the restrictions defined in the object
	 * 
	 * @param t the object to evaluate
	 * @return true if t satisfies the restrictions
	 */
	public boolean test(Object t) {
		Float v = null;
		if(t instanceof String) {
			// A non-numeric string throws NumberFormatException here instead of returning false.
			v = Float.parseFloat((String)t);
		}
		else if(t instanceof Number) {
			v = ((Number)t).floatValue();
		}
		else {
			// Any other type, and null, since instanceof is false for it, fails the test.
			return false;
		}
			
		// With a bound of 3, the value 5 passes as lower_limit (3 <= 5) but fails as upper_limit
		// (3 >= 5 is false); values equal to the bound pass both.
		switch(type) {
			case lower_limit:
				if( value <= v)
					return true;
				return false;
			case upper_limit:
				if(value >= v)
					return true;
				return false;
			default:
				return true;			
		}		
	}
	
	@Override		
	public String toString() {
		return this.type.name() + " " + this.value;
	}
}
