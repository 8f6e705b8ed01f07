/*
 * Forwards each Property to Store's subfieldTypeToC, which yields one C member declaration such as
 * int32_t count;.
 */
package emi.serializer.memoryobjects;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreSubfieldTypeMapper implements Function1<Property, String> {
	final Store outer;
	StoreSubfieldTypeMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final Property it) {
		return Store.accessSubfieldTypeToC(outer,it);
	}
}
