/*
 * Produces the C block of state identifiers from two sources: every UML Class collected from the
 * resources, named by class, and the active objects of the composite "Obs", named by instance. For
 * each one, the classifier behavior is cast to StateMachine and passed to toC, which numbers the
 * vertices of the machine's first region. The constructor gathers both lists once, and serialize
 * joins the two groups of blocks with an empty line between them.
 */
package emi.serializer.identifiers;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.IteratorExtensions;
import emi.serializer.utils.UmlNavigation;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * Serialize the state identifiers of the model's state machines.
 */
@SuppressWarnings("all")
public class StatesID {
  private final List<org.eclipse.uml2.uml.Class> classes;
  
  private final List<ClassifierInstance> activeObjectsOBS;
  
  public StatesID(final ResourceManager rm) {
    // Walks each resource's whole containment tree and keeps the Class elements that filterExact
    // selects.
    final Function<Resource, List<org.eclipse.uml2.uml.Class>> collector = (Resource it) -> {
      TreeIterator<EObject> _allContents = it.getAllContents();
      Iterator<org.eclipse.uml2.uml.Class> _filterExact = IteratorExtensions.filterExact(_allContents, org.eclipse.uml2.uml.Class.class);
      return org.eclipse.xtext.xbase.lib.IteratorExtensions.<org.eclipse.uml2.uml.Class>toList(_filterExact);
    };
    List<org.eclipse.uml2.uml.Class> _list = rm.<org.eclipse.uml2.uml.Class>getList(collector);
    this.classes = _list;
    List<ClassifierInstance> _activeObjectsListOfComposite = UmlNavigation.getActiveObjectsListOfComposite(rm, "Obs");
    this.activeObjectsOBS = _activeObjectsListOfComposite;
  }
  
  /**
   * Serialize a state machine into C.
   */
  private String toC(final StateMachine sm, final String name) {
    String str = "";
    // A class without a classifier behavior arrives here as null and yields an empty string, so it
    // emits no defines.
    if ((sm != null)) {
      String line = null;
      final EList<Region> regions = sm.getRegions();
      // Only the first region is read, so states of further or nested regions get no identifier.
      final Region r = IterableExtensions.<Region>head(regions);
      final EList<Vertex> vertex = r.getSubvertices();
      for (int i = 0; (i < vertex.size()); i++) {
        {
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("#define STATE_");
          _builder.append(name);
          _builder.append("_");
          Vertex _get = vertex.get(i);
          String _name = _get.getName();
          _builder.append(_name);
          _builder.append("\t\t\t");
          // The number is the vertex's position in the region. A machine for Door with vertices
          // Closed then Open emits "STATE_Door_Closed 0" and "STATE_Door_Open 1".
          _builder.append(i);
          line = _builder.toString();
          String _concat = str.concat((line + "\n"));
          str = _concat;
        }
      }
    }
    return str;
  }
  
  /**
   * Lets the mapper classes of this package reach the private state machine serializer.
   */
  static String toC(final StatesID owner, final StateMachine sm, final String name) {
    return owner.toC(sm, name);
  }
  
  /**
   * Serialize states identifiers to C.
   */
  public String serialize() {
    String result = null;
    String _plus = ("Active objects OBS = " + this.activeObjectsOBS);
    // Each call writes the active object list to standard output as a side effect.
    InputOutput.<String>println(_plus);
    StringConcatenation _builder = new StringConcatenation();
    final Functions.Function1<org.eclipse.uml2.uml.Class, String> _function = (org.eclipse.uml2.uml.Class it) -> {
      Behavior _classifierBehavior = it.getClassifierBehavior();
      String _name = it.getName();
      // A behavior that is not a StateMachine makes this cast throw ClassCastException.
      return this.toC(((StateMachine) _classifierBehavior), _name);
    };
    List<String> _map = ListExtensions.<org.eclipse.uml2.uml.Class, String>map(this.classes, _function);
    // Each block already ends in a newline, so the "\n" separator leaves an empty line between
    // blocks. Classes without a state machine add empty entries, which add more empty lines.
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    final Functions.Function1<ClassifierInstance, String> _function_1 = (ClassifierInstance it) -> {
      String _xblockexpression = null;
      {
        Classifier _classifier = it.getClassifier();
        final org.eclipse.uml2.uml.Class class_ = ((org.eclipse.uml2.uml.Class) _classifier);
        Behavior _classifierBehavior = class_.getClassifierBehavior();
        String _name = it.getName();
        // The defines are named after the instance, so two instances of one class get separate
        // defines carrying the same numbers.
        _xblockexpression = this.toC(((StateMachine) _classifierBehavior), _name);
      }
      return _xblockexpression;
    };
    List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, "\n");
    _builder.append(_join_1);
    _builder.newLineIfNotEmpty();
    result = _builder.toString();
    return result;
  }
}
