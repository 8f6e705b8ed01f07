/*
 * Builds three C fragments for one metaclass from one list of elements: a typedef, the struct
 * holding an array of pointers with its extern declaration, and the initialized global. Subclasses
 * only pass the names and the list. The array length and the initializer entries both come from
 * that same list, so an element's position in it is its index in the C array. The typedef has to
 * be written before the struct, because the extern declaration uses the typedef name.
 */
package emi.serializer.memoryobjects;

import emi.serializer.utils.UmlSerializerExtensions;

import java.util.List;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * Serializes a C type gathering model elements of one metaclass in an array indexed by their id,
 * and the global variable of that type, initialized with the addresses of the static UML_
 * structures that AUmlSerializer writes. E.g. for ports: "struct Ports { UML_Port * port[2]; };"
 * and "Ports ports = { .port = { &..., &... } };".
 */
abstract class ElementsTable {
	private final String typeName;
	private final String variableName;
	private final String elementTypeName;
	private final String fieldName;
	private final String description;
	private final List<? extends NamedElement> elements;

	ElementsTable(String typeName, String elementTypeName, String description, List<? extends NamedElement> elements) {
		this.typeName = typeName;
		// The variable is the type name with its first letter lowered, e.g. Ports gives ports.
		this.variableName = UmlSerializerExtensions.firstToLower(typeName);
		this.elementTypeName = elementTypeName;
		// The array member is named the same way, e.g. Port gives port, while the pointed type
		// becomes UML_Port.
		this.fieldName = UmlSerializerExtensions.firstToLower(elementTypeName);
		this.description = description;
		this.elements = elements;
	}

	/**
	 * Writes a three-line C doc comment holding text; each public method starts its output with
	 * one.
	 */
	private void commentToC(StringConcatenation builder, String text) {
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* " + text);
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
	}

	/**
	 * Written even when the model has no such element.
	 */
	public String serializeHeadersTypedef() {
		StringConcatenation builder = new StringConcatenation();
		commentToC(builder, "Typedef of the " + description + " type.");
		builder.append("typedef struct " + typeName + " " + typeName + ";");
		builder.newLine();
		return builder.toString();
	}

	public String serializeHeaders() {
		StringConcatenation builder = new StringConcatenation();
		commentToC(builder, "The " + typeName + " type used to gather all " + description + ", indexed by id.");
		builder.append("struct " + typeName + " {");
		builder.newLine();
		// The length is elements.size(), e.g. two ports give port[2], matching the number of
		// entries that serialize writes.
		builder.append("\tUML_" + elementTypeName + " * " + fieldName + "[" + elements.size() + "];");
		builder.newLine();
		builder.append("};");
		builder.newLine();
		builder.append("extern " + typeName + " " + variableName + ";");
		builder.newLine();
		return builder.toString();
	}

	public String serialize() {
		StringConcatenation builder = new StringConcatenation();
		commentToC(builder, "Struct initializer for " + description + ".");
		builder.append(typeName + " " + variableName + " = {");
		builder.newLine();
		builder.append("\t." + fieldName + " = {");
		builder.newLine();
		builder.append("\t\t");
		// The second argument of append indents every line after a break in the joined text, so
		// each address from variableRef lands on its own line, two tabs in, with a comma after
		// every entry but the last.
		builder.append(IterableExtensions.join(ListExtensions.map(elements, (NamedElement it) -> UmlSerializerExtensions.variableRef(it)), ",\n"), "\t\t");
		builder.newLineIfNotEmpty();
		builder.append("\t}");
		builder.newLine();
		builder.append("};");
		builder.newLine();
		return builder.toString();
	}
}
