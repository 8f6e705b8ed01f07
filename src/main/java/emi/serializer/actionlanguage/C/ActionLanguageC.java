package emi.serializer.actionlanguage.C;

import com.google.common.collect.Iterators;

import emi.serializer.memoryobjects.OperationParameters;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * This class contains serialization of the bodies of opaque behaviors as C language.
 */
public class ActionLanguageC {

	/**
	 * Matched case-sensitively against the entries of an opaque element's languages list.
	 */
	public final static String C_LANGUAGE_NAME = "C";

	private final List<OpaqueExpression> opaqueExpressions;

	private final List<OpaqueBehavior> opaqueBehaviors;

	private final List<Operation> operations;

	public ActionLanguageC(ResourceManager resourceManager) {
		super();

		// Collects all the necessary elements for the C generation in the set on instances.
		List<Transition> transitions = resourceManager.getList(p -> IteratorExtensions.<Transition>toList(Iterators.filter(p.getAllContents(), Transition.class)));

		List<State> states = resourceManager.getList(p -> IteratorExtensions.<State>toList(Iterators.filter(p.getAllContents(), State.class)));

		// Collects all the opaque expressions from where C code shall be generated into a list.
		// Here we filter transitions from which we generate guards.
		Iterable<Transition> guardTransitions = IterableExtensions.filter(transitions,
				t -> t.getGuard() != null);
		// We filter out the guards that have no specification.
		guardTransitions = IterableExtensions.filter(guardTransitions,
				t -> t.getGuard().getSpecification() != null);
		// We map the set of guards into a list of opaque expressions.
		opaqueExpressions = ListExtensions.map(IterableExtensions.toList(guardTransitions),
				t -> (OpaqueExpression)t.getGuard().getSpecification());

		// From each transition of the state machine that has a specified effect, we collect its
		// OpaqueBehavior into the opaqueBehaviors list.
		opaqueBehaviors = new ArrayList<OpaqueBehavior>();

		// Effect
		// Here we filter transitions from which we have to generate actions.
		Iterable<Transition> effectTransitions = IterableExtensions.filter(transitions,
				t -> t.getEffect() != null);
		// Effects, then entry behaviors, then exit behaviors: this order fixes the output order.
		// Declarations and definitions iterate the same list, so they come out in matching order.
		opaqueBehaviors.addAll(ListExtensions.map(IterableExtensions.toList(effectTransitions),
				t -> (OpaqueBehavior)t.getEffect()));

		// State machine states
		// Entry
		Iterable<State> entryStates = IterableExtensions.filter(states, s -> s.getEntry() != null);
		// Entry and exit behaviors are cast to OpaqueBehavior just like effects.
		opaqueBehaviors.addAll(ListExtensions.map(IterableExtensions.toList(entryStates),
				s -> (OpaqueBehavior)s.getEntry()));

		// Exit
		Iterable<State> exitStates = IterableExtensions.filter(states, s -> s.getExit() != null);
		opaqueBehaviors.addAll(ListExtensions.map(IterableExtensions.toList(exitStates),
				s -> (OpaqueBehavior)s.getExit()));

		// Operations
		List<Operation> operations = resourceManager
				.getList(p -> IteratorExtensions.<Operation>toList(Iterators.filter(p.getAllContents(), Operation.class)));
		this.operations = operations;
	}
	
	private String getReturnTypeInC(Operation e) {
		String returnType = null;
		// An operation without a return parameter is emitted as returning void.
		String result = "void";
		
		Parameter returnParameter = OperationParameters.getReturnParameter(e);
		
		if(returnParameter!= null) {
			Type type = returnParameter.getType();
			String typeToC =  UmlSerializerExtensions.typeNameToC(type);
			result = typeToC;
		}
		returnType = result;
		
		return returnType;
	}

