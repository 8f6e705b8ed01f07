/*
 * Two-argument function that adds two Integer values, usable as the reducer when summing numbers
 * such as lower bounds; int addition wraps on overflow and a null argument throws.
 */
package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function2;

@SuppressWarnings("all")
class IntSumFunction implements Function2<Integer,Integer,Integer> {
  final PropertiesRO outer;
  
  IntSumFunction(final PropertiesRO propertiesRO) {
    this.outer = propertiesRO;
  }
  
  public Integer apply(final Integer p1, final Integer p2) {
    return Integer.valueOf(((p1).intValue() + (p2).intValue()));
  }
}
