/*
 * Wraps Store's static accessFieldTypeToC as a Function1, so a list of ClassifierInstance can be
 * mapped to Store member declarations, one text per instance.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * Renders the Store member of one instance through fieldTypeToC.
 */
class StoreMainFieldTypeMapper implements Function1<ClassifierInstance, String> {
	final Store outer;
	StoreMainFieldTypeMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final ClassifierInstance it) {
		return Store.accessFieldTypeToC(outer,it);
	}
}
