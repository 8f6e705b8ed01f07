package emi.serializer.serialization.propertyserializer;

import emi.serializer.actionlanguage.C.ActionLanguageC;
import emi.serializer.metamodel.IStrategy;
import emi.serializer.metamodel.Metaclass;
import emi.serializer.metamodel.MetamodelTable;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.NoSuchElementException;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioralFeature;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * The column c_function: the C function that ActionLanguageC defines for a guard, an effect, an
 * entry or exit behavior or an operation's method, or NULL where it defines none.
 */
public class FunctionPropertySerializer extends PropertySerializer {
	@Override
	public CharSequence inside(EObject e, MetamodelTable table, IStrategy strategy, boolean inline) {
		if (!hasFunction(e)) {
			return ".c_function = NULL";
		}
		return ".c_function = (void (*)(void)) c_function_" + UmlSerializerExtensions.variableName(e);
	}

	/**
	 * The same choice as ActionLanguageC: a guard's specification, unless its C body is "else",
	 * and the effects, entry and exit behaviors and first methods of operations, with a C body.
	 */
	private boolean hasFunction(EObject e) {
		boolean defined = false;
		if (e instanceof OpaqueExpression) {
			final EObject constraint = e.eContainer();
			defined = constraint instanceof Constraint && constraint.eContainer() instanceof Transition
					&& ((Transition) constraint.eContainer()).getGuard() == constraint;
			final int index = indexOfLanguageC(((OpaqueExpression) e).getLanguages());
			defined = defined && index != -1 && !((OpaqueExpression) e).getBodies().get(index).contentEquals("else");
		} else if (e instanceof OpaqueBehavior) {
			final EObject owner = e.eContainer();
			final BehavioralFeature specification = ((OpaqueBehavior) e).getSpecification();
			defined = (owner instanceof Transition && ((Transition) owner).getEffect() == e)
					|| (owner instanceof State && (((State) owner).getEntry() == e || ((State) owner).getExit() == e))
					|| (specification != null && IterableExtensions.head(specification.getMethods()) == e);
			defined = defined && indexOfLanguageC(((OpaqueBehavior) e).getLanguages()) != -1;
		}
		return defined;
	}

	private static int indexOfLanguageC(EList<String> languages) {
		try {
			return ActionLanguageC.getIndexOfLanguageC(languages);
		} catch (NoSuchElementException e) {
			return -1;
		}
	}

	@Override
	public CharSequence type(EClass e, Metaclass attributeMetaclass) {
		return "void (*c_function)(void);";
	}

	@Override
	public CharSequence defaultValue(EClass e) {
		return ".c_function = NULL";
	}
}
