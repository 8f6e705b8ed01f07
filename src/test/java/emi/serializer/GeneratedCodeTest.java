/*
 * Runs the command once for the whole class, on pingpong.uml and on the plant folder with -s, and
 * then checks the text of the written C files with regular expressions and substring searches. The
 * first test matches model.c against the structures and macros of metamodel.h and against the
 * model reloaded from the .emi copy. fields and block are the parsing helpers all the checks
 * share. The last test adds solo.uml to the same shared folder.
 */
package emi.serializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import emi.serializer.model.ModelLoader;
import emi.serializer.model.ResourceManager;
import emi.serializer.serialization.uml.UmlSubset;
import emi.serializer.utils.UmlSerializerExtensions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The C files that the command writes for the pingpong model and, with -s, for the plant folder.
 */
class GeneratedCodeTest {

	@TempDir
	static Path dir;

	static Path pingpong;
	static Path plant;

	@BeforeAll
	static void serialize() throws Exception {
		Command.copyModel(dir, "pingpong.uml");
		Command.copyModel(dir, "plant");
		// The run moves each input into its .emi/uml folder, which is why the model is reloaded
		// later from ../uml/pingpong.uml.
		assertEquals(0, Command.run(dir, "pingpong.uml").exit());
		assertEquals(0, Command.run(dir, "-s", "plant").exit());
		pingpong = dir.resolve("pingpong.emi/src");
		plant = dir.resolve("plant.emi/src");
	}

	@Test
	void modelStructuresHaveTheFieldsOfTheirMetamodelStructures() throws Exception {
		String metamodelH = Files.readString(pingpong.resolve("metamodel.h"));
		String modelC = Files.readString(pingpong.resolve("model.c"));
		Resource model = new ModelLoader().load(pingpong.resolve("../uml/pingpong.uml").toString());
		// Only the keys are used: the metaclasses the serializer handles, each of which must have
		// a structure and a _NULL initializer macro in metamodel.h.
		Map<EClass, ?> subset = new UmlSubset(new ResourceManager(List.of(model))).getPropertiesByClass();
		for (EClass metaclass : subset.keySet()) {
			assertTrue(metamodelH.contains("struct UML_" + metaclass.getName() + " {"), metaclass.getName());
			assertTrue(metamodelH.contains("#define C_UML_" + metaclass.getName().toUpperCase() + "_NULL  {"), metaclass.getName());
		}
		// One structure per element of a metaclass that is not only inline.
		Set<String> expected = new HashSet<>();
		model.getAllContents().forEachRemaining(it -> {
			if (subset.containsKey(it.eClass()) && !List.of("ConnectorEnd", "Trigger").contains(it.eClass().getName())) {
				expected.add("UML_" + it.eClass().getName() + " " + UmlSerializerExtensions.variableName(it));
			}
		});
		Set<String> written = new HashSet<>();
		// Captures type, name and body of each top-level initializer; with DOTALL and the lazy .*?
		// the body stops at the first "\n};", so a line "static UML_Port p = {" gives group 1
		// "UML_Port" and group 2 "p".
		Matcher structure = Pattern.compile("\nstatic (UML_\\w+) (\\w+) = \\{\n(.*?)\n\\};", Pattern.DOTALL).matcher(modelC);
		while (structure.find()) {
			written.add(structure.group(1) + " " + structure.group(2));
			Set<String> fields = fields(metamodelH, structure.group(1));
			// MULTILINE lets ^ match after each newline, so only lines starting with a tab and
			// ".name = " count as fields of this structure.
			Matcher field = Pattern.compile("^\t\\.(\\w+) = ", Pattern.MULTILINE).matcher(structure.group(3));
			while (field.find()) {
				assertTrue(fields.contains(field.group(1)), structure.group(2) + "." + field.group(1));
			}
		}
		// Set equality fails on both a missing structure and an extra one, while duplicate names
		// collapse into one entry.
		assertEquals(expected, written);
		assertTrue(block(modelC, "static UML_Port pingpong_port_pingpong__POINT__Ponger__POINT__toPinger = {").contains("\t.c_index = 1,\n"));
		// block cuts just before "\n};", so the last field has no trailing comma or newline, and
		// endsWith checks that c_index is the final field.
		assertTrue(block(modelC, "static UML_EnumerationLiteral pingpong_enumerationLiteral_pingpong__POINT__Mode__POINT__FAST = {").endsWith("\t.c_index = 1"));
		assertTrue(block(modelC, "static UML_State pingpong_state_pingpong__POINT__Pinger__POINT__PingerSM__POINT__PingerRegion__POINT__Idle = {")
				.contains("\t.c_kind = DESC_TYPE_UML_State,\n"));
		String guard = "c_function_pingpong_opaqueExpression__pp_Pinger_g_pong_spec";
		assertTrue(block(modelC, "static UML_OpaqueExpression pingpong_opaqueExpression__pp_Pinger_g_pong_spec = {")
				.contains("\t.c_function = (void (*)(void)) " + guard + ",\n"));
		assertTrue(modelC.contains("static bool " + guard + "(Pinger_Object * this, Pong_signal_parameters * params) {"));
		assertTrue(block(modelC, "static UML_Connector pingpong_connector_pingpong__POINT__Main__POINT__wire = {").contains(
				"\t.end = (UML_ConnectorEnd []) {{.c_type = DESC_TYPE_UML_ConnectorEnd, .lower = 1, .role = (UML_Property*)&pingpong_port_pingpong__POINT__Pinger__POINT__toPonger, "));
	}

