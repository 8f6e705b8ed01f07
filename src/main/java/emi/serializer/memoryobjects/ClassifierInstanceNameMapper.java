package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps an instance to its struct member, given by PropertiesRO's fieldTypeToC.
 */
@SuppressWarnings("all")
class ClassifierInstanceNameMapper implements Function1<ClassifierInstance,String> {
  final PropertiesRO outer;
  
  ClassifierInstanceNameMapper(final PropertiesRO _getPropertiesRO) {
    this.outer = _getPropertiesRO;
  }
  
  public String apply(final ClassifierInstance it) {
    return this.outer.fieldTypeToC(it);
  }
}