	private String prototypeToC (OpaqueBehavior e) {
		String posixCode = null;

		// Get the class containing the behavior, whose name is used for the object type
		org.eclipse.uml2.uml.Class umlClass = getClassContainer(e);
		// Get the signal of the state machine that triggers the behavior
		Signal signal = getSignalOfTrigger(e);
		// Construct de parameters type of the prototype function
		String parametersType = getParametersType(signal);

		// This must produce the same name and parameter list as the definition in
		// toC(OpaqueBehavior), minus the body, and nothing where that gives no definition.
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("static void c_function_");
		String _variableName = UmlSerializerExtensions.variableName(e);
		_builder.append(_variableName);
		_builder.append("(");
		String _name = umlClass.getName();
		_builder.append(_name);
		_builder.append("_Object * this, ");
		_builder.append(parametersType);
		_builder.append(" params);");
		_builder.newLineIfNotEmpty();
		posixCode = e.getLanguages().contains(C_LANGUAGE_NAME) ? _builder.toString() : "";

		return posixCode;
	}

	private String prototypeToC (OpaqueExpression e) {
		String posixCode = null;

		// Get the class containing the expression, whose name is used for the object type
		org.eclipse.uml2.uml.Class umlClass = getClassContainer(e);
		// Get the signal of the state machine that triggers the behavior
		Signal signal = getSignalOfTrigger(e);
		// Construct de parameters type of the prototype function
		String parametersType = getParametersType(signal);
		// -1 marks "no C body". The element is logged and serialized as an empty string instead of
		// aborting the whole serialization.
		int index = -1;
		try {
			index = getIndexOfLanguageC(e.getLanguages());
		} catch(NoSuchElementException exeption) {
			System.err.println("C language was not found for opaque expression " + e);
		}

		if(index != -1) {
			String body = e.getBodies().get(index);

			// An "else" guard gets no function. toC(OpaqueExpression) applies the same test, so
			// declarations and definitions stay paired.
			if (!body.contentEquals("else")) {
				StringConcatenation _builder = new StringConcatenation();
				_builder.append("static bool c_function_");
				String _variableName = UmlSerializerExtensions.variableName(e);
				_builder.append(_variableName);
				_builder.append("(");
				String _name = umlClass.getName();
				_builder.append(_name);
				_builder.append("_Object * this, ");
				_builder.append(parametersType);
				_builder.append(" params);");
				_builder.newLineIfNotEmpty();
				posixCode = _builder.toString();

			} else {
				posixCode = "";
			}

		} else {
			posixCode = "";
		}

		return posixCode;
	}

	private String prototypeToC (Operation e) {
		String posixCode = null;

		// Get the class containing the operation, whose name is used for the object type
		org.eclipse.uml2.uml.Class umlClass = getClassContainer(e);
		String parametersType = OperationParameters.getOperationParametersStructName(e);
		OpaqueBehavior ob = (OpaqueBehavior) IterableExtensions.head(e.getMethods());
		String returnType = getReturnTypeInC(e);

		StringConcatenation _builder = new StringConcatenation();
		_builder.append("static ");
		_builder.append(returnType);
		_builder.append(" c_function_");
		// The function name comes from the operation's first method, not from the operation
		// itself, so toC(Operation) must use the same behavior to keep the names equal.
		String _variableName = UmlSerializerExtensions.variableName(ob);
		_builder.append(_variableName);
		_builder.append("(");
		String _name = umlClass.getName();
		_builder.append(_name);
		_builder.append("_Object * this, ");
		_builder.append(parametersType);
		// Operation params are a pointer to the struct named by OperationParameters. For signals,
		// getParametersType already includes the '*'.
		_builder.append(" * params);");
		_builder.newLineIfNotEmpty();
		// Like toC(Operation), nothing without a C body.
		posixCode = ob.getLanguages().contains(C_LANGUAGE_NAME) ? _builder.toString() : "";

		return posixCode;
	}

