package emi.serializer.memoryobjects;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pair;

/**
 * Serializer of ClassInfo memory objects.
 */
@SuppressWarnings("all")
public class ClassInfo {
  /**
   * Classes who are getting serialized.
   */
  private final List<org.eclipse.uml2.uml.Class> classes;
  
  /**
   * Serializer of class properties and their mutability. Classes and properties are passed to these serializers as arguments.
   */
  private final PropertiesRO propertiesRO;
  
  /**
   * Constructor.
   * @param rm The resource manager.
   */
  public ClassInfo(final ResourceManager rm) {
    // The class list is fetched once here and reused by every serialize method, so all three
    // outputs cover the same classes in the same order.
    this.classes = UmlNavigation.getClasses(rm);
    this.propertiesRO = new PropertiesRO(rm);
  }
  
  /**
   * Get all properties of the passed class as well as their mutability. Mutability is a boolean value assigned to a property so that we know whether the property is mutable or not.
   * @param c Class whose properties and their mutability is getting extracted.
   * @return Properties and booleans indicating their mutability.
   */
  private List<Pair<Property,Boolean>> getProperties(final org.eclipse.uml2.uml.Class c) {
    // The flag in each pair is the mutability: false for the read-only attributes, which are added
    // first, and true for the read-write ones, added after them.
    List<Pair<Property,Boolean>> _switchResult = null;
    final List<Pair<Property,Boolean>> props = new ArrayList<Pair<Property,Boolean>>();
    final HashSet<Property> readOnlyAttributes = this.propertiesRO.getReadOnlyAttributes(c);
    final Consumer<Property> _function = (Property it) -> {
      Pair<Property,Boolean> _pair = new Pair<Property,Boolean>(it, Boolean.valueOf(false));
      props.add(_pair);
    };
    readOnlyAttributes.forEach(_function);
    final List<Property> readWriteAttributes = ClassInfo.getReadWriteAttributes(c);
    final Consumer<Property> _function_1 = (Property it) -> {
      Pair<Property,Boolean> _pair = new Pair<Property,Boolean>(it, Boolean.valueOf(true));
      props.add(_pair);
    };
    readWriteAttributes.forEach(_function_1);
    _switchResult = props;
    return _switchResult;
  }
  
  /**
   * Returns read-write attributes, i.e. the owned attributes whose type is not a class.
   * @param c Class whose read-write attributes are getting extracted.
   * @return Read-write attributes of the passed class c.
   */
  public static List<Property> getReadWriteAttributes(final org.eclipse.uml2.uml.Class c) {
    // An attribute whose type is a class is left out. An attribute with no type passes the filter,
    // since instanceof is false for null.
    final Function1<Property,Boolean> _function = (Property it) -> {
      final Type type = it.getType();
      return Boolean.valueOf((!(type instanceof org.eclipse.uml2.uml.Class)));
    };
    return IterableExtensions.<Property>toList(IterableExtensions.<Property>filter(c.getOwnedAttributes(), _function));
  }
  
  /**
   * Transforms mutability typedef into a typedef in C-language.
   * @param c Class whose typedef is getting transformed.
   * @return Resulting typedef in C-language.
   */
  private CharSequence serializeMutabilityTypedefToC(final org.eclipse.uml2.uml.Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef struct ");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("_mutability ");
    String _name_1 = c.getName();
    _builder.append(_name_1);
    _builder.append("_mutability;");
    return _builder;
  }
  
