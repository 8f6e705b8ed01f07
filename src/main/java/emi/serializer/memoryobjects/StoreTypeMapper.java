/*
 * Forwards each UML class to Store's typeToC, which returns that class's C struct definitions as
 * one block.
 */
package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreTypeMapper implements Function1<org.eclipse.uml2.uml.Class, String> {
	final Store outer;
	StoreTypeMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final org.eclipse.uml2.uml.Class it) {
		return Store.accessTypeToC(outer,it);
	}
}
