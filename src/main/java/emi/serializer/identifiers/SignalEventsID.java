package emi.serializer.identifiers;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.List;

import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * Serialize signal event identifiers to C.
 */
public class SignalEventsID {
	private final List<SignalEvent> signalEvents;

	public SignalEventsID(final ResourceManager rm) {
		// The order of this list fixes the signal event ids.
		this.signalEvents = UmlNavigation.getSignalEvents(rm);
	}

	/**
	 * Serialize a signal event to C, e.g. "#define SIGNAL_EVENT_PingEvent\t\t\t(0)".
	 */
	public String toC(final SignalEvent e) {
		StringConcatenation builder = new StringConcatenation();
		builder.append("#define SIGNAL_EVENT_");
		builder.append(e.getName());
		builder.append("\t\t\t(");
		builder.append(this.signalEvents.indexOf(e));
		builder.append(")");
		builder.newLineIfNotEmpty();
		return builder.toString();
	}

	/**
	 * Serialize signal events to C.
	 */
	public String serialize() {
		StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* List of signal events id.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		// Joined with no separator, because every toC result already ends in a newline.
		builder.append(IterableExtensions.join(ListExtensions.map(this.signalEvents, (SignalEvent it) -> this.toC(it))));
		return builder.toString();
	}
}
