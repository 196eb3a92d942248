/*
 * Stand-in for the WindowBuilder class of the same name (not served by any registry): only the
 * members that BRILATO calls. Colours and fonts are created once and cached.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static Map<String, Font> fonts = new HashMap<String, Font>();

	/**
	 * A system colour (SWT.COLOR_*), owned by the display.
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public static Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(Display.getCurrent(), new FontData(name, height, style));
			fonts.put(key, font);
		}
		return font;
	}
}
