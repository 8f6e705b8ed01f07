package emi.serializer.metamodel;

import emi.serializer.serialization.propertyserializer.PropertySerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

@Accessors
@SuppressWarnings("all")
public class Metaclass {
  /**
   * A LinkedHashSet keeps insertion order and drops duplicates. sortSuperclasses depends on that
   * order surviving its clear and addAll.
   */
  private final Set<EClass> superclasses = new LinkedHashSet<EClass>();
  
  /**
   * Serializable attributes of this EClass, by name.
   */
  private final Map<String, PropertySerializer> attributes = new HashMap<String, PropertySerializer>();
  
  /**
   * Association roles of this EClass.
   */
  private final List<PropertySerializer> properties = new ArrayList<PropertySerializer>();
  
  /**
   * The complete list of attributes of this class.
   */
  private final List<PropertySerializer> allAttributes = new ArrayList<PropertySerializer>();
  
  /**
   * true iff this class has multiple inheritance.
   */
  private boolean hasMultipleInheritances = false;
  
  /**
   * true iff this metaclass should never be generated as a real object,
   * but is instead inlined.
   */
  private boolean onlyInline = false;
  
  /**
   * Put the superclasses in order, so that a class appears before its
   * subclasses in {@link #getSuperclasses()}.
   * @return True if the class has superclasses.
   */
  public boolean sortSuperclasses() {
    boolean result = false;
    final ArrayList<EClass> ordered = new ArrayList<EClass>();
    // Each class is inserted before the first already-placed class that is one of its own
    // subclasses, so it stays after all its placed ancestors. For example, with B extending A,
    // visiting B and then A gives [A, B].
    final Consumer<EClass> _function = (EClass it) -> {
      int _size = ordered.size();
      boolean _equals = (_size == 0);
      if (_equals) {
        ordered.add(0, it);
      } else {
        int i = 0;
        boolean inserted = false;
        while (((i < ordered.size()) && (!inserted))) {
          {
            EClass _get = ordered.get(i);
            EList<EClass> _eAllSuperTypes = _get.getEAllSuperTypes();
            boolean _contains = _eAllSuperTypes.contains(it);
            if (_contains) {
              ordered.add(i, it);
              inserted = true;
            } else {
              i++;
            }
          }
        }
        // If no placed class is a subclass, the class goes at the end.
        if ((!inserted)) {
          ordered.add(i, it);
        }
      }
    };
    this.superclasses.forEach(_function);
    // The set is cleared and refilled in the new order, because a LinkedHashSet cannot be
    // reordered in place.
    this.superclasses.clear();
    // addAll on the emptied set returns true exactly when there was at least one superclass.
    boolean _addAll = this.superclasses.addAll(ordered);
    result = _addAll;
    return result;
  }
  
  @Pure
  public Set<EClass> getSuperclasses() {
    // This returns the live set, so callers see the sorted order and can add to it directly.
    return this.superclasses;
  }
  
  /**
   * Serializable attributes of this EClass, by name.
   */
  @Pure
  public Map<String, PropertySerializer> getAttributes() {
    return this.attributes;
  }
  
  /**
   * Association roles of this EClass.
   */
  @Pure
  public List<PropertySerializer> getProperties() {
    return this.properties;
  }
  
  /**
   * The complete list of attributes of this class.
   */
  @Pure
  public List<PropertySerializer> getAllAttributes() {
    return this.allAttributes;
  }
  
  /**
   * true iff this metaclass should never be generated as a real object,
   * but is instead inlined.
   */
  @Pure
  public boolean isOnlyInline() {
    return this.onlyInline;
  }
  
  /**
   * true iff this metaclass should never be generated as a real object,
   * but is instead inlined.
   */
  public void setOnlyInline(final boolean onlyInline) {
    this.onlyInline = onlyInline;
  }
  
  /**
   * true iff this class has multiple inheritance.
   */
  @Pure
  public boolean isHasMultipleInheritances() {
    return this.hasMultipleInheritances;
  }
  
  /**
   * true iff this class has multiple inheritance.
   */
  public void setHasMultipleInheritances(final boolean hasMultipleInheritances) {
    this.hasMultipleInheritances = hasMultipleInheritances;
  }
}
