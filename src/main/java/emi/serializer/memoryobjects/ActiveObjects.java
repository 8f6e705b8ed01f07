/*
 * Generates C source text that declares and initializes one struct per active object of a UML
 * model. The constructor gathers, once, the active classes, the instances of the "Main" and "Obs"
 * composites, a PropertiesRO helper and the parts of the "Env" composite. serializeHeadersTypedef,
 * serializeHeaders and serialize then only read these lists and turn them into typedefs, a struct
 * ActiveObjects definition and initializers. Observer entries are always wrapped in #ifdef
 * WITH_OBSERVERS so that the C build decides whether they exist. The lists are read, never
 * changed, after construction.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.PartClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * From an UML model generates all active objects variables such as ActiveObjects.
 */
@SuppressWarnings("all")
public class ActiveObjects extends Objects {
  /**
   * List of active objects classes.
   */
  private final List<org.eclipse.uml2.uml.Class> activeClasses;
  
  /**
   * List of active objects classifier instances created from the architecture.
   */
  private final List<ClassifierInstance> activeObjectsMAIN;
  
  /**
   * Active object instances from the "Obs" composite, emitted only between WITH_OBSERVERS guards
   * in every serializer method.
   */
  private final List<ClassifierInstance> activeObjectsOBS;
  
  /**
   * PropertiesRO helper instance.
   */
  private final PropertiesRO peers;
  
  /**
   * Parts of the "Env" composite, used only to set the in_environment flag of part-based
   * instances; empty when that composite does not exist.
   */
  private final List<Property> partsInENV;
  
  /**
   * Constructor.
   * 
   * @param rm The resource manager.
   */
  public ActiveObjects(final ResourceManager rm) {
    // All fields are final and filled here, so every serializer method works on the same snapshot
    // of the model taken at construction.
    List<org.eclipse.uml2.uml.Class> _activeClasses = UmlNavigation.getActiveClasses(rm);
    this.activeClasses = _activeClasses;
    // The string selects which composite's instances are collected; "Main" instances are emitted
    // unconditionally.
    List<ClassifierInstance> _activeObjectsListOfComposite = UmlNavigation.getActiveObjectsListOfComposite(rm, "Main");
    this.activeObjectsMAIN = _activeObjectsListOfComposite;
    // The same lookup for "Obs" feeds the observer-only sections.
    List<ClassifierInstance> _activeObjectsListOfComposite_1 = UmlNavigation.getActiveObjectsListOfComposite(rm, "Obs");
    this.activeObjectsOBS = _activeObjectsListOfComposite_1;
    // Kept as a field so serialize can ask it for the number of read-only attributes of each
    // active class.
    PropertiesRO _propertiesRO = new PropertiesRO(rm);
    this.peers = _propertiesRO;
    org.eclipse.uml2.uml.Class _compositeClass = UmlNavigation.getCompositeClass(rm, "Env");
    org.eclipse.uml2.uml.Class compositeEnv = _compositeClass;
    // Without this check a model lacking an "Env" composite would leave partsInENV unset; the
    // empty list instead makes every contains test false.
    boolean _tripleNotEquals = (compositeEnv != null);
    if (_tripleNotEquals) {
      List<Property> _allParts = UmlNavigation.getAllParts(compositeEnv);
      this.partsInENV = _allParts;
    } else {
      ArrayList<Property> _newArrayList = new ArrayList<Property>();
      this.partsInENV = _newArrayList;
    }
  }
  
  /**
   * Helper method that generates the name (ao_Main_...) for a given ClassifierInstance (active object).
   */
  public static String getActiveObjectName(final ClassifierInstance activeObject) {
    // For an instance whose qualified name is Main_a the result is ao_Main_a; serialize uses the
    // same name for the variable definition and for the pointer stored in activeObjects.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("ao_");
    _builder.append(activeObject.getInstQualifiedName(), "");
    return _builder.toString();
  }
  
  /**
   * Helper method.
   * Generates C-code type for a specific active object.
   * 
   * @param ActiveClass Classifier representing the active object.
   */
  private String specificActiveTypeToC(final Classifier ActiveClass) {
    // For a class named Ctrl this yields SPECIFIC_STRUCT_ActiveObject(Ctrl), a macro invocation
    // expected to expand to the class's specific struct type.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("SPECIFIC_STRUCT_ActiveObject(");
    String _name = ActiveClass.getName();
    _builder.append(_name, "");
    _builder.append(")");
    return _builder.toString();
  }
  
