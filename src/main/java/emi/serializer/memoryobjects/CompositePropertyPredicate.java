/*
 * Predicate over UML properties that is true only for composite properties, those with
 * Property.isComposite set, for picking the parts a class owns.
 */
package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class CompositePropertyPredicate implements Function1<Property,Boolean> {
  final PropertiesRO outer;
  
  CompositePropertyPredicate(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public Boolean apply(final Property it) {
    return Boolean.valueOf(it.isComposite());
  }
}
