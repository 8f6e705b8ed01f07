/*
 * Predicate over UML ports that is true only for behavior ports, as reported by Port.isBehavior,
 * for use when filtering a class's ports.
 */
package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Port;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class BehaviorPortPredicate implements Function1<Port,Boolean> {
  final PropertiesRO outer;
  
  BehaviorPortPredicate(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public Boolean apply(final Port it) {
    return Boolean.valueOf(it.isBehavior());
  }
}
