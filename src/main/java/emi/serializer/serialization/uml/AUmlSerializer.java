/*
 * Generates C source text for the elements of every loaded resource: forward declarations from
 * serializeDeclarations and initialised static definitions from serialize. Each element's EClass
 * is looked up in the MetamodelTable. Only elements whose Metaclass exists, has a non-null
 * attribute list and is not inline-only get any output. toC builds each definition by asking every
 * PropertySerializer of the metaclass for text placed before it and for one initializer entry
 * inside it, passing along the shared table and strategy.
 */
package emi.serializer.serialization.uml;

import com.google.common.collect.Iterators;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.model.ResourceManager;
import emi.serializer.serialization.propertyserializer.PropertySerializer;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class AUmlSerializer {
  /**
   * Supplies the resources whose contents both serialize and serializeDeclarations walk, producing
   * one string per resource that is then concatenated.
   */
  private final ResourceManager resourcesManager;
  
  /**
   * Handed to every PropertySerializer call, and asked for the extra field initializers written at
   * the start of each definition body.
   */
  private final IStrategy strategy;
  
  /**
   * Maps an EClass to the Metaclass that decides whether, and with which property serializers, its
   * instances are emitted.
   */
  private final MetamodelTable table;
  
  public AUmlSerializer(final ResourceManager rm, final MetamodelTable table, final IStrategy strategy) {
    this.resourcesManager = rm;
    this.table = table;
    this.strategy = strategy;
  }
  
  /**
   * Returns the C definition for one element, or null when its EClass has no Metaclass, the
   * metaclass's attribute list is null, or the metaclass is inline-only; serialize relies on that
   * null to skip the element.
   */
  public String toC(final EObject e) {
    String _xblockexpression = null;
    {
      List<PropertySerializer> propertySerializers = null;
      final Map<EClassifier, Metaclass> metaclasses = this.table.getMetaclasses();
      EClass _eClass = e.eClass();
      final Metaclass metaclass = metaclasses.get(_eClass);
      if ((metaclass != null)) {
        List<PropertySerializer> _allAttributes = metaclass.getAllAttributes();
        propertySerializers = _allAttributes;
      }
      String _xblockexpression_1 = null;
      {
        String _xifexpression = null;
        // The null test comes first, so metaclass.isOnlyInline() is never reached when no
        // Metaclass was found.
        if (((propertySerializers != null) && (!metaclass.isOnlyInline()))) {
          StringConcatenation _builder = new StringConcatenation();
          // Each serializer's before() text is concatenated with no separator and placed ahead of
          // the definition.
          final Functions.Function1<PropertySerializer, CharSequence> _function = (PropertySerializer it) -> {
            return it.before(e, this.table, this.strategy);
          };
          List<CharSequence> _map = ListExtensions.<PropertySerializer, CharSequence>map(propertySerializers, _function);
          String _join = IterableExtensions.join(_map);
          _builder.append(_join);
          // newLineIfNotEmpty adds a break only when the current line holds more than whitespace,
          // so empty before() output leaves no blank line.
          _builder.newLineIfNotEmpty();
          _builder.append("static ");
          String _typeName = UmlSerializerExtensions.typeName(e);
          _builder.append(_typeName);
          _builder.append(" ");
          String _variableName = UmlSerializerExtensions.variableName(e);
          _builder.append(_variableName);
          _builder.append(" = {");
          _builder.newLineIfNotEmpty();
          _builder.append("\t");
          String _addFieldsInitializers = this.strategy.addFieldsInitializers(e);
          // The second argument indents every further line of the initializer text with a tab,
          // keeping multi-line output aligned inside the braces.
          _builder.append(_addFieldsInitializers, "\t");
          _builder.newLineIfNotEmpty();
          _builder.append("\t");
          final Functions.Function1<PropertySerializer, CharSequence> _function_1 = (PropertySerializer it) -> {
            return it.inside(e, this.table, this.strategy, false);
          };
          List<CharSequence> _map_1 = ListExtensions.<PropertySerializer, CharSequence>map(propertySerializers, _function_1);
          // Entries are joined with ',\n'; two serializers yielding a and b give a body of tab, a,
          // comma, newline, tab, b, because the join text is appended with tab indentation.
          String _join_1 = IterableExtensions.join(_map_1, ",\n");
          _builder.append(_join_1, "\t");
          _builder.newLineIfNotEmpty();
          _builder.append("};");
          _builder.newLine();
          _xifexpression = _builder.toString();
        }
        _xblockexpression_1 = _xifexpression;
      }
      _xblockexpression = _xblockexpression_1;
    }
    return _xblockexpression;
  }
  
  /**
   * Emits one 'static <type> <name>;' line per qualifying NamedElement of every resource, which
   * lets the C definitions written by serialize refer to an element before its own definition
   * appears.
   */
  public String serializeDeclarations() {
    StringConcatenation _builder = new StringConcatenation();
    final Function<Resource, String> _function = (Resource resource) -> {
      TreeIterator<EObject> _allContents = resource.getAllContents();
      final Functions.Function1<EObject, Boolean> _function_1 = (EObject e) -> {
        boolean _xblockexpression = false;
        {
          List<PropertySerializer> ps = null;
          final Map<EClassifier, Metaclass> metaclasses = this.table.getMetaclasses();
          EClass _eClass = e.eClass();
          final Metaclass metaclass = metaclasses.get(_eClass);
          if ((metaclass != null)) {
            List<PropertySerializer> _allAttributes = metaclass.getAllAttributes();
            ps = _allAttributes;
          }
          // Same test as in toC; the two must stay in step, or an element gets a declaration
          // without a definition or the reverse.
          _xblockexpression = ((ps != null) && (!metaclass.isOnlyInline()));
        }
        return Boolean.valueOf(_xblockexpression);
      };
      Iterator<EObject> _filter = IteratorExtensions.<EObject>filter(_allContents, _function_1);
      // Elements that pass the test but are not NamedElement get no declaration here, though toC
      // still emits a definition for them.
      Iterator<NamedElement> _filter_1 = Iterators.<NamedElement>filter(_filter, NamedElement.class);
      final Functions.Function1<NamedElement, String> _function_2 = (NamedElement it) -> {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("static ");
        String _typeName = UmlSerializerExtensions.typeName(it);
        _builder_1.append(_typeName);
        _builder_1.append(" ");
        String _variableName = UmlSerializerExtensions.variableName(it);
        _builder_1.append(_variableName);
        _builder_1.append(";");
        _builder_1.newLineIfNotEmpty();
        return _builder_1.toString();
      };
      Iterator<String> _map = IteratorExtensions.<NamedElement, String>map(_filter_1, _function_2);
      // Lines are joined with no separator, since each already ends with its own newline.
      return IteratorExtensions.<String>join(_map);
    };
    List<String> _map = this.resourcesManager.<String>map(_function);
    String _join = IterableExtensions.join(_map);
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Concatenates toC output for every element of every resource in tree-iteration order, dropping
   * the null results of the elements toC skips.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    final Function<Resource, String> _function = (Resource resource) -> {
      TreeIterator<EObject> _allContents = resource.getAllContents();
      final Functions.Function1<EObject, String> _function_1 = (EObject e) -> {
        return this.toC(e);
      };
      Iterator<String> _map = IteratorExtensions.<EObject, String>map(_allContents, _function_1);
      final Functions.Function1<String, Boolean> _function_2 = (String it) -> {
        return Boolean.valueOf((it != null));
      };
      Iterator<String> _filter = IteratorExtensions.<String>filter(_map, _function_2);
      return IteratorExtensions.<String>join(_filter);
    };
    List<String> _map = this.resourcesManager.<String>map(_function);
    String _join = IterableExtensions.join(_map);
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
}
