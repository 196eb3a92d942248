package brilato.statisticalenvironment;

import brilato.fpr.FPR;

/**
 * Statistical engine used to analyse and represent the preferences.
 */
public interface IEngine {

	/**
	 * Multidimensional scaling of the preferences on a plane.
	 * @param preferences n preference relations.
	 * @return double[2][n], row 0 the x and row 1 the y of each relation, in their order.
	 */
	public double[][] mds(FPR[] preferences);
}
