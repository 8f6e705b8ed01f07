/*
 * Builds a table from the properties of a UmlSubset, mapping each classifier to a Metaclass that
 * holds its named attributes, its other property serializers and its superclasses, and reports
 * problems on standard output. generate drives the whole pass in order: generateMetaclasses and
 * computeAttributeSymbol fill the metaclasses map, checkTypes lists property types with no entry
 * in the subset, checkMultipleInheritances records pairs of unrelated superclasses,
 * sortSuperclasses reads those pairs to flag or sort each class, and
 * computeAllAttributesSerializer flattens inherited and own serializers into each metaclass. The
 * two maps are shared state that these steps fill in that order.
 */
package emi.serializer.metamodel;

import com.google.common.base.Objects;

import emi.serializer.model.ResourceManager;
import emi.serializer.serialization.propertyserializer.DefaultPropertySerializer;
import emi.serializer.serialization.propertyserializer.FunctionPropertySerializer;
import emi.serializer.serialization.propertyserializer.IndexPropertySerializer;
import emi.serializer.serialization.propertyserializer.InlinePropertySerializer;
import emi.serializer.serialization.propertyserializer.KindPropertySerializer;
import emi.serializer.serialization.propertyserializer.OnlyInlinePropertySerializer;
import emi.serializer.serialization.propertyserializer.PropertySerializer;
import emi.serializer.serialization.uml.UmlSubset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Pair;

/****
 *
 * The MetamodelTable builds a table of classes that matches classes to their superclasses and attributes.
 * For each entry in the UML subset's properties, we take its class as a key, and add a class entry.
 * Entries are instances of class Metaclass, that contain a properties attribute, linking to the list of serializers
 * of its properties, and an attributes map that matches each attribute name to its serializer.
 *
 */
@SuppressWarnings("all")
public class MetamodelTable {
  /**
   * Source of the per-class property serializers; it is read again by checkTypes and, when the
   * table is empty, by checkMultipleInheritances.
   */
  private final UmlSubset umlSubset;
  
  /**
   * Keyed by EClassifier rather than EClass because computeAttributeSymbol also registers feature
   * types, which may be enums or data types, each with an empty Metaclass.
   */
  private final Map<EClassifier, Metaclass> metaclasses;
  
  /**
   * Stores multiple inheritance conflicts with classes as keys and sets of pairs of conflicting superclasses as values.
   */
  private final Map<EClassifier, Set<Pair<EClass, EClass>>> multipleInheritances;
  
  /**
   * Starts with both maps empty; nothing is computed until generate or one of the public steps is
   * called.
   */
  public MetamodelTable(final ResourceManager rm) {
    UmlSubset _umlSubset = new UmlSubset(rm);
    this.umlSubset = _umlSubset;
    HashMap<EClassifier, Metaclass> _hashMap = new HashMap<EClassifier, Metaclass>();
    this.metaclasses = _hashMap;
    HashMap<EClassifier, Set<Pair<EClass, EClass>>> _hashMap_1 = new HashMap<EClassifier, Set<Pair<EClass, EClass>>>();
    this.multipleInheritances = _hashMap_1;
  }
  
