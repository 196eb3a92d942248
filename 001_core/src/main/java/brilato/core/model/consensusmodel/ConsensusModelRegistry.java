package brilato.core.model.consensusmodel;

import brilato.core.model.consensusmodel.variable.EVariableElements;
import brilato.core.model.consensusmodel.variable.VariableRegistry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Registry that contains information about an extension of consensus model.
 * 
 */
public class ConsensusModelRegistry {
	
	private IConfigurationElement configuration = null;
	private Map<String, VariableRegistry> variables = new HashMap<String, VariableRegistry>();
	
	private ConsensusModelRegistry() {}
	
	public ConsensusModelRegistry(IConfigurationElement element) {
		this();
		configuration = element;
		// Variables are read when the registry is created, so the configuration element must be
		// non-null.
		loadVariables();
	}
	
	public IConfigurationElement getConfiguration() {
		return configuration;
	}

	/**
	 * Get an attribute value from a consensus model extension point. 
	 * @param element The attribute name.
	 * @return The attribute's value.
	 */
	public String getElement(EElements element) {
		String result = null;
		if (configuration != null) {
			result = configuration.getAttribute(element.toString());
		}
		return result;
	}

	/**
	 * Loads all variables in a consensus model extension.
	 */
	private void loadVariables() {
		IConfigurationElement[] configurations = configuration.getChildren();
		for (IConfigurationElement configuration : configurations) {
			VariableRegistry registry = new VariableRegistry(configuration);
			// Variables are keyed by id; a repeated id keeps the last child.
			variables.put(registry.getElement(EVariableElements.id), registry);
		}
	}
	
	/**
	 * Get the IDs of the variables available in the system.
	 * @return an array with the IDs.
	 */
	public String[] getVariablesIDs() {
		// Order follows HashMap iteration and is not the declaration order.
		return variables.keySet().toArray(new String[0]);
	}
	
	
	/**
	 * Get the {@link VariableRegistry} for a given ID.
	 * @param ID the ID of the requested variable.
	 * @return a {@link VariableRegistry} for the given variable ID. 
	 */
	public VariableRegistry getVariableRegistry(String ID) {
		// Returns null when the model declares no variable with that ID.
		return variables.get(ID);
	}
}
