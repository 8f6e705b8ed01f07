package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a class to its struct, given by PropertiesRO's typeToC.
 */
@SuppressWarnings("all")
class ClassTypeMapper implements Function1<org.eclipse.uml2.uml.Class,String> {
  final PropertiesRO outer;
  
  ClassTypeMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final org.eclipse.uml2.uml.Class it) {
    return this.outer.typeToC(it);
  }
}
