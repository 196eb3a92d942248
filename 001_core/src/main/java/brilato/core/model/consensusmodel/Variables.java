package brilato.core.model.consensusmodel;

import brilato.core.model.consensusmodel.variable.Variable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Set of variables of a Consensus Model, keyed by their ids in the order they are added.
 */
public class Variables {

	private Map<String, Variable> variables = new LinkedHashMap<String, Variable>();

	/**
	 * A variable with the id of one already held replaces it.
	 */
	public void addVariable(Variable variable) {
		variables.put(variable.getId(), variable);
	}

	public Collection<Variable> getVariables() {
		// A live view in insertion order, so later additions show in it.
		return variables.values();
	}
}
