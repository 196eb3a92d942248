package brilato.rcp.commands;

import brilato.gdmp.GDMPElements;
import brilato.rcp.nls.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents the handler of the open problem commands: with the parameter "file" it
 * reads that file, and without it asks the user for the file first.
 */
public class OpenGDMPHandler {

	/**
	 * The command parameter with the path of the problem file.
	 */
	public static final String FILE_PARAMETER = "file"; //$NON-NLS-1$

	/**
	 * Reads the problem file, asking for it when the command has no file parameter.
	 *
	 * @param shell The application window shell, passed by injection.
	 * @param file The path of the file, or null to ask for it.
	 * @return The problem, or null when the user cancels.
	 * @throws IOException if the file cannot be read as a problem.
	 */
	@Execute
	public Map<GDMPElements, String> execute(Shell shell, @Optional @Named(FILE_PARAMETER) String file) throws IOException {
		// With no file parameter the user picks the file; a cancel returns null before anything is
		// read.
		if (file == null) {
			FileDialog file_dialog = new FileDialog(shell, SWT.OPEN);
			file_dialog.setFilterExtensions(new String[] { Messages.APP_EXT });
			file = file_dialog.open();
			if (file == null) {
				return null;
			}
		}
		return read(new File(file));
	}

	/**
	 * Reads a problem file: a properties file with the experts, the alternatives and the
	 * preferences, keyed by the names of {@link GDMPElements}.
	 *
	 * @param file the problem file.
	 * @return The name of the file and the three values as read.
	 * @throws IOException if the file cannot be read or lacks one of the values.
	 */
	public static Map<GDMPElements, String> read(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream input = new FileInputStream(file)) {
			// Properties.load reads the stream as ISO 8859-1, the encoding Properties.store
			// writes.
			properties.load(input);
		}
		Map<GDMPElements, String> result = new HashMap<GDMPElements, String>();
		// The file entry holds only the name, not the path.
		result.put(GDMPElements.file, file.getName());
		// Only these three keys are required; other keys in the file are ignored.
		for (GDMPElements element : new GDMPElements[] { GDMPElements.experts, GDMPElements.alternatives, GDMPElements.preferences }) {
			String value = properties.getProperty(element.name());
			// A missing key fails the whole read, so no partial problem is returned; an empty
			// value is accepted.
			if (value == null) {
				throw new IOException(file.getName() + " has no " + element.name()); //$NON-NLS-1$
			}
			result.put(element, value);
		}
		return result;
	}
}
