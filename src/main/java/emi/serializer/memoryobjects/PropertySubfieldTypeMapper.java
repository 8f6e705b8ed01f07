package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a property to its field, given by PropertiesRO's subfieldTypeToC.
 */
@SuppressWarnings("all")
class PropertySubfieldTypeMapper implements Function1<Property,String> {
  final PropertiesRO outer;
  
  PropertySubfieldTypeMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final Property it) {
    return this.outer.subfieldTypeToC(it);
  }
}
