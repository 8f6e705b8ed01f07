/*
 * Generates C header text for signal (event) parameters and per-class event unions from a UML
 * model. The constructor captures the model's signals and the distinct classes of the active
 * objects in the "Main" and "Obs" composites. serializeHeadersTypedef then emits forward typedefs,
 * and serializeHeaders emits the matching struct definitions; in both, the "Obs" classes are
 * placed under #ifdef WITH_OBSERVERS. The union members written by serializeHeaders use the
 * typedef names without the struct keyword, so in C the typedef text must come before the header
 * text. serialize contributes no source-file text.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class EventsParameters {
	private final List<Signal> signals;
	/**
	 * These sets hold classes, not instances: converting to a set keeps one entry per class, so
	 * two active instances of the same class yield a single _events typedef and struct.
	 */
	private final Set<org.eclipse.uml2.uml.Class> activeObjectsMAINClassifier;
	private final Set<org.eclipse.uml2.uml.Class> activeObjectsOBSClassifier;
	
	public EventsParameters(ResourceManager rm) {
		this.signals = UmlNavigation.getSignals(rm);
		// Each ClassifierInstance's classifier is cast to a UML Class; the next field repeats this
		// mapping for the "Obs" composite.
		this.activeObjectsMAINClassifier = IterableExtensions.<org.eclipse.uml2.uml.Class>toSet(ListExtensions.<ClassifierInstance, org.eclipse.uml2.uml.Class>map(UmlNavigation.getActiveObjectsListOfComposite(rm, "Main"), (ClassifierInstance it) -> {
			return (org.eclipse.uml2.uml.Class) it.getClassifier();
		}));
		this.activeObjectsOBSClassifier = IterableExtensions.<org.eclipse.uml2.uml.Class>toSet(ListExtensions.<ClassifierInstance, org.eclipse.uml2.uml.Class>map(UmlNavigation.getActiveObjectsListOfComposite(rm, "Obs"), (ClassifierInstance it) -> {
			return (org.eclipse.uml2.uml.Class) it.getClassifier();
		}));
	}
	
	/**
	 * Forward-declares the parameter struct of signal e under a typedef of the same name; e.g.
	 * signal Start gives "typedef struct Start_signal_parameters Start_signal_parameters;"
	 * followed by a newline.
	 */
	private String typedefToC(final Signal e) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("typedef struct ");
		String _name = e.getName();
		_builder.append(_name, "");
		_builder.append("_signal_parameters ");
		String _name_1 = e.getName();
		_builder.append(_name_1, "");
		_builder.append("_signal_parameters;");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	/**
	 * Emits the doc comment and body of struct <name>_signal_parameters, with one field per owned
	 * attribute of the signal in attribute order. A signal with no owned attributes still gets a
	 * struct, with an empty body.
	 */
	private String typeToC(final Signal e) {
		String result = null;
		final EList<Property> params = e.getOwnedAttributes();
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Type ");
		String _name = e.getName();
		_builder.append(_name, " ");
		_builder.append("_signal_parameters corresponding to parameters of the event ");
		String _name_1 = e.getName();
		_builder.append(_name_1, " ");
		_builder.append(".");
		_builder.newLineIfNotEmpty();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		_builder.append("struct ");
		String _name_2 = e.getName();
		_builder.append(_name_2, "");
		_builder.append("_signal_parameters {");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		// Each field text ends in its own newline and the fields are joined with no separator.
		// Appending with a tab indent makes the builder prefix every following field line with a
		// tab as well, so all fields line up inside the braces.
		String _join = IterableExtensions.join(ListExtensions.<Property, String>map(params, (Property it) -> {
			return subfieldTypeToC(it);
		}));
		_builder.append(_join, "\t");
		_builder.newLineIfNotEmpty();
		_builder.append("};");
		_builder.newLine();
		result = _builder.toString();
		return result;
	}

	/**
	 * Maps one signal attribute to a C field declaration "type name;". Type names are tested in
	 * order: "Integer" gives int32_t, "Boolean" gives int8_t, and any other Enumeration gives
	 * <EnumName>_ut. For example, an attribute speed of enumeration Level yields "Level_ut
	 * speed;".
	 */
	private String subfieldTypeToC(final Property e) {
		String result = null;
		String typeName = new String();
			final String name = e.getType().getName();
			final boolean _equals = name.equals("Integer");
			if (_equals) {
				typeName = "int32_t";
			} else {
				final String name_1 = e.getType().getName();
				final boolean _equals_1 = name_1.equals("Boolean");
				if (_equals_1) {
					typeName = "int8_t";
				} else {
					if ((e.getType() instanceof Enumeration)) {
						StringConcatenation _builder = new StringConcatenation();
						String _name = e.getType().getName();
						_builder.append(_name, "");
						_builder.append("_ut");
						typeName = _builder.toString();
					} else {
						// An unmatched type is only reported on standard error. typeName stays the
						// empty string, so generation continues and the field is written with no
						// type, as in " count;".
						String _name_1 = e.getType().getName();
						String _plus = ("Error: type \"" + _name_1);
						String _plus_1 = (_plus + "\" is unknown.");
						System.err.println(_plus_1);
					}
				}
			}
		
		StringConcatenation _builder_1 = new StringConcatenation();
		_builder_1.append(typeName, "");
		_builder_1.append(" ");
		String _name_2 = e.getName();
		_builder_1.append(_name_2, "");
		_builder_1.append(";");
		_builder_1.newLineIfNotEmpty();
		result = _builder_1.toString();
		return result;
	}

	/**
	 * Yields one union member "<Signal>_signal_parameters <Signal>_params;" for a signal that has
	 * owned attributes, or the empty string otherwise, so parameterless signals add no member to
	 * the events union.
	 */
	private String paramsSubfieldTypeToC(final Signal e) {
		String _xifexpression = null;
		EList<Property> _ownedAttributes = e.getOwnedAttributes();
		int _length = _ownedAttributes.size();
		boolean _greaterThan = (_length > 0);
		if (_greaterThan) {
			StringConcatenation _builder = new StringConcatenation();
			String _name = e.getName();
			_builder.append(_name, "");
			_builder.append("_signal_parameters ");
			String _name_1 = e.getName();
			_builder.append(_name_1, "");
			_builder.append("_params;");
			_builder.newLineIfNotEmpty();
			_xifexpression = _builder.toString();
		} else {
			_xifexpression = "";
		}
		return _xifexpression;
	}

	/**
	 * Only classes for which UmlNavigation.hasEventsParameters is true get a "typedef struct
	 * <Class>_events <Class>_events;" line; other classes get no class-specific text.
	 */
	private String eventsTypedefToC(final org.eclipse.uml2.uml.Class e) {
		StringConcatenation _builder = new StringConcatenation();
		CharSequence _xifexpression = null;
		boolean _hasEventsParameters = UmlNavigation.hasEventsParameters(e);
		if (_hasEventsParameters) {
			StringConcatenation _builder_1 = new StringConcatenation();
			_builder_1.append("typedef struct ");
			String _name = e.getName();
			_builder_1.append(_name, "");
			_builder_1.append("_events ");
			String _name_1 = e.getName();
			_builder_1.append(_name_1, "");
			_builder_1.append("_events;");
			_builder_1.newLineIfNotEmpty();
			_xifexpression = _builder_1;
		}
		_builder.append(_xifexpression, "");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	/**
	 * Defines struct <Class>_events as an anonymous union of the parameter structs of the class's
	 * signals, so one event occupies the size of its largest parameter set. It uses the same
	 * hasEventsParameters test as the matching typedef, so a struct is emitted exactly when its
	 * typedef is.
	 */
	private String eventsTypeToC(final org.eclipse.uml2.uml.Class e) {
		StringConcatenation _builder = new StringConcatenation();
		CharSequence _xifexpression = null;
		boolean _hasEventsParameters = UmlNavigation.hasEventsParameters(e);
		if (_hasEventsParameters) {
			StringConcatenation _builder_1 = new StringConcatenation();
			_builder_1.append("/**");
			_builder_1.newLine();
			_builder_1.append(" ");
			_builder_1.append("* Type ");
			String _name = e.getName();
			_builder_1.append(_name, " ");
			_builder_1.append("_events corresponding to an event of the event pool.");
			_builder_1.newLineIfNotEmpty();
			_builder_1.append(" ");
			_builder_1.append("*/");
			_builder_1.newLine();
			_builder_1.append("struct ");
			String _name_1 = e.getName();
			_builder_1.append(_name_1, "");
			_builder_1.append("_events {");
			_builder_1.newLineIfNotEmpty();
			_builder_1.append("\t");
			_builder_1.append("union {");
			_builder_1.newLine();
			_builder_1.append("\t\t");
			List<Signal> _list = UmlNavigation.getSignals(e);
			// Converting to a set keeps a signal that the class lists more than once from
			// producing duplicate union members with the same name.
			Set<Signal> _set = IterableExtensions.<Signal>toSet(_list);
			Iterable<String> _map = IterableExtensions.<Signal, String>map(_set, (Signal it) -> {
				return paramsSubfieldTypeToC(it);
			});
			String _join = IterableExtensions.join(_map);
			_builder_1.append(_join, "\t\t");
			_builder_1.newLineIfNotEmpty();
			_builder_1.append("\t");
			_builder_1.append("};");
			_builder_1.newLine();
			_builder_1.append("};");
			_builder_1.newLine();
			_xifexpression = _builder_1;
		}
		_builder.append(_xifexpression, "");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	/**
	 * Writes the signal typedefs first, then the event typedefs for "Main" classes, then those for
	 * "Obs" classes, which exist in C only when WITH_OBSERVERS is defined.
	 */
	public String serializeHeadersTypedef() {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Typedef for events parameters.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		String _join = IterableExtensions.join(ListExtensions.<Signal, String>map(this.signals, (Signal it) -> {
			return typedefToC(it);
		}));
		_builder.append(_join, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Typedef for events.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		String _join_1 = IterableExtensions.join(IterableExtensions.<org.eclipse.uml2.uml.Class, String>map(this.activeObjectsMAINClassifier, (org.eclipse.uml2.uml.Class it) -> {
			return eventsTypedefToC(it);
		}));
		_builder.append(_join_1, "");
		_builder.newLineIfNotEmpty();
		_builder.append("#ifdef WITH_OBSERVERS");
		_builder.newLine();
		String _join_2 = IterableExtensions.join(IterableExtensions.<org.eclipse.uml2.uml.Class, String>map(this.activeObjectsOBSClassifier, (org.eclipse.uml2.uml.Class it) -> {
			return eventsTypedefToC(it);
		}));
		_builder.append(_join_2, "");
		_builder.newLineIfNotEmpty();
		_builder.append("#endif /* WITH_OBSERVERS */");
		_builder.newLine();
		return _builder.toString();
	}

	/**
	 * Parameter structs are written before the events structs because each _events union holds
	 * them by value, and C requires them to be complete types at that point.
	 */
	public String serializeHeaders() {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Declarations of types for events parameters.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		String _join = IterableExtensions.join(ListExtensions.<Signal, String>map(this.signals, (Signal it) -> {
			return typeToC(it);
		}));
		_builder.append(_join, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Declarations of types for events.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		String _join_1 = IterableExtensions.join(IterableExtensions.<org.eclipse.uml2.uml.Class, String>map(this.activeObjectsMAINClassifier, (org.eclipse.uml2.uml.Class it) -> {
			return eventsTypeToC(it);
		}));
		_builder.append(_join_1, "");
		_builder.newLineIfNotEmpty();
		_builder.append("#ifdef WITH_OBSERVERS");
		_builder.newLine();
		String _join_2 = IterableExtensions.join(IterableExtensions.<org.eclipse.uml2.uml.Class, String>map(this.activeObjectsOBSClassifier, (org.eclipse.uml2.uml.Class it) -> {
			return eventsTypeToC(it);
		}));
		_builder.append(_join_2, "");
		_builder.newLineIfNotEmpty();
		_builder.append("#endif /* WITH_OBSERVERS */");
		_builder.newLine();
		return _builder.toString();
	}

	/**
	 * Signals and events need only header declarations, so no source-file text is produced.
	 */
	public String serialize() {
		return "";
	}
}
