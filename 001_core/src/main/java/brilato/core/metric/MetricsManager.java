package brilato.core.metric;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Controller for Metrics available in subclasses using the correspondent extension point.
 * Implements a Singleton pattern.
 * 
 */
public class MetricsManager {
	/**
	 * Created eagerly at class load, so the extension registry must be available by the first
	 * access.
	 */
	private static MetricsManager INSTANCE = new MetricsManager();
	
	/**
	 * Holds every metric by id; the cost and quality maps are subsets of it.
	 */
	private Map<String, MetricRegistry> registers = new HashMap<String, MetricRegistry>();
	private Map<String, MetricRegistry> cost_registers = new HashMap<String, MetricRegistry>();
	private Map<String, MetricRegistry> quality_registers = new HashMap<String, MetricRegistry>();
	
	private MetricsManager() {
		loadRegisters();
	}

	/**
	 * Get the only instance of the manager (Singleton).
	 * @return the instance of the manager
	 */
	public static MetricsManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Load the Metrics available in the system using the specific extension point.
	 */
	private void loadRegisters() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] extensions = reg.getConfigurationElementsFor(Metric.EXTENSION_POINT);
		for (IConfigurationElement extension : extensions) {
			MetricRegistry registry = new MetricRegistry(extension);
			String id = registry.getElement(EElements.id);
			String type = registry.getElement(EElements.type);
			// A later extension with the same id replaces an earlier one in every map it lands in.
			registers.put(id, registry);
			// A missing type attribute makes valueOf throw NullPointerException, and an unknown
			// one IllegalArgumentException, which aborts loading and so class initialization.
			switch (EMetrics.valueOf(type)) {
			case cost:
				cost_registers.put(id, registry);
				break;
			case quality:
				quality_registers.put(id, registry);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Get the IDs of all the metrics available in the system.
	 * @return an array with the IDs.
	 */
	public String[] getIDs() {
		// Order follows HashMap iteration and is not stable between runs.
		return registers.keySet().toArray(new String[0]);
	}
	
	/**
	 * Get the IDs of those metrics available in the system considered as cost.
	 * @return an array with the IDs. 
	 */
	public String[] getCostMetricsIDs() {
		return cost_registers.keySet().toArray(new String[0]);
	}
	
	/**
	 * Get the IDs of those metrics available in the system considered as quality.
	 * @return an array with the IDs. 
	 */
	public String[] getQualityMetricsIDs() {
		return quality_registers.keySet().toArray(new String[0]);
	}
	
	/**
	 * Obtain the {@link MetricRegistry} using the metric's ID.
	 * @param ID Metric's ID.
	 * @return a {@link MetricRegistry}
	 */
	public MetricRegistry getRegistry(String ID) {
		// Returns null for an unknown id.
		return registers.get(ID);
	}
	
	/**
	 * Obtain an instance of the metric using the ID.
	 * @param ID Metric's ID.
	 * @return an instance of the {@link Metric} with ID.
	 */
	public Metric initMetric(String ID) {
		Metric result = null;
		try {
			MetricRegistry metric_registry = getRegistry(ID);
			IConfigurationElement configuration = metric_registry.getConfiguration();
			String className = EElements.Metric.toString();
			// Instantiates the class named in the Metric attribute of the extension.
			result = (Metric) configuration.createExecutableExtension(className);
		} catch (Exception e) {
			// Any failure, including an unknown ID causing a null registry, yields null instead of
			// an exception.
			result = null;
		}
		return result;
	}

}
