/*
 * For each container path it receives, finds every object in PropertiesRO's objects whose
 * containers match that path, judged by compareToContainers through ThisContainersMatcher, and
 * appends all matches to a shared list.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.PartMultiplicity;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("all")
class MatchingObjectsCollector implements Consumer<List<PartMultiplicity>> {
  final PropertiesRO outer;
  
  private final List list;
  
  MatchingObjectsCollector(final PropertiesRO propertiesRO, final List list) {
    this.outer = propertiesRO;
    this.list = list;
  }
  
  public void accept(final List<PartMultiplicity> it) {
    final List<PartMultiplicity> thisContainers = it;
    final Function1<ClassifierInstance,Boolean> _function = new ThisContainersMatcher(this, thisContainers);
    // A path that matches no object adds nothing; matches for successive paths are appended in the
    // order the paths arrive, and duplicates are kept.
    final List<ClassifierInstance> matching = IterableExtensions.<ClassifierInstance>toList(IterableExtensions.<ClassifierInstance>filter(this.outer.objects, _function));
    this.list.addAll(matching);
  }
}
