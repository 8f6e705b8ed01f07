package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps a class to its ABSTRACT_ macro, given by PropertiesRO's abstractPeersToC.
 */
@SuppressWarnings("all")
class ClassAbstractPeersMapper implements Function1<org.eclipse.uml2.uml.Class,String> {
  final PropertiesRO outer;
  
  ClassAbstractPeersMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final org.eclipse.uml2.uml.Class it) {
    return this.outer.abstractPeersToC(it);
  }
}
