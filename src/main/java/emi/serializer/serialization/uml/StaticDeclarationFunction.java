/*
 * Turns a NamedElement into one C forward declaration line, 'static <type> <name>;', built from
 * UmlSerializerExtensions.typeName and variableName.
 */
package emi.serializer.serialization.uml;

import emi.serializer.utils.UmlSerializerExtensions;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class StaticDeclarationFunction implements Functions.Function1<NamedElement, String> {
  final AUmlSerializer outer;
  
  StaticDeclarationFunction(final AUmlSerializer outer) {
    this.outer = outer;
  }
  
  @Override
  public String apply(final NamedElement it) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("static ");
    String _typeName = UmlSerializerExtensions.typeName(it);
    _builder.append(_typeName);
    _builder.append(" ");
    String _variableName = UmlSerializerExtensions.variableName(it);
    _builder.append(_variableName);
    _builder.append(";");
    // Because 'static ' is always on the line, this always adds a break, so results can be joined
    // with no separator.
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
}
