/*
 * Handles one part property of an owner and is called once per index of that part. For each index
 * it builds a container path from the owner's path plus the pair of part and index, picks the
 * object in PropertiesRO's objects whose containers match that path, and appends it to the owner's
 * list of part objects. Called with indices 0, 1 and 2, it adds three objects in index order.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.PartMultiplicity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("all")
class PartObjectCollector implements Consumer<Integer> {
  final PropertiesRO outer;
  
  private final List ownerContainers;
  
  private final Property part;
  
  private final List propertyOwner;
  
  PartObjectCollector(final PropertiesRO propertiesRO, final List list, final Property prop, final List plist) {
    this.outer = propertiesRO;
    this.ownerContainers = list;
    this.part = prop;
    this.propertyOwner = plist;
  }
  
  public void accept(final Integer it) {
    // A fresh copy for each index keeps the shared ownerContainers path unchanged between calls.
    ArrayList<PartMultiplicity> partContainers = new ArrayList<PartMultiplicity>();
    partContainers.addAll(this.ownerContainers);
    PartMultiplicity _partMultiplicity = new PartMultiplicity(this.part, it);
    partContainers.add(_partMultiplicity);
    final Function1<ClassifierInstance,Boolean> _function = new PartContainersMatcher(this, partContainers);
    final List<ClassifierInstance> thePartObj = IterableExtensions.<ClassifierInstance>toList(IterableExtensions.<ClassifierInstance>filter(this.outer.objects, _function));
    // Only the first match is kept; if nothing matches, head returns null and null is added to the
    // list.
    final ClassifierInstance partObject = IterableExtensions.<ClassifierInstance>head(thePartObj);
    this.propertyOwner.add(partObject);
  }
}
