package emi.serializer.metamodel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A way of writing the metamodel into C: the shared declarations and definitions, and the fields
 * and initializers that it adds to every structure.
 */
public interface IStrategy {

	/**
	 * Declarations written in metamodel.h before the structures.
	 */
	public String serializeHeaders();

	/**
	 * Definitions written in metamodel.c.
	 */
	public String serialize();

	/**
	 * Fields added at the top of the structure of a metaclass.
	 */
	public String addFieldsTypes(Metaclass mc);

	/**
	 * Initializers of the added fields for a model element.
	 */
	public String addFieldsInitializers(EObject e);

	/**
	 * Initializers of the added fields in the default value of a metaclass.
	 */
	public String addFieldsInitializers(EClass eClass);
}
