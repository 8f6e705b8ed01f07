/*
 * Consumer that adds each classifier's composite parts, as given by PropertiesRO's
 * getCompositeParts, into one shared HashSet, so parts reached from several classifiers are stored
 * once.
 */
package emi.serializer.memoryobjects;

import java.util.HashSet;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Classifier;

@SuppressWarnings("all")
class CompositePartCollector implements Consumer<Classifier> {
  final PropertiesRO outer;
  
  private final HashSet compositeParts;
  
  CompositePartCollector(final PropertiesRO propertiesRO, final HashSet h) {
    this.outer = propertiesRO;
    this.compositeParts = h;
  }
  
  public void accept(final Classifier it) {
    // Every classifier passed in must be a UML Class, or this cast throws ClassCastException.
    this.compositeParts.addAll(this.outer.getCompositeParts(((org.eclipse.uml2.uml.Class) it)));
  }
}
