/*
 * Generates C header text for the parameters of UML operations: a typedef, a parameter struct, and
 * LOAD_/UNLOAD_ macros that copy values between macro arguments and a struct variable named by the
 * macro's first argument. The constructor gathers operations from the resource manager once, keeps
 * the first operation of each name and prints the kept names. serializeHeadersTypedef and
 * serializeHeaders then map private per-operation generators over that shared list, in the same
 * order, and join the results. serialize itself returns an empty string.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.ExclusiveRange;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class OperationParameters {
	/**
	 * Holds operations in the order they were first seen, deduplicated by name; it is filled only
	 * in the constructor and read by both serialize methods, so typedefs, macros and structs come
	 * out in matching order.
	 */
	final private List<Operation> operations = new ArrayList<>();

	public OperationParameters(final ResourceManager rm) {
		List<Operation> unnormalizedOperations = UmlNavigation.getOperations(rm);

		// Keep only the first operation of each name
		unnormalizedOperations.forEach(it -> {
			Operation current = it;
			// A linear search of the names kept so far, so construction is quadratic in the
			// operation count. Guava's Objects.equal treats two null names as equal, so at most
			// one unnamed operation survives. Example: operations named a, b, a keep the first a
			// and b, even if the second a has different parameters.
			Operation found = IterableExtensions.findFirst(operations, (Operation other) -> com.google.common.base.Objects.equal(other.getName(), current.getName()));

			if (found == null) {
				operations.add(current);
			}
		});

		final StringConcatenation _builder = new StringConcatenation();
		_builder.append("OPERATIONS ");
		List<String> _map = ListExtensions.map(operations, op -> op.getName());
		String _join = IterableExtensions.join(_map, ", ");
		_builder.append(_join, "");

		// Writes a line such as "OPERATIONS a, b" to standard output as a side effect of
		// construction.
		InputOutput.println(_builder.toString());
	}

	/**
	 * Example: an operation named move gives move_operation_parameters, used both as the struct
	 * tag and as the typedef name.
	 */
	public static String getOperationParametersStructName(Operation e) {
		final StringConcatenation _builder = new StringConcatenation();
		String _name = e.getName();
		_builder.append(_name, "");
		_builder.append("_operation_parameters");
		return _builder.toString();
	}

	/**
	 * Gets return parameter from the operation.
	 */
	public static Parameter getReturnParameter(Operation e) {
		// Returns the first owned parameter whose direction is RETURN, or null when the operation
		// has none.
		return IterableExtensions.findFirst(
			e.getOwnedParameters(),
			(Parameter p) -> com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.RETURN_LITERAL)
		);
	}

	/**
	 * Generates typedef.
	 */
	private String typedefToC(Operation e) {
		final StringConcatenation _builder = new StringConcatenation();
		// Produces "typedef struct X X;" where X is the parameters struct name. C keeps struct
		// tags and typedef names in separate namespaces, so reusing one identifier is legal. The
		// struct body is emitted separately by typeToC.
		_builder.append("typedef struct ");
		String _operationParametersStructName = OperationParameters.getOperationParametersStructName(e);
		_builder.append(_operationParametersStructName, "");
		_builder.append(" ");
		String _operationParametersStructName_1 = OperationParameters.getOperationParametersStructName(e);
		_builder.append(_operationParametersStructName_1, "");
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	/**
	 * Generates header file type.
	 */
	private String typeToC(Operation e) {
		Object result = null;

		// Filter return parameter
		Iterable<Parameter> params = IterableExtensions.filter(
			e.getOwnedParameters(),
			(Parameter p) -> !com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.RETURN_LITERAL)
		);

		final StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Type ");
		String _operationParametersStructName = OperationParameters.getOperationParametersStructName(e);
		_builder.append(_operationParametersStructName, " ");
		_builder.append(" corresponding to parameters of the operation ");
		String _name = e.getName();
		_builder.append(_name, " ");
		_builder.append(".");
		_builder.newLineIfNotEmpty();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		_builder.append("struct ");
		String _operationParametersStructName_1 = OperationParameters.getOperationParametersStructName(e);
		_builder.append(_operationParametersStructName_1, "");
		_builder.append(" {");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		// The return parameter is filtered out above, so only in, out and inout parameters become
		// fields. Results are joined with no separator because each field text already ends in
		// newlines. An operation without such parameters yields an empty struct body.
		Iterable<String> _map = IterableExtensions.map(params, p -> this.subfieldTypeToC(p));
		String _join = IterableExtensions.join(_map);
		_builder.append(_join, "\t");
		_builder.newLineIfNotEmpty();
		_builder.append("};");
		_builder.newLine();

		result = _builder.toString();

		return result.toString();
	}

	/**
	 * Generates load macro.
	*/
	private String loadMacro(Operation e) {
		Object result = null;

		// Filter return parameter
		Iterable<Parameter> params = IterableExtensions.filter(
			e.getOwnedParameters(),
			(Parameter p) -> !com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.RETURN_LITERAL)
		);

		// Generate parameter list
		String macroParams = null;
		// With no non-return parameters the macro takes only a variadic tail. Otherwise each name
		// gets a p prefix and a trailing variadic part: parameters x and y give "px, py, ...".
		// Extra arguments at a call site are therefore accepted and ignored.
		if (IterableExtensions.size(params) == 0) {
			final StringConcatenation _builder = new StringConcatenation();
			_builder.append("...");
			macroParams = _builder.toString();
		} else {
			final StringConcatenation _builder = new StringConcatenation();
			Iterable<String> _map = IterableExtensions.map(params, (Parameter p) -> {
				StringConcatenation _builder_1 = new StringConcatenation();
				_builder_1.append("p");
				String _name = p.getName();
				_builder_1.append(_name, "");
				return _builder_1.toString();
			});
			String _join = IterableExtensions.join(_map, ", ");
			_builder.append(_join, "");
			_builder.append(", ...");
			macroParams = _builder.toString();
		}

		// Generate macro
		final StringConcatenation _builder = new StringConcatenation();
		// Example for move(in x): "#define LOAD_move(__op_params, px, ...) \t\t__op_params.x =
		// px;". Statements are joined with a space, backslash, newline and tab, so a
		// multi-statement body stays one macro. The first statement sits on the define line.
		_builder.append("#define LOAD_");
		String _name = e.getName();
		_builder.append(_name, "");
		_builder.append("(__op_params, ");
		_builder.append(macroParams, "");
		_builder.append(") \t\t");
		// Every non-return parameter contributes, out ones included: loadParameter zeroes those
		// instead of copying an argument into them.
		Iterable<String> _map_1 = IterableExtensions.map(params, p -> this.loadParameter(p));
		String _join_1 = IterableExtensions.join(_map_1, " \\\n\t");
		_builder.append(_join_1, "");
		_builder.newLineIfNotEmpty();

		result = _builder.toString();

		return result.toString();
	}

	/**
	 * Generates load parameter.
	 */
	private String loadParameter(Parameter p) {
		final StringConcatenation _builder = new StringConcatenation();

		CharSequence _switchResult = null;

		// Callers pass only non-return parameters, so this branch covers OUT parameters and any
		// direction other than IN or INOUT. Their fields are cleared. IN and INOUT fields receive
		// the caller's value.
		if (!com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.IN_LITERAL) &&
			!com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.INOUT_LITERAL)) {

			// zero the operation parameters
			CharSequence _switchResult_1 = null;
			// Lower bound 1 is treated as a scalar field and any other lower bound as an array of
			// that length, matching the layout chosen in subfieldTypeToC. Example: lower 3 on v
			// gives __op_params.v[0] = 0; through __op_params.v[2] = 0;, joined by continuation
			// lines.
			boolean _switchValue = p.getLower() == 1;
			if (_switchValue) {
				final StringConcatenation _builder_1 = new StringConcatenation();
				_builder_1.append("__op_params.");
				String _name = p.getName();
				_builder_1.append(_name, "");
				_builder_1.append(" = 0;");
				_switchResult_1 = _builder_1;
			} else {
				final StringConcatenation _builder_2 = new StringConcatenation();
				// Iterates 0 up to lower minus 1 in ascending order. With lower 0 the range is
				// empty, so the parameter contributes an empty string.
				ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, p.getLower(), true);
				Iterable<String> _map = IterableExtensions.map(_doubleDotLessThan, it -> {
					StringConcatenation _builder_3 = new StringConcatenation();
					_builder_3.append("__op_params.");
					String _name_1 = p.getName();
					_builder_3.append(_name_1, "");
					_builder_3.append("[");
					_builder_3.append(it, "");
					_builder_3.append("] = 0;");
					return _builder_3.toString();
				});
				String _join = IterableExtensions.join(_map, " \\\n\t");
				_builder_2.append(_join, "");
				_switchResult_1 = _builder_2;
			}

			_switchResult = _switchResult_1;

		} else {

		// generate parameter load to operation parameters
			CharSequence _switchResult_2 = null;
			// The same scalar/array split for copying in. Scalar: "__op_params.x = px;". Array
			// with lower 2: "__op_params.v[0] = pv[0];" then "__op_params.v[1] = pv[1];".
			boolean _switchValue_1 = p.getLower() == 1;
			if (_switchValue_1) {
				final StringConcatenation _builder_3 = new StringConcatenation();
				_builder_3.append("__op_params.");
				String _name_1 = p.getName();
				_builder_3.append(_name_1, "");
				_builder_3.append(" = p");
				String _name_2 = p.getName();
				_builder_3.append(_name_2, "");
				_builder_3.append(";");
				_switchResult_2 = _builder_3;
			} else {
				final StringConcatenation _builder_4 = new StringConcatenation();
				ExclusiveRange _doubleDotLessThan_1 = new ExclusiveRange(0, p.getLower(), true);
				Iterable<String> _map_1 = IterableExtensions.map(_doubleDotLessThan_1, it -> {
					StringConcatenation _builder_5 = new StringConcatenation();
					_builder_5.append("__op_params.");
					String _name_3 = p.getName();
					_builder_5.append(_name_3, "");
					_builder_5.append("[");
					_builder_5.append(it, "");
					_builder_5.append("] = p");
					String _name_4 = p.getName();
					_builder_5.append(_name_4, "");
					_builder_5.append("[");
					_builder_5.append(it, "");
					_builder_5.append("];");
					return _builder_5.toString();
				});
				String _join_1 = IterableExtensions.join(_map_1, " \\\n\t");
				_builder_4.append(_join_1, "");
				_switchResult_2 = _builder_4;
			}
			_switchResult = _switchResult_2;

		}

		_builder.append(_switchResult, "");

		return _builder.toString();
	}

	/**
	 * Generates unload macro.
	 */
	private String unloadMacro(Operation e) {
		Object result = null;

		// Filter return parameter
		Iterable<Parameter> params = IterableExtensions.filter(
			e.getOwnedParameters(),
			(Parameter p) -> !com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.RETURN_LITERAL)
		);
		// The macro's argument list is still built from every non-return parameter, so LOAD_ and
		// UNLOAD_ take identical arguments. Only OUT and INOUT parameters are written back.
		Iterable<Parameter> outParams = IterableExtensions.filter(
			e.getOwnedParameters(),
			(Parameter p) -> com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.OUT_LITERAL) ||
			             				 com.google.common.base.Objects.equal(p.getDirection(), ParameterDirectionKind.INOUT_LITERAL)
		);

		// generate paramter list
		String macroParams = null;
		// The same argument-list rule as in loadMacro: "..." alone, or p-prefixed names followed
		// by ", ...".
		if (IterableExtensions.size(params) == 0) {
			final StringConcatenation _builder = new StringConcatenation();
			_builder.append("...");
			macroParams = _builder.toString();
		} else {
			final StringConcatenation _builder = new StringConcatenation();
			Iterable<String> _map = IterableExtensions.map(params, (Parameter p) -> {
				StringConcatenation _builder_1 = new StringConcatenation();
				_builder_1.append("p");
				String _name = p.getName();
				_builder_1.append(_name, "");
				return _builder_1.toString();
			});
			String _join = IterableExtensions.join(_map, ", ");
			_builder.append(_join, "");
			_builder.append(", ...");
			macroParams = _builder.toString();
		}

		final StringConcatenation _builder = new StringConcatenation();
		// Example for move(in x, out y): "#define UNLOAD_move(__op_params, px, py, ...) \t\tpy =
		// __op_params.y;". With no out or inout parameters the macro body is empty.
		_builder.append("#define UNLOAD_");
		String _name = e.getName();
		_builder.append(_name, "");
		_builder.append("(__op_params, ");
		_builder.append(macroParams, "");
		_builder.append(") \t\t");
		Iterable<String> _map_1 = IterableExtensions.map(outParams, p -> this.unloadParameter(p));
		String _join_1 = IterableExtensions.join(_map_1, " \\\n\t");
		_builder.append(_join_1, "");
		_builder.newLineIfNotEmpty();

		result = _builder.toString();

		return result.toString();
	}

	/**
	 * Generates unload parameter.
	 */
	private String unloadParameter(Parameter p) {
		final StringConcatenation _builder = new StringConcatenation();

		CharSequence _switchResult = null;

		// generate parameter unload from operation parameters
		boolean _switchValue = p.getLower() == 1;
		// Mirrors loadParameter in reverse: field to argument, so each p-prefixed argument at the
		// call site must be assignable. Arrays are copied one element at a time for indices 0 up
		// to lower minus 1.
		if (_switchValue) {
			final StringConcatenation _builder_1 = new StringConcatenation();
			_builder_1.append("p");
			String _name = p.getName();
			_builder_1.append(_name, "");
			_builder_1.append(" = __op_params.");
			String _name_1 = p.getName();
			_builder_1.append(_name_1, "");
			_builder_1.append(";");
			_switchResult = _builder_1;
		} else {
			final StringConcatenation _builder_2 = new StringConcatenation();
			ExclusiveRange _doubleDotLessThan = new ExclusiveRange(0, p.getLower(), true);
			Iterable<String> _map = IterableExtensions.map(_doubleDotLessThan, it -> {
				StringConcatenation _builder_3 = new StringConcatenation();
				_builder_3.append("p");
				String _name_2 = p.getName();
				_builder_3.append(_name_2, "");
				_builder_3.append("[");
				_builder_3.append(it, "");
				_builder_3.append("] = __op_params.");
				String _name_3 = p.getName();
				_builder_3.append(_name_3, "");
				_builder_3.append("[");
				_builder_3.append(it, "");
				_builder_3.append("];");
				return _builder_3.toString();
			});
			String _join = IterableExtensions.join(_map, " \\\n\t");
			_builder_2.append(_join, "");
			_switchResult = _builder_2;
		}

		_builder.append(_switchResult, "");

		return _builder.toString();
	}

	/**
	 *  Generates parameter subfields. */
	private String subfieldTypeToC(Parameter e) {
		Object result = null;

		Type type = e.getType();

		// Get type name
		String typeName = UmlSerializerExtensions.typeNameToC(type);
		final StringConcatenation _builder = new StringConcatenation();

		CharSequence _switchResult = null;

		// Any lower bound other than 1 becomes a fixed-size array: type T, name v and lower 3 give
		// "T v[3];". Lower 0 gives "T v[0];". Lower 1 gives "T v;".
		boolean _switchValue = e.getLower() != 1;
		if (_switchValue) {
			final StringConcatenation _builder_1 = new StringConcatenation();
			_builder_1.append(typeName, "");
			_builder_1.append(" ");
			String _name = e.getName();
			_builder_1.append(_name, "");
			_builder_1.append("[");
			int _lower = e.getLower();
			_builder_1.append(Integer.valueOf(_lower), "");
			_builder_1.append("];");
			_switchResult = _builder_1;
		} else {
			final StringConcatenation _builder_2 = new StringConcatenation();
			_builder_2.append(typeName, "");
			_builder_2.append(" ");
			String _name_1 = e.getName();
			_builder_2.append(_name_1, "");
			_builder_2.append(";");
			_switchResult = _builder_2;
		}
		_builder.append(_switchResult, "");

		// Each field is followed by its line end and one blank line. That is why typeToC can join
		// fields without a separator.
		_builder.newLineIfNotEmpty();
		_builder.newLine();

		result = _builder.toString();

		return result.toString();
	}

	/**
	 * Generates header typedef file.
	 */
	public String serializeHeadersTypedef() {
		// Emits one comment block, then one typedef line per kept operation. With no operations
		// only the comment is emitted.
		final StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Typedef for operation parameters.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		List<String> _map = ListExtensions.map(operations, op -> this.typedefToC(op));
		String _join = IterableExtensions.join(_map);
		_builder.append(_join, "");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	/**
	 * Emits three commented sections in a fixed order: load macros, unload macros, then struct
	 * definitions. Each section walks the same operation list, so entry n of every section refers
	 * to the same operation.
	 */
	public String serializeHeaders() {
		final StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Declarations of load macros for operations.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		List<String> _map = ListExtensions.map(operations, op -> this.loadMacro(op));

		// Interpolate header entries
		String _join = IterableExtensions.join(_map);
		_builder.append(_join, "");
		_builder.newLineIfNotEmpty();

		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Declarations of unload macros for operations.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		List<String> _map_1 = ListExtensions.map(operations, op -> this.unloadMacro(op));

		// Interpolate header entries
		String _join_1 = IterableExtensions.join(_map_1);
		_builder.append(_join_1, "");
		_builder.newLineIfNotEmpty();

		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Declarations of types for operation parameters.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		List<String> _map_2 = ListExtensions.map(operations, op -> this.typeToC(op));

		// Interpolate types
		String _join_2 = IterableExtensions.join(_map_2);
		_builder.append(_join_2, "");
		_builder.newLineIfNotEmpty();

		return _builder.toString();
	}

	/**
	 * Returns an empty string; all output in this class comes from serializeHeadersTypedef and
	 * serializeHeaders.
	 */
	public String serialize() {
		return "";
	}

}
