/*
 * Maps an instance to its qualified instance name; PropertyEntryPrinter uses it to list the
 * instances assigned to a property on one printed line.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class QualifiedNameMapper implements Function1<ClassifierInstance,String> {
  final PropertyEntryPrinter owner;
  
  QualifiedNameMapper(final PropertyEntryPrinter o) {
    this.owner = o;
  }
  
  public String apply(final ClassifierInstance it) {
    return it.getInstQualifiedName();
  }
}
