/*
 * Predicate that finds the top-level instance for a UML instance specification: it is true when
 * the instance has no containers and its name equals the specification's name.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class SameNameEmptyContainersPredicate implements Function1<ClassifierInstance,Boolean> {
  final PropertiesRO outer;
  
  private final InstanceSpecification instance;
  
  SameNameEmptyContainersPredicate(final PropertiesRO propertiesRO, final InstanceSpecification iSpec) {
    this.outer = propertiesRO;
    this.instance = iSpec;
  }
  
  public Boolean apply(final ClassifierInstance it) {
    // The container check runs first, so a specification with a null name throws
    // NullPointerException only when it is compared with an instance that has no containers.
    return Boolean.valueOf(((it.getContainers().size() == 0) && this.instance.getName().equals(it.getName())));
  }
}
