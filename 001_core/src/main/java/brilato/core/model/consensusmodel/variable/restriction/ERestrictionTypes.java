/*
 * Kinds of bound: lower_limit accepts values at or above it, upper_limit at or below.
 */
package brilato.core.model.consensusmodel.variable.restriction;

public enum ERestrictionTypes {	
	lower_limit, 
	upper_limit;	
}
