package brilato.statisticalenvironment.service;

import brilato.statisticalenvironment.IEngine;

/**
 * Gives the statistical environments available in the application.
 */
public interface IStatisticalEnvironmentService {

	/**
	 * The ids that getStatisticalEnvironmentEngine accepts.
	 */
	public String[] getIDs();

	/**
	 * @return the engine of the statistical environment with that id, or null if it is unknown.
	 */
	public IEngine getStatisticalEnvironmentEngine(String id);
}
