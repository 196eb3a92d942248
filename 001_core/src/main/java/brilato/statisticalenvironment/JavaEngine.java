package brilato.statisticalenvironment;

import brilato.fpr.FPR;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Engine of the "java" statistical environment.
 */
public class JavaEngine implements IEngine {

	/**
	 * Classical (Torgerson) scaling of the Euclidean distances between the relations, over their
	 * cells, on the two leading dimensions.
	 */
	@Override
	public double[][] mds(FPR[] preferences) {
		int n = preferences.length;
		double[][] result = new double[2][n];

		// Squared distances, double centred: B = -1/2 J D2 J
		double[][] b = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				// Symmetric with a zero diagonal. All relations must be the same size, or the cell
				// loop runs out of bounds.
				b[i][j] = squaredDistance(preferences[i], preferences[j]);
			}
		}
		double[] rowMeans = new double[n];
		double mean = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				rowMeans[i] += b[i][j] / n;
			}
			mean += rowMeans[i] / n;
		}
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				// b is symmetric, so row means equal column means and rowMeans[j] serves for
				// columns. Example: two relations at squared distance 4 give means 2 and b =
				// [[1,-1],[-1,1]], so the points are at +1 and -1.
				b[i][j] = -0.5 * (b[i][j] - rowMeans[i] - rowMeans[j] + mean);
			}
		}

		RealMatrix matrix = new Array2DRowRealMatrix(b, false);
		EigenDecomposition decomposition = new EigenDecomposition(matrix);
		double[] eigenvalues = decomposition.getRealEigenvalues();
		boolean[] used = new boolean[eigenvalues.length];
		// With a single relation, row 1 stays all zero.
		for (int dimension = 0; dimension < 2 && dimension < eigenvalues.length; dimension++) {
			// Largest eigenvalue not used yet; negative ones carry no distance and give 0
			int largest = -1;
			for (int k = 0; k < eigenvalues.length; k++) {
				// The eigenvalues are not assumed sorted, so each dimension searches for the
				// largest unused one.
				if (!used[k] && (largest < 0 || eigenvalues[k] > eigenvalues[largest])) {
					largest = k;
				}
			}
			used[largest] = true;
			double scale = Math.sqrt(Math.max(eigenvalues[largest], 0));
			// An eigenvector's sign is arbitrary, so the plot may come out mirrored.
			double[] vector = decomposition.getEigenvector(largest).toArray();
			for (int i = 0; i < n; i++) {
				result[dimension][i] = vector[i] * scale;
			}
		}
		return result;
	}

	private static double squaredDistance(FPR a, FPR b) {
		double result = 0;
		float[][] x = a.getFPR();
		float[][] y = b.getFPR();
		for (int i = 0; i < x.length; i++) {
			for (int j = 0; j < x[i].length; j++) {
				double difference = (double) x[i][j] - y[i][j];
				result += difference * difference;
			}
		}
		return result;
	}
}
