/*
 * Names the two attributes a restriction reads from its configuration element.
 */
package brilato.core.model.consensusmodel.variable.restriction;

public enum ERestrictionElements {
	type,
	value;	
}
