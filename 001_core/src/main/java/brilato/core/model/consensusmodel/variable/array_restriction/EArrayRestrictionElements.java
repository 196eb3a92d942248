/*
 * Names of the configuration attributes read for an array restriction.
 */
package brilato.core.model.consensusmodel.variable.array_restriction;

public enum EArrayRestrictionElements {
	type,
	value,
}
