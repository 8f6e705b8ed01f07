/*
 * Emits the C text that describes each UML Model found in the loaded resources: the C_UML_Model
 * typedef and struct, a header with the model count and an extern array, and for each model three
 * pointer arrays plus an initialised C_UML_Model. The models list, fixed at construction, feeds
 * both serializeHeaders and serialize, so NB_MODEL_PARTS always equals the number of entries
 * placed in model_to_interpret. The generated C uses C_UML_Model, so the typedefToC and typeToC
 * text has to come before it in the output.
 */
package emi.serializer.serialization.uml;

import com.google.common.base.Objects;
import com.google.common.collect.Iterators;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class UmlModelSerializer {
  /**
   * Held in resource order and then tree-iteration order; this order fixes both the order of the
   * definitions and the order of the array entries.
   */
  private final List<Model> models;
  
  public UmlModelSerializer(final ResourceManager rm) {
    // Collects every Model anywhere in a resource, nested ones included; rm.getList receives this
    // per-resource function and its result becomes the models list.
    final Function<Resource, List<Model>> _function = (Resource resource) -> {
      TreeIterator<EObject> _allContents = resource.getAllContents();
      Iterator<Model> _filter = Iterators.<Model>filter(_allContents, Model.class);
      return IteratorExtensions.<Model>toList(_filter);
    };
    List<Model> _list = rm.<Model>getList(_function);
    this.models = _list;
  }
  
  /**
   * Leaves models null, so only typedefToC and typeToC are usable; serializeHeaders and serialize
   * read models and would throw a NullPointerException.
   */
  public UmlModelSerializer() {
    this.models = null;
  }
  
  /**
   * For one model whose variable name is v, builds the arrays v_event, v_class and v_association
   * and then the struct v whose fields point at them; eAllContents covers all descendants but not
   * the model itself.
   */
  private String toC(final Model e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("static UML_SignalEvent * ");
    String _variableName = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName);
    _builder.append("_event[] = {");
    TreeIterator<EObject> _eAllContents = e.eAllContents();
    Iterator<SignalEvent> _filter = Iterators.<SignalEvent>filter(_eAllContents, SignalEvent.class);
    List<SignalEvent> _list = IteratorExtensions.<SignalEvent>toList(_filter);
    CharSequence _c = UmlSerializerExtensions.toC(_list);
    _builder.append(_c);
    _builder.append("};");
    _builder.newLineIfNotEmpty();
    _builder.append("static UML_Class * ");
    String _variableName_1 = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName_1);
    _builder.append("_class[] = {");
    TreeIterator<EObject> _eAllContents_1 = e.eAllContents();
    Iterator<org.eclipse.uml2.uml.Class> _filter_1 = Iterators.<org.eclipse.uml2.uml.Class>filter(_eAllContents_1, org.eclipse.uml2.uml.Class.class);
    // keep only instances of the UML Class metaclass itself, not of its subclasses
    final Functions.Function1<org.eclipse.uml2.uml.Class, Boolean> _function = (org.eclipse.uml2.uml.Class c) -> {
      EClass _eClass = c.eClass();
      EClass _class_ = UMLPackage.eINSTANCE.getClass_();
      return Boolean.valueOf(Objects.equal(_eClass, _class_));
    };
    Iterator<org.eclipse.uml2.uml.Class> _filter_2 = IteratorExtensions.<org.eclipse.uml2.uml.Class>filter(_filter_1, _function);
    List<org.eclipse.uml2.uml.Class> _list_1 = IteratorExtensions.<org.eclipse.uml2.uml.Class>toList(_filter_2);
    CharSequence _c_1 = UmlSerializerExtensions.toC(_list_1);
    _builder.append(_c_1);
    _builder.append("};");
    _builder.newLineIfNotEmpty();
    _builder.append("static UML_Association * ");
    String _variableName_2 = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName_2);
    _builder.append("_association[] = {");
    TreeIterator<EObject> _eAllContents_2 = e.eAllContents();
    Iterator<Association> _filter_3 = Iterators.<Association>filter(_eAllContents_2, Association.class);
    List<Association> _list_2 = IteratorExtensions.<Association>toList(_filter_3);
    CharSequence _c_2 = UmlSerializerExtensions.toC(_list_2);
    _builder.append(_c_2);
    _builder.append("};");
    _builder.newLineIfNotEmpty();
    _builder.append("C_UML_Model ");
    String _variableName_3 = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName_3);
    _builder.append(" = {");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append(".name = ");
    String _name = e.getName();
    String _cString = UmlSerializerExtensions.toCString(_name);
    _builder.append(_cString, "\t");
    _builder.append(",");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    // Designated initializers set fields by name; struct fields not listed here, such as
    // uml_signal, are zero-initialised by C.
    _builder.append(".uml_signal_event = ");
    String _variableName_4 = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName_4, "\t");
    _builder.append("_event,");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append(".uml_class = ");
    String _variableName_5 = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName_5, "\t");
    _builder.append("_class,");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append(".uml_association = ");
    String _variableName_6 = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName_6, "\t");
    _builder.append("_association");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Typedef
   */
  public String typedefToC() {
    StringConcatenation _builder = new StringConcatenation();
    // Declares the type name ahead of the struct body, so C code can use C_UML_Model before
    // typeToC's definition appears.
    _builder.append("typedef struct C_UML_Model C_UML_Model;");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * The struct's field names match the designated initializers written by toC; UML_Signal,
   * UML_SignalEvent, UML_Class and UML_Association must already be declared earlier in the C
   * output.
   */
  public String typeToC() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("struct C_UML_Model {");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("char * name;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("UML_Signal ** uml_signal;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("UML_SignalEvent ** uml_signal_event;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("UML_Class ** uml_class; ");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("UML_Association ** uml_association;");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
  
  public String serializeHeaders() {
    StringConcatenation _builder = new StringConcatenation();
    // For example, three models give '#define NB_MODEL_PARTS\t(3)'; with no models the value is
    // (0).
    _builder.append("#define NB_MODEL_PARTS\t(");
    int _length = this.models.size();
    _builder.append(_length);
    _builder.append(")");
    _builder.newLineIfNotEmpty();
    // The extern declaration lets other C translation units reach the array that serialize
    // defines.
    _builder.append("extern C_UML_Model * model_to_interpret[NB_MODEL_PARTS];");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Writes each model's definitions, with an extra newline added between them on top of the one
   * each toC result ends with. It then defines model_to_interpret with one '&name' entry per
   * model, in the same order.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    final Functions.Function1<Model, String> _function = (Model m) -> {
      return this.toC(m);
    };
    List<String> _map = ListExtensions.<Model, String>map(this.models, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    _builder.append("C_UML_Model * model_to_interpret[NB_MODEL_PARTS] = {");
    _builder.newLine();
    _builder.append("\t");
    final Functions.Function1<Model, String> _function_1 = (Model m) -> {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("&");
      String _variableName = UmlSerializerExtensions.variableName(m);
      _builder_1.append(_variableName);
      return _builder_1.toString();
    };
    List<String> _map_1 = ListExtensions.<Model, String>map(this.models, _function_1);
    // Joining with ',\n' and appending with tab indentation puts each entry on its own
    // tab-indented line; models named v1 and v2 give tab, &v1, comma, newline, tab, &v2.
    String _join_1 = IterableExtensions.join(_map_1, ",\n");
    _builder.append(_join_1, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
}
