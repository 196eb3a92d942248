/*
 * Reads the behavior contributions from the platform's extension registry once, at construction,
 * keyed by their id attribute, and hands out one lazily created Behavior per id. getBehavior
 * instantiates the class named by the Behavior attribute and fills a Parameters object from the
 * registry's parameter elements before caching it. getNChanges pairs that behavior with an engine
 * looked up from the statistical environment service. That service must be set through
 * setStatisticalEnvironmentService before getNChanges is called.
 */
package brilato.behavior.service;

import brilato.behavior.Behavior;
import brilato.behavior.BehaviorRegistry;
import brilato.behavior.EElements;
import brilato.behavior.EParameterElements;
import brilato.behavior.Parameter;
import brilato.behavior.ParameterRegistry;
import brilato.behavior.Parameters;
import brilato.statisticalenvironment.service.IStatisticalEnvironmentService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Default implementation for the Interface {@link IBehaviorService}: the behaviors contributed to
 * the extension point, one instance each for the life of the application.
 */
public class BehaviorServiceProvider implements IBehaviorService {

	/**
	 * Insertion-ordered, so getIDs lists behaviors in the order the registry returned them; a
	 * later contribution with the same id replaces the earlier one.
	 */
	private Map<String, BehaviorRegistry> registers = new LinkedHashMap<String, BehaviorRegistry>();
	/**
	 * Cache of created instances, filled only inside the synchronized getBehavior, so two threads
	 * asking for the same id get the same object.
	 */
	private Map<String, Behavior> behaviors = new HashMap<String, Behavior>();
	private IStatisticalEnvironmentService statisticalEnvironmentService;

	public BehaviorServiceProvider() {
		for (IConfigurationElement extension : Platform.getExtensionRegistry().getConfigurationElementsFor(Behavior.EXTENSION_POINT)) {
			BehaviorRegistry registry = new BehaviorRegistry(extension);
			registers.put(registry.getElement(EElements.id), registry);
		}
	}

	public void setStatisticalEnvironmentService(IStatisticalEnvironmentService statisticalEnvironmentService) {
		this.statisticalEnvironmentService = statisticalEnvironmentService;
	}

	@Override
	public String[] getIDs() {
		return registers.keySet().toArray(new String[0]);
	}

	@Override
	public BehaviorRegistry getRegistry(String id) {
		return registers.get(id);
	}

	/**
	 * Created at the first request with the parameters of its registry.
	 */
	@Override
	public synchronized Behavior getBehavior(String id) {
		Behavior behavior = behaviors.get(id);
		BehaviorRegistry registry = registers.get(id);
		// Creation only runs for a known id with no cached instance; an id with no registry
		// returns null.
		if (behavior == null && registry != null) {
			try {
				behavior = (Behavior) registry.getConfiguration().createExecutableExtension(EElements.Behavior.toString());
			} catch (CoreException e) {
				// A failed instantiation surfaces as an unchecked exception carrying the
				// CoreException as its cause, and nothing is cached, so the next call tries again.
				throw new IllegalStateException(e);
			}
			Parameters parameters = new Parameters();
			for (String parameter_id : registry.getParametersIDs()) {
				ParameterRegistry parameter_registry = registry.getParameterRegistry(parameter_id);
				// Parameter parses the texts by the type attribute, so an unknown type name or an
				// unparsable number throws here, before the behavior is cached.
				parameters.addParameter(new Parameter(parameter_id,
						parameter_registry.getElement(EParameterElements.description),
						parameter_registry.getElement(EParameterElements.type),
						parameter_registry.getElement(EParameterElements.default_value),
						parameter_registry.getElement(EParameterElements.lower_limit),
						parameter_registry.getElement(EParameterElements.upper_limit)));
			}
			behavior.setParameters(parameters);
			behaviors.put(id, behavior);
		}
		return behavior;
	}

	@Override
	public double[] getNChanges(String behaviorId, String statisticalEnvironmentId, int n) {
		// behaviorId must name a registered behavior, because getBehavior returns null otherwise;
		// an environment id the service does not know hands the behavior a null engine.
		return getBehavior(behaviorId).getNChanges(statisticalEnvironmentService.getStatisticalEnvironmentEngine(statisticalEnvironmentId), n);
	}
}
