/*
 * Kinds of relation between two numbers, matched by exact name.
 */
package brilato.core.model.consensusmodel.variable.relation;

public enum ERelationTypes {
	
	equals_to,
	
	lower_than,
	greater_than,
	
	at_least,
	at_most,

}