  /**
   * Transforms mutability metaclass method variables into a mutability structure in C-language.
   * @param c The class whose metaclass method variables are transformed.
   * @return Resulting mutability structure.
   */
  private CharSequence serializeMutabilityStructToC(final org.eclipse.uml2.uml.Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("struct ");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("_mutability {");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    List<org.eclipse.uml2.uml.Class> _inheritanceTree = UmlNavigation.getInheritanceTree(c);
    final Function1<org.eclipse.uml2.uml.Class,String> _function = (org.eclipse.uml2.uml.Class it) -> {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("ABSTRACT_MUTABILITY_");
      String _name_1 = it.getName();
      _builder_1.append(_name_1);
      return _builder_1.toString();
    };
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(_inheritanceTree, _function);
    String _join = IterableExtensions.join(_map, "\n");
    // Passing the tab as indent also indents every line of the joined text after the first, so
    // each macro from the inheritance tree sits on its own tab-indented line inside the struct.
    _builder.append(_join, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder;
  }
  
  /**
   * Transforms mutability metaclass method variables into a macro.
   * @param c The class whose metaclass method variables are transformed.
   * @return Resulting macro.
   */
  private CharSequence serializeMutabilityMacro(final org.eclipse.uml2.uml.Class c) {
    CharSequence _switchResult = null;
    // Read-only attributes come first and read-write ones after, the same order getProperties
    // produces, so the mutability macro and the properties-types macro list a class's properties
    // alike.
    final List<Property> props = new ArrayList<Property>();
    final HashSet<Property> readOnlyAttributes = this.propertiesRO.getReadOnlyAttributes(c);
    props.addAll(readOnlyAttributes);
    final List<Property> readWriteAttributes = ClassInfo.getReadWriteAttributes(c);
    props.addAll(readWriteAttributes);
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("#define ABSTRACT_MUTABILITY_");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("  ");
    final Function1<Property,CharSequence> _function = (Property it) -> {
      return this.serializeMutabilityFieldToC(it);
    };
    List<CharSequence> _map = ListExtensions.<Property, CharSequence>map(props, _function);
    // After the first field, each field goes on its own line; the tab, backslash and newline
    // continue the C macro definition. With fields x and y this yields "bool
    // x_isMutable\t\t:1;\t\\\n\tbool y_isMutable\t\t:1;". A class with no properties still gets
    // the macro, defined as empty.
    String _join = IterableExtensions.join(_map, "\t\\\n\t");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    _switchResult = _builder;
    return _switchResult;
  }
  
  /**
   * Transforms a mutability metaclass method variable into a field of mutability structure in C-language.
   * @param e Metaclass method variable being transformed.
   * @return A field of the mutability structure in C-language.
   */
  private CharSequence serializeMutabilityFieldToC(final Property e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("bool ");
    String _name = e.getName();
    _builder.append(_name);
    // This is a one-bit field, so each property costs a single bit in the mutability structure.
    _builder.append("_isMutable\t\t:1;");
    return _builder;
  }
  
  /**
   * Transforms properties types typedef into a typedef in C-language.
   * @param c Class whose typedef is getting transformed.
   * @return Resulting typedef into a typedef in C-language.
   */
  private CharSequence serializeTypedefPropertiesTypesToC(final org.eclipse.uml2.uml.Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef struct ");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("_PropertiesTypes ");
    String _name_1 = c.getName();
    _builder.append(_name_1);
    _builder.append("_PropertiesTypes;");
    return _builder;
  }
  
  /**
   * Transforms properties types metaclass pointer method variables into a PropertiesTypes structure in C-language.
   * @param c The class whose metaclass method variables are transformed.
   * @return Resulting PropertiesTypes structure.
   */
  private CharSequence serializePropertiesTypesStructToC(final org.eclipse.uml2.uml.Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("struct ");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("_PropertiesTypes {");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    List<org.eclipse.uml2.uml.Class> _inheritanceTree = UmlNavigation.getInheritanceTree(c);
    final Function1<org.eclipse.uml2.uml.Class,String> _function = (org.eclipse.uml2.uml.Class it) -> {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("ABSTRACT_PROPERTIES_TYPE_");
      String _name_1 = it.getName();
      _builder_1.append(_name_1);
      return _builder_1.toString();
    };
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(_inheritanceTree, _function);
    String _join = IterableExtensions.join(_map, "\n");
    // The same indent handling as in the mutability structure puts each ABSTRACT_PROPERTIES_TYPE_
    // macro on its own tab-indented line.
    _builder.append(_join, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder;
  }
  
  /**
   * Transforms properties types metaclass pointer method variables into a macro.
   * @param c The class whose metaclass pointer method variables are transformed.
   * @return Resulting macro.
   */
  private CharSequence serializePropertiesTypesMacro(final org.eclipse.uml2.uml.Class c) {
    CharSequence _switchResult = null;
    // Only c's own attributes are listed here; other classes in the inheritance tree contribute
    // through their own macros, which the struct expands one by one.
    final List<Pair<Property,Boolean>> props = this.getProperties(c);
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("#define ABSTRACT_PROPERTIES_TYPE_");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("  ");
    final Function1<Pair<Property,Boolean>,CharSequence> _function = (Pair<Property,Boolean> it) -> {
      Property _key = it.getKey();
      Boolean _value = it.getValue();
      return this.serializePropertiesTypesFieldToC(_key, (_value).booleanValue(), c);
    };
    List<CharSequence> _map = ListExtensions.<Pair<Property,Boolean>, CharSequence>map(props, _function);
    // This uses the same line-continuation join as the mutability macro, so every pointer field
    // stays inside the single #define.
    String _join = IterableExtensions.join(_map, "\t\\\n\t");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    _switchResult = _builder;
    return _switchResult;
  }
  
  /**
   * Transforms properties types metaclass pointer method variable into a property pointer of PropertiesTypes structure in C-language.
   * @param e Metaclass method variable being transformed.
   * @param isMutable True if the property is mutable.
   * @param c The class the property e belongs to.
   * @return A property pointer of PropertiesTypes structure.
   */
  private CharSequence serializePropertiesTypesFieldToC(final Property e, final boolean isMutable, final org.eclipse.uml2.uml.Class c) {
    CharSequence _switchResult = null;
    // Mutable properties get a pointer to the class's _od structure, read-only ones a pointer to
    // its _properties_ro structure. The pointers only carry a type and are reached through
    // properties_types, which the generated comment says not to dereference.
    if (isMutable) {
      StringConcatenation _builder = new StringConcatenation();
      String _name = c.getName();
      _builder.append(_name);
      _builder.append("_od * ");
      String _name_1 = e.getName();
      _builder.append(_name_1);
      _builder.append("_type;");
      _switchResult = _builder;
    } else {
      StringConcatenation _builder_1 = new StringConcatenation();
      String _name_2 = c.getName();
      _builder_1.append(_name_2);
      _builder_1.append("_properties_ro * ");
      String _name_3 = e.getName();
      _builder_1.append(_name_3);
      _builder_1.append("_type;");
      _switchResult = _builder_1;
    }
    return _switchResult;
  }
  
  /**
   * Transforms classInfo typedef into a typedef in C-language.
   * @param c Class whose typedef is getting transformed.
   * @return Resulting typedef in C-language.
   */
  private CharSequence serializeTypedefToC(final org.eclipse.uml2.uml.Class c) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef struct ");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("_classInfo ");
    String _name_1 = c.getName();
    _builder.append(_name_1);
    _builder.append("_classInfo;");
    return _builder;
  }
  
  /**
   * Transforms the class information of passed class into a structure in C-language.
   * @param c Class whose information is getting transformed.
   * @return Resulting structure in C-language.
   */
  private CharSequence serializeStructToC(final org.eclipse.uml2.uml.Class c) {
    // The union lets the same pointer be read either as the generic UML_Class or as the
    // class-specific PropertiesTypes pointer. The initializer only sets type, and properties_types
    // shares its storage.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("struct ");
    String _name = c.getName();
    _builder.append(_name);
    _builder.append("_classInfo {");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("union {");
    _builder.newLine();
    _builder.append("\t\t");
    _builder.append("UML_Class * type;");
    _builder.newLine();
    _builder.append("\t\t");
    _builder.append("const ");
    String _name_1 = c.getName();
    _builder.append(_name_1, "\t\t");
    _builder.append("_PropertiesTypes * properties_types; // Should not be dereferenced");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("};");
    _builder.newLine();
    _builder.append("\t");
    String _name_2 = c.getName();
    _builder.append(_name_2, "\t");
    _builder.append("_mutability mutability;");
    _builder.newLineIfNotEmpty();
    _builder.append("};");
    _builder.newLine();
    return _builder;
  }
  
  /**
   * Transforms the class information of passed class into a structure initializer in C-language.
   * @param e Class whose information is getting transformed.
   * @return Resulting structure initializer in C-language.
   */
  private CharSequence serializeStructInitializerToC(final Classifier e) {
    // Properties are gathered from every class that getInheritanceTree returns, not only from e,
    // because the mutability structure expands one ABSTRACT_MUTABILITY_ macro per class of that
    // same list.
    CharSequence _switchResult = null;
    final List<Pair<Property, Boolean>> props = new ArrayList<Pair<Property, Boolean>>();
    List<org.eclipse.uml2.uml.Class> _inheritanceTree = UmlNavigation.getInheritanceTree(e);
    final Consumer<org.eclipse.uml2.uml.Class> _function = (org.eclipse.uml2.uml.Class cls) -> {
      final HashSet<Property> readOnlyAttributes = this.propertiesRO.getReadOnlyAttributes(cls);
      final Consumer<Property> _function_1 = (Property it) -> {
        Pair<Property,Boolean> _pair = new Pair<Property,Boolean>(it, Boolean.valueOf(false));
        props.add(_pair);
      };
      readOnlyAttributes.forEach(_function_1);
      final List<Property> readWriteAttributes = ClassInfo.getReadWriteAttributes(cls);
      final Consumer<Property> _function_2 = (Property it) -> {
        Pair<Property,Boolean> _pair = new Pair<Property,Boolean>(it, Boolean.valueOf(true));
        props.add(_pair);
      };
      readWriteAttributes.forEach(_function_2);
    };
    _inheritanceTree.forEach(_function);
    StringConcatenation _builder = new StringConcatenation();
    // The struct type uses the model name, while the variable name and the address stored in .type
    // come from actualName and variableName, which can differ from it.
    String _name = e.getName();
    _builder.append(_name);
    _builder.append("_classInfo ");
    String _actualName = UmlSerializerExtensions.actualName(e);
    _builder.append(_actualName);
    _builder.append("_classInfo = {");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append(".type = &");
    String _variableName = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName, "\t");
    _builder.append(",");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append(".mutability = {");
    _builder.newLine();
    _builder.append("\t\t");
    final Function1<Pair<Property,Boolean>,String> _function_1 = (Pair<Property,Boolean> it) -> {
      StringConcatenation _builder_1 = new StringConcatenation();
      Property _key = it.getKey();
      Boolean _value = it.getValue();
      CharSequence _serializeMutabilityFieldInitializerToC = this.serializeMutabilityFieldInitializerToC(_key, (_value).booleanValue());
      _builder_1.append(_serializeMutabilityFieldInitializerToC);
      return _builder_1.toString();
    };
    List<String> _map = ListExtensions.<Pair<Property,Boolean>, String>map(props, _function_1);
    // Designated initializers name each flag, so their order need not match the field order of the
    // structure. An empty property list yields empty braces.
    String _join = IterableExtensions.join(_map, ",\n");
    _builder.append(_join, "\t\t");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("}");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    _switchResult = _builder;
    return _switchResult;
  }
  
