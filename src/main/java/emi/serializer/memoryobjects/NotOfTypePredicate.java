/*
 * Predicate that is true for properties whose type is not the given class, for leaving out the
 * properties typed by that class.
 */
package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class NotOfTypePredicate implements Function1<Property,Boolean> {
  final PropertiesRO outer;
  
  private final org.eclipse.uml2.uml.Class classElement;
  
  NotOfTypePredicate(final PropertiesRO propertiesRO, final org.eclipse.uml2.uml.Class c) {
    this.outer = propertiesRO;
    this.classElement = c;
  }
  
  public Boolean apply(final Property it) {
    Type _type = it.getType();
    // The type is cast to Class first, so a property typed by a non-Class type throws rather than
    // counting as a non-match; the comparison uses equals.
    boolean _equals = ((org.eclipse.uml2.uml.Class) _type).equals(this.classElement);
    return Boolean.valueOf((!_equals));
  }
}
