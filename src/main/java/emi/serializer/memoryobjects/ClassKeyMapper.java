package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a class to the key given by PropertiesRO's getClassKey.
 */
@SuppressWarnings("all")
class ClassKeyMapper implements Function1<org.eclipse.uml2.uml.Class,String> {
  final PropertiesRO outer;
  
  ClassKeyMapper(final PropertiesRO _getPropertiesRO) {
    this.outer = _getPropertiesRO;
  }
  
  public String apply(final org.eclipse.uml2.uml.Class it) {
    return this.outer.getClassKey(it);
  }
}
