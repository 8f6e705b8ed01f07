/*
 * Adapts Store's private fieldToC to Function1 through the package accessor; it returns one
 * instance's default _od initializer, or an empty string when there is no instance.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreMainFieldMapper implements Function1<ClassifierInstance, String> {
	final Store outer;
	StoreMainFieldMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final ClassifierInstance it) {
		return Store.accessFieldToC(outer,it);
	}
}
