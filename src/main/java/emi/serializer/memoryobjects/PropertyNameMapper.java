package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a property to the name PropertiesRO gives it through getPropertyName.
 */
@SuppressWarnings("all")
class PropertyNameMapper implements Function1<Property,String> {
  final PropertiesRO outer;
  
  PropertyNameMapper(final PropertiesRO _getPropertiesRO) {
    this.outer = _getPropertiesRO;
  }
  
  public String apply(final Property it) {
    return this.outer.getPropertyName(it);
  }
}
