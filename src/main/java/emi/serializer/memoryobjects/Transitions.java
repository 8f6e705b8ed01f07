/*
 * Computes, from UML state machines, the sizes of C arrays that store fireable compound
 * transitions, and emits their declarations and a system-wide bound as C source text.
 * getTransitions walks recursively from a transition through every vertex that passes evaluation
 * on, and stops at a state or a choice pseudostate. The two max methods apply that walk to the
 * outgoings of every such stopping vertex of a machine. The constructor captures the active
 * objects of the "Obs" and "Main" composites once; serialize and serializeHeadersTypedef then read
 * these lists, and only the main objects count toward the system bound.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class Transitions {
  /**
   * Active objects of the "Obs" composite; their declarations are emitted inside the
   * WITH_OBSERVERS guard.
   */
  private final List<ClassifierInstance> activeObjectsOBS;
  
  /**
   * Active objects of the "Main" composite; these are the only objects counted in
   * MAX_FIREABLE_SYSTEM.
   */
  private final List<ClassifierInstance> activeObjectsMAIN;
  
  public Transitions(final ResourceManager rm) {
    List<ClassifierInstance> _activeObjectsListOfComposite = UmlNavigation.getActiveObjectsListOfComposite(rm, "Obs");
    this.activeObjectsOBS = _activeObjectsListOfComposite;
    List<ClassifierInstance> _activeObjectsListOfComposite_1 = UmlNavigation.getActiveObjectsListOfComposite(rm, "Main");
    this.activeObjectsMAIN = _activeObjectsListOfComposite_1;
  }
  
  /**
   * True when a vertex only relays a compound transition onward: anything that is neither a State
   * nor a choice Pseudostate, such as a junction. States and choices end a compound transition,
   * and the max methods start their scan from them.
   */
  public static boolean canPropagateEvaluation(final Vertex v) {
    return (!(v instanceof State) && 
      (!(v instanceof Pseudostate) || 
        (!com.google.common.base.Objects.equal(((Pseudostate) v).getKind(), PseudostateKind.CHOICE_LITERAL))));
  }
  
  /**
   * @return The maximum length of the compound transitions leaving a state or a choice
   * pseudo-state of @p sm, or 1 if there are none.
   */
  public static int getMaxTransitionLength(final StateMachine sm) {
    Integer result = null;
    List<Integer> list = new ArrayList<Integer>();
    List<Vertex> _allVertices = UmlNavigation.getAllVertices(sm);
    final Functions.Function1<Vertex, Boolean> _function = (Vertex v) -> {
      return Boolean.valueOf((!Transitions.canPropagateEvaluation(v)));
    };
    // Keeps only the vertices where compound transitions begin and end: states and choice
    // pseudostates.
    Iterable<Vertex> _filter = IterableExtensions.<Vertex>filter(_allVertices, _function);
    // Only the longest sequence from each outgoing transition is kept, so list holds one entry per
    // transition that has a sequence; one ending at a vertex with no outgoings has none.
    final Consumer<Vertex> _function_1 = (Vertex v) -> {
      // Example: state S has t1 to junction J, and J has t2 and t3 to states; getTransitions(t1)
      // gives [t1,t2] and [t1,t3], so 2 is added for t1.
      EList<Transition> _outgoings = v.getOutgoings();
      final Consumer<Transition> _function_2 = (Transition t) -> {
        List<List<Transition>> transitions = Transitions.getTransitions(t);
        final Functions.Function1<List<Transition>, Integer> _function_3 = (List<Transition> it) -> {
          return Integer.valueOf(it.size());
        };
        List<Integer> _map = ListExtensions.<List<Transition>, Integer>map(transitions, _function_3);
        if (!_map.isEmpty()) {
          list.add(IterableExtensions.<Integer>max(_map));
        }
      };
      _outgoings.forEach(_function_2);
    };
    _filter.forEach(_function_1);
    Integer _xifexpression = null;
    boolean _isNullOrEmpty = IterableExtensions.isNullOrEmpty(list);
    if (_isNullOrEmpty) {
      // With no sequences at all, a length of 1 is used, so the generated array dimension is never
      // 0.
      _xifexpression = Integer.valueOf(1);
    } else {
      _xifexpression = IterableExtensions.<Integer>max(list);
    }
    result = _xifexpression;
    return result.intValue();
  }
  
  /**
   * @return The maximum number of compound transitions fireable from a state or a
   * choice pseudo-state of @p sm, at least 1.
   */
  public static int getMaxFireablesTransition(final StateMachine sm) {
    Integer result = null;
    List<Integer> list = new ArrayList<Integer>();
    List<Vertex> _allVertices = UmlNavigation.getAllVertices(sm);
    final Functions.Function1<Vertex, Boolean> _function = (Vertex v) -> {
      return Boolean.valueOf((!Transitions.canPropagateEvaluation(v)));
    };
    Iterable<Vertex> _filter = IterableExtensions.<Vertex>filter(_allVertices, _function);
    // Counts every compound transition leaving one stopping vertex, summed over all its outgoings
    // rather than maxed per transition.
    final Consumer<Vertex> _function_1 = (Vertex v) -> {
      List<List<Transition>> transitions = new ArrayList<List<Transition>>();
      EList<Transition> _outgoings = v.getOutgoings();
      final Consumer<Transition> _function_2 = (Transition t) -> {
        List<List<Transition>> _transitions = Transitions.getTransitions(t);
        transitions.addAll(_transitions);
      };
      _outgoings.forEach(_function_2);
      // Example: a state with t1 to another state and t2 to a junction with three outgoings to
      // states gives 1 + 3 = 4 sequences.
      int _length = transitions.size();
      list.add(Integer.valueOf(_length));
    };
    _filter.forEach(_function_1);
    Integer _xifexpression = null;
    Integer _max = IterableExtensions.<Integer>max(list);
    // A largest count of 0, as when no stopping vertex has outgoings, is raised to 1, so the array
    // dimension is at least 1.
    boolean _greaterEqualsThan = ((_max).intValue() >= 1);
    if (_greaterEqualsThan) {
      _xifexpression = IterableExtensions.<Integer>max(list);
    } else {
      _xifexpression = Integer.valueOf(1);
    }
    result = _xifexpression;
    return result.intValue();
  }
  
  /**
   * @return The sequences of transitions that are fireable from @p t.
   * Each sequence starts with @p t and ends at a state or a choice pseudo-state.
   */
  public static List<List<Transition>> getTransitions(final Transition t) {
    List<List<Transition>> result = null;
    List<List<Transition>> list = new ArrayList<List<Transition>>();
    Vertex _target = t.getTarget();
    boolean _canPropagateEvaluation = Transitions.canPropagateEvaluation(_target);
    boolean _not = (!_canPropagateEvaluation);
    // Base case: the target ends the compound transition, so the result is the single sequence
    // [t].
    if (_not) {
      list.add(Collections.<Transition>unmodifiableList(CollectionLiterals.<Transition>newArrayList(t)));
    } else {
      // Recursive case: each sequence from the relaying target's outgoings gets t prepended. A
      // relaying target with no outgoings yields an empty result, so such a path contributes no
      // sequence.
      Vertex _target_1 = t.getTarget();
      EList<Transition> _outgoings = _target_1.getOutgoings();
      final Consumer<Transition> _function = (Transition it) -> {
        List<List<Transition>> _transitions = Transitions.getTransitions(it);
        final Consumer<List<Transition>> _function_1 = (List<Transition> l) -> {
          List<Transition> newPath = new ArrayList<Transition>();
          newPath.add(t);
          newPath.addAll(l);
          list.add(newPath);
        };
        _transitions.forEach(_function_1);
      };
      _outgoings.forEach(_function);
    }
    result = list;
    return result;
  }
  
  /**
   * Emits one two-dimensional array per object, sized by its machine's fireable count and its
   * longest compound transition.
   */
  public String serializeFireables(final ClassifierInstance object) {
    String result = null;
    Classifier _classifier = object.getClassifier();
    // The object's classifier is cast to a UML Class to reach its state machine, so it must be
    // one.
    StateMachine _stateMachine = UmlNavigation.getStateMachine(((org.eclipse.uml2.uml.Class) _classifier));
    int _maxFireablesTransition = Transitions.getMaxFireablesTransition(_stateMachine);
    int maxFireables = _maxFireablesTransition;
    int _maxTransitionLength = Transitions.getMaxTransitionLength(_stateMachine);
    int fireableLength = _maxTransitionLength;
    String initializer = "";
    // The zero initializer is appended only when both dimensions are nonzero.
    if (((maxFireables != 0) && (fireableLength != 0))) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(" ");
      _builder.append("= {{0}}");
      initializer = _builder.toString();
    }
    StringConcatenation _builder_1 = new StringConcatenation();
    // Example result: "static NbOutgoings_t fireables_X[4][2] = {{0}};", where X is the object's
    // qualified instance name.
    _builder_1.append("static NbOutgoings_t fireables_");
    String _instQualifiedName = object.getInstQualifiedName();
    _builder_1.append(_instQualifiedName, "");
    _builder_1.append("[");
    _builder_1.append(Integer.valueOf(maxFireables), "");
    _builder_1.append("][");
    _builder_1.append(Integer.valueOf(fireableLength), "");
    _builder_1.append("]");
    _builder_1.append(initializer, "");
    _builder_1.append(";");
    result = _builder_1.toString();
    return result;
  }
  
  public String serializeHeadersTypedef() {
    String result = null;
    // Each main object contributes its machine's fireable bound multiplied by its getLower()
    // value.
    final Functions.Function1<ClassifierInstance, Integer> _function = (ClassifierInstance it) -> {
      Classifier _classifier = it.getClassifier();
      StateMachine _stateMachine = UmlNavigation.getStateMachine(((org.eclipse.uml2.uml.Class) _classifier));
      int _maxFireablesTransition = Transitions.getMaxFireablesTransition(_stateMachine);
      int _lower = it.getLower();
      return Integer.valueOf((_maxFireablesTransition * _lower));
    };
    List<Integer> _map = ListExtensions.<ClassifierInstance, Integer>map(this.activeObjectsMAIN, _function);
    final Functions.Function2<Integer, Integer, Integer> _function_1 = (Integer p1, Integer p2) -> {
      return Integer.valueOf((p1).intValue() + (p2).intValue());
    };
    // Sums the per-object products. Example: bounds 3 and 4 with lower values 2 and 1 give 3*2 +
    // 4*1 = 10, emitted as "#define MAX_FIREABLE_SYSTEM  (10)".
    final Integer nbFireableSystem = IterableExtensions.<Integer>reduce(_map, _function_1);
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* The number of fireable transitions of the system.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("#define MAX_FIREABLE_SYSTEM  (");
    _builder.append(nbFireableSystem, "");
    _builder.append(")");
    _builder.newLineIfNotEmpty();
    result = _builder.toString();
    return result;
  }
  
  /**
   * Contributes no header text; the only header content is the define from
   * serializeHeadersTypedef.
   */
  public String serializeHeaders() {
    return "";
  }
  
  public String serialize() {
    String result = null;
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Objects to store fireable transtions.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    final Functions.Function1<ClassifierInstance, String> _function = (ClassifierInstance it) -> {
      return this.serializeFireables(it);
    };
    // Main-object declarations are emitted unconditionally and joined one per line.
    List<String> _map = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsMAIN, _function);
    String _join = IterableExtensions.join(_map, "\n");
    _builder.append(_join, "");
    _builder.newLineIfNotEmpty();
    _builder.append("#ifdef WITH_OBSERVERS");
    _builder.newLine();
    final Functions.Function1<ClassifierInstance, String> _function_1 = (ClassifierInstance it) -> {
      return this.serializeFireables(it);
    };
    // Observer declarations follow inside the WITH_OBSERVERS block, so the C code declares them
    // only when that macro is defined.
    List<String> _map_1 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_1);
    String _join_1 = IterableExtensions.join(_map_1, "\n");
    _builder.append(_join_1, "");
    _builder.newLineIfNotEmpty();
    _builder.append("#endif /* WITH_OBSERVERS */");
    _builder.newLine();
    result = _builder.toString();
    return result;
  }
}
