/*
 * Builds and keeps current the main shell's title from the application name, the workspace's
 * writability, the open GDMP file, the selected consensus model with its configuration, and the
 * selected behavior with its attitude. Files with unsaved changes are marked with an asterisk.
 * State arrives through injected setters, a workspace-changed subscription made in the
 * post-context-create phase, and UI event topics, and each path ends in setTitle. setTitle does
 * nothing until the startup-complete handler has found the shell, and that handler also routes
 * closing of the main window through the exit command.
 */
package brilato.rcp.lifecycle;

import brilato.behavior.Attitude;
import brilato.behavior.service.IBehaviorService;
import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.definition.EElements;
import brilato.consensusmodel.service.IConsensusModelService;
import brilato.gdmp.GDMP;
import brilato.rcp.l10n.Messages;
import brilato.workspace.Workspace;
import brilato.workspace.service.IWorkspaceService;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Actualiza el título del shell principal.
 */
public class LifeCycleManager {
	/**
	 * MessageFormat patterns for the title: for a file "a.gdmp", FILE gives " [a.gdmp]" and
	 * DIRTY_FILE gives " [* a.gdmp]".
	 */
	private static final String READ_ONLY = " ({0})"; //$NON-NLS-1$
	private static final String FILE = " [{0}]"; //$NON-NLS-1$
	private static final String SEPARATOR = " - "; //$NON-NLS-1$
	private static final String DIRTY_FILE = " [* {0}]"; //$NON-NLS-1$
	/**
	 * These services are not injected; the getters below look them up in the context and keep the
	 * first non-null result.
	 */
	private IWorkspaceService workspaceService;
	private IConsensusModelService consensusModelService;
	private IBehaviorService behaviorService;
	@Inject 
	private IEclipseContext context;
	@Inject @Translation
	private Messages messages;
	@Inject
	private IEventBroker eventBroker;
	/**
	 * Null until APP_STARTUP_COMPLETE, so injections that arrive earlier only record state without
	 * touching any widget.
	 */
	private Shell shell;
	private String appName;
	private String workspace;
	private String consensusModel;
	private String behavior;
	private String gdmpFile;
	private GDMP gdmp;
	private String configurationFile;
	private boolean configurationChanges;
	private Configuration configuration;
	private boolean gdmpChanges;
	/**
	 * While true, GDMP events neither refresh gdmpChanges nor the title; it is switched by
	 * GDMP/GROUP_UPDATES events.
	 */
	private boolean gdmpGroupUpdates;
	private boolean writable;
	private Attitude attitude;
	private String attitudeFile;
	private boolean attitudeChanges;

	@PostContextCreate
	private void postContextCreate(IEventBroker eventBroker) {
		gdmpGroupUpdates = false;
		eventBroker.subscribe("WORKSPACE/CHANGED", new EventHandler() { //$NON-NLS-1$
			public void handleEvent(Event event) {
				workspace = (String) event.getProperty("FOLDER"); //$NON-NLS-1$
		        // The property arrives as a string; parseBoolean yields false for null or anything
		        // other than "true" in any case, which adds the read-only mark to the title.
		        writable = Boolean.parseBoolean((String) event.getProperty("WRITABLE")); //$NON-NLS-1$
				// Dirty flags are cleared because the newly opened workspace starts with no known
				// unsaved edits.
				gdmpChanges = false;
				configurationChanges = false;
				attitudeChanges = false;
				setTitle();
			}
		});
	}
	
	/**
	 * Actualiza el texto del shell si el resultado de generateTitle() es diferente 
	 */
	private void setTitle() {
		if (shell != null && !shell.isDisposed()) {
			String oldTitle = shell.getText();
			String newTitle = generateTitle();
			// Comparing first skips setText when the title would not change.
			if (!(newTitle.equals(oldTitle))) {
				shell.setText(newTitle);
			}
		}
	}

