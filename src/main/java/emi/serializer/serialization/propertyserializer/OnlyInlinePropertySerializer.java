package emi.serializer.serialization.propertyserializer;

import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Marks a metaclass as only inline: its elements get no variable of their own and are written in
 * place where they are used. MetamodelTable turns it into a flag, so it writes no field.
 */
public class OnlyInlinePropertySerializer extends PropertySerializer {

	@Override
	public CharSequence inside(EObject e, MetamodelTable table, IStrategy strategy, boolean inline) {
		throw new UnsupportedOperationException("only-inline marker");
	}

	@Override
	public CharSequence type(EClass e, Metaclass attributeMetaclass) {
		throw new UnsupportedOperationException("only-inline marker");
	}

	@Override
	public CharSequence defaultValue(EClass e) {
		throw new UnsupportedOperationException("only-inline marker");
	}
}
