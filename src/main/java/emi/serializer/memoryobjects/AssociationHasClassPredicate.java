/*
 * Predicate that is true when the given class is the type of any member end of a UML association,
 * used to filter the associations that touch that class.
 */
package emi.serializer.memoryobjects;

import java.util.List;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
class AssociationHasClassPredicate implements Function1<Association,Boolean> {
  final PropertiesRO outer;
  
  private final org.eclipse.uml2.uml.Class classElement;
  
  AssociationHasClassPredicate(final PropertiesRO propertiesRO, final org.eclipse.uml2.uml.Class c) {
    this.outer = propertiesRO;
    this.classElement = c;
  }
  
  public Boolean apply(final Association it) {
    // MemberEndClassMapper casts each end's type to Class, so an end typed by something other than
    // a Class throws ClassCastException instead of being skipped.
    final Function1<Property,org.eclipse.uml2.uml.Class> _function = new MemberEndClassMapper(this);
    List<org.eclipse.uml2.uml.Class> _list = IterableExtensions.<org.eclipse.uml2.uml.Class>toList(ListExtensions.<Property, org.eclipse.uml2.uml.Class>map(it.getMemberEnds(), _function));
    // contains compares with equals, so the class must be the same element; an association with no
    // member ends gives false.
    return Boolean.valueOf(_list.contains(this.classElement));
  }
}
