package brilato.core;

import brilato.core.model.consensusmodel.ConsensusModelsManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator of the core bundle: keeps its context and installs the consensus models plug-ins
 * found in the "cm" folder while the bundle is active.
 */
public class Activator implements BundleActivator {

	private static BundleContext context;

	public static BundleContext getContext() {
		return context;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// Set before installing and cleared only after uninstalling, so getContext is non-null
		// during both.
		Activator.context = bundleContext;
		ConsensusModelsManager.getInstance().installConsensusModelsPlugins();
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		ConsensusModelsManager.getInstance().uninstallConsensusModelsPlugins();
		Activator.context = null;
	}
}
