package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a class to its struct, given by PropertiesRO's typeToC.
 */
@SuppressWarnings("all")
class ClassNameMapper implements Function1<org.eclipse.uml2.uml.Class,String> {
  final PropertiesRO outer;
  
  ClassNameMapper(final PropertiesRO _getPropertiesRO) {
    this.outer = _getPropertiesRO;
  }
  
  public String apply(final org.eclipse.uml2.uml.Class it) {
    return this.outer.typeToC(it);
  }
}
