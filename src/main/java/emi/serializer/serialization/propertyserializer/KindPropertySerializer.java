package emi.serializer.serialization.propertyserializer;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.utils.UmlSerializerExtensions;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;

/**
 * The column c_kind: which concrete metaclass under propertyType (Classifier, Behavior, Vertex)
 * an element is, as the DescriptorType value of that metaclass, e.g. ".c_kind = DESC_TYPE_UML_State".
 */
public class KindPropertySerializer extends PropertySerializer {
	private final EClassifier propertyType;

	public KindPropertySerializer(EClassifier propertyType) {
		super();
		this.propertyType = propertyType;
	}

	@Override
	public CharSequence inside(EObject e, MetamodelTable table, IStrategy strategy, boolean inline) {
		return defaultValue(e.eClass());
	}

	@Override
	public CharSequence type(EClass e, Metaclass attributeMetaclass) {
		return "DescriptorType c_kind;";
	}

	@Override
	public CharSequence defaultValue(EClass e) {
		return ".c_kind = DESC_TYPE_" + UmlSerializerExtensions.typeName(e);
	}

	@Override
	public String toString() {
		return "KindPropertySerializer [" + this.propertyType.getName() + "]";
	}
}
