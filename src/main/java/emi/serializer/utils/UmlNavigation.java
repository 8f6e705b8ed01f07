/*
 * Queries a UML model, loaded through a ResourceManager, for what a serializer needs: signals,
 * events, ports, classes, enumerations, operations, state machines and their transitions and
 * vertices. Model-wide lookups hand a per-resource collector to rm.getList, while class-level
 * helpers walk receptions, parts, attributes and the first-superclass chain. Its central job is to
 * expand the composite classes named by MAIN and OBS into a flat list of ClassifierInstance
 * objects: one GlobalClassifierInstance per composite, then one PartClassifierInstance per part
 * index, recursing into nested parts and recording the index path. Active and passive views filter
 * that list by each classifier's isActive flag.
 */
package emi.serializer.utils;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.GlobalClassifierInstance;
import emi.serializer.model.PartClassifierInstance;
import emi.serializer.model.PartMultiplicity;
import emi.serializer.model.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.ExclusiveRange;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class UmlNavigation {
  /**
   * Shared handle to the UML metamodel package singleton.
   */
  public final static UMLPackage UML = UMLPackage.eINSTANCE;
  
  /**
   * Name of the top-level composite class that must exist; getParts and collectClassifierInstance
   * look it up first.
   */
  public final static String MAIN = "Main";
  
  /**
   * Name of the optional second composite class, expanded after MAIN.
   */
  public final static String OBS = "Obs";
  
  public final static String ENV = "Env";
  
  /**
   * Collects every Signal in the loaded resources, nested ones included, because getAllContents
   * walks the whole containment tree of each resource.
   */
  public static List<Signal> getSignals(final ResourceManager rm) {
    final Function<Resource, List<Signal>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      Iterator<Signal> _filter = Iterators.<Signal>filter(_allContents, Signal.class);
      return IteratorExtensions.<Signal>toList(_filter);
    };
    return rm.getList(_function);
  }
  
  /**
   * Returns the signal of each reception the class can handle, one entry per reception in
   * getAllReceptions order, so duplicates are kept.
   */
  public static List<Signal> getSignals(final Class clazz) {
    final List<Reception> receptions = UmlNavigation.getAllReceptions(clazz);
    final Function1<Reception, Signal> _function = (Reception it) -> {
      return it.getSignal();
    };
    return ListExtensions.<Reception, Signal>map(receptions, _function);
  }
  
  /**
   * True when at least one receivable signal declares an owned attribute, that is, carries
   * parameters. Example: signals with 0, 2 and 0 attributes map to counts [0, 2, 0], filtering out
   * zeros leaves [2], size 1, result true; a class with no signals gives false.
   */
  public static boolean hasEventsParameters(final Class clazz) {
    final List<Signal> signals = UmlNavigation.getSignals(clazz);
    final Function1<Signal, Integer> _function = (Signal it) -> {
      return Integer.valueOf(it.getOwnedAttributes().size());
    };
    final List<Integer> counts = ListExtensions.<Signal, Integer>map(signals, _function);
    final Function1<Integer, Boolean> _function_1 = (Integer it) -> {
      return Boolean.valueOf(((it).intValue() != 0));
    };
    final Iterable<Integer> _filter = IterableExtensions.<Integer>filter(counts, _function_1);
    final int size = IterableExtensions.size(_filter);
    return (size != 0);
  }
  
  /**
   * Gathers every SignalEvent in all resources with the same per-resource traversal as getSignals.
   */
  public static List<SignalEvent> getSignalEvents(final ResourceManager rm) {
    final Function<Resource, List<SignalEvent>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      return IteratorExtensions.<SignalEvent>toList(Iterators.<SignalEvent>filter(_allContents, SignalEvent.class));
    };
    return rm.getList(_function);
  }
  
  /**
   * Gathers every Port in all resources, whichever classifier owns it.
   */
  public static List<Port> getPorts(final ResourceManager rm) {
    final Function<Resource, List<Port>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      return IteratorExtensions.<Port>toList(Iterators.<Port>filter(_allContents, Port.class));
    };
    return rm.getList(_function);
  }
  
  /**
   * allOwnedElements is recursive, so transitions inside nested regions and composite states are
   * included too.
   */
  public static List<Transition> getAllTransitions(final StateMachine sm) {
    return IterableExtensions.<Transition>toList(Iterables.<Transition>filter(sm.allOwnedElements(), Transition.class));
  }
  
  /**
   * Like getAllTransitions, this includes states and pseudostates at any nesting depth.
   */
  public static List<Vertex> getAllVertices(final StateMachine sm) {
    return IterableExtensions.<Vertex>toList(Iterables.<Vertex>filter(sm.allOwnedElements(), Vertex.class));
  }
  
  /**
   * Climbs the containment chain to the first StateMachine ancestor; the transition is expected to
   * be nested under a state machine.
   */
  public static StateMachine getStateMachine(final Transition transition) {
    EObject container = transition.eContainer();
    while ((!(container instanceof StateMachine))) {
      {
        EObject _eContainer = container.eContainer();
        container = _eContainer;
      }
    }
    return ((StateMachine) container);
  }
  
  /**
   * Builds the list in three stages: receptions owned by the class, then those of all implemented
   * interfaces, then those of every ancestor that is a Class. Nothing is deduplicated, so a
   * reception reachable twice appears twice.
   */
  public static List<Reception> getAllReceptions(final Class clazz) {
    final List<Reception> receptions = new ArrayList<Reception>();
    receptions.addAll(clazz.getOwnedReceptions());
    final Function1<Interface, EList<Reception>> _function = (Interface it) -> {
      return it.getOwnedReceptions();
    };
    Iterables.<Reception>addAll(receptions, Iterables.<Reception>concat(ListExtensions.<Interface, EList<Reception>>map(clazz.getAllImplementedInterfaces(), _function)));
    final Function1<Class, EList<Reception>> _function_1 = (Class it) -> {
      return it.getOwnedReceptions();
    };
    // allParents can yield classifiers that are not classes; the filter keeps only Class ancestors
    // before reading their receptions.
    Iterables.<Reception>addAll(receptions, Iterables.<Reception>concat(IterableExtensions.<Class, EList<Reception>>map(Iterables.<Class>filter(clazz.allParents(), Class.class), _function_1)));
    return receptions;
  }
  
  /**
   * Collects classes across all resources using the project's filterExact helper instead of the
   * Guava filter used by the other collectors.
   */
  public static List<Class> getClasses(final ResourceManager rm) {
    final Function<Resource, List<Class>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      Iterator<Class> _filterExact = emi.serializer.utils.IteratorExtensions.filterExact(_allContents, Class.class);
      return IteratorExtensions.<Class>toList(_filterExact);
    };
    return rm.getList(_function);
  }
  
  /**
   * Subset of getClasses whose isActive flag is set; getPassiveClasses returns the complement over
   * the same list.
   */
  public static List<Class> getActiveClasses(final ResourceManager rm) {
    final List<Class> classes = UmlNavigation.getClasses(rm);
    final Function1<Class, Boolean> _function = (Class it) -> {
      return Boolean.valueOf(it.isActive());
    };
    final Iterable<Class> _filter = IterableExtensions.<Class>filter(classes, _function);
    return IterableExtensions.<Class>toList(_filter);
  }
  
  public static List<Class> getPassiveClasses(final ResourceManager rm) {
    final List<Class> classes = UmlNavigation.getClasses(rm);
    final Function1<Class, Boolean> _function = (Class it) -> {
      return Boolean.valueOf((!it.isActive()));
    };
    final Iterable<Class> _filter = IterableExtensions.<Class>filter(classes, _function);
    return IterableExtensions.<Class>toList(_filter);
  }
  
  /**
   * Returns the first InstanceSpecification, in resource traversal order, whose first classifier
   * equals the given one, or null when none matches; only the first classifier of each instance is
   * compared.
   */
  public static InstanceSpecification getCompositeInstance(final ResourceManager rm, final Classifier classifier) {
    final Function<Resource, List<InstanceSpecification>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      return IteratorExtensions.<InstanceSpecification>toList(Iterators.<InstanceSpecification>filter(_allContents, InstanceSpecification.class));
    };
    final List<InstanceSpecification> instances = rm.getList(_function);
    final Function1<InstanceSpecification, Boolean> _function_1 = (InstanceSpecification it) -> {
      return Boolean.valueOf(IterableExtensions.<Classifier>head(it.getClassifiers()).equals(classifier));
    };
    return IterableExtensions.<InstanceSpecification>head(IterableExtensions.<InstanceSpecification>filter(instances, _function_1));
  }
  
  /**
   * Finds the first class whose name equals the argument exactly; head yields null when nothing
   * matches, and callers test for that null.
   */
  public static Class getCompositeClass(final ResourceManager rm, final String name) {
    final Function<Resource, List<Class>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      Iterator<Class> _filterExact = emi.serializer.utils.IteratorExtensions.filterExact(_allContents, Class.class);
      final Function1<Class, Boolean> _function_1 = (Class it_1) -> {
        String _name = it_1.getName();
        return Boolean.valueOf(_name.equals(name));
      };
      Iterator<Class> _filter = IteratorExtensions.<Class>filter(_filterExact, _function_1);
      return IteratorExtensions.<Class>toList(_filter);
    };
    List<Class> composites = rm.getList(_function);
    return IterableExtensions.<Class>head(composites);
  }
  
  /**
   * Flattens the parts of Main and then of Obs, nested parts included. A missing Main only prints
   * an error and the method goes on with Obs; a missing Obs is skipped silently, so the result can
   * be empty.
   */
  public static List<Property> getParts(final ResourceManager rm) {
    final ArrayList<Property> parts = new ArrayList<Property>();
    Class _compositeClass = UmlNavigation.getCompositeClass(rm, UmlNavigation.MAIN);
    final Class main = _compositeClass;
    if ((main == null)) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("ERROR: composite class \"");
      _builder.append(UmlNavigation.MAIN);
      _builder.append("\" not found");
      InputOutput.<String>println(_builder.toString());
    } else {
      List<Property> _allParts = UmlNavigation.getAllParts(main);
      parts.addAll(_allParts);
    }
    Class _compositeClass_1 = UmlNavigation.getCompositeClass(rm, UmlNavigation.OBS);
    final Class obs = _compositeClass_1;
    if ((obs != null)) {
      List<Property> _allParts_1 = UmlNavigation.getAllParts(obs);
      parts.addAll(_allParts_1);
    }
    return parts;
  }
  
  /**
   * Depth-first flattening: all direct parts come first, then the nested parts of each part's type
   * in part order. Example: Main has a:A and b:B, and A has c:C, giving [a, b, c]. Every part type
   * is treated as a Class and recursed into; a type used by two parts contributes its nested parts
   * twice.
   */
  public static List<Property> getAllParts(final Class clazz) {
    final ArrayList<Property> parts = new ArrayList<Property>();
    parts.addAll(clazz.getParts());
    final Function1<Property, Type> _function = (Property it) -> {
      return it.getType();
    };
    final Consumer<Type> _function_1 = (Type it) -> {
      List<Property> _allParts = UmlNavigation.getAllParts(((Class) it));
      parts.addAll(_allParts);
    };
    ListExtensions.<Property, Type>map(clazz.getParts(), _function).forEach(_function_1);
    return parts;
  }
  
  /**
   * Resolves the instance chosen for a part inside a composite instance. A slot whose defining
   * feature has the part's name wins, and its first value is read as an InstanceValue; without
   * such a slot the part's default value is used if present. Returns null when compositeInstance
   * is null or neither source gives a value.
   */
  public static InstanceSpecification selectInstanceSpecification(final Property part, final InstanceSpecification compositeInstance) {
    InstanceSpecification instance = null;
    if ((compositeInstance != null)) {
      {
        final Function1<Slot, Boolean> _function = (Slot it) -> {
          StructuralFeature _definingFeature = it.getDefiningFeature();
          String _name = _definingFeature.getName();
          String _name_1 = part.getName();
          return Boolean.valueOf(_name.equals(_name_1));
        };
        final Slot slot = IterableExtensions.<Slot>head(IterableExtensions.<Slot>filter(compositeInstance.getSlots(), _function));
        boolean _tripleEquals = (slot == null);
        if (_tripleEquals) {
          boolean _notEquals = (!Objects.equal(part.getDefaultValue(), null));
          if (_notEquals) {
            instance = ((InstanceValue) part.getDefaultValue()).getInstance();
          }
        } else {
          instance = ((InstanceValue) IterableExtensions.<ValueSpecification>head(slot.getValues())).getInstance();
        }
      }
    }
    return instance;
  }
  
  /**
   * Expands each direct part of the class into its instances, starting each part with an empty
   * container path so paths begin at the top level. A null class gives an empty list.
   */
  public static List<ClassifierInstance> collectClassifierInstanceOfCompositeClass(final ResourceManager rm, final Class clazz) {
    final List<ClassifierInstance> objects = new ArrayList<ClassifierInstance>();
    boolean _notEquals = (!Objects.equal(clazz, null));
    if (_notEquals) {
      // Looked up once and shared by every part expansion, nested ones included; it may be null
      // when the model holds no instance for this class.
      final InstanceSpecification is = UmlNavigation.getCompositeInstance(rm, clazz);
      final Consumer<Property> _function = (Property it) -> {
        final ArrayList<PartMultiplicity> containers = new ArrayList<PartMultiplicity>();
        List<ClassifierInstance> _collectAllClassifierInstanceOfProperty = UmlNavigation.collectAllClassifierInstanceOfProperty(rm, it, is, containers);
        objects.addAll(_collectAllClassifierInstanceOfProperty);
      };
      clazz.getParts().forEach(_function);
    }
    return objects;
  }
  
  /**
   * Builds one PartClassifierInstance for a part. With a selected instance the classifier is that
   * instance's first classifier; without one it falls back to the part's declared type and passes
   * null as the instance.
   */
  private static ClassifierInstance collectClassifierInstanceOfProperty(final ResourceManager rm, final Property p, final InstanceSpecification compositeInstance, final List<PartMultiplicity> containers) {
    final InstanceSpecification instance = UmlNavigation.selectInstanceSpecification(p, compositeInstance);
    PartClassifierInstance result = null;
    {
      if ((instance == null)) {
        PartClassifierInstance _partClassifierInstance = new PartClassifierInstance(p, ((Classifier) p.getType()), null, compositeInstance, containers);
        result = _partClassifierInstance;
      } else {
        PartClassifierInstance _partClassifierInstance_2 = new PartClassifierInstance(p, 
          IterableExtensions.<Classifier>head(instance.getClassifiers()), instance, compositeInstance, containers);
        result = _partClassifierInstance_2;
      }
    }
    return result;
  }
  
  /**
   * For each index from 0 up to, but not including, the part's lower bound, adds one object for
   * the part and then, recursively, the objects of every part of its type. Example: p with lower 2
   * whose type has part q with lower 1 yields p[0], q with path [p0, q0], p[1], q with path [p1,
   * q0]. A lower bound of 0 yields nothing.
   */
  private static List<ClassifierInstance> collectAllClassifierInstanceOfProperty(final ResourceManager rm, final Property p, final InstanceSpecification compositeInstance, final List<PartMultiplicity> containers) {
    final List<ClassifierInstance> objects = new ArrayList<ClassifierInstance>();
    final Consumer<Integer> _function = (Integer it) -> {
      // A fresh copy per index keeps sibling indices from sharing one path list; appending to
      // containers itself would leak p0 into the path built for p1.
      final List<PartMultiplicity> pContainers = new ArrayList<PartMultiplicity>();
      pContainers.addAll(containers);
      PartMultiplicity _partMultiplicity = new PartMultiplicity(p, (it).intValue());
      pContainers.add(_partMultiplicity);
      // Nested parts below are resolved against the same top-level composite instance, not against
      // the instance selected for p.
      ClassifierInstance _collectClassifierInstanceOfProperty = UmlNavigation.collectClassifierInstanceOfProperty(rm, p, compositeInstance, pContainers);
      objects.add(_collectClassifierInstanceOfProperty);
      final Consumer<Property> _function_1 = (Property it_1) -> {
        List<ClassifierInstance> _collectAllClassifierInstanceOfProperty = UmlNavigation.collectAllClassifierInstanceOfProperty(rm, it_1, compositeInstance, pContainers);
        objects.addAll(_collectAllClassifierInstanceOfProperty);
      };
      ((Class) p.getType()).getParts().forEach(_function_1);
    };
    // one instance per index below the lower multiplicity bound
    ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, p.getLower(), true);
    _doubleDotLessThan.forEach(_function);
    return objects;
  }
  
  /**
   * Emits the GlobalClassifierInstance for the named composite first, followed by its expanded
   * parts; an unknown name gives an empty list.
   */
  public static List<ClassifierInstance> collectClassifierInstanceWithCompositeClass(final ResourceManager rm, final String name) {
    final List<ClassifierInstance> objects = new ArrayList<ClassifierInstance>();
    final Class composite = UmlNavigation.getCompositeClass(rm, name);
    boolean _notEquals = (!Objects.equal(composite, null));
    if (_notEquals) {
      final InstanceSpecification compositeInstance = UmlNavigation.getCompositeInstance(rm, composite);
      GlobalClassifierInstance _globalClassifierInstance = new GlobalClassifierInstance(composite, compositeInstance);
      objects.add(_globalClassifierInstance);
      List<ClassifierInstance> _collectClassifierInstanceOfCompositeClass = UmlNavigation.collectClassifierInstanceOfCompositeClass(rm, composite);
      objects.addAll(_collectClassifierInstanceOfCompositeClass);
    }
    return objects;
  }
  
  /**
   * Concatenates the Main expansion and then the Obs expansion; either can be empty when that
   * class is absent.
   */
  public static List<ClassifierInstance> collectClassifierInstance(final ResourceManager rm) {
    final List<ClassifierInstance> objects = new ArrayList<ClassifierInstance>();
    List<ClassifierInstance> _collectClassifierInstanceWithCompositeClass = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, UmlNavigation.MAIN);
    objects.addAll(_collectClassifierInstanceWithCompositeClass);
    List<ClassifierInstance> _collectClassifierInstanceWithCompositeClass_1 = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, UmlNavigation.OBS);
    objects.addAll(_collectClassifierInstanceWithCompositeClass_1);
    return objects;
  }
  
  /**
   * Keeps the active objects from the combined Main and Obs list; each entry's classifier is read
   * as a Class before its flag is tested.
   */
  public static List<ClassifierInstance> getActiveObjectsList(final ResourceManager rm) {
    final List<ClassifierInstance> list = UmlNavigation.collectClassifierInstance(rm);
    final Function1<ClassifierInstance, Boolean> _function = (ClassifierInstance it) -> {
      return Boolean.valueOf(((Class) it.getClassifier()).isActive());
    };
    final Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(list, _function);
    return IterableExtensions.<ClassifierInstance>toList(_filter);
  }
  
  /**
   * Same filter as getActiveObjectsList, limited to the single composite named by the argument.
   */
  public static List<ClassifierInstance> getActiveObjectsListOfComposite(final ResourceManager rm, final String name) {
    final List<ClassifierInstance> list = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, name);
    final Function1<ClassifierInstance, Boolean> _function = (ClassifierInstance it) -> {
      return Boolean.valueOf(((Class) it.getClassifier()).isActive());
    };
    final Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(list, _function);
    return IterableExtensions.<ClassifierInstance>toList(_filter);
  }
  
  /**
   * Complement of getActiveObjectsList over the same collected list.
   */
  public static List<ClassifierInstance> getPassiveObjectsList(final ResourceManager rm) {
    final List<ClassifierInstance> list = UmlNavigation.collectClassifierInstance(rm);
    final Function1<ClassifierInstance, Boolean> _function = (ClassifierInstance it) -> {
      return Boolean.valueOf((!((Class) it.getClassifier()).isActive()));
    };
    final Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(list, _function);
    return IterableExtensions.<ClassifierInstance>toList(_filter);
  }
  
  /**
   * Complement of getActiveObjectsListOfComposite for the named composite.
   */
  public static List<ClassifierInstance> getPassiveObjectsListOfComposite(final ResourceManager rm, final String name) {
    final List<ClassifierInstance> list = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, name);
    final Function1<ClassifierInstance, Boolean> _function = (ClassifierInstance it) -> {
      return Boolean.valueOf((!((Class) it.getClassifier()).isActive()));
    };
    final Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(list, _function);
    return IterableExtensions.<ClassifierInstance>toList(_filter);
  }
  
  /**
   * Owned attributes of every class on the first-superclass chain, root class first, so inherited
   * attributes come before the class's own.
   */
  public static List<Property> getImplementedAndInheritedAttributes(final Class clazz) {
    final List<Property> attributes = new ArrayList<Property>();
    final Consumer<Class> _function = (Class it) -> {
      attributes.addAll(it.getOwnedAttributes());
    };
    UmlNavigation.getInheritanceTree(clazz).forEach(_function);
    return attributes;
  }
  
  /**
   * Keeps attributes typed by a PrimitiveType; an attribute with no type fails the instanceof test
   * and is dropped.
   */
  public static List<Property> getPrimitiveAttributes(final Class clazz) {
    final List<Property> attributes = UmlNavigation.getImplementedAndInheritedAttributes(clazz);
    final Function1<Property, Boolean> _function = (Property it) -> {
      return Boolean.valueOf(((it.getType() instanceof PrimitiveType)));
    };
    final Iterable<Property> _filter = IterableExtensions.<Property>filter(attributes, _function);
    return IterableExtensions.<Property>toList(_filter);
  }
  
  /**
   * Keeps attributes whose type is not a Class, so untyped attributes, primitives, enumerations
   * and signals stay. The classifier must be a Class.
   */
  public static List<Property> getAttributesNotPeers(final Classifier classifier) {
    final List<Property> attributes = UmlNavigation.getImplementedAndInheritedAttributes(((Class) classifier));
    final Function1<Property, Boolean> _function = (Property it) -> {
      return Boolean.valueOf((!(it.getType() instanceof Class)));
    };
    final Iterable<Property> _filter = IterableExtensions.<Property>filter(attributes, _function);
    return IterableExtensions.<Property>toList(_filter);
  }
  
  /**
   * Follows only the first superclass at each level, then reverses so the root comes first.
   * Example: C extends B extends A is walked as [C, B, A] and returned as [A, B, C].
   */
  public static List<Class> getInheritanceTree(final Classifier classifier) {
    final List<Class> inheritanceTree = new ArrayList<Class>();
    Class currentClass = ((Class) classifier);
    while ((currentClass != null)) {
      {
        inheritanceTree.add(currentClass);
        Class _head = IterableExtensions.<Class>head(currentClass.getSuperClasses());
        currentClass = _head;
      }
    }
    return ListExtensions.<Class>reverse(inheritanceTree);
  }
  
  /**
   * Uses the class's own classifier behavior when set; otherwise climbs the first-superclass chain
   * and stops at the first ancestor that has one or at the root. The found behavior is cast to
   * StateMachine, and null is returned when none exists.
   */
  public static StateMachine getStateMachine(final Class clazz) {
    Behavior behavior = null;
    {
      if ((clazz.getClassifierBehavior() != null)) {
        behavior = clazz.getClassifierBehavior();
      } else {
        Class currentClass = clazz;
        boolean _and = false;
        int _length = currentClass.getSuperClasses().size();
        boolean _notEquals = (_length != 0);
        if (!_notEquals) {
          _and = false;
        } else {
          boolean _equals = Objects.equal(behavior, null);
          _and = _equals;
        }
        // The loop runs only while a superclass exists and no behavior has been found; the
        // condition is recomputed at the end of each pass.
        while (_and) {
          {
            Class _head = IterableExtensions.<Class>head(currentClass.getSuperClasses());
            currentClass = _head;
            if ((currentClass.getClassifierBehavior() != null)) {
              behavior = currentClass.getClassifierBehavior();
            }
          }
          boolean _and_1 = false;
          int _length_1 = currentClass.getSuperClasses().size();
          boolean _notEquals_1 = (_length_1 != 0);
          if (!_notEquals_1) {
            _and_1 = false;
          } else {
            boolean _equals_1 = Objects.equal(behavior, null);
            _and_1 = _equals_1;
          }
          _and = _and_1;
        }
      }
    }
    return ((StateMachine) behavior);
  }
  
  /**
   * Collects every Enumeration in all resources.
   */
  public static List<Enumeration> getEnumerations(final ResourceManager rm) {
    final Function<Resource, List<Enumeration>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      return IteratorExtensions.<Enumeration>toList(Iterators.<Enumeration>filter(_allContents, Enumeration.class));
    };
    return rm.getList(_function);
  }
  
  /**
   * Collects every Operation in all resources, whatever classifier owns it.
   */
  public static List<Operation> getOperations(final ResourceManager rm) {
    final Function<Resource, List<Operation>> _function = (Resource it) -> {
      Iterator<EObject> _allContents = it.getAllContents();
      return IteratorExtensions.<Operation>toList(Iterators.<Operation>filter(_allContents, Operation.class));
    };
    return rm.getList(_function);
  }
}
