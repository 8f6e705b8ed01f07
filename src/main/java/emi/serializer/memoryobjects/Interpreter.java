/*
 * Generates the C initializers and extern declarations for two Interpreter structures: one for the
 * instances of the "Main" composite and, under WITH_OBSERVERS, one for the "Obs" composite. The
 * constructor keeps both instance lists. serializeStructInitializerInterpreter counts their active
 * and passive objects, then divides the shared activeObjects and passiveObjects pointer arrays and
 * the single store between the two interpreters, with Main's entries first. serializeHeaders
 * declares the two variables, and serialize returns the initializer text.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.GlobalClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.List;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class Interpreter {
	private final List<ClassifierInstance> objectsMAIN;
	private final List<ClassifierInstance> objectsOBS;
	
	public Interpreter(ResourceManager rm) {
		this.objectsMAIN = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, "Main");
		this.objectsOBS = UmlNavigation.collectClassifierInstanceWithCompositeClass(rm, "Obs");
	}

	public String serializeStructInitializerInterpreter() {
		String result = null;
		final int nbObjectsInMAIN = this.objectsMAIN.size();
		final Iterable<ClassifierInstance> mainActive = IterableExtensions.<ClassifierInstance>filter(this.objectsMAIN, (ClassifierInstance it) -> {
			return ((org.eclipse.uml2.uml.Class) it.getClassifier()).isActive();
		});
		final int nbActiveObjectsInMAIN = IterableExtensions.<ClassifierInstance>toList(mainActive).size();
		// Every instance whose class is not active is counted as passive, so active plus passive
		// equals the list size; e.g. 5 instances with 2 active give 3 passive.
		final int nbPassiveObjectsInMAIN = (nbObjectsInMAIN - nbActiveObjectsInMAIN);
		// The first GlobalClassifierInstance of "Obs" names the Store field where observer data
		// begins; with none, there is no observer region to split off.
		final ClassifierInstance obs = IterableExtensions.<ClassifierInstance>findFirst(this.objectsOBS, (ClassifierInstance it) -> {
			return (it instanceof GlobalClassifierInstance);
		});
		final int nbObjectsInOBS = this.objectsOBS.size();
		final Iterable<ClassifierInstance> obsActive = IterableExtensions.<ClassifierInstance>filter(this.objectsOBS, (ClassifierInstance it) -> {
			return ((org.eclipse.uml2.uml.Class) it.getClassifier()).isActive();
		});
		final int nbActiveObjectsInOBS = IterableExtensions.<ClassifierInstance>toList(obsActive).size();
		final int nbPassiveObjectsInOBS = (nbObjectsInOBS - nbActiveObjectsInOBS);
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("Interpreter interpreter_system = {");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(".activeObjects = (ActiveObject **) (((char *) &activeObjects) + 0 * sizeof(ActiveObject *)),");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(".offsetActiveObjectsId = 0,");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(".nbActiveObjects = ");
		_builder.append(nbActiveObjectsInMAIN, "\t");
		_builder.append(",");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(".passiveObjects = (PassiveObject **) (((char *) &passiveObjects) + 0 * sizeof(PassiveObject *)),");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(".nbPassiveObjects = ");
		_builder.append(nbPassiveObjectsInMAIN, "\t");
		_builder.append(",");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(".store = &store, // Do not begin at &(store.instMAIN) to take into account the scheduling state");
		_builder.newLine();
		_builder.append("\t");
		CharSequence _xifexpression = null;
		// Without an observer field the system interpreter owns the whole Store. With one, and
		// WITH_OBSERVERS defined, its size stops at that field's offset, so the observer bytes are
		// excluded.
		if ((obs == null)) {
			StringConcatenation _builder_1 = new StringConcatenation();
			_builder_1.append(".storeSize = sizeof(Store)");
			_xifexpression = _builder_1;
		} else {
			StringConcatenation _builder_2 = new StringConcatenation();
			_builder_2.append("#ifdef WITH_OBSERVERS");
			_builder_2.newLine();
			_builder_2.append(".storeSize = offsetof(Store, ");
			String _name = obs.getName();
			_builder_2.append(_name, "");
			_builder_2.append(")");
			_builder_2.newLineIfNotEmpty();
			_builder_2.append("#else");
			_builder_2.newLine();
			_builder_2.append(".storeSize = sizeof(Store)");
			_builder_2.newLine();
			_builder_2.append("#endif");
			_xifexpression = _builder_2;
		}
		_builder.append(_xifexpression, "\t");
		_builder.newLineIfNotEmpty();
		_builder.append("};");
		_builder.newLine();
		_builder.newLine();
		_builder.append("#ifdef WITH_OBSERVERS");
		_builder.newLine();
		_builder.append("Interpreter interpreter_observers = {");
		_builder.newLine();
		_builder.append("\t");
		// Observer entries follow Main's in the shared arrays: with 3 active Main objects the
		// observer slice starts at element 3 and object ids are offset by 3. Passive pointers are
		// offset the same way, by the passive Main count.
		_builder.append(".activeObjects = (ActiveObject **) (((char *) &activeObjects) + ");
		_builder.append(nbActiveObjectsInMAIN, "\t");
		_builder.append(" * sizeof(ActiveObject *)),");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(".offsetActiveObjectsId = ");
		_builder.append(nbActiveObjectsInMAIN, "\t");
		_builder.append(",");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(".nbActiveObjects = ");
		_builder.append(nbActiveObjectsInOBS, "\t");
		_builder.append(",");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(".passiveObjects = (PassiveObject **) (((char *) &passiveObjects) + ");
		_builder.append(nbPassiveObjectsInMAIN, "\t");
		_builder.append(" * sizeof(PassiveObject *)),");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(".nbPassiveObjects = ");
		_builder.append(nbPassiveObjectsInOBS, "\t");
		_builder.append(",");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		CharSequence _xifexpression_1 = null;
		// The observer store runs from the observer field to the end of Store. With a 200-byte
		// Store and the field at offset 120, the two interpreters get 120 and 80 bytes, covering
		// the store exactly once.
		if ((obs != null)) {
			StringConcatenation _builder_3 = new StringConcatenation();
			_builder_3.append(".store = &(store.");
			String _name_1 = obs.getName();
			_builder_3.append(_name_1, "");
			_builder_3.append("),");
			_builder_3.newLineIfNotEmpty();
			_builder_3.append(".storeSize = sizeof(Store) - offsetof(Store, ");
			String _name_2 = obs.getName();
			_builder_3.append(_name_2, "");
			_builder_3.append(")");
			_builder_3.newLineIfNotEmpty();
			_xifexpression_1 = _builder_3;
		} else {
			// Without an observer field the observer interpreter gets no store at all.
			StringConcatenation _builder_4 = new StringConcatenation();
			_builder_4.append(".store = NULL,");
			_builder_4.newLine();
			_builder_4.append(".storeSize = 0");
			_builder_4.newLine();
			_xifexpression_1 = _builder_4;
		}
		_builder.append(_xifexpression_1, "\t");
		_builder.newLineIfNotEmpty();
		_builder.append("};");
		_builder.newLine();
		_builder.append("#endif /* WITH_OBSERVERS */");
		_builder.newLine();
		result = _builder.toString();
		return result;
	}

	/**
	 * The Interpreter type itself is not generated by this class, so no typedef text is
	 * contributed.
	 */
	public String serializeHeadersTypedef() {
		return "";
	}

	/**
	 * Declares the variables defined by the initializer so other C units can refer to them; the
	 * observer declaration carries the same WITH_OBSERVERS guard as its definition.
	 */
	public String serializeHeaders() {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("extern Interpreter interpreter_system;");
		_builder.newLine();
		_builder.append("#ifdef WITH_OBSERVERS");
		_builder.newLine();
		_builder.append("\t");
		_builder.append("extern Interpreter interpreter_observers;");
		_builder.newLine();
		_builder.append("#endif");
		_builder.newLine();
		return _builder.toString();
	}

	/**
	 * The source-file text is exactly the interpreter initializers, ending with a newline when
	 * non-empty.
	 */
	public String serialize() {
		StringConcatenation _builder = new StringConcatenation();
		String _serializeStructInitializerInterpreter = this.serializeStructInitializerInterpreter();
		_builder.append(_serializeStructInitializerInterpreter, "");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}
}
