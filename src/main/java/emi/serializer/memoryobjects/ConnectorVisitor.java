/*
 * Consumer that hands each connector to PropertiesRO's processConnector together with the mapping
 * and composite-container list given at construction, so one shared map and one shared list gather
 * the results across all connectors visited.
 */
package emi.serializer.memoryobjects;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Connector;

@SuppressWarnings("all")
class ConnectorVisitor implements Consumer<Connector> {
  final PropertiesRO outer;
  
  private final Map mapping;
  
  private final List compositeContainers;
  
  ConnectorVisitor(final PropertiesRO propertiesRO, final Map m, final List list) {
    this.outer = propertiesRO;
    this.mapping = m;
    this.compositeContainers = list;
  }
  
  public void accept(final Connector it) {
    this.outer.processConnector(this.mapping, it, this.compositeContainers);
  }
}
