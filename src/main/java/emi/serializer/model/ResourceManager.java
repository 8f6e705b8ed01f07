/*
 * Wraps a list of EMF resources and offers helpers that apply a function to each resource. The
 * results are either flattened into one list or set, or kept as one result per resource.
 * Construction also changes the loaded models: it collects every Transition from the contents of
 * all resources and sets each one's guard to its first owned rule.
 */
package emi.serializer.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class ResourceManager {
  private final List<Resource> resources;

  public ResourceManager(List<Resource> resources) {
    this.resources = resources;
    // Must run after the field is assigned, because getList reads this.resources.
    List<Transition> all = this.<Transition>getList((Resource it) -> {
      TreeIterator<EObject> _allContents = it.getAllContents();
      Iterator<Transition> _filter = Iterators.<Transition>filter(_allContents, Transition.class);
      return IteratorExtensions.<Transition>toList(_filter);
    });
    // Every transition uses its first owned rule as its guard
    final Consumer<Transition> _function = (Transition it) -> {
      EList<Constraint> _ownedRules = it.getOwnedRules();
      final List<Constraint> ownedRule = IterableExtensions.<Constraint>toList(_ownedRules);
      int _length = ownedRule.size();
      boolean _notEquals = (_length != 0);
      // A transition with no owned rules keeps whatever guard it already had.
      if (_notEquals) {
        final Constraint first = ownedRule.get(0);
        it.setGuard(first);
      }
    };
    all.forEach(_function);
  }

  public <E extends Object> List<E> getList(final Function<? super Resource, ? extends List<E>> mapper) {
    List<List<E>> _map = ListExtensions.<Resource, List<E>>map(this.resources, new Functions.Function1<Resource, List<E>>() {
      @Override
      public List<E> apply(final Resource it) {
        return mapper.apply(it);
      }
    });
    // Results are concatenated in resource order, and duplicates across resources are kept in the
    // list.
    Iterable<E> _concat = Iterables.<E>concat(_map);
    return IterableExtensions.<E>toList(_concat);
  }

  public <E extends Object> Set<E> getSet(final Function<? super Resource, ? extends Set<E>> mapper) {
    List<Set<E>> _map = ListExtensions.<Resource, Set<E>>map(this.resources, new Functions.Function1<Resource, Set<E>>() {
      @Override
      public Set<E> apply(final Resource it) {
        return mapper.apply(it);
      }
    });
    Iterable<E> _concat = Iterables.<E>concat(_map);
    // Unlike getList, the set drops elements that appear in more than one resource.
    return IterableExtensions.<E>toSet(_concat);
  }

  /**
   * Runs the action on each resource in list order.
   */
  public <E extends Object> void forEach(final Consumer<? super Resource> action) {
    this.resources.forEach(action);
  }

  /**
   * Returns one result per resource, in resource order, without flattening.
   */
  public <E extends Object> List<E> map(final Function<? super Resource, ? extends E> mapper) {
    return ListExtensions.<Resource, E>map(this.resources, new Functions.Function1<Resource, E>() {
      @Override
      public E apply(final Resource it) {
        return mapper.apply(it);
      }
    });
  }
}