  /**
   * Transforms a mutability structure field of the passed class into a structure initializer in C-language.
   * @param e Field of the mutability metastructure being transformed.
   * @param isMutable True if the property e is mutable.
   * @return Resulting mutability structure field initializer.
   */
  private CharSequence serializeMutabilityFieldInitializerToC(final Property e, final boolean isMutable) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(".");
    String _name = e.getName();
    _builder.append(_name);
    _builder.append("_isMutable = ");
    // Boolean.valueOf prints as true or false, so the generated C relies on those names being
    // defined, as stdbool.h does.
    _builder.append(Boolean.valueOf(isMutable));
    return _builder;
  }
  
  /**
   * Returns all class information typedefs.
   * @return All class information typedefs.
   */
  public String serializeHeadersTypedef() {
    // Typedefs of the still incomplete structs are emitted first for every class, so later struct
    // definitions and macros can name any class's types whatever the order of the class list.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef for mutability of properties.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeMutabilityTypedefToC(it);
    };
    List<CharSequence> _map = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef for properties types.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function_1 = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeTypedefPropertiesTypesToC(it);
    };
    List<CharSequence> _map_1 = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, "\n");
    _builder.append(_join_1);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef for class information.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function_2 = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeTypedefToC(it);
    };
    List<CharSequence> _map_2 = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function_2);
    String _join_2 = IterableExtensions.join(_map_2, "\n");
    _builder.append(_join_2);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Returns all class information header declarations.
   * @return All class information header declarations.
   */
  public String serializeHeaders() {
    // Sections are emitted in dependency order. Each macro block comes before the structs that
    // expand it, and the mutability structs come before the class information structs, which embed
    // a mutability structure by value and so need its complete type.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Macros for the mutability field of mutability structure.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeMutabilityMacro(it);
    };
    List<CharSequence> _map = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Mutability structures.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function_1 = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeMutabilityStructToC(it);
    };
    List<CharSequence> _map_1 = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, "\n");
    _builder.append(_join_1);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Macros for the properties_types field of properties type structure.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function_2 = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializePropertiesTypesMacro(it);
    };
    List<CharSequence> _map_2 = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function_2);
    String _join_2 = IterableExtensions.join(_map_2, "\n");
    _builder.append(_join_2);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Properties type structures.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function_3 = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializePropertiesTypesStructToC(it);
    };
    List<CharSequence> _map_3 = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function_3);
    String _join_3 = IterableExtensions.join(_map_3, "\n");
    _builder.append(_join_3);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.newLine();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Class information structures.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function_4 = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeStructToC(it);
    };
    List<CharSequence> _map_4 = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function_4);
    String _join_4 = IterableExtensions.join(_map_4, "\n");
    _builder.append(_join_4);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Returns serialized class information initializers in C-language.
   * @return Serialized class information initializers.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Class information initializers.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<org.eclipse.uml2.uml.Class,CharSequence> _function = (org.eclipse.uml2.uml.Class it) -> {
      return this.serializeStructInitializerToC(it);
    };
    List<CharSequence> _map = ListExtensions.<org.eclipse.uml2.uml.Class, CharSequence>map(this.classes, _function);
    // Each initializer already ends with a newline, so joining with another one leaves a blank
    // line between classes.
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
}
