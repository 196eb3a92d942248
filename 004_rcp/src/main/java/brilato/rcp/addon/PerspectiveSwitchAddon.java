/*
 * Keeps the context variable "active.perspective" equal to the element id of the perspective
 * selected in the main perspective stack. At creation it reads the stack's current selection,
 * seeds the variable and declares it modifiable. After that, each selection change that selects a
 * perspective updates the variable through modify. Both paths post an enablement update request
 * for all elements, so UI enablement that depends on the variable is recomputed.
 */
package brilato.rcp.addon;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.Event;

/**
 * Se encarga de actualizar la variable de contexto "active.perspective" 
 */
public class PerspectiveSwitchAddon {
	private static final String PERSPECTIVE_STACK_ID = "brilato.rcp.main.perspectivestack"; //$NON-NLS-1$
	private static final String ACTIVE_PERSPECTIVE_PROPERTY = "active.perspective"; //$NON-NLS-1$

	@Inject
	private IEclipseContext context;
	
	@Inject
	private EModelService modelService;
	
	@Inject
	private MApplication application;
	
	@Inject
	private IEventBroker eventBroker;

	@PostConstruct
	public void setActivePerspectiveProperty() {
		// The result of find is cast directly, so the application model must contain a perspective
		// stack with this id.
		MPerspectiveStack stack = (MPerspectiveStack) modelService.find(PERSPECTIVE_STACK_ID, application);
        MPerspective active = (MPerspective) stack.getSelectedElement();
        context.set(ACTIVE_PERSPECTIVE_PROPERTY, active != null ? active.getElementId() : null);
        // This declaration must come before any perspective switch, because
        // subscribeTopicSelectedElement changes the value with modify.
        context.declareModifiable(ACTIVE_PERSPECTIVE_PROPERTY);
        eventBroker.post(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
	}

	@Inject
	@Optional
	public void subscribeTopicSelectedElement(@EventTopic("org/eclipse/e4/ui/model/ui/ElementContainer/selectedElement/*") Event event) { //$NON-NLS-1$
		Object value = event.getProperty(UIEvents.EventTags.NEW_VALUE);
		// The wildcard topic matches selection changes in every element container, so a new value
		// that is not a perspective is ignored.
		if (value instanceof MPerspective) {
            context.modify(ACTIVE_PERSPECTIVE_PROPERTY, ((MPerspective) value).getElementId());
			eventBroker.post(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
		}
	}
}
