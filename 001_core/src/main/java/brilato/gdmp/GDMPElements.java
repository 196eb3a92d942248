package brilato.gdmp;

/**
 * Elements of a group decision making problem; the names are also the keys of a problem file.
 */
public enum GDMPElements {
	/**
	 * Renaming a constant changes the key read from problem files.
	 */
	file,
	experts,
	alternatives,
	preferences
}
