/*
 * Compares one numeric value with another variable's value under a configured relation: equal,
 * strictly lower or greater, at least, or at most. The relation kind and the variable id come from
 * strings or from a configuration element via RelationRegistry. Test receives both values at call
 * time, converts each to a float and applies the kind.
 */
package brilato.core.model.consensusmodel.variable.relation;

public class Relation {
	
	public final static String NAME = "Relation";

	private ERelationTypes type = null;
	private String variable_id = null;
	
	private Relation() {}

	public Relation(String type, String variable_id)
	{
		this();		// Calls the private base contructor
		
		// Parameter validation
		if (!validate(type, variable_id))
			throw new IllegalArgumentException ("Invalid arguments");
		
		setType(type);
		setVariableId(variable_id);
	}
	
	public Relation(RelationRegistry registry) {
		this(registry.getElement(ERelationElements.type), registry.getElement(ERelationElements.variable));
	}

	/**
	 * Only the id is checked here; a null or unknown type name makes valueOf in setType throw.
	 */
	public boolean validate(String type, String variable_id) {
		try {
			if (variable_id == null || variable_id.isEmpty() == true)
				return false;
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	
	private void setType(String type) {
		setType(ERelationTypes.valueOf(type));
	}
	
	private void setType(ERelationTypes type) {
		this.type = type;
	}
	
	public ERelationTypes getType() {
		return this.type;
	}

	private void setVariableId(String variable_id) {
		this.variable_id = variable_id;
	}
	
	public String getVariableId() {
		return this.variable_id;
	}

	public boolean test(Object this_value, Object variable_value) {
		Float variable_v = null;
		// A string that is not a number makes parseFloat throw NumberFormatException, which is not
		// caught here and reaches the caller; values of other non-numeric types return false.
		if (variable_value instanceof String)
			variable_v = Float.parseFloat((String)variable_value);
		else if (variable_value instanceof Number)
			variable_v = ((Number)variable_value).floatValue();
		else 
			return false;
		
		Float this_v = null;
		if (this_value instanceof String)
			this_v = Float.parseFloat((String)this_value);
		else if (this_value instanceof Number)
			this_v = ((Number)this_value).floatValue();
		else 
			return false;
		
		switch (this.type) {
		case equals_to:
			// Float.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ,
			// unlike ==.
			return this_v.equals(variable_v);
		case lower_than:
			if (this_v < variable_v)
				return true;
			else
				return false;
		case greater_than:
			if (this_v > variable_v)
				return true;
			else
				return false;
		// Example: 3 at_least 3 is true, while 3 greater_than 3 is false.
		case at_least:
			if (this_v >= variable_v)
				return true;
			else
				return false;
		case at_most:
			if (this_v <= variable_v)
				return true;
			else
				return false;
		default:
			break;
		}
		
		// default
		return true;
	}

	@Override
	public String toString() {
		return type.name() + " " + variable_id;
	}

}
