/*
 * Renders one Property's designated initializer through Store's objectDatafieldToC, using the same
 * Property-to-values map, captured at construction, on every call.
 */
package emi.serializer.memoryobjects;

import java.util.Map;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreObjectDatafieldMapper implements Function1<Property, String> {
	final Store outer;
	StoreObjectDatafieldMapper(Store store, final Map mapping) { 
		super();
		this.outer = store; 
		this.mapping = mapping;
	}
	
	private final Map mapping;
	
	public String apply(final Property it) {
		return Store.accessObjectDatafieldToC(outer,it, this.mapping);
	}
}
