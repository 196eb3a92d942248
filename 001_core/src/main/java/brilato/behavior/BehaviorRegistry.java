/*
 * Wraps one behavior contribution from the extension registry and indexes the parameter elements
 * nested under it. The constructor reads every child element once, so later lookups by parameter
 * id go to the map rather than back to the configuration element.
 */
package brilato.behavior;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Registry that contains information about an extension of behavior and its parameters.
 */
public class BehaviorRegistry {

	private IConfigurationElement configuration = null;
	/**
	 * Keyed by each child's id attribute in the order the children are returned; a later child
	 * with the same id replaces the earlier one, and a child without an id is stored under a null
	 * key.
	 */
	private Map<String, ParameterRegistry> parameters = new LinkedHashMap<String, ParameterRegistry>();

	public BehaviorRegistry(IConfigurationElement element) {
		configuration = element;
		for (IConfigurationElement child : configuration.getChildren()) {
			ParameterRegistry registry = new ParameterRegistry(child);
			parameters.put(registry.getElement(EParameterElements.id), registry);
		}
	}

	public IConfigurationElement getConfiguration() {
		return configuration;
	}

	public String getElement(EElements element) {
		return configuration.getAttribute(element.toString());
	}

	public String[] getParametersIDs() {
		return parameters.keySet().toArray(new String[0]);
	}

	public ParameterRegistry getParameterRegistry(String ID) {
		return parameters.get(ID);
	}
}
