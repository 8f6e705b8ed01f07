package emi.serializer.memoryobjects;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

/**
 * Serializes the Ports type and the ports variable: all the model's ports in
 * UmlNavigation.getPorts order, so that a PORT_ id of identifiers.h indexes them.
 */
public class Ports extends ElementsTable {

	public Ports(final ResourceManager rm) {
		super("Ports", "Port", "ports", UmlNavigation.getPorts(rm));
	}
}
