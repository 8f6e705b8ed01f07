/*
 * Writes a many-valued feature, named at construction, as a C compound-literal array built in
 * place. inside looks the feature up on the element's own EClass and renders each value as a brace
 * initializer through the metaclass that the table gives for that value's EClass. It then appends
 * the type's NULL entry. type declares a pointer to the value type, and defaultValue sets that
 * pointer to NULL.
 */
package emi.serializer.serialization.propertyserializer;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * A many-valued feature whose elements belong to an only-inline metaclass. The field points to an
 * array of the elements' structures, written in place and ended by the default value of the
 * feature's type, e.g. ".trigger = (UML_Trigger []) {{...}, C_UML_TRIGGER_NULL}".
 */
public class InlinePropertySerializer extends PropertySerializer {
	private final String propertyName;

	public InlinePropertySerializer(String propertyName) {
		super();
		this.propertyName = propertyName;
	}

	@Override
	public CharSequence inside(EObject e, MetamodelTable table, IStrategy strategy, boolean inline) {
		// The feature is found by name, so the element's class must own a feature called
		// propertyName; EMF returns null otherwise.
		final EStructuralFeature property = e.eClass().getEStructuralFeature(this.propertyName);
		final String typeName = UmlSerializerExtensions.typeName(property.getEType());
		@SuppressWarnings("unchecked")
		final List<EObject> elements = (List<EObject>) e.eGet(property);
		final List<String> structures = new ArrayList<>(ListExtensions.map(elements, (EObject it) -> {
			final Metaclass metaclass = table.getMetaclasses().get(it.eClass());
			// Each attribute of the value's metaclass is written with inline true, so the nested
			// initializer names nothing that before() defines.
			final List<String> fields = ListExtensions.map(metaclass.getAllAttributes(),
					(PropertySerializer p) -> p.inside(it, table, strategy, true).toString());
			return "{" + strategy.addFieldsInitializers(it) + " " + IterableExtensions.join(fields, ", ") + "}";
		}));
		// The NULL entry is added even for an empty feature, e.g. giving (UML_Trigger [])
		// {C_UML_TRIGGER_NULL}.
		structures.add("C_" + typeName.toUpperCase() + "_NULL");
		return "." + this.propertyName + " = (" + typeName + " []) {" + IterableExtensions.join(structures, ", ") + "}";
	}

	@Override
	public CharSequence type(EClass e, Metaclass attributeMetaclass) {
		final EStructuralFeature property = e.getEStructuralFeature(this.propertyName);
		return UmlSerializerExtensions.typeName(property.getEType()) + " * " + this.propertyName + ";";
	}

	@Override
	public CharSequence defaultValue(EClass e) {
		return "." + this.propertyName + " = NULL";
	}

	public String getPropertyName() {
		return this.propertyName;
	}
}
