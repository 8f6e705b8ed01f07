package emi.serializer.serialization.propertyserializer;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Writes one field of the C structure of a metaclass: its declaration, its default value, and its
 * value for a model element.
 */
public abstract class PropertySerializer {

	/**
	 * Definitions the field's value needs, written before the element's structure: "" or text
	 * ending in a newline. Most fields need none.
	 */
	public CharSequence before(EObject e, MetamodelTable table, IStrategy strategy) {
		return "";
	}

	/**
	 * The designated initializer of the field for the element, ".name = value". With inline, the
	 * element is written in place, so the value may not name what before() defines.
	 */
	public abstract CharSequence inside(EObject e, MetamodelTable table, IStrategy strategy, boolean inline);

	/**
	 * The declaration of the field in the structure of e. attributeMetaclass is the metaclass of
	 * the field's type, or null where the field has none.
	 */
	public abstract CharSequence type(EClass e, Metaclass attributeMetaclass);

	/**
	 * The designated initializer of the field in the default value of e.
	 */
	public abstract CharSequence defaultValue(EClass e);
}
