/*
 * Offers a single statistical environment, "java", backed by one JavaEngine that is created with
 * the provider and returned for every lookup of that id.
 */
package brilato.statisticalenvironment.service;

import brilato.statisticalenvironment.IEngine;
import brilato.statisticalenvironment.JavaEngine;

/**
 * Default implementation for the Interface {@link IStatisticalEnvironmentService}: the "java"
 * environment.
 */
public class StatisticalEnvironmentServiceProvider implements IStatisticalEnvironmentService {

	private static final String JAVA = "java"; //$NON-NLS-1$

	private IEngine javaEngine = new JavaEngine();

	@Override
	public String[] getIDs() {
		return new String[] { JAVA };
	}

	@Override
	public IEngine getStatisticalEnvironmentEngine(String id) {
		// Any other id, null included, yields null; calling equals on the constant means a null id
		// cannot cause a dereference.
		return JAVA.equals(id) ? javaEngine : null;
	}
}
