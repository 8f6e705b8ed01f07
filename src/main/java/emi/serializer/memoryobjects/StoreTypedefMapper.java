/*
 * Forwards each UML class to Store's typedefToC, which returns that class's forward typedef lines.
 */
package emi.serializer.memoryobjects;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

class StoreTypedefMapper implements Function1<org.eclipse.uml2.uml.Class, String> {
	final Store outer;
	StoreTypedefMapper(Store store) { 
		super();
		this.outer = store; 
	}
	
	public String apply(final org.eclipse.uml2.uml.Class it) {
		return Store.accessTypedefToC(outer,it);
	}
}
