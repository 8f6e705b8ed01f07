package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Renders the default object data of one instance through fieldToC, as StoreMainFieldMapper does.
 */
class StoreObsFieldMapper implements Function1<ClassifierInstance, String> {
	final Store outer;
	StoreObsFieldMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final ClassifierInstance it_1) {
		return Store.accessFieldToC(outer,it_1);
	}
}
