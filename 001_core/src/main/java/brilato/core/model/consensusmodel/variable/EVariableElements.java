/*
 * Names the variable attributes that VariableRegistry.getElement reads by constant name.
 */
package brilato.core.model.consensusmodel.variable;

public enum EVariableElements {
	id,
	description,
	type,
	default_value,
	array_default_element_value,
	is_array,
	is_internal,
}
