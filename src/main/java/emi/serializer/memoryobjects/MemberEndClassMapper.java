/*
 * Maps an association member end to its type as a UML Class; AssociationHasClassPredicate uses it
 * to collect the classes an association links.
 */
package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class MemberEndClassMapper implements Function1<Property,org.eclipse.uml2.uml.Class> {
  final AssociationHasClassPredicate owner;
  
  MemberEndClassMapper(final AssociationHasClassPredicate o) {
    this.owner = o;
  }
  
  public org.eclipse.uml2.uml.Class apply(final Property it) {
    Type _type = it.getType();
    // A type that is not a Class throws ClassCastException here.
    return ((org.eclipse.uml2.uml.Class) _type);
  }
}
