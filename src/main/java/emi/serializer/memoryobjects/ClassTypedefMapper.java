package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a class to its typedef line, given by PropertiesRO's typedefToC.
 */
@SuppressWarnings("all")
class ClassTypedefMapper implements Function1<org.eclipse.uml2.uml.Class,String> {
  final PropertiesRO outer;
  
  ClassTypedefMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final org.eclipse.uml2.uml.Class it) {
    return this.outer.typedefToC(it);
  }
}
