/*
 * Builds the C source text that declares and initialises the passive objects of a UML model, as
 * strings for a caller to write out. The constructor reads the passive classes, the passive
 * instances of the "Main" and "Obs" composites, and a read-only property counter into final
 * fields, which the three public serializers then only read. serializeHeadersTypedef and
 * serializeHeaders give the types. This includes a PassiveObjects struct with one pointer field
 * per instance. serialize gives one static initializer per instance, then a global passiveObjects
 * that points at them. Every "Obs" part is wrapped in WITH_OBSERVERS guards, so observer objects
 * compile only when that macro is defined.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.PartClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.List;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class PassiveObjects extends Objects {
  /**
   * Source list for the per-class output of both header serializers, one entry of output per
   * class.
   */
  private final List<org.eclipse.uml2.uml.Class> passiveClasses;
  
  /**
   * Instances of the "Main" composite; they appear unguarded in the struct type, the initializers
   * and the global.
   */
  private final List<ClassifierInstance> passiveObjectsMAIN;
  
  /**
   * Instances of the "Obs" composite; every use of them is emitted between the WITH_OBSERVERS
   * guards.
   */
  private final List<ClassifierInstance> passiveObjectsOBS;
  
  /**
   * Asked once per instance in serialize for the read-only attribute count of its class, so
   * instances of one class all get the same count.
   */
  private final PropertiesRO peers;
  
  public PassiveObjects(final ResourceManager rm) {
    List<org.eclipse.uml2.uml.Class> _passiveClasses = UmlNavigation.getPassiveClasses(rm);
    this.passiveClasses = _passiveClasses;
    List<ClassifierInstance> _passiveObjectsListOfComposite = UmlNavigation.getPassiveObjectsListOfComposite(rm, "Main");
    this.passiveObjectsMAIN = _passiveObjectsListOfComposite;
    List<ClassifierInstance> _passiveObjectsListOfComposite_1 = UmlNavigation.getPassiveObjectsListOfComposite(rm, "Obs");
    this.passiveObjectsOBS = _passiveObjectsListOfComposite_1;
    PropertiesRO _propertiesRO = new PropertiesRO(rm);
    this.peers = _propertiesRO;
  }
  
  /**
   * Gives the C variable name of an instance's static initializer; instQualifiedName "a_b" yields
   * "po_a_b". fieldToC relies on the same name, so the global's pointers reach the variables that
   * passiveObjectToC defines.
   */
  public static String getPassiveObjectName(final ClassifierInstance passiveObject) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("po_");
    String _instQualifiedName = passiveObject.getInstQualifiedName();
    _builder.append(_instQualifiedName);
    CharSequence _builder_1 = 
      (CharSequence)_builder;
    return _builder_1.toString();
  }
  
  /**
   * Wraps the class name in a macro call, for example class Sensor gives
   * "SPECIFIC_STRUCT_PassiveObject(Sensor)", with no trailing semicolon added here.
   */
  private String specificPassiveTypeToC(final Classifier passiveClass) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("SPECIFIC_STRUCT_PassiveObject(");
    String _name = passiveClass.getName();
    _builder.append(_name);
    _builder.append(")");
    CharSequence _builder_1 = 
      (CharSequence)_builder;
    return _builder_1.toString();
  }
  
  /**
   * Emits a doc comment and a static "<Class>_Object po_<name> = { ... };" definition. Its output
   * ends with a line break, which is why serialize joins these blocks with no separator.
   */
  private String passiveObjectToC(final ClassifierInstance passiveObject, final int nbPeers) {
    String result = null;
    final Classifier classifier = passiveObject.getClassifier();
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Struct initializer for the ");
    String _name = passiveObject.getName();
    _builder.append(_name, " ");
    _builder.append(" passive object.");
    _builder.newLineIfNotEmpty();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("static ");
    String _name_1 = classifier.getName();
    _builder.append(_name_1);
    _builder.append("_Object ");
    String _passiveObjectName = getPassiveObjectName(passiveObject);
    _builder.append(_passiveObjectName);
    _builder.append(" = {");
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    String _passiveObjectCoreToC = this.passiveObjectCoreToC(passiveObject, nbPeers);
    // The tab passed as indentation is applied to every line of the multi-line core, so each
    // designated field lands one tab in.
    _builder.append(_passiveObjectCoreToC, "	");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    result = _builder.toString();
    return result;
  }
  
  /**
   * Produces the designated-field list for one instance's struct, one field per line. Every field
   * but the last ends in a comma; the last is .properties_rw. The classifier is cast to a UML
   * Class, so an instance whose classifier is not a Class throws ClassCastException here.
   */
  private String passiveObjectCoreToC(final ClassifierInstance passiveObject, final int nbPeers) {
    String result = null;
    final InstanceSpecification instance = passiveObject.getInstance();
    final Classifier classifierOfObject = passiveObject.getClassifier();
    final org.eclipse.uml2.uml.Class umlClass = ((org.eclipse.uml2.uml.Class) classifierOfObject);
    final Behavior classifierBehavior = umlClass.getClassifierBehavior();
    final String instQualifiedName = passiveObject.getInstQualifiedName();
    // A classifier behavior only triggers a warning on stderr; the fields are still emitted in
    // full.
    if ((classifierBehavior != null)) {
      String _name = passiveObject.getName();
      String _plus = ("Passive object " + _name);
      String _plus_1 = (_plus + " should not have a classifier behavior.");
      System.err.println(_plus_1);
    }
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(".name = \"");
    _builder.append(instQualifiedName);
    _builder.append("\",");
    _builder.newLineIfNotEmpty();
    _builder.append(".classInfo = &");
    Classifier _classifier = passiveObject.getClassifier();
    String _actualName = UmlSerializerExtensions.actualName(_classifier);
    _builder.append(_actualName);
    _builder.append("_classInfo,");
    _builder.newLineIfNotEmpty();
    {
      // The .part field is emitted only for instances that come from a part, named from the part
      // property's variable name; otherwise the field is left out and takes C's zero default.
      if ((passiveObject instanceof PartClassifierInstance)) {
        _builder.append(".part = (UML_Property *) &");
        Property _part = ((PartClassifierInstance)passiveObject).getPart();
        String _variableName = UmlSerializerExtensions.variableName(_part);
        _builder.append(_variableName);
        _builder.append(",");
        _builder.newLineIfNotEmpty();
      }
    }
    // Takes the address of this instance's member inside a properties_ro struct, keyed by the same
    // qualified name. Its length comes from nbPeers on the next field.
    _builder.append(".properties_ro = (void *) &(properties_ro.");
    String _instQualifiedName_1 = passiveObject.getInstQualifiedName();
    _builder.append(_instQualifiedName_1);
    _builder.append("),");
    _builder.newLineIfNotEmpty();
    _builder.append(".nb_properties_ro = ");
    _builder.append(Integer.valueOf(nbPeers));
    _builder.append(",");
    _builder.newLineIfNotEmpty();
    {
      // Emits a pointer to "<instanceName>_od_specification" and the size of "<Class>_od" when the
      // instance has a specification; without one, the pointer is NULL and the size is 0.
      if ((instance != null)) {
        _builder.append(".instance = &");
        InstanceSpecification _instance = passiveObject.getInstance();
        String _name_1 = _instance.getName();
        _builder.append(_name_1);
        _builder.append("_od_specification,");
        _builder.newLineIfNotEmpty();
        _builder.append(".instanceSize = sizeof(");
        String _name_2 = umlClass.getName();
        _builder.append(_name_2);
        _builder.append("_od),");
        _builder.newLineIfNotEmpty();
      } else {
        _builder.append(".instance = NULL,");
        _builder.newLine();
        _builder.append(".instanceSize = 0,");
        _builder.newLine();
      }
    }
    {
      // Points at "<Class>_operations_vtable" only when the class has operations; an empty list
      // gives NULL, so no empty vtable has to exist.
      List<Operation> _operations = Operations.getOperations(umlClass);
      boolean _isEmpty = _operations.size() == 0;
      boolean _not = !_isEmpty;
      if (_not) {
        _builder.append(".operations = &");
        String _name_3 = umlClass.getName();
        _builder.append(_name_3);
        _builder.append("_operations_vtable,");
        _builder.newLineIfNotEmpty();
      } else {
        _builder.append(".operations = NULL,");
        _builder.newLine();
      }
    }
    _builder.append(".multiplicity_id = ");
    int _multiplicityId = passiveObject.getMultiplicityId();
    _builder.append(Integer.valueOf(_multiplicityId));
    _builder.append(",");
    _builder.newLineIfNotEmpty();
    // Points at the instance's whole member of the store struct, while .properties_rw below points
    // at that member's od field.
    _builder.append(".store = &");
    _builder.append("(store.");
    _builder.append(instQualifiedName);
    _builder.append("),");
    _builder.newLineIfNotEmpty();
    {
      // With no attributes other than peers, .properties_rw is NULL. This is the last field, so
      // neither branch adds a comma.
      List<Property> _attributesNotPeers = UmlNavigation.getAttributesNotPeers(umlClass);
      boolean _isEmpty_1 = _attributesNotPeers.size() == 0;
      boolean _not_1 = !_isEmpty_1;
      if (_not_1) {
        _builder.append(".properties_rw = &");
        _builder.append("(store.");
        _builder.append(instQualifiedName);
        _builder.append(".od)");
        _builder.newLineIfNotEmpty();
      } else {
        _builder.append(".properties_rw = NULL");
        _builder.newLine();
      }
    }
    result = _builder.toString();
    return result;
  }
  
  /**
   * Emits one struct member line, for example "Sensor_Object * a_b;" for class Sensor and
   * qualified name a_b. The field name equals the qualified name used by fieldToC.
   */
  private String fieldTypeToC(final ClassifierInstance passiveObject) {
    String result = null;
    final Classifier classifier = passiveObject.getClassifier();
    StringConcatenation _builder = new StringConcatenation();
    String _name = classifier.getName();
    _builder.append(_name);
    _builder.append("_Object * ");
    String _instQualifiedName = passiveObject.getInstQualifiedName();
    _builder.append(_instQualifiedName);
    _builder.append(";");
    result = _builder.toString();
    return result;
  }
  
  /**
   * Emits one designated initializer of the global, for example ".a_b = &po_a_b", with no comma;
   * serialize inserts the commas when joining.
   */
  private String fieldToC(final ClassifierInstance e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(".");
    String _instQualifiedName = e.getInstQualifiedName();
    _builder.append(_instQualifiedName);
    _builder.append(" = &");
    String _passiveObjectName = getPassiveObjectName(e);
    _builder.append(_passiveObjectName);
    return _builder.toString();
  }
  
  /**
   * Emits the per-class typedefs through specificTypedefToC, joined by line breaks, then
   * forward-declares the PassiveObjects struct type so it can be named before serializeHeaders
   * defines it.
   */
  public String serializeHeadersTypedef() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef of passive objects types.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    {
      List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.passiveClasses, ((Functions.Function1<org.eclipse.uml2.uml.Class, String>) (org.eclipse.uml2.uml.Class it) -> {
        return this.specificTypedefToC(it);
      }));
      String _join = IterableExtensions.join(_map, "\n");
      _builder.append(_join);
    }
    // newLineIfNotEmpty adds a line break only when the current line holds more than whitespace,
    // so an empty class list leaves no blank line.
    _builder.newLineIfNotEmpty();
    _builder.append("typedef struct PassiveObjects PassiveObjects;");
    _builder.newLine();
    CharSequence _builder_1 = 
      (CharSequence)_builder;
    return _builder_1.toString();
  }
  
  /**
   * Emits the specific-type macros for every passive class, then the PassiveObjects struct body
   * and an extern declaration of the global that serialize defines.
   */
  public String serializeHeaders() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Specific types for passive objects.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    {
      List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.passiveClasses, ((Functions.Function1<org.eclipse.uml2.uml.Class, String>) (org.eclipse.uml2.uml.Class it) -> {
        return this.specificPassiveTypeToC(it);
      }));
      String _join = IterableExtensions.join(_map, "\n");
      _builder.append(_join);
    }
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* The PassiveObjects type used to gather all passive objects");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("struct PassiveObjects {");
    _builder.newLine();
    // This leading tab plus the tab indentation of the joined text indents each member line; if
    // the list is empty, the whitespace-only line is dropped by newLineIfNotEmpty.
    _builder.append("	");
    {
      List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.passiveObjectsMAIN, ((Functions.Function1<ClassifierInstance, String>) (ClassifierInstance it) -> {
        return this.fieldTypeToC(it);
      }));
      String _join_1 = IterableExtensions.join(_map_1, "\n");
      _builder.append(_join_1, "	");
    }
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("	");
    {
      List<String> _map_2 = ListExtensions.<ClassifierInstance, String>map(this.passiveObjectsOBS, ((Functions.Function1<ClassifierInstance, String>) (ClassifierInstance it) -> {
        return this.fieldTypeToC(it);
      }));
      String _join_2 = IterableExtensions.join(_map_2, "\n");
      _builder.append(_join_2, "	");
    }
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    _builder.append("extern PassiveObjects passiveObjects;");
    _builder.newLine();
    CharSequence _builder_1 = 
      (CharSequence)_builder;
    return _builder_1.toString();
  }
  
  /**
   * Emits first every instance initializer and then the global that points at them, so each po_
   * variable is defined before its address is taken. The Obs part is guarded in both places, so
   * the pointers and their targets are compiled in or out together.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    {
      List<String> _map = ListExtensions.<ClassifierInstance, String>map(this.passiveObjectsMAIN, ((Functions.Function1<ClassifierInstance, String>) (ClassifierInstance it) -> {
        String result = null;
        Classifier _classifier = it.getClassifier();
        // The read-only count is looked up from the class, not the instance, and becomes
        // .nb_properties_ro of that initializer.
        final int nbPeers = this.peers.getNbReadOnlyAttributes(((org.eclipse.uml2.uml.Class) _classifier));
        result = this.passiveObjectToC(it, nbPeers);
        return result;
      }));
      // No separator is needed, because each block from passiveObjectToC already ends with a line
      // break.
      String _join = IterableExtensions.join(_map);
      _builder.append(_join);
    }
    _builder.newLineIfNotEmpty();
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    {
      List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.passiveObjectsOBS, ((Functions.Function1<ClassifierInstance, String>) (ClassifierInstance it) -> {
        String result = null;
        Classifier _classifier = it.getClassifier();
        final int nbPeers = this.peers.getNbReadOnlyAttributes(((org.eclipse.uml2.uml.Class) _classifier));
        result = this.passiveObjectToC(it, nbPeers);
        return result;
      }));
      String _join_1 = IterableExtensions.join(_map_1);
      _builder.append(_join_1);
    }
    _builder.newLineIfNotEmpty();
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Struct initializer for passive objects.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("PassiveObjects passiveObjects = {");
    _builder.newLine();
    _builder.append("	");
    {
      List<String> _map_2 = ListExtensions.<ClassifierInstance, String>map(this.passiveObjectsMAIN, ((Functions.Function1<ClassifierInstance, String>) (ClassifierInstance it) -> {
        return this.fieldToC(it);
      }));
      // Entries are separated by ",\n", so the last Main entry has no comma of its own; the block
      // below adds it.
      String _join_2 = IterableExtensions.join(_map_2, ",\n");
      _builder.append(_join_2, "	");
    }
    // The comma after the last Main entry lets the guarded Obs entries follow it. When
    // WITH_OBSERVERS is off, it is a trailing comma, which C accepts in an initializer. Without
    // Main entries there is nothing for it to follow.
    if (!this.passiveObjectsMAIN.isEmpty()) {
      _builder.append(",");
    }
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("	");
    {
      List<String> _map_3 = ListExtensions.<ClassifierInstance, String>map(this.passiveObjectsOBS, ((Functions.Function1<ClassifierInstance, String>) (ClassifierInstance it) -> {
        return this.fieldToC(it);
      }));
      // Obs entries are separated by commas, but no comma follows the last one before the closing
      // brace.
      String _join_3 = IterableExtensions.join(_map_3, ",\n");
      _builder.append(_join_3, "	");
    }
    _builder.newLineIfNotEmpty();
    _builder.append("	");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    CharSequence _builder_1 = 
      (CharSequence)_builder;
    return _builder_1.toString();
  }
}
