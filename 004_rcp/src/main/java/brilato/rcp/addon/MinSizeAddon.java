package brilato.rcp.addon;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Establece el tamaño mínimo de la ventana principal.</br>
 * Subscrito al topico "org/eclipse/e4/ui/model/ui/UIElement/widget/*"</br>
 * es invocado al establecer el widget de la ventana principal.
 */
public class MinSizeAddon {
	/**
	 * The minimum size is 900 by 600 pixels.
	 */
	private static final int WIDTH = 900;
	private static final int HEIGHT = 600; 
	
	@PostConstruct
	public void init(IEventBroker eventBroker) {
		// This fires whenever any UI element gets a widget. Only windows whose Shell already
		// exists are resized.
		EventHandler handler = new EventHandler() {
			public void handleEvent(Event event) {
				// inspect only UIEvents with SET notification
				if (!UIEvents.isSET(event))
					return;

				// get the changed MWindow
				Object objElement = event.getProperty(UIEvents.EventTags.ELEMENT);
				if (!(objElement instanceof MWindow))
					return;

				// get the SWT main window
				MWindow windowModel = (MWindow) objElement;
				// The cast assumes the SWT renderer, where a window's widget is a Shell.
				Shell theShell = (Shell) windowModel.getWidget();
				if (theShell == null)
					return;
				// This applies to every MWindow whose widget is set, not only the main one.
				theShell.setMinimumSize(WIDTH, HEIGHT);
			}
		};

		eventBroker.subscribe("org/eclipse/e4/ui/model/ui/UIElement/widget/*", handler); //$NON-NLS-1$
		
	}
}
