/*
 * Works out, from a UML model, which instances each instance's read-only properties point to, and
 * writes C source that declares and initialises those links. The constructor gathers the
 * classifier instances, the classes with their Class ancestors, and the associations. It then
 * walks the Main and Obs composite classes: connectors fill association ends, and composite parts
 * fill part slots. The walk recurses through nested parts along a path of (part, index) pairs that
 * identifies each instance. The resulting mapping, keyed by instance and then by property, is read
 * by serializeHeadersTypedef, serializeHeaders and serialize, which produce the typedefs, the
 * struct definitions and the global initializer.
 */
package emi.serializer.memoryobjects;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.PartMultiplicity;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.ExclusiveRange;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Functions.Function2;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * The constructor does all the model analysis; the serialize methods then only read its fields and
 * the instance mapping to build strings.
 */
public class PropertiesRO {
  /**
   * All classifier instances; the pool searched when matching a container path to an instance, and
   * the key set of mapping.
   */
  final List<ClassifierInstance> objects;
  
  /**
   * Instances of the composite named Main; each becomes one member of the emitted PropertiesRO
   * struct and one entry of its initializer.
   */
  private final List<ClassifierInstance> objectsMAIN;
  
  /**
   * Instances of the Obs composite; emitted like objectsMAIN but wrapped in WITH_OBSERVERS
   * conditionals.
   */
  private final List<ClassifierInstance> objectsOBS;
  
  /**
   * Union of the model's classes and all their Class ancestors; one typedef and one struct are
   * emitted per member.
   */
  private final Set<Class> classes;
  
  /**
   * Every Class that is an ancestor of some model class; each gets an ABSTRACT_..._PROPERTIES_RO
   * macro that descendant structs expand.
   */
  private final Set<Class> superclasses;
  
  /**
   * Associations gathered from the resources' containment trees; getPeers searches them for
   * associations with an end typed by a given class.
   */
  private final List<Association> associations;
  
  /**
   * Instance to (property to linked instances). Association links are keyed by the opposite member
   * end, part links by the part property; each stored list holds one entry per unit of that
   * property's lower bound.
   */
  private final Map<ClassifierInstance, Map<Property, List<ClassifierInstance>>> mapping;
  