	@Test
	void elseGuardsAndBehaviorsWithoutFunctionGetNull() throws Exception {
		String modelC = Files.readString(plant.resolve("model.c"));
		assertTrue(block(modelC, "static UML_OpaqueExpression plant_opaqueExpression__ps_Sensor_g_else_spec = {").contains("\t.c_function = NULL,\n"));
		assertFalse(modelC.contains("c_function_plant_opaqueExpression__ps_Sensor_g_else_spec"));
		assertTrue(block(modelC, "static UML_OpaqueExpression plant_opaqueExpression__ps_Sensor_g_high_spec = {")
				.contains("\t.c_function = (void (*)(void)) c_function_plant_opaqueExpression__ps_Sensor_g_high_spec,\n"));
	}

	@Test
	void signalEventsPortsEnumerationsAndActionLanguage() throws Exception {
		String modelH = Files.readString(pingpong.resolve("model.h"));
		String modelC = Files.readString(pingpong.resolve("model.c"));
		assertTrue(modelH.contains("\ntypedef NbEnumerationLiteral_t Mode_ut;\n"));
		assertTrue(modelH.contains("\ntypedef struct SignalEvents SignalEvents;\n"));
		assertTrue(modelH.contains("struct SignalEvents {\n\tUML_SignalEvent * signalEvent[2];\n};\nextern SignalEvents signalEvents;\n"));
		assertTrue(modelH.contains("struct Ports {\n\tUML_Port * port[2];\n};\nextern Ports ports;\n"));
		assertTrue(modelC.contains("SignalEvents signalEvents = {\n\t.signalEvent = {\n\t\t&pingpong_signalEvent_pingpong__POINT__PingEvent,\n"
				+ "\t\t&pingpong_signalEvent_pingpong__POINT__PongEvent\n\t}\n};\n"));
		assertTrue(modelC.contains("Ports ports = {\n\t.port = {\n\t\t&pingpong_port_pingpong__POINT__Pinger__POINT__toPonger,\n"
				+ "\t\t&pingpong_port_pingpong__POINT__Ponger__POINT__toPinger\n\t}\n};\n"));
		String effect = "static void c_function_pingpong_opaqueBehavior_t_pong_effect(Pinger_Object * this, Pong_signal_parameters * params)";
		String guard = "static bool c_function_pingpong_opaqueExpression__pp_Pinger_g_pong_spec(Pinger_Object * this, Pong_signal_parameters * params)";
		// indexOf gives -1 for a missing text, and any -1 breaks the chain, so this checks that
		// both prototypes come before both definitions, effect before guard each time.
		int[] places = { modelC.indexOf(effect + ";"), modelC.indexOf(guard + ";"), modelC.indexOf(effect + " {"), modelC.indexOf(guard + " {") };
		assertTrue(places[0] >= 0 && places[0] < places[1] && places[1] < places[2] && places[2] < places[3], modelC);
		assertTrue(Files.readString(pingpong.resolve("identifiers.h"))
				.contains("/**\n * List of signal events id.\n */\n#define SIGNAL_EVENT_PingEvent\t\t\t(0)\n#define SIGNAL_EVENT_PongEvent\t\t\t(1)\n\n"));

		String plantH = Files.readString(plant.resolve("model.h"));
		assertTrue(plantH.contains("\ntypedef NbEnumerationLiteral_t Level_ut;\n"));
		// Three signal events because -s serializes the plant files together, including AlarmEvent
		// from the types file.
		assertTrue(plantH.contains("\tUML_SignalEvent * signalEvent[3];\n"));
		assertTrue(Files.readString(plant.resolve("model.c")).contains("\t\t&plantTypes_signalEvent_plantTypes__POINT__AlarmEvent\n\t}\n};\n"));
	}