	/**
	 * Returns the class that contains an Element.
	 * 
	 * @param e The element from which we want to obtain the container class
	 * @return The class containing the element e
	 */
	private org.eclipse.uml2.uml.Class getClassContainer(EObject e) {
		EObject clsContainer = e;
		// Compares the exact metaclass name instead of using instanceof, so a StateMachine or
		// other Behavior (which UML2 models as a kind of Class) is passed over and the walk
		// continues up to the owning structured class. The element must have such an ancestor.
		while(!clsContainer.eClass().getName().equals("Class")) {
			clsContainer = clsContainer.eContainer();
		}
		return (org.eclipse.uml2.uml.Class)clsContainer;
	}
	
	/**
	 * Returns the Transition in which an Element is contained
	 * 
	 * @param e The element from which we want to obtain the container Transition
	 * @return The transition containing the element e
	 */
	private Transition getTransitionContainer(EObject e) {
		EObject trContainer = e;
		// Returns null for behaviors not inside a transition (entry and exit), which leaves out
		// the "Of transition" header line.
		while (trContainer != null && !(trContainer instanceof Transition)) {
			trContainer = trContainer.eContainer();
		}
		return (Transition)trContainer;
	}

	/**
	 * Method that returns the signal triggering an opaque behavior, if it is triggered by a signal.
	 * 
	 * @param e The element from which we want to obtain the triggering signal.
	 * @return A Signal trigger, if exists, null otherwise
	 */
	private Signal getSignalOfTrigger(OpaqueBehavior e) {
		Signal signal = null;

		Transition tr = null;
		if( e.eContainer() != null && e.eContainer() instanceof Transition) {
			tr = (Transition)e.eContainer();

			// A transition leaving a pseudostate carries no trigger of its own, so the walk
			// follows the single incoming transition back until it reaches a real state. When a
			// pseudostate has zero or several incomings there is no single trigger, and the result
			// stays null ("void *" params).
			while (tr != null && tr.getSource() instanceof Pseudostate) {
				if (tr.getSource().getIncomings().size() == 1) {
					tr = IterableExtensions.head(tr.getSource().getIncomings());
				} else {
					tr = null;
				}
			}
			if (tr != null) {
				Trigger trigger = IterableExtensions.head(tr.getTriggers());
				if (trigger != null) {
					// Only the first trigger is used, and its event is cast to SignalEvent, so
					// that trigger must be a signal event.
					signal = ((SignalEvent)trigger.getEvent()).getSignal();
				}
			}
		}
		return signal;
	}

	/**
	 * Method that returns the signal triggering an opaque expression, if it is triggered by a signal.
	 * 
	 * @param e The element from which we want to obtain the triggering signal.
	 * @return A Signal trigger, if exists, null otherwise
	 */
	private Signal getSignalOfTrigger(OpaqueExpression e) {
		Signal signal = null;

		Transition tr = null;
		EObject constraint = e.eContainer();
		// The opaque expression is owned by the guard Constraint, which is owned by the
		// Transition, hence the two eContainer steps.
		if( constraint != null && constraint.eContainer() != null && constraint.eContainer() instanceof Transition) {
			tr = (Transition)constraint.eContainer();

			// Unlike the behavior variant, this follows the first incoming transition of the
			// pseudostate even when there are several. With none, the result stays null.
			while (tr != null && tr.getSource() instanceof Pseudostate) {
				tr = IterableExtensions.head(((Pseudostate)tr.getSource()).getIncomings());
			}
			if (tr != null) {
				Trigger trigger = IterableExtensions.head(tr.getTriggers());
				if (trigger != null) {
					signal = ((SignalEvent)trigger.getEvent()).getSignal();
				}
			}
		}
		return signal;
	}

	/**
	 * Transform the UML signal to a valid C structure or void
	 * 
	 * @param signal The UML signal
	 * @return A C datatype
	 */
	private String getParametersType(Signal signal) {
		String parametersType = null;
		if( signal != null) {

			StringConcatenation _builder = new StringConcatenation();
			String _name = signal.getName();
			_builder.append(_name);
			// For example, a signal named "Start" yields "Start_signal_parameters *".
			_builder.append("_signal_parameters *");
			String _string = _builder.toString();
			parametersType = _string;

		} else {
			// Behaviors and guards without a signal trigger still take a params argument, so every
			// generated function keeps the same two-argument shape.
			parametersType = "void *";
		}
		return parametersType;
	}

