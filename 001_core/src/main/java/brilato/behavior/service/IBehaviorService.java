package brilato.behavior.service;

import brilato.behavior.Behavior;
import brilato.behavior.BehaviorRegistry;

/**
 * Gives the behaviors contributed to the application.
 */
public interface IBehaviorService {

	/**
	 * Behavior ids in contribution order.
	 */
	public String[] getIDs();

	/**
	 * Null when no behavior has that id.
	 */
	public BehaviorRegistry getRegistry(String id);

	/**
	 * @return the only instance of the behavior, with its parameters.
	 */
	public Behavior getBehavior(String id);

	/**
	 * Asks the behavior for n degrees of change with the engine of that statistical environment.
	 */
	public double[] getNChanges(String behaviorId, String statisticalEnvironmentId, int n);
}
