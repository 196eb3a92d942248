/*
 * Groups an ordered array of SWT colors and exposes them by role. The int constants are indices
 * into that array, and each named accessor reads one index through getColor.
 */
package brilato.rcp.themes;

import org.eclipse.swt.graphics.Color;

public class Theme {
	
	/**
	 * A theme's array must list its colors in this order; for example, index 1 is the header
	 * color.
	 */
	public static final int HARD_COLOR = 0;
	public static final int HEADER = 1;
	public static final int SOFT_COLOR = 2;
	public static final int BLOCK_BACKGROUND = 3;
	public static final int BUTTON = 4;
	
	private Color[] colors = null;

	public Theme() {
		super();
	}
	
	public Theme(Color[] colors) {
		this();
		this.colors = colors;
	}
	
	public Color getColor(int color) {
		Color result = null;
		try {
			// A null array, as left by the no-argument constructor, or a short array throws here;
			// the exception is caught, so the method returns null.
			result = this.colors[color];
		} catch (Exception exception) {
			// Do nothing
		}
		return result;
	}
	
	public Color hardColor() {
		return this.getColor(Theme.HARD_COLOR);
	}

	public Color header() {
		return this.getColor(Theme.HEADER);
	}
	
	public Color softColor() {
		return this.getColor(Theme.SOFT_COLOR);
	}

	public Color blockBackground() {
		return this.getColor(Theme.BLOCK_BACKGROUND);
	}

	public Color button() {
		return this.getColor(Theme.BUTTON);
	}
}
