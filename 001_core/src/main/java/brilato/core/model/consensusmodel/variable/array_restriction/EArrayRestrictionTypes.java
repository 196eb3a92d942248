/*
 * Kinds of array restriction, matched by exact name when configured; each is handled in the test
 * switch.
 */
package brilato.core.model.consensusmodel.variable.array_restriction;

public enum EArrayRestrictionTypes {
	
	element_lower_limit,
	element_upper_limit,
	
	elements_sum_value,
	elements_sum_lower_limit,
	elements_sum_upper_limit,
	
	number_of_elements,

}