  /**
   * Visits all the properties of the UML subset to create the meta-model table.
   */
  public void generate() {
    // The metaclasses must exist before the dump below and before every later step, since those
    // steps only read or extend the map.
    final Map<EClass, List<? extends PropertySerializer>> propertiesByClass = this.umlSubset.getPropertiesByClass();
    final Set<Map.Entry<EClass, List<? extends PropertySerializer>>> propertyEntries = propertiesByClass.entrySet();
    this.generateMetaclasses(propertyEntries);
    final Set<Map.Entry<EClassifier, Metaclass>> metaclassEntries = this.metaclasses.entrySet();
    // Each entry prints its classifier name, then indented lines for attribute names, superclass
    // names and the properties list's own string form.
    final Consumer<Map.Entry<EClassifier, Metaclass>> _function = (Map.Entry<EClassifier, Metaclass> entry) -> {
      StringConcatenation _builder = new StringConcatenation();
      EClassifier _key = entry.getKey();
      String _name = _key.getName();
      _builder.append(_name);
      InputOutput.<String>println(_builder.toString());
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("    ");
      _builder_1.append("attributes -> [");
      Metaclass _value = entry.getValue();
      final Map<String, PropertySerializer> attributes = _value.getAttributes();
      final Set<Map.Entry<String, PropertySerializer>> attributeEntries = attributes.entrySet();
      final Function1<Map.Entry<String, PropertySerializer>, String> _function_1 = (Map.Entry<String, PropertySerializer> it) -> {
        return it.getKey();
      };
      Iterable<String> _map = IterableExtensions.<Map.Entry<String, PropertySerializer>, String>map(attributeEntries, _function_1);
      String _join = IterableExtensions.join(_map, ", ");
      _builder_1.append(_join, "    ");
      _builder_1.append("]");
      InputOutput.<String>println(_builder_1.toString());
      StringConcatenation _builder_2 = new StringConcatenation();
      _builder_2.append("    ");
      _builder_2.append("superclasses -> [");
      Metaclass _value_1 = entry.getValue();
      final Set<EClass> superclasses = _value_1.getSuperclasses();
      final Function1<EClass, String> _function_2 = (EClass it) -> {
        return it.getName();
      };
      Iterable<String> _map_1 = IterableExtensions.<EClass, String>map(superclasses, _function_2);
      String _join_1 = IterableExtensions.join(_map_1, ", ");
      _builder_2.append(_join_1, "    ");
      _builder_2.append("]");
      InputOutput.<String>println(_builder_2.toString());
      StringConcatenation _builder_3 = new StringConcatenation();
      _builder_3.append("    ");
      _builder_3.append("properties -> ");
      Metaclass _value_2 = entry.getValue();
      final List<PropertySerializer> properties = _value_2.getProperties();
      _builder_3.append(properties, "    ");
      InputOutput.<String>println(_builder_3.toString());
    };
    // Printing follows HashMap iteration order, so the order is not stable between runs.
    metaclassEntries.forEach(_function);
    InputOutput.<String>println("\n");
    // checkTypes works on the subset's properties rather than on the table, so its place here only
    // affects the printed order.
    this.checkTypes();
    InputOutput.<String>println("\n");
    // Conflicts must be recorded before sortSuperclasses, which reads multipleInheritances to
    // decide whether a class is sorted. The table is already filled at this point, so the check
    // does not regenerate it.
    this.checkMultipleInheritances();
    this.displayMultipleInheritances(this.multipleInheritances);
    this.sortSuperclasses();
    // Runs last, once every superclass set and attribute map is complete, because it copies their
    // serializers into each metaclass's allAttributes. Calling it again would append the same
    // serializers a second time.
    this.computeAllAttributesSerializer();
  }
  
  /**
   * For each property, we get its containing class and type class, and store them in the
   * metaclass table
   */
  public void generateMetaclasses(final Set<Map.Entry<EClass, List<? extends PropertySerializer>>> properties) {
    // DefaultPropertySerializer and InlinePropertySerializer carry a property name and become
    // named attributes through computeAttributeSymbol; every other serializer is attached to the
    // class's own metaclass. For example, a class with one default serializer and one kind
    // serializer ends up with the attribute in the attributes map of the feature's declaring class
    // and the kind serializer in its own properties list.
    final Consumer<Map.Entry<EClass, List<? extends PropertySerializer>>> _function = (Map.Entry<EClass, List<? extends PropertySerializer>> entry) -> {
      final EClass eClass = entry.getKey();
      final List<? extends PropertySerializer> serializers = entry.getValue();
      final Consumer<PropertySerializer> _function_1 = (PropertySerializer serializer) -> {
        if ((serializer instanceof DefaultPropertySerializer)) {
          final String propertyName = ((DefaultPropertySerializer) serializer).getPropertyName();
          this.computeAttributeSymbol(eClass, propertyName, serializer);
        } else {
          if ((serializer instanceof InlinePropertySerializer)) {
            final String propertyName_1 = ((InlinePropertySerializer) serializer).getPropertyName();
            this.computeAttributeSymbol(eClass, propertyName_1, serializer);
          } else {
            // The metaclass is created lazily and put back afterwards, because a fresh instance is
            // not in the map until then.
            Metaclass thisMetaclass = this.metaclasses.get(eClass);
            if ((thisMetaclass == null)) {
              Metaclass _metaclass = new Metaclass();
              thisMetaclass = _metaclass;
            }
            // An OnlyInlinePropertySerializer is recorded only as the onlyInline flag and never
            // enters the properties list.
            if ((serializer instanceof OnlyInlinePropertySerializer)) {
              thisMetaclass.setOnlyInline(true);
            } else {
              List<PropertySerializer> _properties = thisMetaclass.getProperties();
              _properties.add(serializer);
            }
            this.metaclasses.put(eClass, thisMetaclass);
          }
        }
      };
      serializers.forEach(_function_1);
    };
    properties.forEach(_function);
  }
  
