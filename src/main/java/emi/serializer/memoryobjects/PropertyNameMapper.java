package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a property to its field, given by PropertiesRO's subfieldTypeToC.
 */
@SuppressWarnings("all")
class PropertyNameMapper implements Function1<Property,String> {
  final PropertiesRO outer;
  
  PropertyNameMapper(final PropertiesRO _getPropertiesRO) {
    this.outer = _getPropertiesRO;
  }
  
  public String apply(final Property it) {
    return this.outer.subfieldTypeToC(it);
  }
}
