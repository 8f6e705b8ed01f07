/*
 * Prints one tab-indented line for each property entry given by InstanceEntryPrinter: the property
 * name, an equals sign, and the qualified names of its instances joined by commas.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
class PropertyEntryPrinter implements Consumer<Map.Entry<Property, List<ClassifierInstance>>> {
  final InstanceEntryPrinter owner;
  
  PropertyEntryPrinter(final InstanceEntryPrinter o) {
    this.owner = o;
  }
  
  public void accept(final Map.Entry<Property, List<ClassifierInstance>> it) {
    String _name = it.getKey().getName();
    String _plus = ("\t" + _name);
    // A property speed with instances a and b prints as a tab, then speed= a, b; an empty list
    // leaves nothing after the equals sign and its space.
    String _plus_1 = (_plus + "= ");
    final Function1<ClassifierInstance, String> _function = new QualifiedNameMapper(this);
    List<String> _list = ListExtensions.<ClassifierInstance, String>map(it.getValue(), _function);
    String _join = IterableExtensions.join(_list, ", ");
    java.lang.String _plus_2 = (_plus_1 + _join);
    InputOutput.<String>println(_plus_2);
  }
}
