/*
 * Stand-in for the WindowBuilder class of the same name (not served by any registry): only the
 * members that BRILATO calls. Images are read from the named bundle and cached.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ResourceManager extends SWTResourceManager {

	private static Map<String, Image> images = new HashMap<String, Image>();

	/**
	 * The image at path inside the bundle with that symbolic name, or null when there is no such
	 * bundle or file.
	 */
	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + ':' + path;
		Image image = images.get(key);
		if (image == null) {
			try {
				URL url = null;
				Bundle self = FrameworkUtil.getBundle(ResourceManager.class);
				if (self != null) {
					for (Bundle bundle : self.getBundleContext().getBundles()) {
						if (bundle.getSymbolicName().equals(symbolicName)) {
							url = bundle.getEntry(path);
						}
					}
				} else {
					// Outside OSGi, the classpath holds the bundles' files
					url = ResourceManager.class.getClassLoader().getResource(path);
				}
				if (url != null) {
					try (InputStream stream = url.openStream()) {
						image = new Image(Display.getCurrent(), stream);
					}
					images.put(key, image);
				}
			} catch (Exception e) {
				image = null;
			}
		}
		return image;
	}
}
