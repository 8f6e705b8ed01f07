/*
 * Emits C source fragments for one named structural feature of EMF objects. These are a static
 * array declaration placed before a struct initializer for many-valued features, the designated
 * initializer entry inside it, the struct member declaration, and a default initializer. Each
 * method resolves the feature by propertyName on the relevant EClass. In most methods, getType
 * lets a non-null simplifiedPropertyType replace the feature's declared type. Names, references
 * and values are rendered through UmlSerializerExtensions, and before and inside must agree on the
 * array name variableName(e), "_", then the property name.
 */
package emi.serializer.serialization.propertyserializer;

import com.google.common.base.Objects;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.utils.UmlSerializerExtensions;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

@Data
@SuppressWarnings("all")
public class DefaultPropertySerializer extends PropertySerializer {
  /**
   * Looked up with getEStructuralFeature on each EClass handled, so it must name a feature that
   * exists on every class passed in.
   */
  private final String propertyName;

  /**
   * Optional; when null, the feature's own declared type is used.
   */
  private final EClassifier simplifiedPropertyType;

  public EClassifier getType(final EStructuralFeature property) {
    EClassifier _xifexpression = null;
    if ((this.simplifiedPropertyType != null)) {
      _xifexpression = this.simplifiedPropertyType;
    } else {
      _xifexpression = property.getEType();
    }
    return _xifexpression;
  }

  /**
   * Gives the element type used in array declarations. Non-enum data types must be declared as
   * String and become char, while enums and classes use typeName of the effective type.
   */
  private CharSequence getTypeName(final EStructuralFeature property) {
    CharSequence _xifexpression = null;
    EClassifier _type = this.getType(property);
    // The data-type test uses the effective type from getType, but the switch reads the declared
    // eType's name, so the declared type decides which data types are accepted.
    if (_type instanceof EDataType && !(_type instanceof EEnum)) {
      EClassifier _eType = property.getEType();
      String _name = _eType.getName();
      // Only String data types can be mapped to a C element type
      switch (_name) {
        case "String":
          _xifexpression = "char";
          break;
        default:
          throw new RuntimeException();
      }
    } else {
      StringConcatenation _builder = new StringConcatenation();
      String _typeName = UmlSerializerExtensions.typeName(_type);
      _builder.append(_typeName);
      _xifexpression = _builder;
    }
    return _xifexpression;
  }

