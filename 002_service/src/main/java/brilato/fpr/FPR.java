package brilato.fpr;

import java.util.Arrays;

/**
 * Fuzzy preference relation: a square matrix where the value (i,j) is the degree in which the
 * alternative i is preferred to the alternative j. Reciprocal values hold (i,j) + (j,i) = 1, so
 * the diagonal holds 0.5.
 */
public class FPR implements Cloneable {

	/**
	 * Value of indifference between two alternatives.
	 */
	private static final float INDIFFERENCE = 0.5f;

	private float[][] preferences;

	/**
	 * Empty relation, without alternatives.
	 */
	public FPR() {
		this(0);
	}

	/**
	 * Relation of n alternatives; the diagonal is set to indifference and the rest to 0.
	 * @param n number of alternatives.
	 */
	public FPR(int n) {
		// Off-diagonal cells start at 0, so (i,j) + (j,i) is 0 until setValueSymmetrically fills
		// the pair.
		preferences = new float[n][n];
		for (int i = 0; i < n; i++) {
			preferences[i][i] = INDIFFERENCE;
		}
	}

	/**
	 * Sets every value to indifference.
	 */
	public void initialize() {
		for (float[] row : preferences) {
			// Every cell becomes 0.5, which keeps (i,j) + (j,i) = 1 for every pair.
			Arrays.fill(row, INDIFFERENCE);
		}
	}

	/**
	 * The internal matrix is returned, so writes through it change the relation.
	 */
	public float[][] getFPR() {
		return preferences;
	}

	public float getValue(int i, int j) {
		return preferences[i][j];
	}

	/**
	 * Sets the value (i,j) and its reciprocal 1 - value in (j,i); on the diagonal only (i,i) is
	 * set.
	 */
	public void setValueSymmetrically(int i, int j, float value) {
		preferences[i][j] = value;
		// Without this check the diagonal would get 1 - value and overwrite the value just
		// written.
		if (i != j) {
			preferences[j][i] = 1 - value;
		}
	}

	/**
	 * Copies the given matrix into the relation; a null cell leaves the current value.
	 * @param values a square matrix with the size of the relation.
	 */
	public void prepareStructureForPreferences(Float[][] values) {
		// The given matrix sets the bounds, so a larger one throws ArrayIndexOutOfBoundsException
		// and a smaller one leaves the other cells unchanged.
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < values[i].length; j++) {
				if (values[i][j] != null) {
					// Only this cell is written; its reciprocal is not updated.
					preferences[i][j] = values[i][j];
				}
			}
		}
	}

	@Override
	public FPR clone() throws CloneNotSupportedException {
		FPR result = (FPR) super.clone();
		// super.clone shares the row arrays, so each row is copied; otherwise writes to the copy
		// would reach the original.
		result.preferences = new float[preferences.length][];
		for (int i = 0; i < preferences.length; i++) {
			result.preferences[i] = preferences[i].clone();
		}
		return result;
	}

	/**
	 * Rows are separated by ":" and values by ",", e.g. "0.5,0.7:0.3,0.5", the text that the
	 * generator service parses back.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// A relation without alternatives gives an empty string.
		for (int i = 0; i < preferences.length; i++) {
			if (i > 0) {
				result.append(":");
			}
			for (int j = 0; j < preferences[i].length; j++) {
				if (j > 0) {
					result.append(",");
				}
				result.append(preferences[i][j]);
			}
		}
		return result.toString();
	}
}
