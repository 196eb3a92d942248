/*
 * Drives MainPart's real SWT controls in a shell, with its services put in by reflection. It
 * checks two things: a cancelled problem choice keeps the earlier problem, and clearing the model
 * list keeps the chosen model. The handler service answers each call with the next object in a
 * queue, so the queue must hold one answer per handler call, in the order the clicks make them.
 * The static helpers walk the widget tree so the other test can find controls by type or by
 * translated label.
 */
package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.core.model.consensusmodel.ConsensusModelsManager;
import brilato.gdmp.GDMPElements;
import brilato.gdmp.selection.service.GDMPSelectionServiceProvider;
import brilato.rcp.icons.Icons;
import brilato.rcp.l10n.Messages;
import brilato.rcp.main.MainPart;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

/**
 * MainPart with the fields the workbench injects, its texts from the bundle's translation and
 * the handlers answered in turn from a queue (an empty queue answers null, as a cancelled choice).
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class MainPartTest {

	/**
	 * Uses getDeclaredField, so it reaches private fields, but only ones declared on the target's
	 * own class; an inherited field throws NoSuchFieldException.
	 */
	private static void inject(Object target, String field, Object value) throws Exception {
		Field declared = target.getClass().getDeclaredField(field);
		declared.setAccessible(true);
		declared.set(target, value);
	}

	/**
	 * Builds the texts object through its public no-argument constructor and fills it from
	 * bundle.properties. A field with no matching key gets null.
	 */
	private static <T> T translated(Class<T> type) throws Exception {
		Properties texts = new Properties();
		try (InputStream input = MainPartTest.class.getClassLoader().getResourceAsStream("OSGI-INF/l10n/bundle.properties")) {
			texts.load(input);
		}
		T result = type.getConstructor().newInstance();
		// getFields yields public fields only, so only those receive a text; static ones are
		// skipped to leave constants untouched.
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.set(result, texts.getProperty(field.getName()));
			}
		}
		return result;
	}

	/**
	 * Depth-first, a parent before its children. Returning the passed list lets callers pass a new
	 * list inline and use the result at once.
	 */
	static <T extends Control> List<T> controls(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				controls(child, type, found);
			}
		}
		return found;
	}

	/**
	 * Takes the first match in tree order. If no label matches, it fails with the missing text as
	 * the message.
	 */
	static Button button(Control parent, String text) {
		for (Button button : controls(parent, Button.class, new ArrayList<Button>())) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	void cancelledChoiceKeepsTheProblemAndDeselectingKeepsTheModel() throws Exception {
		TestPlatform.start();
		ConsensusModelsManager models = ConsensusModelsManager.getInstance();
		// Polled by every handler-service call; once empty, poll returns null, which the part sees
		// as a cancelled choice.
		LinkedList<Object> answers = new LinkedList<Object>();
		GDMPSelectionServiceProvider problems = new GDMPSelectionServiceProvider();
		Messages messages = translated(Messages.class);
		MainPart part = new MainPart();
		inject(part, "commandService", TestPlatform.proxy(ECommandService.class, (p, m, a) -> new ParameterizedCommand(new CommandManager().getCommand((String) a[0]), null)));
		// Any method of the proxy polls the queue, not just the one that runs a handler.
		inject(part, "handlerService", TestPlatform.proxy(EHandlerService.class, (p, m, a) -> answers.poll()));
		inject(part, "selectionService", TestPlatform.proxy(ESelectionService.class, (p, m, a) -> null));
		inject(part, "gdmpSelectionService", problems);
		inject(part, "context", EclipseContextFactory.create());
		inject(part, "messages", messages);
		inject(part, "icons", translated(Icons.class));
		Shell shell = new Shell(Display.getDefault());
		try {
			part.createControls(shell);
			Map<GDMPElements, String> problem = Map.of(GDMPElements.file, "example.gdmp");
			// Consumed by the first click below, which selects this problem.
			answers.add(problem);
			button(shell, messages.select_from_disk_button).notifyListeners(SWT.Selection, new Event());
			Field without_feedback = MainPart.class.getDeclaredField("modelsWithoutFeedbackList");
			without_feedback.setAccessible(true);
			org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) without_feedback.get(part);
			// SWT does not fire Selection for a programmatic select, so the event is sent by hand
			// to reach the part's listener.
			list.select(0);
			list.notifyListeners(SWT.Selection, new Event());
			String model = models.getSelection();
			assertNotNull(model);

			// The queue is now empty, so this click gets null. The same map instance must stay
			// selected.
			button(shell, messages.select_from_disk_button).notifyListeners(SWT.Selection, new Event());
			assertSame(problem, problems.getSelection());
			assertTrue(button(shell, messages.configure_button).isEnabled());

			// the only selected model ctrl-clicked off
			list.deselectAll();
			list.notifyListeners(SWT.Selection, new Event());
			assertEquals(model, models.getSelection());
		} finally {
			shell.dispose();
		}
	}
}