	/**
	 * Genera el texto del shell principal 
	 * @return el texto generado
	 */
	private String generateTitle() {
		StringBuilder title = new StringBuilder();
		title.append(appName);
		// Without a workspace the title is only the application name. With one, for example a
		// read-only workspace, a dirty "a.gdmp" and consensus model "M" with its default
		// configuration, the title reads appName, the read_only text in parentheses, " [* a.gdmp]
		// - M", and default_abbrev in brackets.
		if (workspace!=null) {
			if (!writable) {
				title.append(MessageFormat.format(READ_ONLY, messages.read_only));
			}
			if (gdmpFile!=null) {
				String format = gdmpChanges ? DIRTY_FILE : FILE;
				title.append(MessageFormat.format(format, gdmpFile));
			}
			if (consensusModel!=null) {
				title.append(SEPARATOR);
				title.append(consensusModel);
				if (configurationFile!=null) {
					String format = configurationChanges ? DIRTY_FILE : FILE;
					title.append(MessageFormat.format(format, abbrevConfigurationFile()));
				}
			}
			if (behavior!=null) {
				title.append(SEPARATOR);
				title.append(behavior);
				if (attitudeFile!=null) {
					String format = attitudeChanges ? DIRTY_FILE : FILE;
					title.append(MessageFormat.format(format, abbrevAttitudeFile()));
				}
			}
		}
		return title.toString();
	}
	
	private String abbrevConfigurationFile() {
		return defaultConfigurationIsSelected()?messages.default_abbrev:configurationFile;
	}

	/**
	 * Checks if the default configuration is selected in the GDM
	 * @return true if the default configuration is selected or false, otherwise
	 */
	private boolean defaultConfigurationIsSelected() {
		if (configuration!=null) {
			// The default configuration is looked up for the consensus model of the selected
			// configuration and compared by its file against configurationFile; with no
			// configuration the result is false.
			final Workspace workspace = getWokspaceService().getWorkspace();
			final String selectedConsensusModel = configuration.getConsensusModel();
			final Configuration selectedDefaultConfiguration = workspace.getDefaultConfiguration(selectedConsensusModel);
			return configurationFile.equals(selectedDefaultConfiguration.getFile());
		}
		return false;
	}

	private String abbrevAttitudeFile() {
		return defaultAttitudeIsSelected() ? messages.default_abbrev : attitudeFile;
	}

	/**
	 * Checks if the default attitude is selected in the GDM
	 * @return true if the default attitude is selected or false, otherwise
	 */
	private boolean defaultAttitudeIsSelected() {
		if (attitude!=null) {
			final Workspace workspace = getWokspaceService().getWorkspace();
			final String selectedBehavior = attitude.getBehavior();
			final Attitude selectedBehaviorDefaultAttitude = workspace.getDefaultAttitude(selectedBehavior);
			return attitudeFile.equals(selectedBehaviorDefaultAttitude.getFile());
		}
		return false;
	}
	
	@Inject
	@Optional
	private void subscribeToApplicationStartup(@UIEventTopic(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE) MApplication application, IWorkbench workbench) {
		// Must run before the first setTitle call. The shell is found by its initial text
		// "BRILATO", which setTitle replaces.
		shell = findBRILATOShell();
		appName = Display.getAppName();
		setTitle();
		registerWindowCloseListener(application, workbench);
		// send delivers the request synchronously, so enablement is refreshed before this startup
		// handler returns.
		eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
	}
	
	/**
	 * Obtiene el Shell principal (titulado "BRILATO" y con barra de menú) 
	 * @return referencia al Shell principal
	 */
	private static Shell findBRILATOShell() {
		// Display.getCurrent is used on the UI thread here, since UIEventTopic handlers run there;
		// the result is the first matching shell, or null.
		return Arrays.stream(Display.getCurrent().getShells())
			.filter(LifeCycleManager::isMainShell)
			.findFirst().orElse(null);
	}
	
	private static boolean isMainShell(Shell shell) {
		// The menu bar check tells the main window apart from other shells that carry the same
		// text.
		if (shell==null || !"BRILATO".equals(shell.getText())) { //$NON-NLS-1$
			return false;
		}
		final Menu menu = shell.getMenuBar();
		return menu!=null;
	}
	
	private void registerWindowCloseListener(MApplication application, IWorkbench workbench) {
		final MWindow mainWindow = findMainWindow(application);
		// A close handler in the window's context is consulted when the window is asked to close,
		// and its return value decides whether closing goes on.
		mainWindow.getContext().set(IWindowCloseHandler.class, new IWindowCloseHandler() {
			@Override
			public boolean close(MWindow window) {
				final ECommandService commandService = application.getContext().get(ECommandService.class);
				final EHandlerService handlerService = application.getContext().get(EHandlerService.class);
				final ParameterizedCommand command = commandService.createCommand("brilato.rcp.command.exit", null); //$NON-NLS-1$
				// Closing proceeds only when the exit command's handler returns true.
				return (Boolean) handlerService.executeHandler(command);
			}
		});
	}