  /**
   * Records an attribute on the class that declares the feature, which for an inherited feature is
   * an ancestor of eClass, and links eClass to that class as a superclass. The feature's type is
   * also registered with an empty metaclass if absent, so later lookups by type find an entry. A
   * name that is not a feature of eClass is reported on standard output and otherwise ignored.
   */
  public void computeAttributeSymbol(final EClass eClass, final String attributeName, final PropertySerializer serializer) {
    final EStructuralFeature feature = eClass.getEStructuralFeature(attributeName);
    if ((feature != null)) {
      final EClass container = feature.getEContainingClass();
      EClassifier featureType = null;
      // A DefaultPropertySerializer is asked for the type through getType(feature); other
      // serializers use the feature's declared EType.
      if ((serializer instanceof DefaultPropertySerializer)) {
        final EClassifier type = ((DefaultPropertySerializer) serializer).getType(feature);
        featureType = type;
      } else {
        final EClassifier eType = feature.getEType();
        featureType = eType;
      }
      Metaclass attributeMetaclass = this.metaclasses.get(container);
      if ((attributeMetaclass == null)) {
        Metaclass _metaclass = new Metaclass();
        attributeMetaclass = _metaclass;
      }
      // Unlike the other two lookups, the type's metaclass is stored at once, because nothing
      // below puts it.
      Metaclass typeMetaclass = this.metaclasses.get(featureType);
      if ((typeMetaclass == null)) {
        Metaclass _metaclass_1 = new Metaclass();
        typeMetaclass = _metaclass_1;
        this.metaclasses.put(featureType, typeMetaclass);
      }
      Metaclass thisMetaclass = this.metaclasses.get(eClass);
      if ((thisMetaclass == null)) {
        Metaclass _metaclass_2 = new Metaclass();
        thisMetaclass = _metaclass_2;
      }
      final Map<String, PropertySerializer> attributes = attributeMetaclass.getAttributes();
      attributes.put(attributeName, serializer);
      // Guava's Objects.equal compares with equals. When eClass already has a metaclass and
      // declares the feature itself, both lookups return that same object and only its attribute
      // map changes. When the feature is inherited, say declared in superclass A of class B, A's
      // metaclass gets the attribute and B's metaclass records A as a superclass.
      final boolean notEqual = (!Objects.equal(attributeMetaclass, thisMetaclass));
      if (notEqual) {
        // Because superclasses is a set, a container recorded for several attributes is stored
        // only once.
        final Set<EClass> superclasses = thisMetaclass.getSuperclasses();
        superclasses.add(container);
        this.metaclasses.put(eClass, thisMetaclass);
        this.metaclasses.put(container, attributeMetaclass);
      } else {
        this.metaclasses.put(container, attributeMetaclass);
      }
    } else {
      InputOutput.<String>println((attributeName + " -> not found"));
    }
  }
  