	/**
	 * Returns the index position of the "C" language in an EList of languages
	 * 
	 * @param languages The EList where we want to find the position of the "C" language
	 * @return The integer position of the "C" language in the EList
	 */
	public static int getIndexOfLanguageC(EList<String> languages) {
		int position = -1;

		// The first entry equal to "C" wins. The bodies list is parallel to languages, so this
		// index also selects the body.
		for (int i = 0; i < languages.size() && position == -1; i++) {	
			String language = languages.get(i);
			if(language.equals(C_LANGUAGE_NAME))
				position = i;
		}

		if(position == -1) {
			// Callers catch this and fall back to -1.
			throw new NoSuchElementException("C language not found");
		} else {
			return position;
		}
	}

	/**
	 * Returns the transformation to POSIX code for a particular OpaqueBehavior, where the body 
	 * shall become C code in the transform method.
	 * 
	 * @param e The element that must be transformed to C code
	 * @return The C code of the element
	 */
	private String toC(OpaqueBehavior e) {
		String posixCode = null;

		Signal signal = getSignalOfTrigger(e);
		String parametersType = getParametersType(signal);

		// Get the index corresponding to the C language
		int index = -1;
		try {
			index = getIndexOfLanguageC(e.getLanguages());
		} catch(NoSuchElementException exeption) {
			System.err.println("C language was not found for opaque expression " + e);
		}
		org.eclipse.uml2.uml.Class umlClass = getClassContainer(e);
		Transition transition = getTransitionContainer(e);
		if(index != -1) {
			String body = e.getBodies().get(index);
			// Puts each statement on its own line so the tab indent below applies to every line,
			// e.g. "a = 1;   b = 2;" becomes "a = 1;\nb = 2;". Whitespace after the final ';' also
			// becomes a newline.
			body = body.replaceAll(";\\s+", ";\n");

			// Building the C function wrapping the body of the opaque behavior
			StringConcatenation _builder = new StringConcatenation();
			_builder.append("/*");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("* Opaque behavior for the class ");
			String _name = umlClass.getName();
			// The second argument indents any following lines of the appended text by one space,
			// keeping them inside the comment block.
			_builder.append(_name, " ");
			_builder.append(".");
			_builder.newLineIfNotEmpty();
			CharSequence _builder_1 = null;
			if (transition != null) {
				StringConcatenation _builder_2 = new StringConcatenation();
				_builder_2.append(" ");
				_builder_2.append("* Of transition \"");
				String _name_1 = transition.getName();
				_builder_2.append(_name_1, " ");
				_builder_2.append("\" from \"");
				String _name_2 = transition.getSource().getName();
				_builder_2.append(_name_2, " ");
				_builder_2.append("\" to \"");
				String _name_3 = transition.getTarget().getName();
				_builder_2.append(_name_3, " ");
				_builder_2.append("\".");
				_builder_1 = _builder_2;
			}
			// newLineIfNotEmpty below only ends the line if something was written on it.
			_builder.append(_builder_1);
			_builder.newLineIfNotEmpty();
			_builder.append(" ");
			_builder.append("*/");
			_builder.newLine();

			_builder.append("static void c_function_");
			String _variableName = UmlSerializerExtensions.variableName(e);
			_builder.append(_variableName);
			_builder.append("(");
			String _name_4 = umlClass.getName();
			_builder.append(_name_4);
			_builder.append("_Object * this, ");
			_builder.append(parametersType);
			_builder.append(" params) {");
			_builder.newLineIfNotEmpty();
			_builder.append("	");
			// Each line of the body is indented by a tab.
			_builder.append(body, "	");
			_builder.newLineIfNotEmpty();
			_builder.append("}");
			_builder.newLine();
			StringConcatenation _string = _builder;
			posixCode = _string.toString();

		} else {
			posixCode = "";
		}

		return posixCode;
	}

