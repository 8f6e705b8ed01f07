/*
 * Predicate used by PartObjectCollector: it is true when an instance's containers match the
 * candidate path built for one part index, as decided by the enclosing PropertiesRO's
 * compareToContainers.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class PartContainersMatcher implements Function1<ClassifierInstance,Boolean> {
  final PartObjectCollector owner;
  
  private final List partContainers;
  
  PartContainersMatcher(final PartObjectCollector o, final List list) {
    this.owner = o;
    this.partContainers = list;
  }
  
  public Boolean apply(final ClassifierInstance it) {
    return Boolean.valueOf(this.owner.outer.compareToContainers(it, this.partContainers));
  }
}