	private static MWindow findMainWindow(MApplication application) {
		// Takes the main window to be the application's first child.
		return (MWindow) application.getChildren().get(0);
	}
	
	@Inject
	private void setGDMP(@Optional GDMP gdmp) {
		this.gdmp = gdmp;
		readGDMP();
	}
	
	private void readGDMP() {
		gdmpFile = gdmp!=null ? gdmp.getSimpleName() : null;
		setTitle();
	}
	
	@Inject
	private void setConsensusModel(@Optional @Named("SELECTED CONSENSUS MODEL") String consensusModel) {
		// The named context value is an identifier, and the registry turns it into the display
		// name shown in the title.
		this.consensusModel = consensusModel!=null ? getConsensusModelService().getRegistry(consensusModel).getElement(EElements.Name) : null;
		setTitle();
	}
	
	private IConsensusModelService getConsensusModelService() {
		if (consensusModelService==null) {
			consensusModelService = (IConsensusModelService)context.get(IConsensusModelService.class);
		}
		return consensusModelService;
	}
	
	@Inject
	private void setConfiguration(@Optional Configuration configuration) {
		this.configuration  = configuration;
		readConfiguration();
	}
	
	private void readConfiguration() {
		configurationFile = configuration!=null ? configuration.getSimpleName() : null;
		// Without a configuration the dirty flag is false, and the workspace service is not
		// consulted.
		configurationChanges = configuration!=null ? selectedConfigurationHasChanges() : false;
		setTitle();
	}

	private boolean selectedConfigurationHasChanges() {
		// Falls back to false when the workspace service is not yet available in the context.
		return getWokspaceService()!=null ? getWokspaceService().selectedConfigurationHasChanges() : false;
	}

	private IWorkspaceService getWokspaceService() {
		if (workspaceService==null) {
			workspaceService = (IWorkspaceService)context.get(IWorkspaceService.class);
		}
		return workspaceService;
	}

	
	@Inject
	private void setBehavior(@Optional @Named("SELECTED BEHAVIOR") String behavior) {
		// Uses the behavior package's own EElements to read the name from the behavior registry.
		this.behavior = behavior!=null ? getBehaviorService().getRegistry(behavior).getElement(brilato.behavior.definition.EElements.name) : null;
		setTitle();
	}

	private IBehaviorService getBehaviorService() {
		if (behaviorService==null) {
			behaviorService = (IBehaviorService)context.get(IBehaviorService.class);
		}
		return behaviorService;
	}

	@Inject
	private void setAttitude(@Optional Attitude attitude) {
		this.attitude = attitude;
		readAttitude();
	}
	
	private void readAttitude() {
		attitudeFile = attitude != null ? attitude.getSimpleName() : null;
		attitudeChanges = attitude != null ? selectedAttitudeHasChanges() : false;
		setTitle();
	}

	private boolean selectedAttitudeHasChanges() {
		return getWokspaceService() != null ? getWokspaceService().selectedAttitudeHasChanges() : false;
	}
	
	@Inject @Optional
	private void subscribeTopicGDMPAll(@UIEventTopic("GDMP/*") Map<String, String> event) { //$NON-NLS-1$
		// A GROUP_UPDATES event with "grouped" set to "true" suspends refreshes. A later one with
		// "false" turns them back on and refreshes gdmpChanges and the title in the same call.
		if (event.get("GDMP").equals("GDMP/GROUP_UPDATES")) { //$NON-NLS-1$ //$NON-NLS-2$
			final Object value = event.get("grouped"); //$NON-NLS-1$
			gdmpGroupUpdates = Boolean.parseBoolean((String) value);
		}
		if (!gdmpGroupUpdates) {
			gdmpChanges = gdmp!=null ? gdmp.hasChanges() : false;
			setTitle();
		}
	}
	
	@Inject @Optional
	private void subscribeTopicWorkspaceConfigurationAll(@UIEventTopic("WORKSPACE/CONFIGURATION/*") Map<String, String> event) { //$NON-NLS-1$
		// Any workspace configuration event rereads the file name and dirty flag of the selected
		// configuration.
		readConfiguration();
	}
	
	@Inject @Optional
	private void subscribeTopicWorkspaceAttitudeAll(@UIEventTopic("WORKSPACE/ATTITUDE/*") Map<String, String> event) { //$NON-NLS-1$
		// Any workspace attitude event likewise rereads the selected attitude's file name and
		// dirty flag.
		readAttitude();
	}
	
}