	@Test
	void modelWithoutPassiveObjectsAndWithATerminateState() throws Exception {
		// solo.uml is added to the shared folder; no other test here lists that folder.
		Command.copyModel(dir, "solo.uml");
		Command.Result result = Command.run(dir, "solo.uml");
		assertEquals(0, result.exit(), result.err());
		String modelC = Files.readString(dir.resolve("solo.emi/src/model.c"));
		assertTrue(modelC.contains("PassiveObjects passiveObjects = {\n\t#ifdef WITH_OBSERVERS\n"), modelC);
		assertTrue(modelC.contains("static NbOutgoings_t fireables_main[1][1] = {{0}};"), modelC);
	}

	/**
	 * The field names of a metamodel structure: those of the ABSTRACT_ macros it expands.
	 */
	private static Set<String> fields(String metamodelH, String type) {
		// Collects field names by expanding, one level deep, each ABSTRACT_ macro named in the
		// structure body.
		Set<String> fields = new HashSet<>();
		String body = block(metamodelH, "struct " + type + " {");
		Matcher macro = Pattern.compile("ABSTRACT_\\w+").matcher(body);
		while (macro.find()) {
			// Group 1 is either a backslash-continued body that ends on a line not ending in a
			// backslash, or a bare newline for an empty macro, which then adds no fields.
			Matcher definition = Pattern.compile("#define " + macro.group() + " (\\\\\n(.*?[^\\\\])\n|\n)", Pattern.DOTALL).matcher(metamodelH);
			assertTrue(definition.find(), macro.group());
			// "void (*c_function)(void);" gives c_function through group 1, and "int lower;" gives
			// lower through group 2.
			Matcher field = Pattern.compile("(?:\\(\\*(\\w+)\\)\\(void\\)|(\\w+));").matcher(definition.group(1));
			while (field.find()) {
				fields.add(field.group(1) != null ? field.group(1) : field.group(2));
			}
		}
		// c_type is always accepted, whether or not any macro lists it.
		fields.add("c_type");
		return fields;
	}

	private static String block(String text, String header) {
		int start = text.indexOf(header);
		assertTrue(start >= 0, header);
		// Returns the text from the header up to, but not including, the next "\n};"; with no such
		// line after the header, indexOf returns -1 and substring throws.
		return text.substring(start, text.indexOf("\n};", start));
	}
}