	/**
	 * Returns the transformation to C code for a particular OpaqueExpression, where the body 
	 * shall become C code in the transform method.
	 * 
	 * @param e The element that must be transformed to C code
	 * @return The C code of the element
	 */
	private String toC(OpaqueExpression e) {
		String posixCode = null;

		Signal signal = getSignalOfTrigger(e);
		String parametersType = getParametersType(signal);

		// Get the index corresponding to the C language
		int index = -1;
		try {
			index = getIndexOfLanguageC(e.getLanguages());
		} catch(NoSuchElementException exeption) {
			System.err.println("C language was not found for opaque expression " + e);
		}

		org.eclipse.uml2.uml.Class umlClass = getClassContainer(e);
		Transition transition = getTransitionContainer(e);

		if(index != -1) {
			String body = e.getBodies().get(index);

			if (!body.contentEquals("else")) {
				// Building the C function returning the body expression of the opaque expression
				StringConcatenation _builder = new StringConcatenation();
				_builder.append("/*");
				_builder.newLine();
				_builder.append(" ");
				_builder.append("* Opaque expression for the class ");
				String _name = umlClass.getName();
				_builder.append(_name, " ");
				_builder.append(".");
				_builder.newLineIfNotEmpty();
				CharSequence _builder_1 = null;
				if (transition != null) {
					StringConcatenation _builder_2 = new StringConcatenation();
					_builder_2.append(" ");
					_builder_2.append("* Of transition \"");
					String _name_1 = transition.getName();
					_builder_2.append(_name_1, " ");
					_builder_2.append("\" from \"");
					String _name_2 = transition.getSource().getName();
					_builder_2.append(_name_2, " ");
					_builder_2.append("\" to \"");
					String _name_3 = transition.getTarget().getName();
					_builder_2.append(_name_3, " ");
					_builder_2.append("\".");
					_builder_1 = _builder_2;
				}
				_builder.append(_builder_1);
				_builder.newLineIfNotEmpty();
				_builder.append(" ");
				_builder.append("*/");
				_builder.newLine();

				_builder.append("static bool c_function_");
				String _variableName = UmlSerializerExtensions.variableName(e);
				_builder.append(_variableName);
				_builder.append("(");
				String _name_4 = umlClass.getName();
				_builder.append(_name_4);
				_builder.append("_Object * this, ");
				_builder.append(parametersType);
				_builder.append(" params) {");
				_builder.newLineIfNotEmpty();
				_builder.append("	");
				// The body is wrapped in "return (...);", so a guard body must be a single C
				// expression without a trailing semicolon.
				_builder.append("return (");
				_builder.append(body, "	");
				_builder.append(");");
				_builder.newLineIfNotEmpty();
				_builder.append("}");
				_builder.newLine();
				StringConcatenation _string = _builder;
				posixCode = _string.toString();

			} else {
				posixCode = "";
			}

		} else {
			posixCode = "";
		}

		return posixCode;
	}

	/**
	 * Returns the transformation to C code for a particular operation, where the body 
	 * shall become C code in the transform method.
	 * 
	 * @param e The element that must be transformed to C code
	 * @return The C code of the element
	 */
	private String toC(Operation e) {
		String posixCode = null;

		// Get the class containing the operation, whose name is used for the object type
		org.eclipse.uml2.uml.Class umlClass = getClassContainer(e);
		String parametersType = OperationParameters.getOperationParametersStructName(e);
		OpaqueBehavior ob = (OpaqueBehavior) IterableExtensions.head(e.getMethods());
		int index = -1;
		try {
			index = getIndexOfLanguageC(ob.getLanguages());
		} catch(NoSuchElementException exeption) {
			System.err.println("C language was not found for opaque behavior " + ob);
		}
		String returnType = getReturnTypeInC(e);

		if(index != -1) {
			String body = ob.getBodies().get(index);

			// Building the C function wrapping the body of the operation's opaque behavior
			StringConcatenation _builder = new StringConcatenation();
			_builder.append("/*");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("* Opaque behavior for the operation ");
			String _name = e.getName();
			_builder.append(_name, " ");
			_builder.append(" of class ");
			String _name_1 = umlClass.getName();
			_builder.append(_name_1, " ");
			_builder.append(".");
			_builder.newLineIfNotEmpty();
			_builder.append(" ");
			_builder.append("*/");
			_builder.newLine();

			_builder.append("static ");
			_builder.append(returnType);
			_builder.append(" c_function_");
			String _variableName = UmlSerializerExtensions.variableName(ob);
			_builder.append(_variableName);
			_builder.append("(");
			String _name_2 = umlClass.getName();
			_builder.append(_name_2);
			_builder.append("_Object * this, ");
			_builder.append(parametersType);
			_builder.append(" * params) {");
			_builder.newLineIfNotEmpty();
			_builder.append("	");
			// Operation bodies are not re-split on ';' the way behavior bodies are. They are
			// indented as written.
			_builder.append(body, "	");
			_builder.newLineIfNotEmpty();
			_builder.append("}");
			_builder.newLine();
			StringConcatenation _string = _builder;
			posixCode = _string.toString();

		} else {
			posixCode = "";
		}

		return posixCode;
	}

