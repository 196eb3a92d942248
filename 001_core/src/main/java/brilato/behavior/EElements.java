package brilato.behavior;

/**
 * Attribute names of a behavior in its extension point.
 */
public enum EElements {
	id,
	description,
	/**
	 * Capitalised because it is the attribute passed to createExecutableExtension.
	 */
	Behavior
}
