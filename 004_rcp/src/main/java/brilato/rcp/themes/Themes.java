/*
 * Defines the predefined themes as static constants; CHOCOLAT lists five colors in Theme's index
 * order, from hard color to button.
 */
package brilato.rcp.themes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.wb.swt.SWTResourceManager;

public class Themes {

	/*****************
	 * Theme colors 
	 ****************/
	
	// Chocolat theme
	public static final Theme CHOCOLAT = new Theme(new Color[] {
			SWTResourceManager.getColor(255, 235, 205),
			SWTResourceManager.getColor(128, 0, 0),
			SWTResourceManager.getColor(SWT.COLOR_WHITE),
			SWTResourceManager.getColor(248, 248, 255),
			SWTResourceManager.getColor(SWT.COLOR_GRAY)
	});
}
