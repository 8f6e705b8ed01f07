/*
 * Function that turns a UML class into the abstract type name that PropertiesRO's
 * getAbstractTypeName gives for it, so a list of classes can be mapped to name text for output.
 */
package emi.serializer.memoryobjects;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@SuppressWarnings("all")
class AbstractTypeNameMapper implements Function1<org.eclipse.uml2.uml.Class,String> {
  final PropertiesRO outer;
  
  AbstractTypeNameMapper(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public String apply(final org.eclipse.uml2.uml.Class it) {
    StringConcatenation _builder = new StringConcatenation();
    String _abstractTypeName = this.outer.getAbstractTypeName(it);
    _builder.append(_abstractTypeName);
    return _builder.toString();
  }
}
