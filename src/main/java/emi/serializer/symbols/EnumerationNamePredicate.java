/*
 * Predicate that accepts an enumeration when the stored name begins with that enumeration's name,
 * so a stored "ColorKind" accepts an enumeration named "Color".
 */
package emi.serializer.symbols;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.xtext.xbase.lib.Functions;

class EnumerationNamePredicate implements Functions.Function1<Enumeration,Boolean> {
	private final String enumName;
	final SymbolMatcher matcher;

  EnumerationNamePredicate(final SymbolMatcher matcher, final String enumName) {
  	this.matcher = matcher;
  	this.enumName = enumName;
  }
  
  @Override
  public Boolean apply(final Enumeration enum_) {
    return enumName.startsWith(enum_.getName());
  }
}
