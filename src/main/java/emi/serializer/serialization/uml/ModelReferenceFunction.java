/*
 * Maps a UML Model to the C address-of expression '&' followed by the model's variable name, the
 * same text UmlModelSerializer.serialize builds for each entry of model_to_interpret.
 */
package emi.serializer.serialization.uml;

import emi.serializer.utils.UmlSerializerExtensions;

import org.eclipse.uml2.uml.Model;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class ModelReferenceFunction implements Functions.Function1<Model, String> {
  final UmlModelSerializer owner;
  
  ModelReferenceFunction(final UmlModelSerializer serializer) {
    owner = serializer;
  }
  
  @Override
  public String apply(final Model m) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("&");
    String _variableName = UmlSerializerExtensions.variableName(m);
    _builder.append(_variableName);
    return _builder.toString();
  }
}
