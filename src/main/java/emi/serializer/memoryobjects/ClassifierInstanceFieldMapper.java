/*
 * Lets PropertiesRO's fieldToC be passed as an Xbase Function1, so a list of ClassifierInstance
 * maps to initializer texts, one per instance and in list order.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Maps an instance to its initializer, given by PropertiesRO's fieldToC.
 */
@SuppressWarnings("all")
class ClassifierInstanceFieldMapper implements Function1<ClassifierInstance,String> {
  final PropertiesRO outer;
  
  ClassifierInstanceFieldMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final ClassifierInstance it) {
    return this.outer.fieldToC(it);
  }
}