	/**
	 * Returns the declaration of the prototype for POSIX code of all the elements of the model
	 * classified as opaque behaviors and operations.
	 * 
	 * @return The C declaration code of all the elements of the model classified as opaque behaviors and operations.
	 */
	public String serializeEffectsDeclarations() {
		CharSequence code = null;
		StringConcatenation _builder = new StringConcatenation();
		// Prototypes are joined with no separator because each one ends with its own newline.
		// Elements without a C body contribute nothing.
		List<String> list = ListExtensions.map(opaqueBehaviors, ob -> prototypeToC(ob));
		_builder.append(IterableExtensions.join(list));
		_builder.newLineIfNotEmpty();
		List<String> list2 = ListExtensions.map(operations, ob -> prototypeToC(ob));
		_builder.append(IterableExtensions.join(list2));
		_builder.newLineIfNotEmpty();
		code = _builder;
		return code.toString();
	}

	/**
	 * Returns the transformation to C code of all the elements of the model
	 * classified as opaque behaviors and operations.
	 * 
	 * @return The C transformation code of all the elements of the model classified as opaque behaviors and operations.
	 */
	public String serializeEffects() {
		CharSequence code = null;
		StringConcatenation _builder = new StringConcatenation();
		// Definitions follow the same order as the prototypes in serializeEffectsDeclarations.
		List<String> list = ListExtensions.map(opaqueBehaviors, ob -> toC(ob));
		_builder.append(IterableExtensions.join(list));
		_builder.newLineIfNotEmpty();
		List<String> list2 = ListExtensions.map(operations, ob -> toC(ob));
		_builder.append(IterableExtensions.join(list2));
		_builder.newLineIfNotEmpty();
		code = _builder;
		return code.toString();
	}

	/**
	 * Returns the declaration of the prototype for C code of all the elements of the model
	 * classified as opaque expressions.
	 * 
	 * @return The C declaration code of all the elements of the model classified as opaque expressions.
	 */
	public String serializeGuardsDeclarations() {
		CharSequence code = null;
		StringConcatenation _builder = new StringConcatenation();
		// Guards without a C body, or with an "else" body, produce no prototype.
		List<String> list = ListExtensions.map(opaqueExpressions, oe -> prototypeToC(oe));
		_builder.append(IterableExtensions.join(list));
		_builder.newLineIfNotEmpty();
		code = _builder;
		return code.toString();
	}

	/**
	 * Returns the transformation to C code of all the elements of the model
	 * classified as opaque expressions.
	 * 
	 * @return The C transformation code of all the elements of the model classified as opaque expressions.
	 */
	public String serializeGuards() {
		CharSequence code = null;
		StringConcatenation _builder = new StringConcatenation();
		List<String> list = ListExtensions.map(opaqueExpressions, oe -> toC(oe));
		_builder.append(IterableExtensions.join(list));
		_builder.newLineIfNotEmpty();
		code = _builder;
		return code.toString();
	}
	
}
