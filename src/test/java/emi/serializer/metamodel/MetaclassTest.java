/*
 * Checks that Metaclass.sortSuperclasses puts every superclass after its own superclasses, using
 * real metaclasses from UMLPackage.
 */
package emi.serializer.metamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

class MetaclassTest {

	@Test
	void superclassesComeBeforeTheirSubclasses() {
		UMLPackage uml = UMLPackage.eINSTANCE;
		Metaclass metaclass = new Metaclass();
		// Namespace extends NamedElement; ParameterableElement is related to neither.
		metaclass.getSuperclasses().addAll(List.of(uml.getNamedElement(), uml.getParameterableElement(), uml.getNamespace()));
		metaclass.sortSuperclasses();
		List<EClass> sorted = List.copyOf(metaclass.getSuperclasses());
		// NamedElement ends up before Namespace, and the unrelated ParameterableElement keeps its
		// place in between.
		assertEquals(List.of(uml.getNamedElement(), uml.getParameterableElement(), uml.getNamespace()), sorted);
	}
}
