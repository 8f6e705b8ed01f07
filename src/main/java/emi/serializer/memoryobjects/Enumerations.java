package emi.serializer.memoryobjects;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.List;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * Serializes the C types of the model's enumerations. A literal's value is its index among the
 * literals of its enumeration.
 */
public class Enumerations {
	private final List<Enumeration> enumerations;

	public Enumerations(final ResourceManager rm) {
		this.enumerations = UmlNavigation.getEnumerations(rm);
	}

	/**
	 * Example: an enumeration Mode gives "typedef NbEnumerationLiteral_t Mode_ut;".
	 */
	private String typedefToC(final Enumeration e) {
		StringConcatenation builder = new StringConcatenation();
		builder.append("typedef NbEnumerationLiteral_t ");
		builder.append(e.getName());
		builder.append("_ut;");
		return builder.toString();
	}

	public String serializeHeadersTypedef() {
		StringConcatenation builder = new StringConcatenation();
		builder.append("/**");
		builder.newLine();
		builder.append(" ");
		builder.append("* Typedef of enumeration types.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.append(IterableExtensions.join(ListExtensions.map(this.enumerations, (Enumeration it) -> this.typedefToC(it)), "\n"));
		builder.newLineIfNotEmpty();
		return builder.toString();
	}
}
