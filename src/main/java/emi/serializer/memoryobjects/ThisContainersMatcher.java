/*
 * Predicate used by MatchingObjectsCollector: it is true when an instance's containers match one
 * end's container path, as judged by the enclosing PropertiesRO's compareToContainers, which it
 * reaches through the owner's outer reference.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class ThisContainersMatcher implements Function1<ClassifierInstance,Boolean> {
  final MatchingObjectsCollector owner;
  
  private final List thisContainers;
  
  ThisContainersMatcher(final MatchingObjectsCollector o, final List list) {
    this.owner = o;
    this.thisContainers = list;
  }
  
  public Boolean apply(final ClassifierInstance it) {
    return Boolean.valueOf(this.owner.outer.compareToContainers(it, this.thisContainers));
  }
}
