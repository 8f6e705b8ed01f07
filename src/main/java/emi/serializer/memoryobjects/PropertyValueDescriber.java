/*
 * Maps a property to its C initializer text by passing the property, and its instance list from
 * the current object's property-to-instances map, to PropertiesRO's subfieldToC.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class PropertyValueDescriber implements Function1<Property,String> {
  final PropertiesRO outer;
  
  private final Map currentObjects;
  
  PropertyValueDescriber(final PropertiesRO propertiesRO, final Map map) {
    this.outer = propertiesRO;
    this.currentObjects = map;
  }
  
  public String apply(final Property it) {
    // A property missing from the map is passed on with a null list.
    return this.outer.subfieldToC(it, ((List<ClassifierInstance>) this.currentObjects.get(it)));
  }
}
