package emi.serializer.serialization.propertyserializer;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.SignalEvent;

/**
 * The column c_index: the id of a signal event (its index among the model's signal events), of a
 * port (its index among the model's ports) or of an enumeration literal (its index among its
 * enumeration's literals), typed by the matching count type of types_calibration.h.
 */
public class IndexPropertySerializer extends PropertySerializer {
	private final List<SignalEvent> signalEvents;
	private final List<Port> ports;

	public IndexPropertySerializer(ResourceManager resourceManager) {
		super();
		// Read once: their order fixes the ids, as in SignalEventsID and PortsID.
		this.signalEvents = UmlNavigation.getSignalEvents(resourceManager);
		this.ports = UmlNavigation.getPorts(resourceManager);
	}

	@Override
	public CharSequence inside(EObject e, MetamodelTable table, IStrategy strategy, boolean inline) {
		int index = -1;
		if (e instanceof SignalEvent) {
			index = this.signalEvents.indexOf(e);
		} else if (e instanceof Port) {
			index = this.ports.indexOf(e);
		} else if (e instanceof EnumerationLiteral) {
			index = ((EnumerationLiteral) e).getEnumeration().getOwnedLiterals().indexOf(e);
		}
		return ".c_index = " + index;
	}

	@Override
	public CharSequence type(EClass e, Metaclass attributeMetaclass) {
		String type = "NbEnumerationLiteral_t";
		if (UmlNavigation.UML.getSignalEvent().isSuperTypeOf(e)) {
			type = "NbSignalEvents_t";
		} else if (UmlNavigation.UML.getPort().isSuperTypeOf(e)) {
			type = "NbPorts_t";
		}
		return type + " c_index;";
	}

	@Override
	public CharSequence defaultValue(EClass e) {
		return ".c_index = 0";
	}
}
