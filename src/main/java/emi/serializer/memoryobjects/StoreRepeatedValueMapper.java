/*
 * Ignores its Integer argument and returns the captured value's text each time. Mapping it over a
 * range of n indices therefore gives n identical copies, as used for array initializers.
 */
package emi.serializer.memoryobjects;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreRepeatedValueMapper implements Function1<Integer, String> {
	final Store outer;
	StoreRepeatedValueMapper(Store store, final Object value) { 
		super();
		this.outer = store; 
		this.value = value;
	}
	
	private final Object value;
	
	public String apply(final Integer it) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append(this.value);
		return _builder.toString();
	}
}
