package brilato.behavior;

/**
 * Types a behavior's parameter may have; names match the type attribute text.
 */
public enum EParameterTypes {
	/**
	 * valueOf needs the exact text, so "float" is rejected.
	 */
	Float,
	Integer
}
