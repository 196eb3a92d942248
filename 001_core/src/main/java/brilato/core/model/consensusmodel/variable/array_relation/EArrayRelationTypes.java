/*
 * Kinds of array relation, matched by exact name when configured.
 */
package brilato.core.model.consensusmodel.variable.array_relation;

public enum EArrayRelationTypes {
	
	number_of_elements_equals_to,

}
