/*
 * Checks how the element count of a list value relates to another variable's value. The relation
 * kind and the other variable's id come either from strings or from a configuration element read
 * through ArrayRelationRegistry. The constructors validate the id, resolve the kind by enum name
 * and keep both. Test then compares the two values the caller passes in at call time.
 */
package brilato.core.model.consensusmodel.variable.array_relation;

public class ArrayRelation {
	
	public final static String NAME = "Array_relation";

	private EArrayRelationTypes type = null;
	private String variable_id = null;
	
	private ArrayRelation() {}

	public ArrayRelation(String type, String variable_id)
	{
		this();		// Calls the private base contructor
		
		// Parameter validation
		if (!validate(type, variable_id))
			throw new IllegalArgumentException ("Invalid arguments");
		
		setType(type);
		setVariableId(variable_id);
	}
	
	public ArrayRelation(ArrayRelationRegistry registry) {
		this(registry.getElement(EArrayRelationElements.type), registry.getElement(EArrayRelationElements.variable));
	}

	/**
	 * Only the id is checked here; a null or unknown type name is rejected later by valueOf in
	 * setType, which throws.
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
		setType(EArrayRelationTypes.valueOf(type));
	}
	
	private void setType(EArrayRelationTypes type) {
		this.type = type;
	}
	
	public EArrayRelationTypes getType() {
		return this.type;
	}

	private void setVariableId(String variable_id) {
		this.variable_id = variable_id;
	}
	
	public String getVariableId() {
		return this.variable_id;
	}

	public boolean test(Object this_value, Object variable_value) {
		try {
			Float other_v = null;

			// A ';'-separated string counts as a list, so "a;b;c" gives 3, while any other string
			// must parse as a number.
			if (variable_value instanceof String)
				if (((String)variable_value).contains(";"))
					other_v = (float)((String)variable_value).split(";").length;
				else 
					other_v = Float.parseFloat((String)variable_value);
			else if (variable_value instanceof Number)
				other_v = ((Number)variable_value).floatValue();
			else 
				return false;
		
			Object[] this_v = null;
			
			// String.split drops trailing empty tokens, so "1;2;" counts as 2 elements, the same
			// as "1;2".
			if (this_value instanceof String)
				this_v = ((String)this_value).split(";");
			else if (this_value instanceof Object[])
				this_v = (Object[])this_value;
			else 
				return false;
			
			switch (this.type) {
			case number_of_elements_equals_to:
				// The int length is compared with the float count: this "1;2" against "2" gives 2
				// == 2.0, which is true.
				return this_v.length == other_v;
			default:
				break;
			}

			// default 
			return true;
		}
		catch (Exception e) {
			return true;
		}
	}

	@Override
	public String toString() {
		return type.name() + " " + variable_id;
	}	

}
