package brilato.rcp.commands;

import brilato.fpr.generator.service.IFPRGeneratorService;
import brilato.gdmp.GDMPElements;
import brilato.rcp.nls.Messages;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents the handler of the create problem command: it asks for the experts, the
 * alternatives and the file, and writes the problem with one random preference relation per
 * expert.
 */
public class CreateGDMPHandler {

	/**
	 * The limit applies to alternatives only; experts have no upper limit.
	 */
	private static final int MAX_ALTERNATIVES = 10;

	/**
	 * @param shell The application window shell, passed by injection.
	 * @param fpr_generator_service The service that generates the random preferences.
	 * @return The path of the new problem file, or null when the user cancels.
	 * @throws IOException if the file cannot be written.
	 */
	@Execute
	public String execute(Shell shell, IFPRGeneratorService fpr_generator_service) throws IOException {
		// Experts, then alternatives, then the file; a cancel at any step returns null and writes
		// nothing.
		String experts = askNames(shell, "Experts", false); //$NON-NLS-1$
		if (experts == null) {
			return null;
		}
		String alternatives = askNames(shell, "Alternatives", true); //$NON-NLS-1$
		if (alternatives == null) {
			return null;
		}
		FileDialog file_dialog = new FileDialog(shell, SWT.SAVE);
		file_dialog.setFilterExtensions(new String[] { Messages.APP_EXT });
		file_dialog.setOverwrite(true);
		String file = file_dialog.open();
		if (file == null) {
			return null;
		}

		// askNames already joined the names with ";" and no spaces, so the split counts them, e.g.
		// "a;b;c" gives 3.
		int number_of_alternatives = alternatives.split(";").length;
		int number_of_experts = experts.split(";").length;
		StringBuilder preferences = new StringBuilder();
		// One random relation per expert, joined by ";"; each relation's text uses ":" and "," so
		// the separators do not clash.
		for (int expert = 0; expert < number_of_experts; expert++) {
			if (expert > 0) {
				preferences.append(";");
			}
			preferences.append(fpr_generator_service.random(number_of_alternatives));
		}
		Properties properties = new Properties();
		properties.setProperty(GDMPElements.experts.name(), experts);
		properties.setProperty(GDMPElements.alternatives.name(), alternatives);
		properties.setProperty(GDMPElements.preferences.name(), preferences.toString());
		// try-with-resources closes the stream even when store fails; store writes APP_NAME as a
		// comment line.
		try (OutputStream output = new FileOutputStream(file)) {
			properties.store(output, Messages.APP_NAME);
		}
		return file;
	}

	/**
	 * @return The names given, trimmed and separated by ';', or null when the user cancels.
	 */
	private String askNames(Shell shell, String what, final boolean alternatives) {
		InputDialog input_dialog = new InputDialog(shell, Messages.NEW_BUTTON, what + ". " + Messages.INSERT_VALUES, "", new IInputValidator() { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public String isValid(String text) {
				return validateNames(text, alternatives);
			}
		});
		if (input_dialog.open() != Window.OK) {
			return null;
		}
		// Trims both ends and removes spaces around each ";", e.g. " Ana ; Ben " becomes
		// "Ana;Ben".
		return String.join(";", input_dialog.getValue().trim().split("\\s*;\\s*")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks names separated by ';': none empty, at least two, no duplicates and, for
	 * alternatives, no more than ten.
	 *
	 * @return The message that tells what is wrong, or null when the names are valid.
	 */
	public static String validateNames(String text, boolean alternatives) {
		if (text.trim().isEmpty()) {
			return Messages.EMPTY_VALUE;
		}
		// The limit -1 keeps trailing empty names, so "Ana;" is reported as an empty value rather
		// than as a single name.
		String[] names = text.split(";", -1); //$NON-NLS-1$
		Set<String> distinct_names = new HashSet<String>();
		for (String name : names) {
			if (name.trim().isEmpty()) {
				return Messages.NOT_ALLOWED_EMPTY_VALUES;
			}
			// Names are compared after trimming, so "Ana" and " Ana" match; the first repeat found
			// is reported.
			if (!distinct_names.add(name.trim())) {
				return name.trim() + " " + Messages.IS_DUPLICATED; //$NON-NLS-1$
			}
		}
		// Count checks come after the per-name checks, so an empty or duplicate name is reported
		// first.
		if (names.length < 2) {
			return Messages.AT_LEAST_TWO_VALUES;
		}
		if (alternatives && names.length > MAX_ALTERNATIVES) {
			return Messages.NOT_MORE_THAN_TEN_ALTERNATIVES;
		}
		return null;
	}
}
