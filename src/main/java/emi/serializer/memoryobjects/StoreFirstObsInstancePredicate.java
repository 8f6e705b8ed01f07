package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Same filter as StoreFirstMainInstancePredicate with its own list, for Obs instances: the first
 * ClassifierInstance per InstanceSpecification passes and the list is changed. Use it for one pass
 * only.
 */
class StoreFirstObsInstancePredicate implements Function1<ClassifierInstance, Boolean> {
	final Store outer;
	StoreFirstObsInstancePredicate(Store store, final List instanceSpecificationOBS) { 
		super();
		this.outer = store; 
		this.instanceSpecificationOBS = instanceSpecificationOBS;
	}
	
	private final List instanceSpecificationOBS;
	
	public Boolean apply(final ClassifierInstance it) {
		boolean _xblockexpression = false;
		{
			final boolean result = (!this.instanceSpecificationOBS.contains(it.getInstance()));
			if (result) {
				this.instanceSpecificationOBS.add(it.getInstance());
			}
			_xblockexpression = result;
		}
		return Boolean.valueOf(_xblockexpression);
	}
}
