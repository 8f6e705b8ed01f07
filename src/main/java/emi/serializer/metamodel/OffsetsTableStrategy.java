/*
 * Generates C declarations and tables that let generated structures reach their fields through
 * per-class offset arrays when a class has multiple inheritance, and directly otherwise. The
 * constructor splits the table's EClass entries by the multiple-inheritance flag, orders them with
 * those classes first, and gathers those classes' attribute names into one ordered set.
 * serializeHeaders emits the enums, counts and access macros, serialize emits the offset arrays
 * and offsets_table, and the field methods give every structure a c_type tag. The generated code
 * works only because enum order, offsets_table order and array entry order all come from these
 * same insertion-ordered sets.
 */
package emi.serializer.metamodel;

import com.google.common.collect.Iterables;

import emi.serializer.utils.UmlSerializerExtensions;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * This class computes serialization of a MetamodelTable into C. The fields that have to be added in each structure that represents a class, the
 * initializers for those structures and the functions to access fields of an object.
 * 
 * MetamodelTable is a table that links Ecore Classes to Metaclass.
 *
 * OffsetsTableStrategy uses the strategy of the offsets table to get fields and initializers out of a MetamodelTable.
 * This strategy handle multiple inheritance by means of additional tables that allows to access fields directly even
 * through different indirect paths.
 */
public class OffsetsTableStrategy implements IStrategy {
	/** The MetamodelTable to be serialized */
	private final MetamodelTable table;

	/** A list of classes using multiple inheritance */
	private final Set<Map.Entry<EClassifier, Metaclass>> classesMI;

	/** A list of classes used to enumerate structure of the model */
	private final Set<Map.Entry<EClassifier, Metaclass>> sortedClasses;

	/** A list of attributes names used to code offsets */
	private final Set<String> attributesNamesMI;

	/**
	 * Creates a new OffsetsTableStrategy of the C code generation and a given MetamodelTable.
	 * 
	 * @param table
	 *            A MetamodelTable
	 */
	public OffsetsTableStrategy(final MetamodelTable table) {
		this.table = table;
		// Keeps the metamodel map's iteration order, which later fixes both the first DESC_TYPE_
		// enumerators and the entries of offsets_table so the two line up; non-EClass classifiers
		// are dropped, which is what lets later code cast keys to EClass.
		this.classesMI = table.getMetaclasses().entrySet().stream().filter(e -> e.getKey() instanceof EClass) //
				.filter(e -> e.getValue().isHasMultipleInheritances()).collect(Collectors.toCollection(LinkedHashSet::new));
		// classesMI must be assigned before these two calls, since both read it.
		this.sortedClasses = this.sortClasses();
		this.attributesNamesMI = this.computeDescriptorIndex();
	}

	/**
	 * Sort classes in a Set to have all class using multiple inheritance at the beginning
	 * 
	 * @return A set of EClass clustered
	 */
	private Set<Entry<EClassifier, Metaclass>> sortClasses() {
		final Set<Entry<EClassifier, Metaclass>> result;

		final Set<Entry<EClassifier, Metaclass>> collection = new LinkedHashSet<>();
		// Selects the other EClass entries with the flag negated, so every EClass entry falls into
		// one of the two sets.
		final Set<Entry<EClassifier, Metaclass>> classesSI = this.table.getMetaclasses().entrySet().stream()//
				.filter(e -> e.getKey() instanceof EClass) //
				.filter(e -> !e.getValue().isHasMultipleInheritances()).collect(Collectors.toCollection(LinkedHashSet::new));
		// Example: with map order A (multiple), B (single), C (multiple) the result is A, C, B, so
		// A and C take DescriptorType values 0 and 1 and B takes 2.
		collection.addAll(this.classesMI);
		collection.addAll(classesSI);
		result = collection;

		return result;
	}

