package brilato.behavior;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Registry that contains information about a parameter of a behavior extension.
 */
public class ParameterRegistry {

	private IConfigurationElement configuration = null;

	public ParameterRegistry(IConfigurationElement element) {
		configuration = element;
	}

	/**
	 * Returns null when the attribute is absent.
	 */
	public String getElement(EParameterElements element) {
		// The attribute name is the constant's own name, e.g. "default_value".
		return configuration.getAttribute(element.toString());
	}
}
