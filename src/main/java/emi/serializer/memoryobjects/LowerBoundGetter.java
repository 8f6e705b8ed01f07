/*
 * Maps a UML property to its lower multiplicity bound, boxed as an Integer, so bounds can be
 * summed or compared across properties.
 */
package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class LowerBoundGetter implements Function1<Property,Integer> {
  final PropertiesRO outer;
  
  LowerBoundGetter(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public Integer apply(final Property it) {
    return Integer.valueOf(it.getLower());
  }
}
