/*
 * Maps a classifier instance to a C expression that takes the address of its object and casts it
 * to a pointer to the property type's _Object struct, so instances can be listed as values of that
 * property.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class CastedObjectNameMapper implements Function1<ClassifierInstance,String> {
  final PropertiesRO outer;
  
  private final Property property;
  
  CastedObjectNameMapper(final PropertiesRO propertiesRO, final Property p) {
    this.outer = propertiesRO;
    this.property = p;
  }
  
  public String apply(final ClassifierInstance it) {
    StringConcatenation _builder = new StringConcatenation();
    // With a property typed Sensor and object name s0 from Objects.getObjectName, the result is
    // (Sensor_Object *) &s0; the type name comes from the property, not from the instance.
    _builder.append("(");
    Type _type = this.property.getType();
    String _name = _type.getName();
    _builder.append(_name);
    _builder.append("_Object *) &");
    String _objectName = Objects.getObjectName(it);
    _builder.append(_objectName);
    return _builder.toString();
  }
}
