package emi.serializer.memoryobjects;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

/**
 * Serializes the SignalEvents type and the signalEvents variable: the model's signal events in
 * UmlNavigation.getSignalEvents order, so that a SIGNAL_EVENT_ id of identifiers.h indexes them.
 */
public class SignalEvents extends ElementsTable {

	public SignalEvents(final ResourceManager rm) {
		super("SignalEvents", "SignalEvent", "signal events", UmlNavigation.getSignalEvents(rm));
	}
}
