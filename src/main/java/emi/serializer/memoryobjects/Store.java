/*
 * Generates C source text for a runtime store that holds each object's current state, event pool
 * and attribute values. The constructor reads the UML classes and the Main and Obs instances once
 * from the ResourceManager, and the three public serialize methods render from those lists.
 * serializeHeadersTypedef emits the per-class forward typedefs. serializeHeaders emits the struct
 * definitions and the Store struct with one member per instance. serialize emits each instance's
 * default attribute initializer and the store variables. In the C output the typedefs have to come
 * before the struct text, because the members are declared with the typedef names.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.LiteralSpecification;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.ExclusiveRange;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class Store {
  /**
   * Compared by name with each attribute's type in getTypeAsString: "Boolean" becomes int8_t and
   * "Integer" becomes int32_t.
   */
  private static final String BOOLEAN_NAME = "Boolean";
  
  private static final String INTEGER_NAME = "Integer";
  
  /**
   * Every class found in the resource; each one gets a set of typedefs and a set of struct
   * definitions.
   */
  private final List<org.eclipse.uml2.uml.Class> classes;
  
  /**
   * Instances collected under the composite class "Main"; an InstanceSpecification can occur in
   * several entries, which serialize filters down to one.
   */
  private final List<ClassifierInstance> objectsMAIN;
  
  /**
   * Instances collected under the composite class "Obs"; their output is always wrapped in
   * WITH_OBSERVERS.
   */
  private final List<ClassifierInstance> objectsOBS;
  
  public Store(final ResourceManager rm) {
    List<org.eclipse.uml2.uml.Class> _classes = UmlNavigation.getClasses(rm);
    this.classes = _classes;
    List<ClassifierInstance> _collectClassifierInstanceWithCompositeClass = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, "Main");
    this.objectsMAIN = _collectClassifierInstanceWithCompositeClass;
    List<ClassifierInstance> _collectClassifierInstanceWithCompositeClass_1 = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, "Obs");
    this.objectsOBS = _collectClassifierInstanceWithCompositeClass_1;
  }
  
  /**
   * For an active class Motor the result is three lines: typedef struct Motor_store Motor_store;
   * then the Motor_ep_params typedef, then the Motor_od typedef. A passive class gets only the
   * _store and _od lines, because the newline at the middle step adds nothing when the current
   * line is empty.
   */
  private String typedefToC(final org.eclipse.uml2.uml.Class e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef struct ");
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append("_store ");
    String _name_1 = e.getName();
    _builder.append(_name_1, "");
    _builder.append("_store;");
    _builder.newLineIfNotEmpty();
    {
      boolean _isActive = e.isActive();
      // The ep_params typedef is emitted for every active class, whether or not typeToC later
      // defines that struct.
      if (_isActive) {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("typedef struct ");
        String _name_2 = e.getName();
        _builder_1.append(_name_2, "");
        _builder_1.append("_ep_params ");
        String _name_3 = e.getName();
        _builder_1.append(_name_3, "");
        _builder_1.append("_ep_params;");
        _builder.append(_builder_1, "");
      }
    }
    _builder.newLineIfNotEmpty();
    _builder.append("typedef struct ");
    String _name_4 = e.getName();
    _builder.append(_name_4, "");
    _builder.append("_od  ");
    String _name_5 = e.getName();
    _builder.append(_name_5, "");
    _builder.append("_od;");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Builds up to three struct definitions for one class: the event pool parameters, the object
   * data (_od) and the store (_store).
   */
  private String typeToC(final org.eclipse.uml2.uml.Class e) {
    String _xblockexpression = null;
    {
      // Peer attributes are excluded here, and the same list decides both the _od fields and
      // whether the store gets an od member.
      final List<Property> attributes = UmlNavigation.getAttributesNotPeers(e);
      final boolean hasParameters = UmlNavigation.hasEventsParameters(e);
      StringConcatenation _builder = new StringConcatenation();
      {
        // --- EVENT POOL PARAMETERS ---
        if ((e.isActive() && hasParameters)) {
          StringConcatenation _builder_1 = new StringConcatenation();
          _builder_1.append("/**");
          _builder_1.newLine();
          _builder_1.append(" ");
          _builder_1.append("* The event pool parameters type for the ");
          String _name = e.getName();
          _builder_1.append(_name, " ");
          _builder_1.append(" class.");
          _builder_1.newLineIfNotEmpty();
          _builder_1.append(" ");
          _builder_1.append("*/");
          _builder_1.newLine();
          _builder_1.append("struct ");
          String _name_1 = e.getName();
          _builder_1.append(_name_1, "");
          _builder_1.append("_ep_params {");
          _builder_1.newLineIfNotEmpty();
          _builder_1.append("	");
          String _name_2 = e.getName();
          _builder_1.append(_name_2, "	");
          _builder_1.append("_events eventOccurred[EVENT_POOL_SIZE];");
          _builder_1.newLineIfNotEmpty();
          _builder_1.append("};");
          _builder_1.newLine();
          _builder.append(_builder_1, "");
        }
      }
      _builder.newLineIfNotEmpty();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* The object data (e.g., attributes) type for the ");
      String _name_3 = e.getName();
      _builder.append(_name_3, " ");
      _builder.append(" class.");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      _builder.append("struct ");
      String _name_4 = e.getName();
      _builder.append(_name_4, "");
      _builder.append("_od {");
      _builder.newLineIfNotEmpty();
      _builder.append("	");
      // Each attribute becomes one declaration line, and the lines are joined with newlines.
      // Appending with a tab indent puts that tab on every joined line, not only the first.
      final Function1<Property,String> _function = (Property it) -> {
        return this.subfieldTypeToC(it);
      };
      List<String> _map = ListExtensions.<Property, String>map(attributes, _function);
      String _join = IterableExtensions.join(_map, "\n");
      _builder.append(_join, "	");
      _builder.newLineIfNotEmpty();
      _builder.append("};");
      _builder.newLine();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* The store type for the ");
      String _name_5 = e.getName();
      _builder.append(_name_5, " ");
      _builder.append(" class. It contains:");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("* \t\t - value of its current state");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* \t\t - content of its event pool");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* \t\t - values of its attributes");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      _builder.append("struct ");
      String _name_6 = e.getName();
      _builder.append(_name_6, "");
      _builder.append("_store {");
      _builder.newLineIfNotEmpty();
      _builder.append("	");
      {
        boolean _isActive_1 = e.isActive();
        // Only active classes carry the current state (cs) and the event pool (ep); passive
        // classes store attribute data only.
        if (_isActive_1) {
          StringConcatenation _builder_2 = new StringConcatenation();
          _builder_2.append("NbStates_t cs;");
          _builder_2.newLine();
          _builder_2.append("EventPoolStore ep;");
          _builder_2.newLine();
          {
            if (hasParameters) {
              StringConcatenation _builder_3 = new StringConcatenation();
              String _name_7 = e.getName();
              _builder_3.append(_name_7, "");
              _builder_3.append("_ep_params ep_params;");
              _builder_3.newLineIfNotEmpty();
              _builder_2.append(_builder_3, "");
            }
          }
          _builder_2.newLineIfNotEmpty();
          _builder.append(_builder_2, "	");
        }
      }
      _builder.newLineIfNotEmpty();
      _builder.append("	");
      {
        int _length = attributes.size();
        boolean _notEquals = (_length != 0);
        // A class with no non-peer attributes gets no od member, although its _od struct is still
        // emitted above.
        if (_notEquals) {
          StringConcatenation _builder_4 = new StringConcatenation();
          String _name_8 = e.getName();
          _builder_4.append(_name_8, "");
          _builder_4.append("_od od;");
          _builder_4.newLineIfNotEmpty();
          _builder.append(_builder_4, "	");
        }
      }
      _builder.newLineIfNotEmpty();
      _builder.append("};");
      _builder.newLine();
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  /**
   * The lower multiplicity bound alone decides the shape, and the upper bound is never read. Lower
   * 1 on an Integer count gives int32_t count; and lower 4 on a Boolean flags gives int8_t
   * flags[4]; while lower 0 gives a [0] array.
   */
  private String subfieldTypeToC(final Property e) {
    String _xifexpression = null;
    int _lower = e.getLower();
    boolean _equals = (_lower == 1);
    if (_equals) {
      StringConcatenation _builder = new StringConcatenation();
      String _typeAsString = this.getTypeAsString(e);
      _builder.append(_typeAsString, "");
      _builder.append(" ");
      String _name = e.getName();
      _builder.append(_name, "");
      _builder.append(";");
      _xifexpression = _builder.toString();
    } else {
      StringConcatenation _builder_1 = new StringConcatenation();
      String _typeAsString_1 = this.getTypeAsString(e);
      _builder_1.append(_typeAsString_1, "");
      _builder_1.append(" ");
      String _name_1 = e.getName();
      _builder_1.append(_name_1, "");
      _builder_1.append("[");
      int _lower_1 = e.getLower();
      _builder_1.append(_lower_1, "");
      _builder_1.append("];");
      _xifexpression = _builder_1.toString();
    }
    return _xifexpression;
  }
  
  /**
   * The type name is checked before the kind, so an Enumeration named Integer still maps to
   * int32_t. An Enumeration Color maps to Color_ut, and any other type yields an empty string. A
   * property with no type throws NullPointerException at getName.
   */
  private String getTypeAsString(final Property e) {
    String _xifexpression = null;
    Type _type = e.getType();
    String _name = _type.getName();
    boolean _equals = _name.equals(Store.BOOLEAN_NAME);
    if (_equals) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("int8_t");
      _xifexpression = _builder.toString();
    } else {
      String _xifexpression_1 = null;
      Type _type_1 = e.getType();
      String _name_1 = _type_1.getName();
      boolean _equals_1 = _name_1.equals(Store.INTEGER_NAME);
      if (_equals_1) {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("int32_t");
        _xifexpression_1 = _builder_1.toString();
      } else {
        String _xifexpression_2 = null;
        Type _type_2 = e.getType();
        if ((_type_2 instanceof Enumeration)) {
          StringConcatenation _builder_2 = new StringConcatenation();
          Type _type_3 = e.getType();
          String _name_2 = _type_3.getName();
          _builder_2.append(_name_2, "");
          _builder_2.append("_ut");
          _xifexpression_2 = _builder_2.toString();
        } else {
          _xifexpression_2 = "";
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  /**
   * One member of the Store struct per instance: classifier Motor with qualified name m1 gives
   * Motor_store m1; so the qualified names must be distinct, valid C identifiers.
   */
  private String fieldTypeToC(final ClassifierInstance e) {
    StringConcatenation _builder = new StringConcatenation();
    Classifier _classifier = e.getClassifier();
    String _name = _classifier.getName();
    _builder.append(_name, "");
    _builder.append("_store ");
    String _instQualifiedName = e.getInstQualifiedName();
    _builder.append(_instQualifiedName, "");
    _builder.append(";");
    return _builder.toString();
  }
  
  /**
   * Produces a designated initializer named after the instance, for example Motor_od
   * m1_od_specification = { .speed = 0, .on = 1 };, with one entry per non-peer attribute in
   * attribute order. It returns an empty string when there is no InstanceSpecification.
   */
  private String fieldToC(final ClassifierInstance e) {
    String _xblockexpression = null;
    {
      final Classifier classifier = e.getClassifier();
      final List<Property> attributes = UmlNavigation.getAttributesNotPeers(classifier);
      String _xifexpression = null;
      InstanceSpecification _instance = e.getInstance();
      boolean _tripleNotEquals = (_instance != null);
      if (_tripleNotEquals) {
        String _xblockexpression_1 = null;
        {
          InstanceSpecification _instance_1 = e.getInstance();
          // This flat map from property to slot values is looked up per attribute by
          // objectDatafieldToC.
          final Map<Property, List<ValueSpecification>> mapping = this.computeDefaultValue(_instance_1, null);
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("/**");
          _builder.newLine();
          _builder.append(" ");
          _builder.append("* Default value of the ");
          InstanceSpecification _instance_2 = e.getInstance();
          String _name = _instance_2.getName();
          _builder.append(_name, " ");
          _builder.append(" object.");
          _builder.newLineIfNotEmpty();
          _builder.append(" ");
          _builder.append("*/");
          _builder.newLine();
          Classifier _classifier_1 = e.getClassifier();
          String _name_1 = _classifier_1.getName();
          _builder.append(_name_1, "");
          _builder.append("_od ");
          InstanceSpecification _instance_3 = e.getInstance();
          String _name_2 = _instance_3.getName();
          _builder.append(_name_2, "");
          _builder.append("_od_specification = {");
          _builder.newLineIfNotEmpty();
          _builder.append("	");
          final Function1<Property,String> _function = (Property it) -> {
            return this.objectDatafieldToC(it, mapping);
          };
          List<String> _map = ListExtensions.<Property, String>map(attributes, _function);
          String _join = IterableExtensions.join(_map, ",\n");
          _builder.append(_join, "	");
          _builder.newLineIfNotEmpty();
          _builder.append("};");
          _builder.newLine();
          _xblockexpression_1 = _builder.toString();
        }
        _xifexpression = _xblockexpression_1;
      } else {
        _xifexpression = "";
      }
      _xblockexpression = _xifexpression;
    }
    return _xblockexpression;
  }
  
  /**
   * Flattens the slots of an instance into a map from property to values. Plain values go under
   * the slot's defining feature. An InstanceValue pointing to an instance that has slots is
   * recursed into, and the nested entries are merged in under the nested properties, with no entry
   * for the outer slot. For example a=3 plus pos referring to a point with x=1 and y=2 gives
   * {a:[3], x:[1], y:[2]}. Duplicate keys keep the later value.
   */
  private Map<Property, List<ValueSpecification>> computeDefaultValue(final InstanceSpecification e, final Property p) {
    Map<Property, List<ValueSpecification>> _xblockexpression = null;
    {
      final Map<Property, List<ValueSpecification>> mapping = new HashMap<Property, List<ValueSpecification>>();
      EList<Slot> _slots = e.getSlots();
      for (final Slot slot : _slots) {
        {
          final List<ValueSpecification> listValues = new ArrayList<ValueSpecification>();
          // The cast requires every slot's defining feature to be a Property; any other feature
          // throws ClassCastException.
          final Property f = (Property) slot.getDefiningFeature();
          EList<ValueSpecification> _values = slot.getValues();
          for (final ValueSpecification slotValue : _values) {
            {
              if ((slotValue instanceof InstanceValue)) {
                final InstanceSpecification istSpec = ((InstanceValue)slotValue).getInstance();
                // Instances without slots, such as enumeration literals, are kept as values so
                // that objectDatafieldToC can resolve them.
                if (((istSpec.getSlots() != null) && (istSpec.getSlots().size() != 0))) {
                  Map<Property, List<ValueSpecification>> _computeDefaultValue = this.computeDefaultValue(istSpec, f);
                  mapping.putAll(_computeDefaultValue);
                } else {
                  listValues.add(slotValue);
                }
              } else {
                listValues.add(slotValue);
              }
            }
          }
          int _length = listValues.size();
          boolean _notEquals = (_length != 0);
          // Slots whose values were all recursed into leave no entry, so their feature falls back
          // to the default 0.
          if (_notEquals) {
            mapping.put(f, listValues);
          }
        }
      }
      _xblockexpression = mapping;
    }
    return _xblockexpression;
  }
  
  /**
   * Only the first value in the list is used. A literal yields its value. An InstanceValue yields
   * its instance's specification value if present, otherwise the literal's index within its
   * enumeration. An attribute with no mapped values gets 0.
   */
  private String objectDatafieldToC(final Property e, final Map<Property, List<ValueSpecification>> mapping) {
    String _xblockexpression = null;
    {
      final List<ValueSpecification> listValues = mapping.get(e);
      String _xifexpression = null;
      if ((listValues != null)) {
        String _xblockexpression_1 = null;
        {
          final ValueSpecification attributeValue = listValues.get(0);
          String _xifexpression_1 = null;
          if ((attributeValue instanceof LiteralSpecification)) {
            String _xblockexpression_2 = null;
            {
              // The feature named "value" is read through EMF reflection, so one path serves every
              // literal class that defines that attribute, whatever its Java type.
              final EStructuralFeature esf = ((LiteralSpecification)attributeValue).eClass().getEStructuralFeature("value");
              final Object value = ((LiteralSpecification)attributeValue).eGet(esf);
              _xblockexpression_2 = this.defaultValueToC(e, value);
            }
            _xifexpression_1 = _xblockexpression_2;
          } else {
            String _xifexpression_2 = null;
            if ((attributeValue instanceof InstanceValue)) {
              String _xblockexpression_3 = null;
              {
                ValueSpecification _get = listValues.get(0);
                final InstanceValue instanceValue = (InstanceValue) _get;
                final InstanceSpecification instanceSpecification = instanceValue.getInstance();
                final ValueSpecification valueSpecification = instanceSpecification.getSpecification();
                String _xifexpression_3 = null;
                if ((valueSpecification != null)) {
                  String _xblockexpression_4 = null;
                  {
                    final EStructuralFeature esf = valueSpecification.eClass().getEStructuralFeature("value");
                    final Object value = valueSpecification.eGet(esf);
                    _xblockexpression_4 = this.defaultValueToC(e, value);
                  }
                  _xifexpression_3 = _xblockexpression_4;
                } else {
                  String _xifexpression_4 = null;
                  if ((instanceSpecification instanceof EnumerationLiteral)) {
                    String _xblockexpression_5 = null;
                    {
                      final List<EnumerationLiteral> literals = ((EnumerationLiteral)instanceSpecification).getEnumeration().getOwnedLiterals();
                      // The index follows declaration order: with literals RED, GREEN, BLUE, the
                      // value GREEN gives 1 and renders as .color = 1. This matches the
                      // enumeration ordering used for the _ut types only if those are numbered the
                      // same way.
                      final int index = literals.indexOf(instanceSpecification);
                      _xblockexpression_5 = this.defaultValueToC(e, Integer.valueOf(index));
                    }
                    _xifexpression_4 = _xblockexpression_5;
                  }
                  _xifexpression_3 = _xifexpression_4;
                }
                _xblockexpression_3 = _xifexpression_3;
              }
              _xifexpression_2 = _xblockexpression_3;
            }
            _xifexpression_1 = _xifexpression_2;
          }
          _xblockexpression_1 = _xifexpression_1;
        }
        _xifexpression = _xblockexpression_1;
      } else {
        // No slot for this attribute means a zero default, repeated for each element when the
        // attribute is an array.
        _xifexpression = this.defaultValueToC(e, Integer.valueOf(0));
      }
      _xblockexpression = _xifexpression;
    }
    return _xblockexpression;
  }
  
  /**
   * Mirrors subfieldTypeToC's shape rule, so the initializer matches the declared field. Lower 1
   * gives .speed = 5. Lower 3 with value 0 gives .flags = {0, 0, 0}, and lower 0 gives .flags =
   * {}. The value is rendered through its toString, so a Boolean literal appears as true or false.
   */
  private String defaultValueToC(final Property e, final Object value) {
    String _xifexpression = null;
    int _lower = e.getLower();
    boolean _equals = (_lower == 1);
    if (_equals) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(".");
      String _name = e.getName();
      _builder.append(_name, "");
      _builder.append(" = ");
      _builder.append(value, "");
      _xifexpression = _builder.toString();
    } else {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append(".");
      String _name_1 = e.getName();
      _builder_1.append(_name_1, "");
      _builder_1.append(" = {");
      int _lower_1 = e.getLower();
      // Only the number of iterations matters here; every element gets the same value, whatever
      // its index.
      ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, _lower_1, true);
      final Function1<Integer,String> _function = (Integer it) -> {
        StringConcatenation _builder_2 = new StringConcatenation();
        _builder_2.append(value, "");
        return _builder_2.toString();
      };
      Iterable<String> _map = IterableExtensions.<Integer, String>map(_doubleDotLessThan, _function);
      String _join = IterableExtensions.join(_map, ", ");
      _builder_1.append(_join, "");
      _builder_1.append("}");
      _xifexpression = _builder_1.toString();
    }
    return _xifexpression;
  }
  
  /**
   * Each class's typedef block already ends with a newline, so the blocks are joined with no
   * separator. The Store typedef closes the output so that serializeHeaders can name the type.
   */
  public String serializeHeadersTypedef() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef of store types.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,String> _function = (org.eclipse.uml2.uml.Class it) -> {
      return this.typedefToC(it);
    };
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.classes, _function);
    String _join = IterableExtensions.join(_map);
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef of the Store type.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("typedef struct Store Store;");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Unlike serialize, this uses objectsMAIN and objectsOBS without removing repeated
   * InstanceSpecifications, so each entry becomes its own member.
   */
  public String serializeHeaders() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Declaration of store types.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,String> _function = (org.eclipse.uml2.uml.Class it) -> {
      return this.typeToC(it);
    };
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.classes, _function);
    String _join = IterableExtensions.join(_map);
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* The Store type used to gather dynamic data of each active object.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("struct Store {");
    _builder.newLine();
    _builder.append("	");
    // The optional scheduling_state field leads the struct, and the instance members follow in
    // list order.
    _builder.append("#ifdef WITH_SCHEDULING_STATE");
    _builder.newLine();
    _builder.append("	");
    _builder.append("uint32_t scheduling_state;");
    _builder.newLine();
    _builder.append("	");
    _builder.append("#endif /* WITH_SCHEDULING_STATE */");
    _builder.newLine();
    _builder.append("	");
    final Function1<ClassifierInstance,String> _function_1 = (ClassifierInstance it) -> {
      return this.fieldTypeToC(it);
    };
    List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.objectsMAIN, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, "\n");
    _builder.append(_join_1, "	");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("	");
    final Function1<ClassifierInstance,String> _function_2 = (ClassifierInstance it) -> {
      return this.fieldTypeToC(it);
    };
    List<String> _map_2 = ListExtensions.<ClassifierInstance, String>map(this.objectsOBS, _function_2);
    String _join_2 = IterableExtensions.join(_map_2, "\n");
    _builder.append(_join_2, "	");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    // Only declarations appear here; the matching definitions of store and refStore come from
    // serialize.
    _builder.append("extern Store store;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("#ifdef ANALYSIS_WITH_DIFF");
    _builder.newLine();
    _builder.append("extern Store refStore;");
    _builder.newLine();
    _builder.append("#endif /* ANALYSIS_WITH_DIFF */");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Emits the definitions that go with serializeHeaders: the default initializers for each
   * distinct Main instance, then for each distinct Obs instance, followed by store and, under
   * ANALYSIS_WITH_DIFF, refStore.
   */
  public String serialize() {
    String _xblockexpression = null;
    {
      // The list records InstanceSpecifications already seen, which lets the filter keep only the
      // first ClassifierInstance for each.
      final List<InstanceSpecification> instanceSpecificationMAIN = new ArrayList<InstanceSpecification>();
      final Function1<ClassifierInstance,Boolean> _function = (ClassifierInstance it) -> {
        boolean _xblockexpression_1 = false;
        {
          // contains compares with equals, and a null instance is handled like any other value:
          // the first one passes, and fieldToC then renders it as an empty string.
          final boolean result = (!instanceSpecificationMAIN.contains(it.getInstance()));
          if (result) {
            instanceSpecificationMAIN.add(it.getInstance());
          }
          _xblockexpression_1 = result;
        }
        return Boolean.valueOf(_xblockexpression_1);
      };
      // IterableExtensions.filter is lazy, so the predicate runs during the join below. Iterating
      // instancesMAIN a second time would find every instance already recorded and yield nothing.
      final Iterable<ClassifierInstance> instancesMAIN = IterableExtensions.<ClassifierInstance>filter(this.objectsMAIN, _function);
      final List<InstanceSpecification> instanceSpecificationOBS = new ArrayList<InstanceSpecification>();
      final Function1<ClassifierInstance,Boolean> _function_1 = (ClassifierInstance it) -> {
        boolean _xblockexpression_2 = false;
        {
          final boolean result = (!instanceSpecificationOBS.contains(it.getInstance()));
          if (result) {
            instanceSpecificationOBS.add(it.getInstance());
          }
          _xblockexpression_2 = result;
        }
        return Boolean.valueOf(_xblockexpression_2);
      };
      // A separate list is used for Obs, so an instance that appears under both Main and Obs is
      // rendered once in each section.
      final Iterable<ClassifierInstance> instancesOBS = IterableExtensions.<ClassifierInstance>filter(this.objectsOBS, _function_1);
      StringConcatenation _builder = new StringConcatenation();
      final Function1<ClassifierInstance,String> _function_2 = (ClassifierInstance it) -> {
        return this.fieldToC(it);
      };
      Iterable<String> _map = IterableExtensions.<ClassifierInstance, String>map(instancesMAIN, _function_2);
      String _join = IterableExtensions.join(_map);
      _builder.append(_join, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#ifdef WITH_OBSERVERS");
      _builder.newLine();
      final Function1<ClassifierInstance,String> _function_3 = (ClassifierInstance it) -> {
        return this.fieldToC(it);
      };
      Iterable<String> _map_1 = IterableExtensions.<ClassifierInstance, String>map(instancesOBS, _function_3);
      String _join_1 = IterableExtensions.join(_map_1);
      _builder.append(_join_1, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#endif /* WITH_OBSERVERS */");
      _builder.newLine();
      _builder.newLine();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* The store variable used to save the dynamic part of the model.");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      _builder.append("Store store;");
      _builder.newLine();
      _builder.newLine();
      _builder.append("#ifdef ANALYSIS_WITH_DIFF");
      _builder.newLine();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* The reference store variable used in DIFF mode.");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* This store is data synchronized with a remote reference store ");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* of the analysis tool, in order to re-construct the store using");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* a diff mechanism.");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      _builder.append("Store refStore;");
      _builder.newLine();
      _builder.append("#endif /* ANALYSIS_WITH_DIFF */");
      _builder.newLine();
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  // Accessors used by the function classes of this package.
  static String accessSubfieldTypeToC(final Store store, final Property it) {
    return store.subfieldTypeToC(it);
  }
  
  /**
   * The raw Map is passed on unchecked; it must be the Property-to-value-list map that
   * computeDefaultValue produces.
   */
  static String accessObjectDatafieldToC(final Store store, final Property it, final Map mapping) {
    return store.objectDatafieldToC(it, mapping);
  }
  
  static String accessTypedefToC(final Store store, final org.eclipse.uml2.uml.Class it) {
    return store.typedefToC(it);
  }
  
  static String accessTypeToC(final Store store, final org.eclipse.uml2.uml.Class it) {
    return store.typeToC(it);
  }
  
  static String accessFieldTypeToC(final Store store, final ClassifierInstance it) {
    return store.fieldTypeToC(it);
  }
  
  static String accessFieldToC(final Store store, final ClassifierInstance it) {
    return store.fieldToC(it);
  }
}