  /**
   * Visits all the properties to check if property types are all found.
   */
  public void checkTypes() {
    // A private copy of the subset's map serves as the lookup of known classes for every
    // checkPropertyType call.
    final Map<EClass, List<? extends PropertySerializer>> properties = new HashMap<EClass, List<? extends PropertySerializer>>();
    final Map<EClass, List<? extends PropertySerializer>> propertiesByClass = this.umlSubset.getPropertiesByClass();
    properties.putAll(propertiesByClass);
    final Map<EClassifier, Set<Pair<String, EClass>>> unfoundTypes = new HashMap<EClassifier, Set<Pair<String, EClass>>>();
    final Set<Map.Entry<EClass, List<? extends PropertySerializer>>> propertyEntries = properties.entrySet();
    final Consumer<Map.Entry<EClass, List<? extends PropertySerializer>>> _function = (Map.Entry<EClass, List<? extends PropertySerializer>> entry) -> {
      final EClass eClass = entry.getKey();
      final List<? extends PropertySerializer> serializers = entry.getValue();
      final Consumer<PropertySerializer> _function_1 = (PropertySerializer serializer) -> {
        // Default serializers contribute their simplified type, and inline ones pass null so the
        // type is taken from the feature. Other serializers are not checked.
        if ((serializer instanceof DefaultPropertySerializer)) {
          final String propertyName = ((DefaultPropertySerializer) serializer).getPropertyName();
          final EClassifier simplifiedPropertyType = ((DefaultPropertySerializer) serializer).getSimplifiedPropertyType();
          this.checkPropertyType(eClass, propertyName, simplifiedPropertyType, properties, unfoundTypes);
        } else {
          if ((serializer instanceof InlinePropertySerializer)) {
            final String propertyName_1 = ((InlinePropertySerializer) serializer).getPropertyName();
            this.checkPropertyType(eClass, propertyName_1, null, properties, unfoundTypes);
          }
        }
      };
      serializers.forEach(_function_1);
    };
    propertyEntries.forEach(_function);
    this.displayUnfoundTypes(unfoundTypes);
  }
  
  /**
   * Computes the real type of a property and checks whether it exists or not.
   * If not, we add it to the list of unfound types
   */
  private void checkPropertyType(final EClass eClass, final String propertyName, final EClassifier simplifiedPropertyType, final Map<EClass, List<? extends PropertySerializer>> properties, final Map<EClassifier, Set<Pair<String, EClass>>> unfoundTypes) {
    // Only EClass and EEnum types are checked, so a primitive or other data type is never
    // reported, and neither is a null type.
    EClassifier type = null;
    if ((simplifiedPropertyType != null)) {
      type = simplifiedPropertyType;
    } else {
      final EStructuralFeature feature = eClass.getEStructuralFeature(propertyName);
      // A feature that is not found, as computeAttributeSymbol allows, has no type to check.
      final EClassifier eType = feature == null ? null : feature.getEType();
      type = eType;
    }
    if ((((type instanceof EClass) || (type instanceof EEnum)) && (properties.get(type) == null))) {
      final Pair<String, EClass> pair = new Pair<String, EClass>(propertyName, eClass);
      // The set is created on the first miss for a type and put back each time. Being a HashSet of
      // Pairs, it keeps a repeated name-and-class pair only once.
      Set<Pair<String, EClass>> list = unfoundTypes.get(type);
      if ((list == null)) {
        HashSet<Pair<String, EClass>> _hashSet = new HashSet<Pair<String, EClass>>();
        list = _hashSet;
      }
      list.add(pair);
      unfoundTypes.put(type, list);
    }
  }
  
