/*
 * Prints each instance's qualified name to standard output, followed by one line for each of its
 * properties listing the instances assigned to it; PropertyEntryPrinter writes those property
 * lines.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.InputOutput;

@SuppressWarnings("all")
class InstanceEntryPrinter implements Consumer<Map.Entry<ClassifierInstance, Map<Property, List<ClassifierInstance>>>> {
  final PropertiesRO outer;
  
  InstanceEntryPrinter(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public void accept(final Map.Entry<ClassifierInstance, Map<Property, List<ClassifierInstance>>> it) {
    String _instQualifiedName = it.getKey().getInstQualifiedName();
    InputOutput.<String>println(_instQualifiedName);
    final Consumer<Map.Entry<Property, List<ClassifierInstance>>> _function = new PropertyEntryPrinter(this);
    // Property lines follow the iteration order of the inner map, so their order depends on the
    // map type the caller built.
    it.getValue().entrySet().forEach(_function);
  }
}
