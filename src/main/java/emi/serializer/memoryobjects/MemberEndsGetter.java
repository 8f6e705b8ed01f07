/*
 * Maps an association to its member-end properties, returning the list from getMemberEnds as it
 * is, so the ends of many associations can be flattened into one sequence.
 */
package emi.serializer.memoryobjects;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class MemberEndsGetter implements Function1<Association,EList<Property>> {
  final PropertiesRO outer;
  
  MemberEndsGetter(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public EList<Property> apply(final Association it) {
    return it.getMemberEnds();
  }
}
