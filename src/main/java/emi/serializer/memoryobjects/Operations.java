/*
 * Generates C source text for per-class operation tables from the UML classes reached through a
 * ResourceManager. The constructor computes, once, the method-backed operations of each class
 * across its inheritance tree and stores them in mappingOperations, which the three public
 * serializers only read. serializeHeadersTypedef emits a typedef per class, serializeHeaders emits
 * a struct with one UML_Operation pointer member per operation, and serialize emits a
 * designated-initializer instance of that struct for each class with at least one operation. All
 * three iterate the same unchanged HashMap, so their per-class blocks appear in the same order,
 * which need not match the order of the class list.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class Operations {
  /**
   * Keyed by every class from UmlNavigation.getClasses; each value is that class's merged
   * operation list from getOperations, filled only in the constructor.
   */
  private final Map<Class, List<Operation>> mappingOperations;
  
  /**
   * Builds the whole map eagerly, so later serializer calls never look up a class that is missing
   * from it.
   */
  public Operations(final ResourceManager rm) {
    HashMap<Class, List<Operation>> _hashMap = new HashMap<Class, List<Operation>>();
    this.mappingOperations = _hashMap;
    List<Class> _classes = UmlNavigation.getClasses(rm);
    final Consumer<Class> _function = (Class it) -> {
      List<Operation> _operations = Operations.getOperations(it);
      this.mappingOperations.put(it, _operations);
    };
    _classes.forEach(_function);
  }
  
  /**
   * Produces one struct member line, e.g. an operation named run gives "UML_Operation * run;"; the
   * class argument does not affect the output.
   */
  private String operationTypeToC(final Operation e, final Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("UML_Operation * ");
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append(";");
    return _builder.toString();
  }
  
  /**
   * Produces one designated initializer, e.g. ".run = &" followed by the variableName of the
   * operation, pointing the struct member of the same name at that variable.
   */
  private String operationToC(final Operation e, final Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(".");
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append(" = &");
    String _variableName = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName, "");
    return _builder.toString();
  }
  
  /**
   * Flattens the operations of every class returned by getInheritanceTree into one list, letting
   * the helper merge each class in turn into the shared accumulator.
   */
  public static List<Operation> getOperations(final Class e) {
    List<Operation> _xblockexpression = null;
    {
      List<Operation> result = null;
      List<Operation> operations = new ArrayList<Operation>();
      List<Class> _inheritanceTree = UmlNavigation.getInheritanceTree(e);
      // Classes later in the tree's iteration order override same-named operations collected from
      // earlier ones.
      final Consumer<Class> _function = (Class it) -> {
        Operations.getOwnedOperationsHelper(it, operations);
      };
      _inheritanceTree.forEach(_function);
      result = operations;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Adds the owned operations that have a method; one with the same name as an
   * already collected operation replaces it in place.
   */
  private static List<Operation> getOwnedOperationsHelper(final Class e, final List<Operation> operations) {
    List<Operation> _xblockexpression = null;
    {
      List<Operation> result = null;
      EList<Operation> _ownedOperations = e.getOwnedOperations();
      final Consumer<Operation> _function = (Operation it) -> {
        // Operations without any method behavior are skipped entirely, so they get no struct
        // member or initializer.
        EList<Behavior> _methods = it.getMethods();
        boolean _isEmpty = _methods.isEmpty();
        boolean _not = (!_isEmpty);
        if (_not) {
          boolean operationExist = false;
          int operationIndex = 0;
          // The loop has no break, so with duplicate names already in the list the last matching
          // index wins.
          for (int i = 0; (i < operations.size()); i++) {
            {
              Operation op = operations.get(i);
              String _name = op.getName();
              String _name_1 = it.getName();
              boolean _equals = _name.equals(_name_1);
              if (_equals) {
                operationExist = true;
                operationIndex = i;
              }
            }
          }
          // Replacing in place keeps the slot position, e.g. [A.foo, A.bar] merged with B's foo
          // and baz gives [B.foo, A.bar, B.baz].
          if (operationExist) {
            operations.set(operationIndex, it);
          } else {
            operations.add(it);
          }
        }
      };
      _ownedOperations.forEach(_function);
      result = operations;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Emits a forward typedef such as "typedef struct Shape_operations Shape_operations;" so the
   * name can be used before the struct body appears.
   */
  private String classOperationTypedefToC(final Class e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef struct ");
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append("_operations ");
    String _name_1 = e.getName();
    _builder.append(_name_1, "");
    _builder.append("_operations;");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Emits the struct body with one member line per mapped operation; a class with no operations
   * still gets an empty struct.
   */
  private String classOperationTypeToC(final Class e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("struct ");
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append("_operations {");
    _builder.newLineIfNotEmpty();
    // The tab opens the first member line, and passing "\t" as the indentation to append indents
    // each following joined line the same way.
    _builder.append("\t");
    List<Operation> _get = this.mappingOperations.get(e);
    final Function1<Operation, String> _function = (Operation it) -> {
      return this.operationTypeToC(it, e);
    };
    List<String> _map = ListExtensions.<Operation, String>map(_get, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "\t");
    // If the list was empty only the tab is on the line, and newLineIfNotEmpty discards it instead
    // of writing a blank indented line.
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Emits a documented global named ClassName_operations_vtable whose initializers follow the same
   * list order as the struct members from classOperationTypeToC.
   */
  private String classOperationToC(final Class e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Operations type for the ");
    String _name = e.getName();
    _builder.append(_name, " ");
    _builder.append(" class.");
    _builder.newLineIfNotEmpty();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    String _name_1 = e.getName();
    _builder.append(_name_1, "");
    _builder.append("_operations ");
    String _name_2 = e.getName();
    _builder.append(_name_2, "");
    _builder.append("_operations_vtable = {");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    List<Operation> _get = this.mappingOperations.get(e);
    final Function1<Operation, String> _function = (Operation it) -> {
      return this.operationToC(it, e);
    };
    List<String> _map = ListExtensions.<Operation, String>map(_get, _function);
    // Entries are separated by a comma and newline, so the last initializer has no trailing comma.
    String _join = IterableExtensions.join(_map, ",\n");
    _builder.append(_join, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Concatenates one typedef line per map key under a single header comment.
   */
  public String serializeHeadersTypedef() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef for operations type.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    Set<Entry<Class, List<Operation>>> _entrySet = this.mappingOperations.entrySet();
    final Function1<Entry<Class, List<Operation>>, String> _function = (Entry<Class, List<Operation>> it) -> {
      Class _key = it.getKey();
      return this.classOperationTypedefToC(_key);
    };
    Iterable<String> _map = IterableExtensions.<Entry<Class, List<Operation>>, String>map(_entrySet, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Emits the struct definitions for every class, including those with empty operation lists.
   */
  public String serializeHeaders() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Structures initializer for operations.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    Set<Entry<Class, List<Operation>>> _entrySet = this.mappingOperations.entrySet();
    final Function1<Entry<Class, List<Operation>>, String> _function = (Entry<Class, List<Operation>> it) -> {
      Class _key = it.getKey();
      return this.classOperationTypeToC(_key);
    };
    Iterable<String> _map = IterableExtensions.<Entry<Class, List<Operation>>, String>map(_entrySet, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Emits the vtable instances; unlike serializeHeaders it skips classes whose operation list is
   * empty.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Structures types for operations.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    Set<Entry<Class, List<Operation>>> _entrySet = this.mappingOperations.entrySet();
    // Looks the list up again by key; this yields the same list as the entry's own value.
    final Function1<Entry<Class, List<Operation>>, Boolean> _function = (Entry<Class, List<Operation>> it) -> {
      Class key = it.getKey();
      List<Operation> _get = this.mappingOperations.get(key);
      int _size = _get.size();
      return Boolean.valueOf((_size != 0));
    };
    Iterable<Entry<Class, List<Operation>>> _filter = IterableExtensions.<Entry<Class, List<Operation>>>filter(_entrySet, _function);
    final Function1<Entry<Class, List<Operation>>, String> _function_1 = (Entry<Class, List<Operation>> it) -> {
      Class _key = it.getKey();
      return this.classOperationToC(_key);
    };
    // Filtering happens before mapping, so a model whose classes all lack operations yields only
    // the header comment.
    Iterable<String> _map = IterableExtensions.<Entry<Class, List<Operation>>, String>map(_filter, _function_1);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
}
