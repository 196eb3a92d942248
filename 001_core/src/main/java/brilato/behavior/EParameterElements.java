package brilato.behavior;

/**
 * Attribute names of a behavior's parameter in its extension point.
 */
public enum EParameterElements {
	/**
	 * Constant names are the attribute texts, underscores included.
	 */
	id,
	description,
	type,
	default_value,
	lower_limit,
	upper_limit
}