  /**
   * Helper method.
   * Generates the C-code initializer for a specific active object.
   * 
   * @param activeObject ClassifierInstance representing the active object.
   */
  private String activeObjectToC(final ClassifierInstance activeObject, final int nbPeers) {
    // Builds a complete static variable with a doc comment, typed <ClassName>_Object and named by
    // getActiveObjectName, whose body comes from activeObjectCoreToC; nbPeers is passed straight
    // through.
    String _xblockexpression = null;
    {
      Classifier classifier = activeObject.getClassifier();
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* Struct initializer for the ");
      String _name = activeObject.getName();
      _builder.append(_name, " ");
      _builder.append(" active object.");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      // The static variable is referenced from the activeObjects initializer that serialize writes
      // into the same output, so both must land in one translation unit.
      _builder.append("static ");
      String _name_1 = classifier.getName();
      _builder.append(_name_1, "");
      _builder.append("_Object ");
      String _activeObjectName = ActiveObjects.getActiveObjectName(activeObject);
      _builder.append(_activeObjectName, "");
      _builder.append(" = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      String _activeObjectCoreToC = this.activeObjectCoreToC(activeObject, nbPeers);
      // The tab passed as indentation is prefixed to each further line of the multi-line core
      // text, so every designated field inside the braces is indented.
      _builder.append(_activeObjectCoreToC, "	");
      _builder.newLineIfNotEmpty();
      _builder.append("};");
      _builder.newLine();
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  /**
   * Helper method.
   * Generates the C-code initializer for the initializer of a specific active object.
   * 
   * @param activeObject ClassifierInstance representing the active object.
   */
  private String activeObjectCoreToC(final ClassifierInstance activeObject, final int nbPeers) {
    // Emits one designated initializer per field, in a fixed order, each ending in a comma except
    // the final in_environment line.
    String _xblockexpression = null;
    {
      InstanceSpecification instance = activeObject.getInstance();
      Classifier classifier = activeObject.getClassifier();
      // The classifier is treated as a UML Class because the navigation helpers below need a
      // Class.
      org.eclipse.uml2.uml.Class umlClass = ((org.eclipse.uml2.uml.Class) classifier);
      // This flag drives two fields, eventParamsSize and store_ep_params, so they are both set or
      // both zero/NULL.
      final boolean hasParameters = UmlNavigation.hasEventsParameters(umlClass);
      final StateMachine stateMachine = UmlNavigation.getStateMachine(umlClass);
      final String instQualifiedName = activeObject.getInstQualifiedName();
      // Stays false for instances that are not parts, and also when partsInENV is empty.
      boolean inENV = false;
      if ((activeObject instanceof PartClassifierInstance)) {
        Property _part = ((PartClassifierInstance)activeObject).getPart();
        boolean _contains = this.partsInENV.contains(_part);
        inENV = _contains;
      }
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(".name = \"");
      _builder.append(instQualifiedName, "");
      _builder.append("\",");
      _builder.newLineIfNotEmpty();
      // The _classInfo symbol is built from actualName, while other symbols below use getName; the
      // two may differ.
      _builder.append(".classInfo = &");
      Classifier _classifier = activeObject.getClassifier();
      String _actualName = UmlSerializerExtensions.actualName(_classifier);
      _builder.append(_actualName, "");
      _builder.append("_classInfo,");
      _builder.newLineIfNotEmpty();
      {
        // Only part-based instances get a .part field; other instances omit it entirely rather
        // than setting NULL.
        if ((activeObject instanceof PartClassifierInstance)) {
          _builder.append(".part = (UML_Property *) &");
          Property _part_1 = ((PartClassifierInstance)activeObject).getPart();
          String _variableName = UmlSerializerExtensions.variableName(_part_1);
          _builder.append(_variableName, "");
          _builder.append(",");
          _builder.newLineIfNotEmpty();
        }
      }
      // Points into a global properties_ro struct whose member is named by the qualified instance
      // name, paired with the count from PropertiesRO.
      _builder.append(".properties_ro = (void *) &(properties_ro.");
      String _instQualifiedName = activeObject.getInstQualifiedName();
      _builder.append(_instQualifiedName, "");
      _builder.append("),");
      _builder.newLineIfNotEmpty();
      _builder.append(".nb_properties_ro = ");
      _builder.append(nbPeers, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      {
        // With an InstanceSpecification the object gets its <instance>_od_specification data and
        // the size of <Class>_od; without one both fields are NULL and 0.
        if ((instance != null)) {
          _builder.append(".instance = &");
          InstanceSpecification _instanceOfObject = activeObject.getInstance();
          String _name = _instanceOfObject.getName();
          _builder.append(_name, "");
          _builder.append("_od_specification,");
          _builder.newLineIfNotEmpty();
          _builder.append(".instanceSize = sizeof(");
          String _name_1 = umlClass.getName();
          _builder.append(_name_1, "");
          _builder.append("_od),");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append(".instance = NULL,");
          _builder.newLine();
          _builder.append(".instanceSize = 0,");
          _builder.newLine();
        }
      }
      // The store member shares the qualified instance name, as do eventPool_, reorganize_buffer_
      // and fireables_ below, so those C symbols must all be emitted under that same name.
      _builder.append(".store = &(store.");
      _builder.append(instQualifiedName, "");
      _builder.append("),");
      _builder.newLineIfNotEmpty();
      // A vtable pointer is written only when the class has operations, otherwise NULL.
      final List<Operation> operations = Operations.getOperations(umlClass);
      final int operationCount = operations.size();
      boolean _notEquals = operationCount != 0;
      if (_notEquals) {
        _builder.append(".operations = &");
        String _name_2 = umlClass.getName();
        _builder.append(_name_2, "");
        _builder.append("_operations_vtable,");
        _builder.newLineIfNotEmpty();
      } else {
        _builder.append(".operations = NULL,");
        _builder.newLine();
      }
      // Distinguishes instances of the same multiplicity-bearing element; the value comes
      // unchanged from the ClassifierInstance.
      _builder.append(".multiplicity_id = ");
      int _multiplicityId = activeObject.getMultiplicityId();
      _builder.append(_multiplicityId, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      _builder.append(".stateMachine = &");
      String _variableName_1 = UmlSerializerExtensions.variableName(stateMachine);
      _builder.append(_variableName_1, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      {
        if (hasParameters) {
          _builder.append(".eventParamsSize = sizeof(");
          String _name_3 = umlClass.getName();
          _builder.append(_name_3, "");
          _builder.append("_events),");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append(".eventParamsSize = 0,");
          _builder.newLine();
        }
      }
      _builder.append(".eventPool = &eventPool_");
      _builder.append(instQualifiedName, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      // reorganize_buffer_<name> is referenced only when the class has at least one reception,
      // matching a buffer that exists only in that case.
      final List<Reception> receptions = UmlNavigation.getAllReceptions(umlClass);
      boolean _isEmpty = receptions.isEmpty();
      boolean _not = (!_isEmpty);
      if (_not) {
        _builder.append(".reorganize_buffer = reorganize_buffer_");
        _builder.append(instQualifiedName, "");
        _builder.append(",");
        _builder.newLineIfNotEmpty();
      } else {
        _builder.append(".reorganize_buffer = NULL,");
        _builder.newLine();
      }
      _builder.append(".fireables = (NbOutgoings_t *) fireables_");
      _builder.append(instQualifiedName, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      // The fireables count starts at zero; fireablesMax and fireablesLength are sized from the
      // state machine's transitions.
      _builder.append(".nbFireables = 0,");
      _builder.newLine();
      _builder.append(".fireablesMax = ");
      int _maxFireablesTransition = Transitions.getMaxFireablesTransition(stateMachine);
      _builder.append(_maxFireablesTransition, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      _builder.append(".fireablesLength = ");
      int _maxTransitionLength = Transitions.getMaxTransitionLength(stateMachine);
      _builder.append(_maxTransitionLength, "");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      _builder.append(".store_cs = &(store.");
      _builder.append(instQualifiedName, "");
      _builder.append(".cs),");
      _builder.newLineIfNotEmpty();
      {
        // Event-parameter storage is only referenced when the class has event parameters,
        // consistent with eventParamsSize above.
        if (hasParameters) {
          _builder.append(".store_ep_params = &(store.");
          _builder.append(instQualifiedName, "");
          _builder.append(".ep_params),");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append(".store_ep_params = NULL,");
          _builder.newLine();
        }
      }
      // Attributes that are not peers make up the read-write part of the store; with none,
      // properties_rw is NULL instead of pointing to store.<name>.od.
      final List<Property> attributesNotPeers = UmlNavigation.getAttributesNotPeers(umlClass);
      final int attributeCount = attributesNotPeers.size();
      boolean _notEquals_1 = attributeCount != 0;
      if (_notEquals_1) {
        _builder.append(".properties_rw = &(store.");
        _builder.append(instQualifiedName, "");
        _builder.append(".od),");
        _builder.newLineIfNotEmpty();
      } else {
        _builder.append(".properties_rw = NULL,");
        _builder.newLine();
      }
      // The Java boolean is written as the literal text true or false, and no trailing comma
      // follows because this is the last field.
      _builder.append(".in_environment = ");
      _builder.append(inENV, "");
      _builder.newLineIfNotEmpty();
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  /**
   * Helper method.
   * Generates C-code field-type for the core a specific active object.
   * 
   * @param activeObject ClassifierInstance representing the active object.
   */
  private String fieldTypeToC(final ClassifierInstance activeObject) {
    // For class Ctrl and qualified name Main_a the result is "Ctrl_Object * Main_a;", one pointer
    // member of struct ActiveObjects.
    String _xblockexpression = null;
    {
      Classifier classifier = activeObject.getClassifier();
      StringConcatenation _builder = new StringConcatenation();
      String _name = classifier.getName();
      _builder.append(_name, "");
      _builder.append("_Object * ");
      String _instQualifiedName = activeObject.getInstQualifiedName();
      _builder.append(_instQualifiedName, "");
      _builder.append(";");
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
  
  /**
   * Helper method.
   * Generates C-code field for a provided ActiveObject.
   * 
   * @param e ClassifierInstance representing the active object.
   */
  private String fieldToC(final ClassifierInstance e) {
    // For qualified name Main_a the result is ".Main_a = &ao_Main_a", tying each struct member to
    // the static variable of the same instance; no separator is added here.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(".");
    String _instQualifiedName = e.getInstQualifiedName();
    _builder.append(_instQualifiedName, "");
    _builder.append(" = &");
    String _activeObjectName = ActiveObjects.getActiveObjectName(e);
    _builder.append(_activeObjectName, "");
    return _builder.toString();
  }
  
  /**
   * Serializes all specific headers types.
   */
  public String serializeHeadersTypedef() {
    // Writes one typedef line per active class via specificTypedefToC and then forward-declares
    // ActiveObjects, so headers can use the name before serializeHeaders defines the struct.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef of active objects types.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Functions.Function1<org.eclipse.uml2.uml.Class, String> _function = new Functions.Function1<org.eclipse.uml2.uml.Class, String>() {
      @Override
      public String apply(final org.eclipse.uml2.uml.Class it) {
        return ActiveObjects.this.specificTypedefToC(it);
      }
    };
    // Maps over classes, not instances, so a class with several instances gets a single typedef.
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.activeClasses, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.append("typedef struct ActiveObjects ActiveObjects;");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Serializes all specific types (specific struct types, generic fields)
   * and the declaration of the global activeObjects variable.
   */
  public String serializeHeaders() {
    // Output order matters for C: the specific type macros come first, then the ActiveObjects
    // struct whose members point to those types, then the extern declaration.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Specific types for active objects.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Functions.Function1<org.eclipse.uml2.uml.Class, String> _function = new Functions.Function1<org.eclipse.uml2.uml.Class, String>() {
      @Override
      public String apply(final org.eclipse.uml2.uml.Class it) {
        return ActiveObjects.this.specificActiveTypeToC(it);
      }
    };
    // One SPECIFIC_STRUCT_ActiveObject line per active class, joined by line breaks.
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.activeClasses, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* The ActiveObjects type used to gather all active objects");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("struct ActiveObjects {");
    _builder.newLine();
    _builder.append("\t");
    final Functions.Function1<ClassifierInstance, String> _function_1 = new Functions.Function1<ClassifierInstance, String>() {
      @Override
      public String apply(final ClassifierInstance it) {
        return ActiveObjects.this.fieldTypeToC(it);
      }
    };
    // Main instances become unconditional pointer members, one per line, each indented by the tab
    // passed to append.
    List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsMAIN, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, "\n");
    _builder.append(_join_1, "	");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("	");
    final Functions.Function1<ClassifierInstance, String> _function_2 = new Functions.Function1<ClassifierInstance, String>() {
      @Override
      public String apply(final ClassifierInstance it) {
        return ActiveObjects.this.fieldTypeToC(it);
      }
    };
    // Observer members are placed between the guards, so a build without WITH_OBSERVERS sees a
    // struct with only the Main members.
    List<String> _map_2 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_2);
    String _join_2 = IterableExtensions.join(_map_2, "\n");
    _builder.append(_join_2, "	");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    // Declares the single global that serialize defines, so the struct layout here must match the
    // initializer order there.
    _builder.append("extern ActiveObjects activeObjects;");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Serializes the activeObjects variable as well as all specific active objects variables.
   */
  public String serialize() {
    // Emits the static variable of every instance first, then the activeObjects initializer that
    // takes their addresses; the variables must precede the initializer for the address-of
    // expressions to compile.
    StringConcatenation _builder = new StringConcatenation();
    final Functions.Function1<ClassifierInstance, String> _function = new Functions.Function1<ClassifierInstance, String>() {
      @Override
      public String apply(final ClassifierInstance it) {
        String _xblockexpression = null;
        {
          Classifier classifier = it.getClassifier();
          // The peer count is computed per class, so all instances of one class get the same
          // nb_properties_ro.
          int nbPeers = ActiveObjects.this.peers.getNbReadOnlyAttributes(((org.eclipse.uml2.uml.Class) classifier));
          _xblockexpression = ActiveObjects.this.activeObjectToC(it, nbPeers);
        }
        return _xblockexpression;
      }
    };
    List<String> _map = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsMAIN, _function);
    // Joined without separator because each activeObjectToC result already ends with a line break.
    String _join = IterableExtensions.join(_map);
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    // Observer variables are guarded the same way as their struct members in serializeHeaders, so
    // both disappear together.
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    final Functions.Function1<ClassifierInstance, String> _function_1 = new Functions.Function1<ClassifierInstance, String>() {
      @Override
      public String apply(final ClassifierInstance it) {
        String _xblockexpression = null;
        {
          Classifier classifier = it.getClassifier();
          int nbPeers = ActiveObjects.this.peers.getNbReadOnlyAttributes(((org.eclipse.uml2.uml.Class) classifier));
          _xblockexpression = ActiveObjects.this.activeObjectToC(it, nbPeers);
        }
        return _xblockexpression;
      }
    };
    List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_1);
    String _join_1 = IterableExtensions.join(_map_1);
    _builder.append(_join_1, "");
    _builder.newLineIfNotEmpty();
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Struct initializer for active objects.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    // Members are filled with designated initializers, so their order only needs to list the same
    // names, not match the declaration order.
    _builder.append("ActiveObjects activeObjects = {");
    _builder.newLine();
    _builder.append("\t");
    final Functions.Function1<ClassifierInstance, String> _function_2 = new Functions.Function1<ClassifierInstance, String>() {
      @Override
      public String apply(final ClassifierInstance it) {
        return ActiveObjects.this.fieldToC(it);
      }
    };
    List<String> _map_2 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsMAIN, _function_2);
    // Entries are separated by a comma and a line break, giving for instances Main_a and Main_b
    // ".Main_a = &ao_Main_a,\n.Main_b = &ao_Main_b".
    String _join_2 = IterableExtensions.join(_map_2, ",\n");
    _builder.append(_join_2, "	");
    // A comma after the last Main entry lets the guarded observer entries follow directly when
    // WITH_OBSERVERS is defined.
    _builder.append(",");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("	");
    final Functions.Function1<ClassifierInstance, String> _function_3 = new Functions.Function1<ClassifierInstance, String>() {
      @Override
      public String apply(final ClassifierInstance it) {
        return ActiveObjects.this.fieldToC(it);
      }
    };
    List<String> _map_3 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_3);
    // The last observer entry is left without a comma, right before the closing guard and brace.
    String _join_3 = IterableExtensions.join(_map_3, ",\n");
    _builder.append(_join_3, "	");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
}
