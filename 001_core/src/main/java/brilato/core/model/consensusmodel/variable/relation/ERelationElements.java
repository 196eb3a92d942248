/*
 * Names of the configuration attributes read for a relation.
 */
package brilato.core.model.consensusmodel.variable.relation;

public enum ERelationElements {
	type,
	variable,
}