  /**
   * Only many-valued features produce output; single-valued ones give an empty string, so callers
   * can append the result unconditionally. Take variableName "s1", feature "ports" and a class
   * type whose typeName is T. The output is "static T * s1_ports[] = {", then toC of the values
   * with a "(T*)" cast prefix, then "};".
   */
  @Override
  public CharSequence before(final EObject e, final MetamodelTable table, final IStrategy strategy) {
    CharSequence _xifexpression = null;
    EClass _eClass = e.eClass();
    final EStructuralFeature property = _eClass.getEStructuralFeature(this.propertyName);
    EClassifier _type = this.getType(property);
    boolean _isMany = property.isMany();
    if (_isMany) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("static ");
      CharSequence _typeName = this.getTypeName(property);
      _builder.append(_typeName);
      _builder.append(" * ");
      String _variableName = UmlSerializerExtensions.variableName(e);
      _builder.append(_variableName);
      _builder.append("_");
      String _name = property.getName();
      _builder.append(_name);
      _builder.append("[] = {");
      Object _eGet = e.eGet(property);
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("(");
      String _typeName_1 = UmlSerializerExtensions.typeName(_type);
      _builder_1.append(_typeName_1);
      _builder_1.append("*)");
      CharSequence _c = UmlSerializerExtensions.toC(((Iterable) _eGet), _builder_1.toString());
      _builder.append(_c);
      _builder.append("};");
      _builder.newLineIfNotEmpty();
      _xifexpression = _builder;
    } else {
      _xifexpression = "";
    }
    return _xifexpression;
  }

  /**
   * Produces a designated initializer entry of the form ".name = value". When inline is false, a
   * many-valued feature gets the name of the static array that before emitted, so before must have
   * been written for the same object. When inline is true, it gets an inline compound literal.
   * Single references go through variableRef, strings through toCString and other values through
   * dataToC.
   */
  @Override
  public CharSequence inside(final EObject e, final MetamodelTable table, final IStrategy strategy, final boolean inline) {
    CharSequence _xifexpression = null;
    EClass _eClass = e.eClass();
    final EStructuralFeature property = _eClass.getEStructuralFeature(this.propertyName);
    EClassifier _type = this.getType(property);
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(".");
    String _name = property.getName();
    _builder.append(_name);
    _builder.append(" = ");
    CharSequence _xifexpression_1 = null;
    boolean _isMany = property.isMany();
    if (_isMany) {
      CharSequence _xifexpression_2 = null;
      // The compound literal casts to an array of element pointers and wraps each value with a
      // cast to the effective type.
      if (inline) {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("(");
        CharSequence _typeName = this.getTypeName(property);
        _builder_1.append(_typeName);
        _builder_1.append(" * []) {");
        Object _eGet = e.eGet(property);
        StringConcatenation _builder_2 = new StringConcatenation();
        _builder_2.append("(");
        String _typeName_1 = UmlSerializerExtensions.typeName(_type);
        _builder_2.append(_typeName_1);
        _builder_2.append("*)");
        CharSequence _c = UmlSerializerExtensions.toC(((Iterable) _eGet), _builder_2.toString());
        _builder_1.append(_c);
        _builder_1.append("}");
        _xifexpression_2 = _builder_1;
      } else {
        // Refers to the array named variableName(e)_name that before declared.
        StringConcatenation _builder_3 = new StringConcatenation();
        String _variableName = UmlSerializerExtensions.variableName(e);
        _builder_3.append(_variableName);
        _builder_3.append("_");
        String _name_1 = property.getName();
        _builder_3.append(_name_1);
        _xifexpression_2 = _builder_3;
      }
      _xifexpression_1 = _xifexpression_2;
    } else {
      CharSequence _xifexpression_3 = null;
      if (_type instanceof EClass) {
        String _xifexpression_4 = null;
        Object _eGet = e.eGet(property);
        final EObject target = ((EObject) _eGet);
        String _xifexpression_5 = null;
        // Subclass instances are cast to the declared property type
        if (((target != null) && (!Objects.equal(target.eClass(), _type)))) {
          StringConcatenation _builder_1 = new StringConcatenation();
          _builder_1.append("(");
          String _typeName = UmlSerializerExtensions.typeName(_type);
          _builder_1.append(_typeName);
          _builder_1.append("*)");
          _xifexpression_5 = _builder_1.toString();
        } else {
          _xifexpression_5 = "";
        }
        _xifexpression_4 = UmlSerializerExtensions.variableRef(target, _xifexpression_5);
        _xifexpression_3 = _xifexpression_4;
      } else {
        CharSequence _xifexpression_6 = null;
        // Strings are recognized by their Java instance class, not by the data type's name.
        Class<?> _instanceClass = _type.getInstanceClass();
        boolean _equals = Objects.equal(_instanceClass, String.class);
        if (_equals) {
          CharSequence _cString = null;
          Object _eGet = e.eGet(property);
          _cString = UmlSerializerExtensions.toCString(((String) _eGet));
          _xifexpression_6 = _cString;
        } else {
          CharSequence _dataToC = null;
          Object _eGet_1 = e.eGet(property);
          _dataToC = UmlSerializerExtensions.dataToC(_eGet_1);
          _xifexpression_6 = _dataToC;
        }
        _xifexpression_3 = _xifexpression_6;
      }
      _xifexpression_1 = _xifexpression_3;
    }
    _builder.append(_xifexpression_1);
    _xifexpression = _builder;
    return _xifexpression;
  }

  /**
   * Builds the struct member declaration. Class types become pointers unless the metaclass is
   * inline-only; strings become char *, boolean becomes bool, int stays int, and any other data
   * type keeps its EMF name. Many-valued features add one more star, with a space only when the
   * type does not already end in a star. A non-inline class whose typeName is T gives "T **
   * ports;", and an int array gives "int * counts;".
   */
  @Override
  public CharSequence type(final EClass e, final Metaclass attributeMetaclass) {
    CharSequence _xifexpression = null;
    final EStructuralFeature property = e.getEStructuralFeature(this.propertyName);
    EClassifier _type = this.getType(property);
    String propertyTypeName = "";
    boolean needSpace = true;
    if (((_type instanceof EClass) || (_type instanceof EEnum))) {
      propertyTypeName = UmlSerializerExtensions.typeName(_type);
      // An inline-only metaclass is embedded by value, so no pointer star is added and needSpace
      // stays true.
      if (((_type instanceof EClass) && (!attributeMetaclass.isOnlyInline()))) {
        propertyTypeName = propertyTypeName.concat(" *");
        needSpace = false;
      }
    } else {
      Class<?> _instanceClass = _type.getInstanceClass();
      boolean _equals = Objects.equal(_instanceClass, String.class);
      if (_equals) {
        propertyTypeName = "char *";
        needSpace = false;
      } else {
        Class<?> _instanceClass_1 = _type.getInstanceClass();
        boolean _equals_1 = Objects.equal(_instanceClass_1, boolean.class);
        if (_equals_1) {
          propertyTypeName = "bool";
        } else {
          Class<?> _instanceClass_2 = _type.getInstanceClass();
          boolean _equals_2 = Objects.equal(_instanceClass_2, int.class);
          if (_equals_2) {
            propertyTypeName = "int";
          } else {
            String _name = _type.getName();
            propertyTypeName = _name;
          }
        }
      }
    }
    boolean _isMany = property.isMany();
    if (_isMany) {
      if (needSpace) {
        propertyTypeName = propertyTypeName.concat(" ");
      }
      propertyTypeName = propertyTypeName.concat("*");
    }
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(propertyTypeName);
    _builder.append(" ");
    _builder.append(this.propertyName);
    _builder.append(";");
    _xifexpression = _builder;
    return _xifexpression;
  }

  /**
   * Uses the declared eType rather than getType, so simplifiedPropertyType does not affect the
   * default. Many-valued features, and any type other than enum, class, boolean or int, default to
   * NULL. So a single int gives ".count = 0", while an int array or a string gives ".count =
   * NULL".
   */
  @Override
  public CharSequence defaultValue(final EClass e) {
    CharSequence _xifexpression = null;
    final EStructuralFeature property = e.getEStructuralFeature(this.propertyName);
    final EClassifier propertyType = property.getEType();
    CharSequence _xifexpression_1 = null;
    // Pointer-like values (strings, other data types, arrays) default to NULL, the rest to 0
    if (((!(propertyType instanceof EEnum) && !(propertyType instanceof EClass)
        && !Objects.equal(propertyType.getInstanceClass(), boolean.class)
        && !Objects.equal(propertyType.getInstanceClass(), int.class)) || property.isMany())) {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append(".");
      String _name_1 = property.getName();
      _builder_1.append(_name_1);
      _builder_1.append(" = NULL");
      _xifexpression_1 = _builder_1;
    } else {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(".");
      String _name = property.getName();
      _builder.append(_name);
      _builder.append(" = 0");
      _xifexpression_1 = _builder;
    }
    _xifexpression = _xifexpression_1;
    return _xifexpression;
  }

  /**
   * Stores both values without checks; simplifiedPropertyType may be null.
   */
  public DefaultPropertySerializer(final String propertyName, final EClassifier simplifiedPropertyType) {
    super();
    this.propertyName = propertyName;
    this.simplifiedPropertyType = simplifiedPropertyType;
  }

  /**
   * Hash and equality cover only the feature name and the override type.
   */
  @Override
  @Pure
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.propertyName== null) ? 0 : this.propertyName.hashCode());
    result = prime * result + ((this.simplifiedPropertyType== null) ? 0 : this.simplifiedPropertyType.hashCode());
    return result;
  }

  @Override
  @Pure
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    DefaultPropertySerializer other = (DefaultPropertySerializer) obj;
    if (this.propertyName == null) {
      if (other.propertyName != null)
        return false;
    } else if (!this.propertyName.equals(other.propertyName))
      return false;
    if (this.simplifiedPropertyType == null) {
      if (other.simplifiedPropertyType != null)
        return false;
    } else if (!this.simplifiedPropertyType.equals(other.simplifiedPropertyType))
      return false;
    return true;
  }

  @Override
  @Pure
  public String toString() {
    // addAllFields includes every declared field of this object in the printed form.
    String result = new ToStringBuilder(this).addAllFields().toString();
    return result;
  }

  @Pure
  public String getPropertyName() {
    return this.propertyName;
  }

  @Pure
  public EClassifier getSimplifiedPropertyType() {
    return this.simplifiedPropertyType;
  }
}
