package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps an instance to its struct member, given by PropertiesRO's fieldTypeToC.
 */
@SuppressWarnings("all")
class ClassifierInstanceFieldTypeMapper implements Function1<ClassifierInstance,String> {
  final PropertiesRO outer;
  
  ClassifierInstanceFieldTypeMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final ClassifierInstance it) {
    return this.outer.fieldTypeToC(it);
  }
}
