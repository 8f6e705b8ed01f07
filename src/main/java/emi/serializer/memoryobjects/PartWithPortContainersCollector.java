/*
 * Handles one connector end and is called once per index: it adds to a shared list a new container
 * path made of the given containers plus the end's partWithPort with that index, so each instance
 * of the part carrying the port gets its own path.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.PartMultiplicity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;

@SuppressWarnings("all")
class PartWithPortContainersCollector implements Consumer<Integer> {
  final PropertiesRO outer;
  
  private final List containers;
  
  private final ConnectorEnd connectorEnd;
  
  private final List partWithPortContainers;
  
  PartWithPortContainersCollector(final PropertiesRO propertiesRO, final List list, final ConnectorEnd ce, final List plist) {
    this.outer = propertiesRO;
    this.containers = list;
    this.connectorEnd = ce;
    this.partWithPortContainers = plist;
  }
  
  public void accept(final Integer it) {
    // A new list for each index keeps the shared containers unchanged; with containers [A] and
    // indices 0 and 1, the result gains [A, (p,0)] and [A, (p,1)].
    ArrayList<PartMultiplicity> thisContainers = new ArrayList<PartMultiplicity>();
    thisContainers.addAll(this.containers);
    final Property partWithPort = this.connectorEnd.getPartWithPort();
    PartMultiplicity _partMultiplicity = new PartMultiplicity(partWithPort, it);
    thisContainers.add(_partMultiplicity);
    this.partWithPortContainers.add(thisContainers);
  }
}