  public PropertiesRO(final ResourceManager rm) {
    List<ClassifierInstance> _collectClassifierInstance = UmlNavigation.collectClassifierInstance(rm);
    List<ClassifierInstance> _list = IterableExtensions.<ClassifierInstance>toList(_collectClassifierInstance);
    this.objects = _list;
    // The composite name selects the subset of instances; the Main and Obs subsets are later
    // serialized separately, the Obs one behind WITH_OBSERVERS.
    List<ClassifierInstance> _collectClassifierInstanceWithCompositeClass = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, "Main");
    this.objectsMAIN = _collectClassifierInstanceWithCompositeClass;
    List<ClassifierInstance> _collectClassifierInstanceWithCompositeClass_1 = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, "Obs");
    this.objectsOBS = _collectClassifierInstanceWithCompositeClass_1;
    // Collects the Association elements anywhere in a resource's content tree; passed to
    // rm.getList to build the association list.
    final Function<Resource, List<Association>> _function = (Resource it) -> {
      TreeIterator<EObject> _allContents = it.getAllContents();
      Iterator<Association> _filter = Iterators.<Association>filter(_allContents, Association.class);
      return IteratorExtensions.<Association>toList(_filter);
    };
    this.associations = rm.getList(_function);
    final List<Class> classes = UmlNavigation.getClasses(rm);
    // allParents gives direct and indirect ancestors; the Class filter drops ancestors that are
    // other kinds of classifier, and toSet keeps an ancestor shared by several classes only once.
    final Function1<Class, EList<Classifier>> _function_1 = (Class it) -> {
      return it.allParents();
    };
    final List<EList<Classifier>> lists = ListExtensions.<Class, EList<Classifier>>map(classes, _function_1);
    final Iterable<Classifier> concatParents = Iterables.<Classifier>concat(lists);
    final Iterable<Class> filteredParents = Iterables.<Class>filter(concatParents, Class.class);
    this.superclasses = IterableExtensions.<Class>toSet(filteredParents);
    // A set, so a class that is both a model class and an ancestor of another still gets a single
    // typedef and struct.
    HashSet<Class> _hashSet = new HashSet<Class>();
    this.classes = _hashSet;
    this.classes.addAll(this.superclasses);
    this.classes.addAll(UmlNavigation.getClasses(rm));
    IterableExtensions.<Class>toSet(this.classes);
    HashMap<ClassifierInstance, Map<Property, List<ClassifierInstance>>> _hashMap = new HashMap<ClassifierInstance, Map<Property, List<ClassifierInstance>>>();
    this.mapping = _hashMap;
    // Every instance needs an empty property map before the composites are walked, because
    // processConnector and processCompositePart fetch the map with mapping.get and put into it
    // directly; an unregistered instance would yield a null map there.
    for (final ClassifierInstance o : this.objects) {
      {
        HashMap<Property, List<ClassifierInstance>> _hashMap_1 = new HashMap<Property, List<ClassifierInstance>>();
        this.mapping.put(o, _hashMap_1);
      }
    }
    // Both composites write into the same mapping; collectPropertiesOfCompositeClass skips a null
    // composite.
    final Class composite_main = UmlNavigation.getCompositeClass(rm, "Main");
    final Class composite_obs = UmlNavigation.getCompositeClass(rm, "Obs");
    InstanceSpecification _compositeInstance = UmlNavigation.getCompositeInstance(rm, composite_main);
    this.collectPropertiesOfCompositeClass(this.mapping, composite_main, _compositeInstance);
    InstanceSpecification _compositeInstance_1 = UmlNavigation.getCompositeInstance(rm, composite_obs);
    this.collectPropertiesOfCompositeClass(this.mapping, composite_obs, _compositeInstance_1);
    // Diagnostic dump to standard output: each instance's qualified name, then one tab-indented
    // line per property giving its name, "= " and the linked instances' qualified names separated
    // by commas.
    InputOutput.<String>println("PropertiesRO mapping:");
    final Consumer<Map.Entry<ClassifierInstance, Map<Property, List<ClassifierInstance>>>> _function_2 = (Map.Entry<ClassifierInstance, Map<Property, List<ClassifierInstance>>> it) -> {
      ClassifierInstance _key = it.getKey();
      String _instQualifiedName = _key.getInstQualifiedName();
      InputOutput.<String>println(_instQualifiedName);
      Map<Property, List<ClassifierInstance>> _value = it.getValue();
      Set<Map.Entry<Property, List<ClassifierInstance>>> _entrySet = _value.entrySet();
      final Consumer<Map.Entry<Property, List<ClassifierInstance>>> _function_3 = (Map.Entry<Property, List<ClassifierInstance>> it_1) -> {
        Property _key_1 = it_1.getKey();
        String _name = _key_1.getName();
        String _plus = ("\t" + _name);
        final String fieldDefinition = (_plus + "= ");
        List<ClassifierInstance> _value_1 = it_1.getValue();
        final Function1<ClassifierInstance, String> _function_4 = (ClassifierInstance it_2) -> {
          return it_2.getInstQualifiedName();
        };
        List<String> _map = ListExtensions.<ClassifierInstance, String>map(_value_1, _function_4);
        String _join = IterableExtensions.join(_map, ", ");
        String _plus_1 = (fieldDefinition + _join);
        InputOutput.<String>println(_plus_1);
      };
      _entrySet.forEach(_function_3);
    };
    this.mapping.entrySet().forEach(_function_2);
    InputOutput.<String>println("");
  }
  
  /**
   * Fills mapping for one top-level composite. The top level's path is the empty container list.
   * The composite's connectors link its direct parts, then the root instance receives its part
   * slots, and finally each part is descended into. A null composite leaves mapping untouched.
   */
  public void collectPropertiesOfCompositeClass(final Map<ClassifierInstance, Map<Property, List<ClassifierInstance>>> mapping, final Class composite, final InstanceSpecification is) {
    // Stays empty: callees copy it before appending, so it stands for the root path for every
    // connector and part of this composite.
    final List<PartMultiplicity> compositeContainers = new ArrayList<PartMultiplicity>();
    boolean _tripleNotEquals = (composite != null);
    if (_tripleNotEquals) {
      EList<Connector> _ownedConnectors = composite.getOwnedConnectors();
      final Consumer<Connector> _function = (Connector it) -> {
        this.processConnector(mapping, it, compositeContainers);
      };
      _ownedConnectors.forEach(_function);
      // The root instance is one with no containers whose name equals the composite instance
      // specification's name; the first such instance is used.
      final Function1<ClassifierInstance, Boolean> _function_1 = (ClassifierInstance it) -> {
        return ((it.getContainers().size() == 0) && is.getName().equals(it.getName()));
      };
      Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(this.objects, _function_1);
      List<ClassifierInstance> _list = IterableExtensions.<ClassifierInstance>toList(_filter);
      final ClassifierInstance compositeObject = IterableExtensions.<ClassifierInstance>head(_list);
      // Each part p gives the root p.getLower() linked instances, found on the paths (p,0) through
      // (p,lower-1).
      EList<Property> _parts = composite.getParts();
      final Consumer<Property> _function_2 = (Property it) -> {
        this.processCompositePart(mapping, compositeObject, it, compositeContainers);
      };
      _parts.forEach(_function_2);
      // A second pass over the same parts descends into them, so connectors and parts of nested
      // classes are resolved too.
      EList<Property> _parts_1 = composite.getParts();
      final Consumer<Property> _function_3 = (Property it) -> {
        this.collectAllProperties(mapping, it, compositeContainers);
      };
      _parts_1.forEach(_function_3);
    }
  }
  
  /**
   * Depth-first walk of the part tree below p. Each of p's lower-bound copies has its own path,
   * containers plus (p, i). Under that path the connectors of p's type are linked, the matching
   * instance gets its part slots, and each part of p's type is visited in turn. Recursion stops at
   * types with no parts or at parts whose lower bound is 0. Example: a part a with lower 2 under
   * the root visits the paths [(a,0)] and [(a,1)].
   */
  private void collectAllProperties(final Map<ClassifierInstance, Map<Property, List<ClassifierInstance>>> mapping, final Property p, final List<PartMultiplicity> containers) {
    int _lower = p.getLower();
    ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, _lower, true);
    final Consumer<Integer> _function = (Integer it) -> {
      // A fresh copy per index keeps sibling paths from sharing one list; appending to containers
      // itself would leak (p, i) into the caller's later iterations and paths.
      List<PartMultiplicity> _list = new ArrayList<PartMultiplicity>();
      final List<PartMultiplicity> pContainers = _list;
      pContainers.addAll(containers);
      final PartMultiplicity pm = new PartMultiplicity(p, (it).intValue());
      pContainers.add(pm);
      Type _type = p.getType();
      // The cast requires p's type to be a Class.
      EList<Connector> _ownedConnectors = ((Class) _type).getOwnedConnectors();
      final Consumer<Connector> _function_1 = (Connector it_1) -> {
        this.processConnector(mapping, it_1, pContainers);
      };
      _ownedConnectors.forEach(_function_1);
      // Selects instances whose container path equals pContainers position by position; the first
      // one owns the part slots filled below.
      final Function1<ClassifierInstance, Boolean> _function_2 = (ClassifierInstance it_1) -> {
        return this.compareToContainers(it_1, pContainers);
      };
      Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(this.objects, _function_2);
      List<ClassifierInstance> _list_1 = IterableExtensions.<ClassifierInstance>toList(_filter);
      final ClassifierInstance pObject = IterableExtensions.<ClassifierInstance>head(_list_1);
      Type _type_1 = p.getType();
      EList<Property> _parts = ((Class) _type_1).getParts();
      final Consumer<Property> _function_3 = (Property it_1) -> {
        this.processCompositePart(mapping, pObject, it_1, pContainers);
      };
      _parts.forEach(_function_3);
      Type _type_2 = p.getType();
      EList<Property> _parts_1 = ((Class) _type_2).getParts();
      final Consumer<Property> _function_4 = (Property it_1) -> {
        this.collectAllProperties(mapping, it_1, pContainers);
      };
      _parts_1.forEach(_function_4);
    };
    _doubleDotLessThan.forEach(_function);
  }
  
  /**
   * Links the instances at both ends of a connector. For each end, property is the first
   * association member end typed by that end's role type or one of its ancestors, and
   * oppositeProperty is the first member end that is neither. Every instance at this end gets
   * oppositeProperty.getLower() instances from the opposite end, stored under oppositeProperty.
   * Because the loop runs over every end, both directions get filled.
   */
  void processConnector(final Map<ClassifierInstance, Map<Property, List<ClassifierInstance>>> mapping, final Connector c, final List<PartMultiplicity> containers) {
    Association _type = c.getType();
    final EList<Property> memberEnds = _type.getMemberEnds();
    EList<ConnectorEnd> _ends = c.getEnds();
    final Consumer<ConnectorEnd> _function = (ConnectorEnd it) -> {
      final ConnectableElement cer = it.getRole();
      // Matching accepts the role's own type or any ancestor of it, so a connector between
      // subclass parts still finds association ends typed by superclasses.
      final Function1<Property, Boolean> _function_1 = (Property it_1) -> {
        return (com.google.common.base.Objects.equal(it_1.getType(), cer.getType()) || ((Class) cer.getType()).allParents().contains(it_1.getType()));
      };
      Iterable<Property> _filter = IterableExtensions.<Property>filter(memberEnds, _function_1);
      List<Property> _list = IterableExtensions.<Property>toList(_filter);
      final Property property = IterableExtensions.<Property>head(_list);
      // The complementary test, picking the member end typed by the other side of the association.
      final Function1<Property, Boolean> _function_2 = (Property it_1) -> {
        return ((!com.google.common.base.Objects.equal(it_1.getType(), cer.getType())) && (!((Class) cer.getType()).allParents().contains(it_1.getType())));
      };
      Iterable<Property> _filter_1 = IterableExtensions.<Property>filter(memberEnds, _function_2);
      List<Property> _list_1 = IterableExtensions.<Property>toList(_filter_1);
      final Property oppositeProperty = IterableExtensions.<Property>head(_list_1);
      // The opposite connector end is the one whose role type is oppositeProperty's type or a
      // subclass of it.
      EList<ConnectorEnd> _ends_1 = c.getEnds();
      final Function1<ConnectorEnd, Boolean> _function_3 = (ConnectorEnd it_1) -> {
        return (com.google.common.base.Objects.equal(oppositeProperty.getType(), it_1.getRole().getType()) || ((Classifier) it_1.getRole().getType()).allParents().contains(oppositeProperty.getType()));
      };
      Iterable<ConnectorEnd> _filter_2 = IterableExtensions.<ConnectorEnd>filter(_ends_1, _function_3);
      List<ConnectorEnd> _list_2 = IterableExtensions.<ConnectorEnd>toList(_filter_2);
      final ConnectorEnd oppositeEnd = IterableExtensions.<ConnectorEnd>head(_list_2);
      // Both lists follow path order as getClassifierInstancesOfConnectorEnd builds them, so
      // opposite instances are handed out in part-index order.
      final List<ClassifierInstance> endObjects = this.getClassifierInstancesOfConnectorEnd(it, containers);
      final List<ClassifierInstance> oppositeEndObjects = this.getClassifierInstancesOfConnectorEnd(oppositeEnd, containers);
      // AtomicInteger serves as a mutable holder the lambdas can capture, since they may only
      // capture effectively final locals. oppositeIndex and counter carry over between end
      // objects, so each end object continues where the previous one stopped.
      final AtomicInteger index = new AtomicInteger(0);
      final AtomicInteger oppositeIndex = new AtomicInteger(0);
      final AtomicInteger counter = new AtomicInteger(0);
      // Example: with property lower 2 and oppositeProperty lower 1, ends a0..a3 and opposites b0,
      // b1, both a0 and a1 get b0; the counter then reaches 2 and resets, so a2 and a3 get b1.
      // With property lower 1 and opposite lower 2, a0 gets b0, b1 and a1 gets b2, b3.
      final Consumer<ClassifierInstance> _function_4 = (ClassifierInstance it_1) -> {
        final ClassifierInstance endObject = it_1;
        // endObject comes from this.objects, so the constructor has already registered a map for
        // it.
        final Map<Property, List<ClassifierInstance>> mapEndObject = mapping.get(endObject);
        final ArrayList<ClassifierInstance> propertyList = new ArrayList<ClassifierInstance>();
        int _lower = oppositeProperty.getLower();
        ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, _lower, true);
        final Consumer<Integer> _function_5 = (Integer it_2) -> {
          final int currentOppositeIndex = oppositeIndex.get();
          // oppositeEndObjects must hold enough instances for the total demand; get throws
          // IndexOutOfBoundsException past its end.
          final ClassifierInstance oppositeObject = oppositeEndObjects.get(currentOppositeIndex);
          propertyList.add(oppositeObject);
          counter.incrementAndGet();
          final int cnt = counter.get();
          final int lowerProperty = property.getLower();
          // move on to the next opposite object once it has been linked property.getLower() times
          boolean _greaterEqualsThan = (cnt >= lowerProperty);
          if (_greaterEqualsThan) {
            // Resetting before advancing makes each opposite instance shared by
            // property.getLower() consecutive end objects; a lower bound of 0 behaves like 1,
            // because cnt is at least 1 here.
            counter.set(0);
            oppositeIndex.incrementAndGet();
          }
        };
        _doubleDotLessThan.forEach(_function_5);
        // Replaces any earlier list stored under the same key for this instance.
        mapEndObject.put(oppositeProperty, propertyList);
        index.incrementAndGet();
      };
      endObjects.forEach(_function_4);
    };
    _ends.forEach(_function);
  }
  
  /**
   * Sets objComposite's slot for part p to the instances on the paths containers plus (p, 0)
   * through (p, lower-1), in index order. A lower bound of 0 stores an empty list, which
   * subfieldToC renders as NULL.
   */
  private void processCompositePart(final Map<ClassifierInstance, Map<Property, List<ClassifierInstance>>> mapping, final ClassifierInstance objComposite, final Property p, final List<PartMultiplicity> containers) {
    final List<ClassifierInstance> propertyOwner = new ArrayList<ClassifierInstance>();
    int _lower = p.getLower();
    ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, _lower, true);
    final Consumer<Integer> _function = (Integer it) -> {
      // Copied for each index, as in collectAllProperties, so each lookup sees only its own path.
      List<PartMultiplicity> _list = new ArrayList<PartMultiplicity>();
      final List<PartMultiplicity> pContainers = _list;
      pContainers.addAll(containers);
      final PartMultiplicity pm = new PartMultiplicity(p, (it).intValue());
      pContainers.add(pm);
      final Function1<ClassifierInstance, Boolean> _function_1 = (ClassifierInstance it_1) -> {
        return this.compareToContainers(it_1, pContainers);
      };
      Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(this.objects, _function_1);
      List<ClassifierInstance> _list_1 = IterableExtensions.<ClassifierInstance>toList(_filter);
      // Each index adds one entry, the first instance on its path.
      final ClassifierInstance pObject = IterableExtensions.<ClassifierInstance>head(_list_1);
      propertyOwner.add(pObject);
    };
    _doubleDotLessThan.forEach(_function);
    final Map<Property, List<ClassifierInstance>> mapOwnerObject = mapping.get(objComposite);
    mapOwnerObject.put(p, propertyOwner);
  }
  
  /**
   * Lists the instances that play an end's role under the current path. With a part-with-port, the
   * role is reached through each copy of that part, giving paths
   * containers+(partWithPort,i)+(role,j); otherwise the paths are containers+(role,j). Example:
   * partWithPort lower 2 and role lower 1 append [(pwp,0),(role,0)] and [(pwp,1),(role,0)] to
   * containers. Results follow path order, outer index first.
   */
  private List<ClassifierInstance> getClassifierInstancesOfConnectorEnd(final ConnectorEnd ce, final List<PartMultiplicity> containers) {
    List<ClassifierInstance> _xblockexpression = null;
    {
      List<ClassifierInstance> result = null;
      final List<ClassifierInstance> list = new ArrayList<ClassifierInstance>();
      final List<List<PartMultiplicity>> partWithPortContainers = new ArrayList<List<PartMultiplicity>>();
      final List<List<PartMultiplicity>> endContainers = new ArrayList<List<PartMultiplicity>>();
      Property _partWithPort = ce.getPartWithPort();
      boolean _tripleNotEquals = (_partWithPort != null);
      if (_tripleNotEquals) {
        Property _partWithPort_1 = ce.getPartWithPort();
        int _lower = _partWithPort_1.getLower();
        ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, _lower, true);
        final Consumer<Integer> _function = (Integer it) -> {
          List<PartMultiplicity> _list = new ArrayList<PartMultiplicity>();
          final List<PartMultiplicity> thisContainers = _list;
          thisContainers.addAll(containers);
          Property _partWithPort_2 = ce.getPartWithPort();
          final PartMultiplicity pm = new PartMultiplicity(_partWithPort_2, (it).intValue());
          thisContainers.add(pm);
          partWithPortContainers.add(thisContainers);
        };
        _doubleDotLessThan.forEach(_function);
      } else {
        // Without a part-with-port, the role sits directly under containers; that list is only
        // read and copied below, never appended to.
        partWithPortContainers.add(containers);
      }
      final Consumer<List<PartMultiplicity>> _function_1 = (List<PartMultiplicity> it) -> {
        final List<PartMultiplicity> pContainers = it;
        ConnectableElement _role = ce.getRole();
        // The cast requires the role to be a Property; its lower bound sets how many copies are
        // enumerated under each path.
        final Property prole = ((Property) _role);
        int _lower_1 = prole.getLower();
        ExclusiveRange _doubleDotLessThan_1 = new ExclusiveRange(0, _lower_1, true);
        final Consumer<Integer> _function_2 = (Integer it_1) -> {
          List<PartMultiplicity> _list = new ArrayList<PartMultiplicity>();
          final List<PartMultiplicity> thisContainers = _list;
          thisContainers.addAll(pContainers);
          final PartMultiplicity pm = new PartMultiplicity(prole, (it_1).intValue());
          thisContainers.add(pm);
          endContainers.add(thisContainers);
        };
        _doubleDotLessThan_1.forEach(_function_2);
      };
      partWithPortContainers.forEach(_function_1);
      final Consumer<List<PartMultiplicity>> _function_2 = (List<PartMultiplicity> it) -> {
        final List<PartMultiplicity> thisContainers = it;
        final Function1<ClassifierInstance, Boolean> _function_3 = (ClassifierInstance it_1) -> {
          return this.compareToContainers(it_1, thisContainers);
        };
        // Every instance on the path is added, not only the first.
        Iterable<ClassifierInstance> _filter = IterableExtensions.<ClassifierInstance>filter(this.objects, _function_3);
        List<ClassifierInstance> _list = IterableExtensions.<ClassifierInstance>toList(_filter);
        list.addAll(_list);
      };
      endContainers.forEach(_function_2);
      result = list;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * True when e's container path has the same length as containers and every pair of positions
   * passes PartMultiplicity.fieldsEqual. A null instance, a null list or a null path on e gives
   * false. An empty containers list matches only instances whose path is empty.
   */
  boolean compareToContainers(final ClassifierInstance e, final List<PartMultiplicity> containers) {
    boolean _xblockexpression = false;
    {
      boolean result = false;
      boolean _or = false;
      boolean _or_1 = false;
      if (((e == null) || (containers == null))) {
        _or_1 = true;
      } else {
        _or_1 = ((e.getContainers() == null) || (e.getContainers().size() != containers.size()));
      }
      if (_or_1) {
        _or = true;
      } else {
        _or = false;
      }
      if (_or) {
        return result;
      }
      boolean result2 = true;
      // All positions are compared even after a mismatch; the outcome is the same as stopping
      // early.
      for (int i = 0; (i < containers.size()); i++) {
        {
          final List<PartMultiplicity> eContainers = e.getContainers();
          final PartMultiplicity pm1 = eContainers.get(i);
          final PartMultiplicity pm2 = containers.get(i);
          boolean _fieldsEqual = PartMultiplicity.fieldsEqual(pm1, pm2);
          final boolean unequal = (!_fieldsEqual);
          if (unequal) {
            result2 = false;
          }
        }
      }
      result = result2;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Example: a class named A gives A_peers.
   */
  public static String getPeersTypeName(final Class e) {
    StringConcatenation _builder = new StringConcatenation();
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append("_peers");
    return _builder.toString();
  }
  
  /**
   * Peers declared on e itself: the member ends on the far side of every association that has an
   * end typed exactly by e, plus e's behavior ports. Ends typed by e are dropped, so an
   * association whose ends are all typed by e adds nothing. Member end types are cast to Class.
   */
  Set<Property> getPeers(final Class e) {
    HashSet<Property> _xblockexpression = null;
    {
      HashSet<Property> result = null;
      final HashSet<Property> peers = new HashSet<Property>();
      final Function1<Association, Boolean> _function = (Association it) -> {
        EList<Property> _memberEnds = it.getMemberEnds();
        final Function1<Property, Class> _function_1 = (Property it_1) -> {
          return ((Class) it_1.getType());
        };
        List<Class> _map = ListExtensions.<Property, Class>map(_memberEnds, _function_1);
        List<Class> _list = IterableExtensions.<Class>toList(_map);
        return Boolean.valueOf(_list.contains(e));
      };
      Iterable<Association> _filter = IterableExtensions.<Association>filter(this.associations, _function);
      List<Association> _list = IterableExtensions.<Association>toList(_filter);
      final Function1<Association, EList<Property>> _function_1 = (Association it) -> {
        return it.getMemberEnds();
      };
      List<EList<Property>> _map = ListExtensions.<Association, EList<Property>>map(_list, _function_1);
      List<EList<Property>> _list_1 = IterableExtensions.<EList<Property>>toList(_map);
      final Iterable<Property> nonExclusiveEnds = Iterables.<Property>concat(_list_1);
      final Function1<Property, Boolean> _function_2 = (Property it) -> {
        Type _type = it.getType();
        boolean _equals = ((Class) _type).equals(e);
        return Boolean.valueOf((!_equals));
      };
      final Iterable<Property> peersRelatedToAssociation = IterableExtensions.<Property>filter(nonExclusiveEnds, _function_2);
      // Behavior ports count as peers alongside association ends.
      EList<Port> _ownedPorts = e.getOwnedPorts();
      final Function1<Port, Boolean> _function_3 = (Port it) -> {
        return Boolean.valueOf(it.isBehavior());
      };
      final Iterable<Port> peersRelatedToPorts = IterableExtensions.<Port>filter(_ownedPorts, _function_3);
      Iterables.<Property>addAll(peers, peersRelatedToAssociation);
      Iterables.<Property>addAll(peers, peersRelatedToPorts);
      result = peers;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Adds the peers declared on every ancestor, so inherited association ends and ports are
   * included; each ancestor is cast to Class.
   */
  public Set<Property> getAllPeers(final Class e) {
    HashSet<Property> _xblockexpression = null;
    {
      HashSet<Property> result = null;
      final HashSet<Property> peers = new HashSet<Property>();
      Set<Property> _peers = this.getPeers(e);
      peers.addAll(_peers);
      EList<Classifier> _allParents = e.allParents();
      final Consumer<Classifier> _function = (Classifier it) -> {
        Set<Property> _peers_1 = this.getPeers(((Class) it));
        peers.addAll(_peers_1);
      };
      _allParents.forEach(_function);
      result = peers;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Owned attributes with composite aggregation, that is, the parts e declares itself; inherited
   * parts are excluded.
   */
  Set<Property> getCompositeParts(final Class e) {
    EList<Property> _ownedAttributes = e.getOwnedAttributes();
    final Function1<Property, Boolean> _function = (Property it) -> {
      return Boolean.valueOf(it.isComposite());
    };
    Iterable<Property> _filter = IterableExtensions.<Property>filter(_ownedAttributes, _function);
    return IterableExtensions.<Property>toSet(_filter);
  }
  
  /**
   * Union of e's composite parts and those of all its ancestors, each ancestor cast to Class.
   */
  private Set<Property> getAllCompositeParts(final Class e) {
    HashSet<Property> _xblockexpression = null;
    {
      HashSet<Property> result = null;
      final HashSet<Property> compositeParts = new HashSet<Property>();
      Set<Property> _compositeParts = this.getCompositeParts(e);
      compositeParts.addAll(_compositeParts);
      EList<Classifier> _allParents = e.allParents();
      final Consumer<Classifier> _function = (Classifier it) -> {
        Set<Property> _compositeParts_1 = this.getCompositeParts(((Class) it));
        compositeParts.addAll(_compositeParts_1);
      };
      _allParents.forEach(_function);
      result = compositeParts;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Only attributes declared on e; used for e's struct body and its ABSTRACT macro, while
   * ancestors' attributes arrive through their own macros.
   */
  public HashSet<Property> getReadOnlyAttributes(final Class e) {
    HashSet<Property> _xblockexpression = null;
    {
      HashSet<Property> result = null;
      final HashSet<Property> attributes = new HashSet<Property>();
      Set<Property> _peers = this.getPeers(e);
      attributes.addAll(_peers);
      Set<Property> _compositeParts = this.getCompositeParts(e);
      attributes.addAll(_compositeParts);
      result = attributes;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Includes inherited peers and parts; this is the member set of an instance's initializer,
   * matching a struct built from e's own attributes plus the ancestor macros.
   */
  public HashSet<Property> getAllReadOnlyAttributes(final Class e) {
    HashSet<Property> _xblockexpression = null;
    {
      HashSet<Property> result = null;
      final HashSet<Property> attributes = new HashSet<Property>();
      Set<Property> _allPeers = this.getAllPeers(e);
      attributes.addAll(_allPeers);
      Set<Property> _allCompositeParts = this.getAllCompositeParts(e);
      attributes.addAll(_allCompositeParts);
      result = attributes;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Total number of linked instances over all read-only attributes, found by summing lower bounds.
   * Example: attributes with lower bounds 1 and 3 give 4. The size check avoids reducing an empty
   * iterable, which yields no sum, and returns 0 instead.
   */
  public int getNbReadOnlyAttributes(final Class e) {
    Integer _xblockexpression = null;
    {
      Integer result = null;
      final HashSet<Property> attributes = this.getAllReadOnlyAttributes(e);
      int _xifexpression = 0;
      int _length = attributes.size();
      boolean _notEquals = (_length != 0);
      if (_notEquals) {
        final Function1<Property, Integer> _function = (Property it) -> {
          return Integer.valueOf(it.getLower());
        };
        Iterable<Integer> _map = IterableExtensions.<Property, Integer>map(attributes, _function);
        final Function2<Integer, Integer, Integer> _function_1 = (Integer p1, Integer p2) -> {
          return Integer.valueOf((p1.intValue() + p2.intValue()));
        };
        _xifexpression = IterableExtensions.<Integer>reduce(_map, _function_1);
      } else {
        _xifexpression = Integer.valueOf(_xifexpression);
      }
      result = _xifexpression;
      _xblockexpression = result;
    }
    return (int) _xblockexpression;
  }
  
  /**
   * Example: class A gives typedef struct A_properties_ro A_properties_ro; followed by a newline.
   */
  String typedefToC(final Class e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef struct ");
    String _name = e.getName();
    _builder.append(_name, "");
    _builder.append("_properties_ro ");
    String _name_1 = e.getName();
    _builder.append(_name_1, "");
    _builder.append("_properties_ro;");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Example: class A gives ABSTRACT_A_PROPERTIES_RO; the name is upper-cased with toUpperCase in
   * the default locale.
   */
  String getAbstractTypeName(final Class e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("ABSTRACT_");
    String _name = e.getName();
    String _upperCase = _name.toUpperCase();
    _builder.append(_upperCase, "");
    _builder.append("_PROPERTIES_RO");
    return _builder.toString();
  }
  
  /**
   * Builds the C struct for e: first one ABSTRACT macro per ancestor, which expands to that
   * ancestor's own fields, then declarations for e's own read-only attributes. Appending with a
   * tab indent makes StringConcatenation indent every line of the joined text.
   */
  String typeToC(final Class e) {
    String _xblockexpression = null;
    {
      String result = null;
      final HashSet<Property> attributes = this.getReadOnlyAttributes(e);
      final List<Class> superClasses = UmlNavigation.getInheritanceTree(e);
      // e is removed so only ancestors contribute macros; its own fields are written out directly
      // below.
      superClasses.remove(e);
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* The ");
      String _name = e.getName();
      _builder.append(_name, " ");
      _builder.append("_properties_ro type used to link instances of the ");
      String _name_1 = e.getName();
      _builder.append(_name_1, " ");
      _builder.append(" class with their properties.");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      _builder.append("struct ");
      String _name_2 = e.getName();
      _builder.append(_name_2, "");
      _builder.append("_properties_ro {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      final Function1<Class, String> _function = (Class it) -> {
        StringConcatenation _builder_1 = new StringConcatenation();
        String _abstractTypeName = this.getAbstractTypeName(it);
        _builder_1.append(_abstractTypeName, "");
        return _builder_1.toString();
      };
      List<String> _map = ListExtensions.<Class, String>map(superClasses, _function);
      String _join = IterableExtensions.join(_map, "\n");
      _builder.append(_join, "\t");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      final Function1<Property, String> _function_1 = (Property it) -> {
        return this.subfieldTypeToC(it);
      };
      // attributes is a HashSet, so field order follows hashing; the initializer from fieldToC
      // uses designated members and does not depend on that order.
      Iterable<String> _map_1 = IterableExtensions.<Property, String>map(attributes, _function_1);
      String _join_1 = IterableExtensions.join(_map_1, "\n");
      _builder.append(_join_1, "\t");
      _builder.newLineIfNotEmpty();
      _builder.append("};");
      _builder.newLine();
      result = _builder.toString();
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Emits a #define whose body is e's own read-only field declarations, one per line, each line
   * ended by a backslash continuation except the last. With no attributes no backslash follows the
   * name, so the macro expands to nothing.
   */
  String abstractPeersToC(final Class e) {
    String _xblockexpression = null;
    {
      String result = null;
      final HashSet<Property> attributes = this.getReadOnlyAttributes(e);
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("#define ");
      String _abstractTypeName = this.getAbstractTypeName(e);
      _builder.append(_abstractTypeName, "");
      _builder.append(" ");
      CharSequence _xifexpression = null;
      int _length = attributes.size();
      boolean _notEquals = (_length != 0);
      if (_notEquals) {
        StringConcatenation _builder_1 = new StringConcatenation();
        // A single backslash in the output, continuing the #define onto the first field line.
        _builder_1.append("\\");
        _xifexpression = _builder_1;
      }
      _builder.append(_xifexpression, "");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      final Function1<Property, String> _function = (Property it) -> {
        return this.subfieldTypeToC(it);
      };
      Iterable<String> _map = IterableExtensions.<Property, String>map(attributes, _function);
      String _join = IterableExtensions.join(_map, " \\\n");
      _builder.append(_join, "\t");
      _builder.newLineIfNotEmpty();
      result = _builder.toString();
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Example: a property b typed Motor with lower 1 gives Motor_Object * b; and with lower 3 gives
   * Motor_Object * b[3];. Any lower bound other than 1, including 0, takes the array form.
   */
  String subfieldTypeToC(final Property e) {
    StringConcatenation _builder = new StringConcatenation();
    CharSequence _xifexpression = null;
    int _lower = e.getLower();
    boolean _equals = (_lower == 1);
    if (_equals) {
      StringConcatenation _builder_1 = new StringConcatenation();
      Type _type = e.getType();
      String _name = _type.getName();
      _builder_1.append(_name, "");
      _builder_1.append("_Object * ");
      String _name_1 = e.getName();
      _builder_1.append(_name_1, "");
      _builder_1.append(";");
      _xifexpression = _builder_1;
    } else {
      StringConcatenation _builder_2 = new StringConcatenation();
      Type _type_1 = e.getType();
      String _name_2 = _type_1.getName();
      _builder_2.append(_name_2, "");
      _builder_2.append("_Object * ");
      String _name_3 = e.getName();
      _builder_2.append(_name_3, "");
      _builder_2.append("[");
      int _lower_1 = e.getLower();
      _builder_2.append(_lower_1, "");
      _builder_2.append("];");
      _xifexpression = _builder_2;
    }
    _builder.append(_xifexpression, "");
    return _builder.toString();
  }
  
  /**
   * Declares one PropertiesRO member per instance, named by the instance's qualified name and
   * typed by its classifier's _properties_ro struct.
   */
  String fieldTypeToC(final ClassifierInstance e) {
    StringConcatenation _builder = new StringConcatenation();
    Classifier _classifier = e.getClassifier();
    String _name = _classifier.getName();
    _builder.append(_name, "");
    _builder.append("_properties_ro ");
    String _instQualifiedName = e.getInstQualifiedName();
    _builder.append(_instQualifiedName, "");
    _builder.append(";");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Designated initializer for one instance: one entry per read-only attribute of its class,
   * inherited ones included, with the linked instances taken from mapping. The classifier is cast
   * to Class.
   */
  String fieldToC(final ClassifierInstance e) {
    String _xblockexpression = null;
    {
      String result = null;
      Classifier _classifier = e.getClassifier();
      final Class type = ((Class) _classifier);
      final HashSet<Property> attributes = this.getAllReadOnlyAttributes(type);
      Map<Property, List<ClassifierInstance>> _get = this.mapping.get(e);
      final Map<Property, List<ClassifierInstance>> mapCurrentObject = _get;
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(".");
      String _instQualifiedName = e.getInstQualifiedName();
      _builder.append(_instQualifiedName, "");
      _builder.append(" = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      final Function1<Property, String> _function = (Property it) -> {
        // mapping.get yields null for an attribute no walk filled in; subfieldToC renders that as
        // NULL.
        return this.subfieldToC(it, mapCurrentObject.get(it));
      };
      Iterable<String> _map = IterableExtensions.<Property, String>map(attributes, _function);
      String _join = IterableExtensions.join(_map, ",\n");
      _builder.append(_join, "\t");
      _builder.newLineIfNotEmpty();
      _builder.append("}");
      result = _builder.toString();
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Renders one member initializer. A null or empty list gives NULL, a lower bound of 1 gives the
   * cast address of the first instance, and anything else gives a braced list of cast addresses,
   * one per instance. A count that differs from the lower bound only prints a warning to standard
   * error, and output still proceeds.
   */
  String subfieldToC(final Property p, final List<ClassifierInstance> objects) {
    String _xblockexpression = null;
    {
      String result = null;
      if (((objects != null) && (p.getLower() != objects.size()))) {
        System.err.println("Error: number of properties RO is not equal to lower bound of property\n");
      }
      StringConcatenation _builder = new StringConcatenation();
      CharSequence _xifexpression = null;
      if (((objects == null) || objects.isEmpty())) {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append(".");
        String _name = p.getName();
        _builder_1.append(_name, "");
        _builder_1.append(" = NULL");
        _xifexpression = _builder_1;
      } else {
        CharSequence _xifexpression_1 = null;
        int _lower = p.getLower();
        boolean _equals = (_lower == 1);
        if (_equals) {
          StringConcatenation _builder_2 = new StringConcatenation();
          _builder_2.append(".");
          String _name_1 = p.getName();
          _builder_2.append(_name_1, "");
          _builder_2.append(" = (");
          Type _type = p.getType();
          String _name_2 = _type.getName();
          _builder_2.append(_name_2, "");
          _builder_2.append("_Object *) &");
          // Only the first instance is used; when the count matches the lower bound of 1 the list
          // has exactly one entry.
          final ClassifierInstance objC = IterableExtensions.<ClassifierInstance>head(objects);
          String _objectName = Objects.getObjectName(objC);
          _builder_2.append(_objectName, "");
          _xifexpression_1 = _builder_2;
        } else {
          StringConcatenation _builder_3 = new StringConcatenation();
          _builder_3.append(".");
          String _name_3 = p.getName();
          _builder_3.append(_name_3, "");
          _builder_3.append(" = {");
          _builder_3.newLineIfNotEmpty();
          _builder_3.append("\t");
          // Example: type Motor with two instances gives two lines, each (Motor_Object *) &
          // followed by the name from Objects.getObjectName, joined by commas.
          final Function1<ClassifierInstance, String> _function = (ClassifierInstance it) -> {
            StringConcatenation _builder_4 = new StringConcatenation();
            _builder_4.append("(");
            Type _type_1 = p.getType();
            String _name_4 = _type_1.getName();
            _builder_4.append(_name_4, "");
            _builder_4.append("_Object *) &");
            String _objectName_1 = Objects.getObjectName(it);
            _builder_4.append(_objectName_1, "");
            return _builder_4.toString();
          };
          List<String> _map = ListExtensions.<ClassifierInstance, String>map(objects, _function);
          String _join = IterableExtensions.join(_map, ",\n");
          _builder_3.append(_join, "\t");
          _builder_3.newLineIfNotEmpty();
          _builder_3.append("}");
          _xifexpression_1 = _builder_3;
        }
        _xifexpression = _xifexpression_1;
      }
      _builder.append(_xifexpression, "");
      result = _builder.toString();
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Typedefs come first so the struct names are usable before their definitions: one line per
   * class in classes, then the typedef for the global PropertiesRO struct.
   */
  public String serializeHeadersTypedef() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Typedef of read-only properties types for classes.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<Class, String> _function = (Class it) -> {
      return this.typedefToC(it);
    };
    Iterable<String> _map = IterableExtensions.<Class, String>map(this.classes, _function);
    String _join = IterableExtensions.join(_map);
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.append("typedef struct PropertiesRO PropertiesRO;");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Order matters for C: ancestor macros are defined before the structs that expand them, and
   * class structs are defined before PropertiesRO declares members of those types. Observer
   * instances sit inside WITH_OBSERVERS, so they exist only when that macro is defined.
   */
  public String serializeHeaders() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Declaration of read-only properties types for superclasses.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<Class, String> _function = (Class it) -> {
      return this.abstractPeersToC(it);
    };
    Iterable<String> _map = IterableExtensions.<Class, String>map(this.superclasses, _function);
    String _join = IterableExtensions.join(_map);
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Declaration of read-only properties types for classes.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Function1<Class, String> _function_1 = (Class it) -> {
      return this.typeToC(it);
    };
    Iterable<String> _map_1 = IterableExtensions.<Class, String>map(this.classes, _function_1);
    String _join_1 = IterableExtensions.join(_map_1);
    _builder.append(_join_1, "");
    _builder.newLineIfNotEmpty();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* The global read-only properties type used to make links between objects.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("struct PropertiesRO {");
    _builder.newLine();
    _builder.append("\t");
    final Function1<ClassifierInstance, String> _function_2 = (ClassifierInstance it) -> {
      return this.fieldTypeToC(it);
    };
    List<String> _map_2 = ListExtensions.<ClassifierInstance, String>map(this.objectsMAIN, _function_2);
    String _join_2 = IterableExtensions.join(_map_2);
    _builder.append(_join_2, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("\t");
    final Function1<ClassifierInstance, String> _function_3 = (ClassifierInstance it) -> {
      return this.fieldTypeToC(it);
    };
    List<String> _map_3 = ListExtensions.<ClassifierInstance, String>map(this.objectsOBS, _function_3);
    String _join_3 = IterableExtensions.join(_map_3);
    _builder.append(_join_3, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    _builder.append("extern PropertiesRO properties_ro;");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * Defines properties_ro with one designated entry per Main instance, then the Obs entries inside
   * WITH_OBSERVERS.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Struct initializer for read-only properties.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("PropertiesRO properties_ro = {");
    _builder.newLine();
    _builder.append("\t");
    final Function1<ClassifierInstance, String> _function = (ClassifierInstance it) -> {
      return this.fieldToC(it);
    };
    List<String> _map = ListExtensions.<ClassifierInstance, String>map(this.objectsMAIN, _function);
    String _join = IterableExtensions.join(_map, ",\n");
    _builder.append(_join, "\t");
    // The comma after the last Main entry lets the Obs entries follow; when WITH_OBSERVERS is
    // undefined it becomes a trailing comma, which C initializer lists accept.
    _builder.append(",");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    _builder.append("\t");
    final Function1<ClassifierInstance, String> _function_1 = (ClassifierInstance it) -> {
      return this.fieldToC(it);
    };
    List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.objectsOBS, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, ",\n");
    _builder.append(_join_1, "\t");
    _builder.newLineIfNotEmpty();
    _builder.append("\t");
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    return _builder.toString();
  }
}