	/**
	 * Unions the full attribute name lists of every multiple-inheritance class, keeping first-seen
	 * order and dropping duplicates; position i in this set becomes DESC_INDEX value i and entry i
	 * of every offsets array. Example: lists [x, y] and [y, z] give x, y, z, so NB_DESC_INDEX
	 * becomes 3. With no multiple-inheritance classes the set is empty.
	 */
	private Set<String> computeDescriptorIndex() {
		final Set<String> result;

		final Set<String> attributesList = new LinkedHashSet<>();
		classesMI.forEach(it -> {
			final Metaclass mc = it.getValue();
			final List<String> attributes = this.table.getAllAttributesNames(mc);
			attributesList.addAll(attributes);
		});

		result = attributesList;

		return result;
	}

	/**
	 * The typedefs come first so DescriptorType and DescriptorIndex can be used as plain type
	 * names, as the c_type field does; then the two enums, the NB_MI_CLASSES count with the
	 * offsets_table declaration, and last the GETP and GETV macros that use all of them.
	 */
	@Override
	public String serializeHeaders() {
		final StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* Definition of types needed to handle multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("typedef enum DescriptorType DescriptorType;");
		builder.newLine();
		builder.append("typedef enum DescriptorIndex DescriptorIndex;");
		builder.newLine();
		builder.newLine();
		final String _enumClassesToC = this.enumClassesToC();
		builder.append(_enumClassesToC);
		builder.newLineIfNotEmpty();
		builder.newLine();
		final String _enumAttributesToC = this.enumAttributesToC();
		builder.append(_enumAttributesToC);
		builder.newLineIfNotEmpty();
		builder.newLine();
		final String _descriptorsTableHeaderToC = this.descriptorsTableHeaderToC();
		builder.append(_descriptorsTableHeaderToC);
		builder.newLineIfNotEmpty();
		builder.newLine();
		final CharSequence _macroAccessToC = this.macroAccessToC();
		builder.append(_macroAccessToC);
		builder.newLineIfNotEmpty();
		return builder.toString();
	}

	/**
	 * Emits the definitions matching the header's extern declaration; the enums, NB_DESC_INDEX and
	 * NB_MI_CLASSES produced by serializeHeaders must already be visible where this text is
	 * placed.
	 */
	@Override
	public String serialize() {
		final StringConcatenation builder = new StringConcatenation();
		final String _descriptorsTableToC = this.descriptorsTableToC();
		builder.append(_descriptorsTableToC);
		builder.newLineIfNotEmpty();
		return builder.toString();
	}

	/**
	 * NB_MI_CLASSES equals the number of multiple-inheritance classes, which, because
	 * sortedClasses puts them first, is also the first DescriptorType value of a
	 * single-inheritance class; GETP and GETV compare c_type against it.
	 */
	private String descriptorsTableHeaderToC() {
		final StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* The number of classes that have multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("#define NB_MI_CLASSES\t(");
		final int _length = this.classesMI.size();
		builder.append(Integer.valueOf(_length));
		builder.append(")");
		builder.newLineIfNotEmpty();
		builder.newLine();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* The global offsets table for all classes that have multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("extern uint8_t * offsets_table[NB_MI_CLASSES];");
		builder.newLine();
		return builder.toString();
	}

	/**
	 * The per-class arrays are written before offsets_table because its initializer names them.
	 */
	private String descriptorsTableToC() {
		final StringConcatenation builder = new StringConcatenation();
		final Function1<Map.Entry<EClassifier, Metaclass>, String> _function = it -> {
			final StringConcatenation builder_1 = new StringConcatenation();
			final EClassifier key = it.getKey();
			final Metaclass value = it.getValue();
			// The cast holds because classesMI keeps only entries whose key is an EClass.
			final String _descriptorsTableToC = this.descriptorsTableToC((EClass) key, value);
			builder_1.append(_descriptorsTableToC);
			builder_1.newLineIfNotEmpty();
			return builder_1.toString();
		};
		final Iterable<String> _map = IterableExtensions.map(this.classesMI, _function);
		final String _join = IterableExtensions.join(_map, "");
		builder.append(_join);
		builder.newLineIfNotEmpty();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* The global offsets table for all classes that have multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("uint8_t * offsets_table[NB_MI_CLASSES] = {");
		builder.newLine();
		builder.append("\t");
		final Function1<Map.Entry<EClassifier, Metaclass>, String> _function_1 = it -> {
			final StringConcatenation builder_1 = new StringConcatenation();
			builder_1.append("offsets_");
			final EClassifier key = it.getKey();
			final String _typeName = UmlSerializerExtensions.typeName(key);
			builder_1.append(_typeName);
			return builder_1.toString();
		};
		// offsets_table lists the arrays in classesMI order, the same order that assigned
		// DESC_TYPE_ values 0 to NB_MI_CLASSES-1, so offsets_table[c_type] selects the array of
		// the object's own class.
		final Iterable<String> _map_1 = IterableExtensions.map(this.classesMI, _function_1);
		final String _join_1 = IterableExtensions.join(_map_1, ",\n");
		// Appending with the tab indentation puts the indent on every joined line, not only the
		// first.
		builder.append(_join_1, "\t");
		builder.newLineIfNotEmpty();
		builder.append("};");
		builder.newLine();
		return builder.toString();
	}

