/*
 * Stand-in for real behavior plug-ins (none ships with the program): a small working behavior that
 * the program loads through the extension point brilato.core.behavior.
 */
package brilato.stubs.behavior;

import brilato.behavior.Behavior;
import brilato.statisticalenvironment.IEngine;

import java.util.Random;

/**
 * Each expert accepts with probability "acceptance", changing by a degree drawn uniformly between
 * "min_degree" and "max_degree".
 */
public class ProbabilisticBehavior extends Behavior {

	private Random random = new Random();

	@Override
	public double[] getNChanges(IEngine engine, int n) {
		float acceptance = (Float) getParameterValue("acceptance");
		float min = (Float) getParameterValue("min_degree");
		float max = (Float) getParameterValue("max_degree");
		if (min > max) {
			throw new IllegalArgumentException("min_degree (" + min + ") is greater than max_degree (" + max + ")");
		}
		double[] result = new double[n];
		for (int i = 0; i < n; i++) {
			if (random.nextDouble() < acceptance) {
				result[i] = min + random.nextDouble() * (max - min);
			}
		}
		return result;
	}
}
