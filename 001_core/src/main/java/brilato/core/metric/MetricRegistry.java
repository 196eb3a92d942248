package brilato.core.metric;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Registry that contains information about an extension of metric.
 * 
 */
public class MetricRegistry {
	
	private IConfigurationElement configuration = null;
	
	/**
	 * Kept private so a registry is only built around a configuration element.
	 */
	private MetricRegistry() {}
	
	public MetricRegistry(IConfigurationElement element) {
		this();
		configuration = element;
	}
	
	public IConfigurationElement getConfiguration() {
		return configuration;
	}

	/**
	 * Get a metric's element from its extension point.
	 * @param element The attribute to read.
	 * @return The attribute's value, or null if there is no configuration.
	 */
	public String getElement(EElements element) {
		String result = null;
		if (configuration != null) {
			// The enum constant's name is used directly as the attribute key, so "Metric" is
			// case-sensitive.
			result = configuration.getAttribute(element.toString());
		}
		return result;
	}

}
