/*
 * For one connector end, turns each container path it receives into one path per required instance
 * of the end's role: the path followed by the role and an index from 0 up to the role's lower
 * bound, added to a shared endContainers list through RoleMultiplicityCollector.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.PartMultiplicity;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.ExclusiveRange;

@SuppressWarnings("all")
class EndContainersCollector implements Consumer<List<PartMultiplicity>> {
  final PropertiesRO outer;
  
  private final ConnectorEnd connectorEnd;
  
  private final List endContainers;
  
  EndContainersCollector(final PropertiesRO propertiesRO, final ConnectorEnd ce, final List list) {
    this.outer = propertiesRO;
    this.connectorEnd = ce;
    this.endContainers = list;
  }
  
  public void accept(final List<PartMultiplicity> it) {
    final List<PartMultiplicity> pContainers = it;
    final ConnectableElement roleElement = this.connectorEnd.getRole();
    // The end's role must be a Property, otherwise this cast throws ClassCastException.
    final Property role = ((Property) roleElement);
    int _lower = role.getLower();
    final Consumer<Integer> _function = new RoleMultiplicityCollector(
      this, pContainers, role, this.endContainers);
    // ExclusiveRange(0, lower, true) yields 0 to lower minus 1, so a lower bound of 2 gives
    // indices 0 and 1 and a lower bound of 0 adds nothing.
    new ExclusiveRange(0, _lower, true).forEach(_function);
  }
}