  /**
   * Prints one block per missing type: the type name in brackets, then one tab-indented line for
   * each attribute and class that uses it. With an empty map only the heading is printed.
   */
  private void displayUnfoundTypes(final Map<EClassifier, Set<Pair<String, EClass>>> unfoundTypes) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("List of unfound types (automatically added in the metamodel serialization):");
    _builder.newLine();
    final Set<Map.Entry<EClassifier, Set<Pair<String, EClass>>>> entries = unfoundTypes.entrySet();
    final Function1<Map.Entry<EClassifier, Set<Pair<String, EClass>>>, String> _function = (Map.Entry<EClassifier, Set<Pair<String, EClass>>> entry) -> {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("[");
      EClassifier _key = entry.getKey();
      String _name = _key.getName();
      _builder_1.append(_name);
      _builder_1.append("]:");
      _builder_1.newLineIfNotEmpty();
      _builder_1.append("\t");
      final Set<Pair<String, EClass>> value = entry.getValue();
      final Function1<Pair<String, EClass>, String> _function_1 = (Pair<String, EClass> it) -> {
        StringConcatenation _builder_2 = new StringConcatenation();
        _builder_2.append("attribute \"");
        String _key_1 = it.getKey();
        _builder_2.append(_key_1);
        _builder_2.append("\" of class \"");
        EClass _value = it.getValue();
        String _name_1 = _value.getName();
        _builder_2.append(_name_1);
        _builder_2.append("\"");
        return _builder_2.toString();
      };
      Iterable<String> _map = IterableExtensions.<Pair<String, EClass>, String>map(value, _function_1);
      String _join = IterableExtensions.join(_map, "\n");
      _builder_1.append(_join, "\t");
      _builder_1.newLineIfNotEmpty();
      return _builder_1.toString();
    };
    Iterable<String> _map = IterableExtensions.<Map.Entry<EClassifier, Set<Pair<String, EClass>>>, String>map(entries, _function);
    String _join = IterableExtensions.join(_map, "");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    String _string = _builder.toString();
    InputOutput.<String>println(_string);
  }
  
  /**
   * Visits all the metaclasses to store the multiple inheritances (if any).
   */
  public void checkMultipleInheritances() {
    // An empty table is filled from the subset before checking. That is not generate(), which
    // calls this method and would call it again for a table that stays empty.
    final int size = this.metaclasses.size();
    final boolean isEmpty = (size == 0);
    if (isEmpty) {
      this.generateMetaclasses(this.umlSubset.getPropertiesByClass().entrySet());
    }
    // The same superclass set is iterated in both loops, so every ordered pair is visited,
    // including each superclass paired with itself.
    final Set<Map.Entry<EClassifier, Metaclass>> metaclassEntries = this.metaclasses.entrySet();
    final Consumer<Map.Entry<EClassifier, Metaclass>> _function = (Map.Entry<EClassifier, Metaclass> entry) -> {
      final Map.Entry<EClassifier, Metaclass> metaclassEntry = entry;
      Metaclass _value = entry.getValue();
      final Set<EClass> superclasses = _value.getSuperclasses();
      Metaclass _value_1 = entry.getValue();
      final Set<EClass> entrySuperclasses = _value_1.getSuperclasses();
      final Consumer<EClass> _function_1 = (EClass superclass) -> {
        final Consumer<EClass> _function_2 = (EClass other) -> {
          // A pair is skipped when both sides are the same class or one already inherits from the
          // other, since such a pair does not form two separate lines of inheritance.
          if (((Objects.equal(other, superclass) || other.getEAllSuperTypes().contains(superclass)) || superclass.getEAllSuperTypes().contains(other))) {
            return;
          }
          final EClassifier key = metaclassEntry.getKey();
          // A set is put into multipleInheritances only after a pair is added, so a class with no
          // conflict never gets a key; sortSuperclasses relies on that absence.
          Set<Pair<EClass, EClass>> list = this.multipleInheritances.get(key);
          if ((list == null)) {
            HashSet<Pair<EClass, EClass>> _hashSet = new HashSet<Pair<EClass, EClass>>();
            list = _hashSet;
          }
          // Each unordered pair is stored once: with unrelated superclasses A and B, (A, B) is
          // added on the first visit, and (B, A) is then found and skipped.
          if ((list.contains(new Pair<EClass, EClass>(superclass, other)) || list.contains(new Pair<EClass, EClass>(other, superclass)))) {
            return;
          }
          final Pair<EClass, EClass> pair = new Pair<EClass, EClass>(superclass, other);
          list.add(pair);
          final EClassifier key_1 = metaclassEntry.getKey();
          this.multipleInheritances.put(key_1, list);
        };
        superclasses.forEach(_function_2);
      };
      entrySuperclasses.forEach(_function_1);
    };
    metaclassEntries.forEach(_function);
  }
  
  /**
   * Displays the declared multiple inheritances (if any).
   */
  private void displayMultipleInheritances(final Map<EClassifier, Set<Pair<EClass, EClass>>> inheritances) {
    // Same layout as displayUnfoundTypes, except that blocks are separated by a blank line, since
    // each block already ends with a line break before the joining newline.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("List of multiple inheritance conflicts:");
    _builder.newLine();
    final Set<Map.Entry<EClassifier, Set<Pair<EClass, EClass>>>> entries = inheritances.entrySet();
    final Function1<Map.Entry<EClassifier, Set<Pair<EClass, EClass>>>, String> _function = (Map.Entry<EClassifier, Set<Pair<EClass, EClass>>> entry) -> {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("[");
      EClassifier _key = entry.getKey();
      String _name = _key.getName();
      _builder_1.append(_name);
      _builder_1.append("]:");
      _builder_1.newLineIfNotEmpty();
      _builder_1.append("\t");
      final Set<Pair<EClass, EClass>> value = entry.getValue();
      final Function1<Pair<EClass, EClass>, String> _function_1 = (Pair<EClass, EClass> it) -> {
        StringConcatenation _builder_2 = new StringConcatenation();
        _builder_2.append("inherits from both \"");
        EClass _key_1 = it.getKey();
        String _name_1 = _key_1.getName();
        _builder_2.append(_name_1);
        _builder_2.append("\" and \"");
        EClass _value = it.getValue();
        String _name_2 = _value.getName();
        _builder_2.append(_name_2);
        _builder_2.append("\"");
        return _builder_2.toString();
      };
      Iterable<String> _map = IterableExtensions.<Pair<EClass, EClass>, String>map(value, _function_1);
      String _join = IterableExtensions.join(_map, "\n");
      _builder_1.append(_join, "\t");
      _builder_1.newLineIfNotEmpty();
      return _builder_1.toString();
    };
    Iterable<String> _map = IterableExtensions.<Map.Entry<EClassifier, Set<Pair<EClass, EClass>>>, String>map(entries, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    String _string = _builder.toString();
    InputOutput.<String>println(_string);
  }
  
  /**
   * Returns the live map, not a copy, so callers such as ClassPropertiesConsumer change the table
   * directly.
   */
  public Map<EClassifier, Metaclass> getMetaclasses() {
    return this.metaclasses;
  }
  
  /**
   * Only EClass keys are considered, which leaves out the enum and data type entries added by
   * computeAttributeSymbol. A class without recorded conflicts is flagged false and has its
   * superclasses sorted by its Metaclass; a class with conflicts is flagged true, and its
   * superclasses keep their order. This must run after checkMultipleInheritances, otherwise every
   * class counts as conflict-free.
   */
  public void sortSuperclasses() {
    final Set<Map.Entry<EClassifier, Metaclass>> metaclassEntries = this.metaclasses.entrySet();
    final Function1<Map.Entry<EClassifier, Metaclass>, Boolean> _function = (Map.Entry<EClassifier, Metaclass> entry) -> {
      EClassifier _key = entry.getKey();
      return Boolean.valueOf((_key instanceof EClass));
    };
    final Iterable<Map.Entry<EClassifier, Metaclass>> classes = IterableExtensions.<Map.Entry<EClassifier, Metaclass>>filter(metaclassEntries, _function);
    final Consumer<Map.Entry<EClassifier, Metaclass>> _function_1 = (Map.Entry<EClassifier, Metaclass> entry) -> {
      final EClassifier key = entry.getKey();
      final Set<Pair<EClass, EClass>> inheritances = this.multipleInheritances.get(key);
      final boolean isNull = (inheritances == null);
      if (isNull) {
        Metaclass _value = entry.getValue();
        _value.setHasMultipleInheritances(false);
        Metaclass _value_1 = entry.getValue();
        _value_1.sortSuperclasses();
      } else {
        Metaclass _value_2 = entry.getValue();
        _value_2.setHasMultipleInheritances(true);
      }
    };
    classes.forEach(_function_1);
  }
  
  /**
   * Lists the superclasses' names first, in the superclass set's order, followed by the
   * metaclass's own names. Every superclass added by computeAttributeSymbol is also a key of the
   * table, so its lookup finds a metaclass. Superclasses are not followed further up: only the
   * classes in the set are visited.
   */
  public List<String> getAllAttributesNames(final Metaclass metaclass) {
    List<String> _xblockexpression = null;
    {
      List<String> result = null;
      List<String> _arrayList = new ArrayList<String>();
      final List<String> list = _arrayList;
      final Set<EClass> superclasses = metaclass.getSuperclasses();
      final Consumer<EClass> _function = (EClass superclass) -> {
        final Metaclass superMetaclass = this.metaclasses.get(superclass);
        final List<String> superAttributesNames = this.getAttributesNames(superMetaclass);
        list.addAll(superAttributesNames);
      };
      superclasses.forEach(_function);
      final List<String> attributesNames = this.getAttributesNames(metaclass);
      list.addAll(attributesNames);
      result = list;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Kind, index and function serializers are listed under fixed names, and any other property
   * serializer adds no name, unlike getAttributesSerializer, which keeps every property. Named
   * attributes follow in map order.
   */
  public List<String> getAttributesNames(final Metaclass metaclass) {
    List<String> _xblockexpression = null;
    {
      List<String> result = null;
      List<String> _arrayList = new ArrayList<String>();
      final List<String> list = _arrayList;
      final List<PropertySerializer> properties = metaclass.getProperties();
      final Consumer<PropertySerializer> _function = (PropertySerializer property) -> {
        if ((property instanceof KindPropertySerializer)) {
          list.add("c_kind");
        } else {
          if ((property instanceof IndexPropertySerializer)) {
            list.add("c_index");
          } else {
            if ((property instanceof FunctionPropertySerializer)) {
              list.add("c_function");
            }
          }
        }
      };
      properties.forEach(_function);
      final Map<String, PropertySerializer> attributes = metaclass.getAttributes();
      final Set<Map.Entry<String, PropertySerializer>> attributeEntries = attributes.entrySet();
      final Consumer<Map.Entry<String, PropertySerializer>> _function_1 = (Map.Entry<String, PropertySerializer> entry) -> {
        final String key = entry.getKey();
        list.add(key);
      };
      attributeEntries.forEach(_function_1);
      result = list;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Every entry in the table, including type-only entries with empty content, gets the flattened
   * list from getAllAttributesSerializer appended to its allAttributes.
   */
  public void computeAllAttributesSerializer() {
    final Set<Map.Entry<EClassifier, Metaclass>> metaclassEntries = this.metaclasses.entrySet();
    final Consumer<Map.Entry<EClassifier, Metaclass>> _function = (Map.Entry<EClassifier, Metaclass> entry) -> {
      final Metaclass allMetaclass = entry.getValue();
      final List<PropertySerializer> allAttributes = allMetaclass.getAllAttributes();
      final Metaclass serializerMetaclass = entry.getValue();
      final List<PropertySerializer> allAttributesSerializer = this.getAllAttributesSerializer(serializerMetaclass);
      allAttributes.addAll(allAttributesSerializer);
    };
    metaclassEntries.forEach(_function);
  }
  
  public List<PropertySerializer> getAllAttributesSerializer(final Metaclass metaclass) {
    List<PropertySerializer> _xblockexpression = null;
    {
      List<PropertySerializer> result = null;
      List<PropertySerializer> _arrayList = new ArrayList<PropertySerializer>();
      final List<PropertySerializer> list = _arrayList;
      // For example, if B's superclass set is {A}, A holds kind serializer K and attribute x, and
      // B holds attribute y, then the result is K, then x's serializer, then y's serializer. A
      // serializer shared through two superclasses is not deduplicated.
      final Set<EClass> superclasses = metaclass.getSuperclasses();
      final Consumer<EClass> _function = (EClass superclass) -> {
        final Metaclass superMetaclass = this.metaclasses.get(superclass);
        final List<PropertySerializer> superAttributesSerializer = this.getAttributesSerializer(superMetaclass);
        list.addAll(superAttributesSerializer);
      };
      superclasses.forEach(_function);
      final List<PropertySerializer> attributesSerializer = this.getAttributesSerializer(metaclass);
      list.addAll(attributesSerializer);
      result = list;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Unnamed properties come first, then the named attributes' serializers in the attribute map's
   * order.
   */
  private List<PropertySerializer> getAttributesSerializer(final Metaclass metaclass) {
    List<PropertySerializer> _xblockexpression = null;
    {
      List<PropertySerializer> result = null;
      List<PropertySerializer> _arrayList = new ArrayList<PropertySerializer>();
      final List<PropertySerializer> list = _arrayList;
      final List<PropertySerializer> properties = metaclass.getProperties();
      final Consumer<PropertySerializer> _function = (PropertySerializer property) -> {
        list.add(property);
      };
      properties.forEach(_function);
      final Map<String, PropertySerializer> attributes = metaclass.getAttributes();
      final Set<Map.Entry<String, PropertySerializer>> attributeEntries = attributes.entrySet();
      final Consumer<Map.Entry<String, PropertySerializer>> _function_1 = (Map.Entry<String, PropertySerializer> entry) -> {
        final PropertySerializer value = entry.getValue();
        list.add(value);
      };
      attributeEntries.forEach(_function_1);
      result = list;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
}
