package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Renders the Store member of one instance, forwarding exactly as StoreMainFieldTypeMapper does.
 */
class StoreObsFieldTypeMapper implements Function1<ClassifierInstance, String> {
	final Store outer;
	StoreObsFieldTypeMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final ClassifierInstance it_1) {
		return Store.accessFieldTypeToC(outer,it_1);
	}
}
