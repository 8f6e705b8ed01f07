package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.xtend2.lib.StringConcatenation;

public class Objects {

	/**
	 * Generates variable typedefs for objects.
	 *
	 * @param object
	 * 		The object to generate variable typedefs for.
	 */
	public String specificTypedefToC(Classifier object) {
		// A classifier named Foo yields SPECIFIC_TYPEDEF_Object(Foo).
		final StringConcatenation _builder = new StringConcatenation();
		_builder.append("SPECIFIC_TYPEDEF_Object(");
		String _name = object.getName();
		_builder.append(_name, "");
		_builder.append(")");
		return _builder.toString();
	}

	/**
	 * The classifier must be a UML Class, or the cast throws ClassCastException. Active classes
	 * are named by ActiveObjects and all others by PassiveObjects.
	 */
	public static String getObjectName(ClassifierInstance object){
		String result = null;

		Classifier classifier = object.getClassifier();

		// Check if class is active or passive
		boolean isActive = ((org.eclipse.uml2.uml.Class) classifier).isActive();
		if (isActive) {
			result = ActiveObjects.getActiveObjectName(object);
		} else {
			result = PassiveObjects.getPassiveObjectName(object);
		}

		return result;
	}
}
