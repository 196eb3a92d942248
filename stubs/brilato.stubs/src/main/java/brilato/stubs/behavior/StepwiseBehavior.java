/*
 * Stand-in for real behavior plug-ins (none ships with the program): a small working behavior that
 * the program loads through the extension point brilato.core.behavior.
 */
package brilato.stubs.behavior;

import brilato.behavior.Behavior;
import brilato.statisticalenvironment.IEngine;

import java.util.Random;

/**
 * Each expert changes by a whole number of steps out of "levels", drawn from a normal spread
 * around "mean_degree".
 */
public class StepwiseBehavior extends Behavior {

	private Random random = new Random();

	@Override
	public double[] getNChanges(IEngine engine, int n) {
		int levels = (Integer) getParameterValue("levels");
		float mean = (Float) getParameterValue("mean_degree");
		if (levels < 1) {
			throw new IllegalArgumentException("levels must be at least 1, not " + levels);
		}
		double[] result = new double[n];
		for (int i = 0; i < n; i++) {
			double degree = Math.min(1, Math.max(0, mean + random.nextGaussian() * 0.25));
			result[i] = Math.round(degree * levels) / (double) levels;
		}
		return result;
	}
}
