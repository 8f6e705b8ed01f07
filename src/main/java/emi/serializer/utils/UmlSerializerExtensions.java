/*
 * Turns UML model elements and plain values into fragments of C source text: type names, variable
 * names, address references, string literals, data literals, initializer lists and C type names.
 * The public dispatchers typeName, dataToC and variableRef test the runtime type in a fixed order,
 * pick a protected overload, and throw IllegalArgumentException for anything else. Variable names
 * join the name of the first Model in the element's resource, the metaclass name with its first
 * letter lowered, and a sanitized qualified name or URI fragment. variableRefFor and toC build on
 * these names, so referenced elements must sit in a resource that contains a Model.
 */
package emi.serializer.utils;

import com.google.common.collect.Iterators;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class UmlSerializerExtensions {
  /**
   * A Model always maps to this fixed name, because typeName tests for Model before any other
   * case.
   */
  protected static String typeNameFor(final Model e) {
    return "C_UML_Model";
  }
  
  /**
   * The name comes from the metaclass, not from the element, so any UML Class instance yields
   * "UML_Class".
   */
  protected static String typeNameFor(final EObject e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("UML_");
    EClass _eClass = e.eClass();
    String _name = _eClass.getName();
    _builder.append(_name);
    return _builder.toString();
  }
  
  protected static String typeNameFor(final EClass e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("UML_");
    String _name = e.getName();
    _builder.append(_name);
    return _builder.toString();
  }
  
  protected static String typeNameFor(final EEnum e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("UML_");
    String _name = e.getName();
    _builder.append(_name);
    return _builder.toString();
  }
  
  public static String processString(final String s) {
    // replaceAll takes a regex, but a lone "-" matches itself, so "a-b" becomes "a__MINUS__b".
    return s.replaceAll("-", "__MINUS__");
  }
  
  public static String actualName(final EObject e) {
    // When the element is not a NamedElement or has no qualified name, the URI fragment within its
    // resource is used instead.
    if (((e instanceof NamedElement) && (((NamedElement) e).getQualifiedName() != null))) {
      // For example, "Pkg::my-x" becomes "Pkg__POINT__my__MINUS__x", which is usable in a C
      // identifier.
      return ((NamedElement) e).getQualifiedName().replaceAll("-", "__MINUS__").replaceAll("::", "__POINT__");
    }
    Resource _eResource = e.eResource();
    String _uRIFragment = _eResource.getURIFragment(e);
    // The regex "[.]" matches only a literal dot. This path needs e to be attached to a resource.
    return _uRIFragment.replaceAll("-", "__MINUS__").replaceAll("[.]", "__POINT__");
  }
  
  public static String firstToLower(final String s) {
    String result = null;
    char[] c = s.toCharArray();
    // Only the first character changes, so "StateMachine" becomes "stateMachine". An empty string
    // has no index 0 and throws ArrayIndexOutOfBoundsException.
    char _head = c[0];
    char _lowerCase = Character.toLowerCase(_head);
    c[0] = _lowerCase;
    String _string = new String(c);
    result = _string;
    return result;
  }
  
  public static String variableName(final EObject e) {
    String result = null;
    Resource _eResource = e.eResource();
    // Every call walks the whole resource tree in depth-first order until it finds the first
    // Model.
    final TreeIterator<EObject> allContents = _eResource.getAllContents();
    final Iterator<Model> filtered = Iterators.<Model>filter(allContents, Model.class);
    final Model model = org.eclipse.xtext.xbase.lib.IteratorExtensions.<Model>head(filtered);
    // For example, a model "M" and a Class with qualified name "M::Foo" give
    // "M_class_M__POINT__Foo".
    StringConcatenation _builder = new StringConcatenation();
    {
      String _name = model.getName();
      _builder.append(_name);
    }
    _builder.append("_");
    {
      EClass _eClass = e.eClass();
      String _name_1 = _eClass.getName();
      String _firstToLower = UmlSerializerExtensions.firstToLower(_name_1);
      _builder.append(_firstToLower);
    }
    _builder.append("_");
    {
      String _actualName = UmlSerializerExtensions.actualName(e);
      _builder.append(_actualName);
    }
    result = _builder.toString();
    return result;
  }
  
  public static String toCString(final String s) {
    String result = null;
    // A null string becomes the C null pointer instead of a literal.
    boolean _tripleEquals = (s == null);
    if (_tripleEquals) {
      result = "NULL";
    } else {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("\"");
      // Backslashes are doubled, LF and CRLF both become a literal backslash-n, then quotes are
      // escaped. So a"b followed by a newline is emitted as "a\"b\n", quotes included.
      String _replaceAll = s.replace("\\", "\\\\").replaceAll("\r?\n", "\\\\n");
      String _replaceAll_1 = _replaceAll.replaceAll("\"", "\\\\\"");
      _builder.append(_replaceAll_1);
      _builder.append("\"");
      result = _builder.toString();
    }
    return result;
  }
  
  /**
   * Booleans become 1 or 0, matching the int8_t that typeNameToC uses for Boolean.
   */
  protected static String dataToCFor(final Boolean v) {
    String result = null;
    if ((v).booleanValue()) {
      result = "1";
    } else {
      result = "0";
    }
    return result;
  }
  
  protected static String dataToCFor(final Integer v) {
    return v.toString();
  }
  
  /**
   * The result is the enum's toString in upper case after the prefix, so a toString of "open"
   * gives "UML_OPEN". The builder itself is returned as the CharSequence.
   */
  protected static CharSequence dataToCFor(final Enum<?> e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("UML_");
    String _string = e.toString();
    String _upperCase = _string.toUpperCase();
    _builder.append(_upperCase);
    return _builder;
  }
  
  /**
   * variableRef sends only a null argument here, so absent references print as NULL.
   */
  protected static String variableRefFor(final Void e, final String castTo) {
    return "NULL";
  }
  
  /**
   * castTo is placed verbatim in front of the address-of operator, so "(T*)" gives
   * "(T*)&M_class_M__POINT__Foo".
   */
  protected static String variableRefFor(final Element e, final String castTo) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(castTo);
    _builder.append("&");
    String _variableName = UmlSerializerExtensions.variableName(e);
    _builder.append(_variableName);
    return _builder.toString();
  }
  
  public static String variableRef(final NamedElement e) {
    return UmlSerializerExtensions.variableRef(e, "");
  }
  
  /**
   * castTo is ignored here, because a string literal is emitted directly.
   */
  protected static String variableRefFor(final String s, final String castTo) {
    return UmlSerializerExtensions.toCString(s);
  }
  
  public static CharSequence toC(final Iterable<?> l) {
    return UmlSerializerExtensions.toC(l, "");
  }
  
  public static CharSequence toC(final Iterable<?> l, final String castTo) {
    return UmlSerializerExtensions.toC(l, castTo, 
      "NULL");
  }
  
  /**
   * Each element goes through variableRef, and the results are joined with ", ". Then lastElement
   * is appended, with a separator only if the list was non-empty. Two elements a and b give "&a,
   * &b, NULL", and an empty list gives just "NULL".
   */
  public static CharSequence toC(final Iterable<?> l, final String castTo, final String lastElement) {
    StringConcatenation _builder = new StringConcatenation();
    final Functions.Function1<Object, String> _function = (Object it) -> {
      return UmlSerializerExtensions.variableRef(it, castTo);
    };
    Iterable<String> _map = IterableExtensions.map(l, _function);
    String _join = IterableExtensions.join(_map, ", ");
    _builder.append(_join);
    String _string = null;
    // l is iterated a second time here, so it must be an Iterable that can be traversed more than
    // once.
    boolean _isEmpty = IterableExtensions.isEmpty(l);
    if (_isEmpty) {
      _string = "";
    } else {
      _string = ", ";
    }
    _builder.append(_string);
    _builder.append(lastElement);
    return _builder;
  }
  
  /**
   * Mapping is by name first: "Integer" becomes int32_t and "Boolean" becomes int8_t. Only after
   * these does the Enumeration test apply, so an Enumeration named "Integer" still maps to
   * int32_t.
   */
  public static String typeNameToC(final Type t) {
    String result = null;
    String _switchResult = null;
    String _name = t.getName();
    final boolean _matched = _name.equals("Integer");
    if (_matched) {
      _switchResult = "int32_t";
    } else {
      String _name_1 = t.getName();
      final boolean _matched_1 = _name_1.equals("Boolean");
      if (_matched_1) {
        _switchResult = "int8_t";
      } else {
        String _switchResult_1 = null;
        boolean _matched_2 = false;
        if (t instanceof Enumeration) {
          _matched_2=true;
        }
        if (_matched_2) {
          StringConcatenation _builder = new StringConcatenation();
          String _name_2 = ((Enumeration)t).getName();
          _builder.append(_name_2);
          _builder.append("_ut");
          _switchResult_1 = _builder.toString();
        } else {
          String _name_3 = t.getName();
          String _plus = ("Error: type \"" + _name_3);
          String _plus_1 = (_plus + "\" is unknown.");
          // For an unknown type the message goes to standard error, and the method returns null,
          // because _switchResult_1 is never set.
          System.err.println(_plus_1);
        }
        _switchResult = _switchResult_1;
      }
    }
    result = _switchResult;
    return result;
  }
  
  /**
   * The order of tests matters: Model must come before the general EObject case, and null falls
   * through to the exception.
   */
  public static String typeName(final EObject e) {
    if (e instanceof Model) {
      return UmlSerializerExtensions.typeNameFor((Model)e);
    } else if (e instanceof EEnum) {
      return UmlSerializerExtensions.typeNameFor((EEnum)e);
    } else if (e instanceof EClass) {
      return UmlSerializerExtensions.typeNameFor((EClass)e);
    } else if (e != null) {
      return UmlSerializerExtensions.typeNameFor(e);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(e).toString());
    }
  }
  
  /**
   * Only Integer, Boolean and Enum values are accepted; null or any other type throws.
   */
  public static CharSequence dataToC(final Object v) {
    if (v instanceof Integer) {
      return UmlSerializerExtensions.dataToCFor((Integer)v);
    } else if (v instanceof Boolean) {
      return UmlSerializerExtensions.dataToCFor((Boolean)v);
    } else if (v instanceof Enum) {
      return UmlSerializerExtensions.dataToCFor((Enum<?>)v);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(v).toString());
    }
  }
  
  /**
   * Element is tested first and null is sent to the Void overload. For any other type, the
   * exception message lists both e and castTo.
   */
  public static String variableRef(final Object e, final String castTo) {
    if (e instanceof Element) {
      return UmlSerializerExtensions.variableRefFor((Element)e, castTo);
    } else if (e instanceof String) {
      return UmlSerializerExtensions.variableRefFor((String)e, castTo);
    } else if (e == null) {
      return UmlSerializerExtensions.variableRefFor((Void)null, castTo);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(e, castTo).toString());
    }
  }
}
