/*
 * Called once per index by EndContainersCollector, it adds to the shared endContainers list a new
 * path made of the given containers followed by the connector end's role with that index.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.PartMultiplicity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Property;

@SuppressWarnings("all")
class RoleMultiplicityCollector implements Consumer<Integer> {
  final EndContainersCollector owner;
  
  private final List pContainers;
  
  private final Property role;
  
  private final List endContainers;
  
  RoleMultiplicityCollector(final EndContainersCollector o, final List list, final Property prop, final List plist) {
    this.owner = o;
    this.pContainers = list;
    this.role = prop;
    this.endContainers = plist;
  }
  
  public void accept(final Integer it) {
    // Copying into a new list keeps pContainers intact across indices; for containers [P] and role
    // r with lower bound 2, the list gains [P, (r,0)] and [P, (r,1)].
    ArrayList<PartMultiplicity> thisContainers = new ArrayList<PartMultiplicity>();
    thisContainers.addAll(this.pContainers);
    PartMultiplicity _partMultiplicity = new PartMultiplicity(this.role, it);
    thisContainers.add(_partMultiplicity);
    this.endContainers.add(thisContainers);
  }
}