	/**
	 * Writes the NO_DESC_TYPE placeholder define on each call, then, for a multiple-inheritance
	 * class, an array with one byte offset per name in attributesNamesMI. The caller in this class
	 * passes only classesMI entries, which were selected on the same flag tested below.
	 */
	private String descriptorsTableToC(final EClass eClass, final Metaclass mc) {
		final String result;

		final List<String> allAttributes = this.table.getAllAttributesNames(mc);
		final StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* Macro to used if there is a hole.");
		builder.newLine();
		builder.append(" ");
		builder.append(
				"* A white space is present in the descriptor table if the considered class has not this attribute.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("#define NO_DESC_TYPE   (0)");
		builder.newLine();
		CharSequence _xifexpression = null;
		final boolean _isHasMultipleInheritances = mc.isHasMultipleInheritances();
		if (_isHasMultipleInheritances) {
			final StringConcatenation builder_1 = new StringConcatenation();
			builder_1.append("/**");
			builder_1.newLine();
			builder_1.append(" ");
			builder_1.append("* The table of descriptor offsets for the class ");
			final String _name = eClass.getName();
			builder_1.append(_name, " ");
			builder_1.append(".");
			builder_1.newLineIfNotEmpty();
			builder_1.append(" ");
			builder_1.append("*/");
			builder_1.newLine();
			builder_1.append("uint8_t offsets_");
			final String _typeName = UmlSerializerExtensions.typeName(eClass);
			builder_1.append(_typeName);
			builder_1.append("[NB_DESC_INDEX] = {");
			builder_1.newLineIfNotEmpty();
			builder_1.append("\t");
			// Entries follow attributesNamesMI order, matching the DescriptorIndex enum; a name
			// the class lacks gets NO_DESC_TYPE, which is 0. Example: with index order x, y, z and
			// a class T having only x and z, the array is offsetof(T, x), NO_DESC_TYPE,
			// offsetof(T, z).
			final Function1<String, String> _function = it -> {
				String result_1 = null;
				final boolean _contains = allAttributes.contains(it);
				if (_contains) {
					final StringConcatenation builder_2 = new StringConcatenation();
					builder_2.append("offsetof(");
					final String _typeName_1 = UmlSerializerExtensions.typeName(eClass);
					builder_2.append(_typeName_1);
					builder_2.append(", ");
					builder_2.append(it);
					builder_2.append(")");
					result_1 = builder_2.toString();
				} else {
					final StringConcatenation builder_3 = new StringConcatenation();
					builder_3.append("NO_DESC_TYPE");
					result_1 = builder_3.toString();
				}
				return result_1;
			};
			final Iterable<String> _map = IterableExtensions.map(this.attributesNamesMI, _function);
			final String _join = IterableExtensions.join(_map, ",\n");
			builder_1.append(_join, "\t");
			builder_1.newLineIfNotEmpty();
			builder_1.append("};");
			builder_1.newLine();
			_xifexpression = builder_1;
		}
		builder.append(_xifexpression);
		builder.newLineIfNotEmpty();
		result = builder.toString();

		return result;
	}

	/**
	 * Every structure gets the same c_type tag field whatever metaclass is passed; its value is
	 * what GETP and GETV test and use as the row into offsets_table.
	 */
	@Override
	public String addFieldsTypes(final Metaclass mc) {
		final StringConcatenation builder = new StringConcatenation();
		builder.append("DescriptorType c_type;");
		return builder.toString();
	}

	/**
	 * Writes DESC_TYPE_ followed by the typeName of the given object; this compiles only if that
	 * name matches the typeName of one of the EClass keys enumerated in DescriptorType.
	 */
	@Override
	public String addFieldsInitializers(final EObject e) {
		final StringConcatenation builder = new StringConcatenation();
		builder.append(".c_type = DESC_TYPE_");
		final String _typeName = UmlSerializerExtensions.typeName(e);
		builder.append(_typeName);
		builder.append(",");
		return builder.toString();
	}

	/**
	 * Produces the same initializer text as the EObject overload, built from the class's own type
	 * name.
	 */
	@Override
	public String addFieldsInitializers(final EClass eClass) {
		final StringConcatenation builder = new StringConcatenation();
		builder.append(".c_type = DESC_TYPE_");
		final String _typeName = UmlSerializerExtensions.typeName(eClass);
		builder.append(_typeName);
		builder.append(",");
		return builder.toString();
	}

	/**
	 * Enumerates sortedClasses, so multiple-inheritance classes get values 0 to NB_MI_CLASSES-1
	 * and the rest follow; NB_DESC_TYPE ends the list and so equals the count of all EClass
	 * entries. Each joined line already ends with a comma, hence the plain newline separator.
	 */
	private String enumClassesToC() {
		final StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* Definition of the enum DescriptorType.");
		builder.newLine();
		builder.append(" ");
		builder.append("* A descriptor type is generated for each class.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("enum DescriptorType {");
		builder.newLine();
		builder.append("\t");
		final Function1<Map.Entry<EClassifier, Metaclass>, String> _function = it -> {
			final StringConcatenation builder_1 = new StringConcatenation();
			builder_1.append("DESC_TYPE_");
			final EClassifier key = it.getKey();
			final String _typeName = UmlSerializerExtensions.typeName(key);
			builder_1.append(_typeName);
			builder_1.append(",");
			return builder_1.toString();
		};
		final Iterable<String> _map = IterableExtensions.map(this.sortedClasses, _function);
		final String _join = IterableExtensions.join(_map, "\n");
		builder.append(_join, "\t");
		builder.newLineIfNotEmpty();
		builder.append("\t");
		builder.append("NB_DESC_TYPE");
		builder.newLine();
		builder.append("};");
		builder.newLine();
		return builder.toString();
	}

	/**
	 * Builds the DescriptorIndex enum in three parts: one enumerator per attributesNamesMI name,
	 * then NB_DESC_INDEX, then each attribute name that appears only in single-inheritance
	 * classes.
	 */
	private String enumAttributesToC() {
		final String result;

		final Set<String> unusedAttributes = new LinkedHashSet<>();

		final Function1<Map.Entry<EClassifier, Metaclass>, List<String>> _function = it -> {
			final Metaclass value = it.getValue();
			return this.table.getAllAttributesNames(value);
		};
		final Iterable<List<String>> _map = IterableExtensions.map(sortedClasses, _function);
		final Iterable<String> _flatten = Iterables.<String>concat(_map);
		Iterables.addAll(unusedAttributes, _flatten);
		// What remains are names that need an enumerator only so that DESC_INDEX_##field in GETP
		// and GETV expands to a declared name even in the branch that reads the field directly.
		// Example: MI names x, y plus a single-inheritance class with y, w give DESC_INDEX_x = 0,
		// DESC_INDEX_y = 1, NB_DESC_INDEX = 2, DESC_INDEX_w = 3.
		unusedAttributes.removeAll(this.attributesNamesMI);

		final LinkedList<String> collection = new LinkedList<>();
		final Function1<String, String> _function_2 = it -> {
			final StringConcatenation builder_1 = new StringConcatenation();
			builder_1.append("DESC_INDEX_");
			builder_1.append(it);
			return builder_1.toString();
		};
		final Iterable<String> _map_3 = IterableExtensions.map(this.attributesNamesMI, _function_2);
		Iterables.addAll(collection, _map_3);
		final StringConcatenation builder_total = new StringConcatenation();
		builder_total.append("NB_DESC_INDEX");
		// Placing NB_DESC_INDEX right after the MI names makes its value the count of those names,
		// which is the length of every offsets array.
		collection.add(builder_total.toString());
		final Function1<String, String> _function_3 = it -> {
			final StringConcatenation builder_1 = new StringConcatenation();
			builder_1.append("DESC_INDEX_");
			builder_1.append(it);
			return builder_1.toString();
		};
		final Iterable<String> _map_5 = IterableExtensions.map(unusedAttributes, _function_3);
		Iterables.addAll(collection, _map_5);

		final StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* Definition of the enum DescriptorIndex.");
		builder.newLine();
		builder.append(" ");
		builder.append(
				"* A descriptor index is generated for all attributes of classes that have multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append(
				"* All DESC_INDEX after NB_DESC_INDEX are unused for multiple inheritance access but useful for compilation");
		builder.newLine();
		builder.append(" ");
		builder.append("* because the access is compute at runtime.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append("enum DescriptorIndex {");
		builder.newLine();
		builder.append("\t");
		final Function1<String, String> _function_4 = it -> {
			final StringConcatenation builder_1 = new StringConcatenation();
			builder_1.append(it);
			return builder_1.toString();
		};
		final List<String> _map_7 = ListExtensions.map(collection, _function_4);
		final String _join = IterableExtensions.join(_map_7, ",\n");
		builder.append(_join, "\t");
		builder.newLineIfNotEmpty();
		builder.append("};");
		builder.newLine();
		result = builder.toString();

		return result;
	}

	/**
	 * Both macros choose the path at run time from c_type: below NB_MI_CLASSES they add the byte
	 * offset from the object's row in offsets_table to the object's address, cast the result to a
	 * pointer of the field's static type and dereference it; otherwise they read the field
	 * directly. They rely on the GCC extensions __typeof__ and arithmetic on void pointers.
	 */
	private CharSequence macroAccessToC() {
		final StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append(
				"* The C macro used to access elements of the UML model per address (var must be a pointer).");
		builder.newLine();
		builder.append(" ");
		builder.append("* This macro provides:");
		builder.newLine();
		builder.append(" ");
		builder.append("* - a direct access in case of single inheritance");
		builder.newLine();
		builder.append(" ");
		builder.append("* - an access through the descriptor table (vtable) in case of multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append(
				"#define GETP(var, field) (((var)->c_type < NB_MI_CLASSES) ? \\");
		builder.newLine();
		builder.append("\t\t");
		// Example: for an object whose c_type is 1 and a field whose DESC_INDEX is 2, the field is
		// read at the object's address plus offsets_table[1][2] bytes.
		builder.append("(*(__typeof__(&((var)->field))) ((void*)((var)) + offsets_table[(var)->c_type][DESC_INDEX_##field])) : ((var)->field))");
		builder.newLine();
		builder.append("\t\t");
		builder.newLine();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* The C macro used to access elements of the UML model per value (var must be a value).");
		builder.newLine();
		builder.append(" ");
		builder.append("* This macro provides:");
		builder.newLine();
		builder.append(" ");
		builder.append("* - a direct access in case of single inheritance");
		builder.newLine();
		builder.append(" ");
		builder.append("* - an access through the descriptor table (vtable) in case of multiple inheritance.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append(
				"#define GETV(var, field) (((var).c_type < NB_MI_CLASSES) ? \\");
		builder.newLine();
		builder.append("\t\t");
		builder.append(
				"(*(__typeof__(&((var).field))) ((void*)(&(var)) + offsets_table[(var).c_type][DESC_INDEX_##field])) : ((var).field))");
		builder.newLine();
		return builder;
	}
}
