/*
 * Filter that passes only the first ClassifierInstance seen for each InstanceSpecification, and
 * records every new one in the list supplied by the caller. Because it mutates that list, a second
 * pass over the same instances lets nothing through.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreFirstMainInstancePredicate implements Function1<ClassifierInstance, Boolean> {
	final Store outer;
	StoreFirstMainInstancePredicate(Store store, final List instanceSpecificationMAIN) { 
		super();
		this.outer = store; 
		this.instanceSpecificationMAIN = instanceSpecificationMAIN;
	}
	
	private final List instanceSpecificationMAIN;
	
	public Boolean apply(final ClassifierInstance it) {
		boolean _xblockexpression = false;
		{
			final boolean result = (!this.instanceSpecificationMAIN.contains(it.getInstance()));
			if (result) {
				this.instanceSpecificationMAIN.add(it.getInstance());
			}
			_xblockexpression = result;
		}
		return Boolean.valueOf(_xblockexpression);
	}
}
