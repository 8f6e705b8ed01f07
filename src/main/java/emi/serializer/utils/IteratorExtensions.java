/*
 * Filters an iterator of model objects down to those whose concrete class names a given interface
 * in its own declaration, and returns the lazily filtered view cast to that interface type.
 */
package emi.serializer.utils;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class IteratorExtensions {
  /**
   * Keeps only the elements whose runtime class directly implements the given interface.
   */
  public static <T extends Object> Iterator<T> filterExact(final Iterator<? super EObject> unfiltered, final Class<T> c) {
    final Functions.Function1<Object, Boolean> _function = (Object it) -> {
      Class<?> _class = it.getClass();
      // getInterfaces lists only interfaces written on the class declaration itself, so an
      // interface reached through a superclass or a superinterface does not count as a match.
      Class<?>[] _interfaces = _class.getInterfaces();
      final Functions.Function1<Class<?>, Boolean> _function_1 = (Class<?> _class_1) -> {
        return Boolean.valueOf((_class_1 == c));
      };
      return Boolean.valueOf(IterableExtensions.<Class<?>>exists(((Iterable<Class<?>>)Conversions.doWrapArray(_interfaces)), _function_1));
    };
    // The filter is lazy: the predicate runs only as the returned iterator is advanced, and that
    // also consumes the source iterator.
    final Iterator<? super EObject> filtered = org.eclipse.xtext.xbase.lib.IteratorExtensions.filter(unfiltered, _function);
    return ((Iterator<T>)filtered);
  }
}
