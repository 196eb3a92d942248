package brilato.core.model.cm;

/**
 * Custom CM representation. Loads the correspondent matrix and performs basic operations.
 * 
 */
public class CM implements Cloneable {
	/**
	 * Square n x n matrix; cells other than the diagonal stay null until set.
	 */
	private Float[][] preferences;
	
	public CM(int n) {
		preferences = new Float[n][n];
		for (int i = 0; i < n; i++) {
			// The diagonal starts at 1.0 because an alternative fully matches itself.
			preferences[i][i] = 1.0f;
		}
	}
	
	/**
	 * Set the value for the preference between two different alternatives (i,j). The range of possible values are [0,1]. 
	 * Values are rounded to two decimals.
	 * @param i Position for the ith alternative.
	 * @param j Position for the jth alternative.
	 * @param value The preference value.
	 */
	public void setValue(int i, int j, Float value) {
		// Rounds to two decimals before clamping: 0.456 becomes 0.46, 1.234 becomes 1.23 and is
		// then clamped to 1.0.
		preferences[i][j] = Math.round(value * 100f)/100f;
		if (preferences[i][j] > 1.0f) {
			preferences[i][j] = 1.0f;
		} else if (preferences[i][j] < 0.0f) {
			preferences[i][j] = 0.0f;
		}
		// Writing (i,j) also writes (j,i), so the matrix stays symmetric; a different Float object
		// is stored in the mirror.
		if (i != j) {
			preferences[j][i] = new Float(preferences[i][j]);
		}
	}
	
	/**
	 * Get the value for the preference between two different alternatives (i,j).
	 * @param i Position for the ith alternative.
	 * @param j Position for the jth alternative.
	 * @return the preference value.
	 */
	public Float getValue(int i, int j) {
		return preferences[i][j];
	}
	
	/**
	 * The internal array is returned, so writes through it bypass rounding, clamping and symmetry.
	 */
	public Float[][] getCM() {
		return preferences;
	}
	
	/**
	 * Rows are separated by ":" and cells by ",", e.g. a 2x2 gives "1.0,0.5:0.5,1.0"; unset cells
	 * print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		int length = preferences.length;
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < length; j++) {
				result.append(preferences[i][j]);
				if (j < length - 1) {
					result.append(",");
				}
			}
			if (i < length - 1) {
				result.append(":");
			}
		}
		return result.toString();
	}
	
	public String prettyFormat() {
		StringBuilder result = new StringBuilder();
		int length = preferences.length;
		for (int i = 0; i < length; i++) {
			result.append(" | ");
			for (int j = 0; j < length; j++) {
				result.append(preferences[i][j]);
				result.append("\t| ");
			}
			if (i < length - 1) {
				result.append("\n");
			}
		}
		return result.toString();
	}

	@Override
	public CM clone() throws CloneNotSupportedException {
		CM result;
		try {
			result = (CM) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached because the class implements Cloneable.
			throw new Error(); // should never happen
		}
		if (preferences != null) {
			int length = preferences.length;
			if (length > 0) {
				// Rebuilding the rows keeps the copy from sharing arrays with the original; an
				// empty matrix keeps the shared zero-length array.
				result.preferences = new Float[length][length];
				for (int i = 0; i < length; i++) {
					for (int j = 0; j < length; j++) {
						if (preferences[i][j] != null) {
							result.preferences[i][j] = new Float(preferences[i][j]);
						}
					}
				}
			}
		}
		return result;
	}
	
}
