/*
 * Drives the command end to end through Command: help and version output, exit code 1 with an
 * exact message for each checked mistake, the layout of the written .emi folder, the moving of
 * input models, and which files a second run keeps. Each test gets its own temp folder, and list
 * turns a folder into sorted relative paths so whole trees can be compared in one assertion.
 */
package emi.serializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@TempDir
	Path dir;

	@Test
	void helpAndVersion() throws Exception {
		for (String option : List.of("-h", "--help")) {
			Command.Result help = Command.run(dir, option);
			assertEquals(0, help.exit());
			assertTrue(help.out().startsWith("Usage:"), help.out());
			assertTrue(help.out().contains("-s (--source-directory) SOURCE_DIR"), help.out());
		}
		Command.Result version = Command.run(dir, "--version");
		assertEquals(0, version.exit());
		assertEquals("Version 0.0.5 (under developement) !", version.out().trim());
		// An empty listing shows that neither help nor version writes any file.
		assertEquals(List.of(), list(dir));
	}

	@Test
	void checkedMistakesWriteNothing() throws Exception {
		Path model = Command.copyModel(dir, "pingpong.uml");
		Files.writeString(dir.resolve("bad.txt"), "not a model");
		Files.createDirectories(dir.resolve("empty"));
		// Map.of gives no iteration order, which is fine because no case writes anything that a
		// later case could see.
		Map<List<String>, String> mistakes = Map.of(
				List.of(), "error: No model given at input.",
				List.of("missing.uml"), "error: missing.uml is not a file",
				List.of("bad.txt"), "error: The input file \"bad.txt\" is not a UML model. Extension is .txt but expected .uml",
				List.of("-s", "pingpong.uml"), "error: pingpong.uml is not a directory",
				List.of("-s", "empty"), "error: The input source directory \"empty\" does not contains any .uml files.",
				List.of("-d", "nowhere", "pingpong.uml"), "error: nowhere is not a directory");
		for (Map.Entry<List<String>, String> mistake : mistakes.entrySet()) {
			Command.Result result = Command.run(dir, mistake.getKey().toArray(new String[0]));
			assertEquals(1, result.exit(), mistake.getKey().toString());
			assertEquals(mistake.getValue(), result.err().trim());
		}
		Command.Result unknown = Command.run(dir, "-x", "pingpong.uml");
		assertEquals(1, unknown.exit());
		assertTrue(unknown.err().contains("\"-x\" is not a valid option"), unknown.err());
		// An unknown option also prints the usage text, on standard output.
		assertTrue(unknown.out().startsWith("Usage:"));
		// After all the mistakes the folder holds only what the test made, and the model was
		// neither moved nor copied.
		assertEquals(List.of("bad.txt", "empty", "pingpong.uml"), list(dir));
		assertTrue(Files.isRegularFile(model));
	}

	@Test
	void runWritesTheEmiFolderAndMovesTheModel() throws Exception {
		Command.copyModel(dir, "pingpong.uml");
		Files.createDirectories(dir.resolve("out"));
		// EMI_HOME is set only for the child, and its value is expected in config.emi.
		Command.Result result = Command.run(dir, Map.of("EMI_HOME", "/opt/emi"), "-d", "out", "pingpong.uml");
		assertEquals(0, result.exit(), result.err());
		Path emi = dir.resolve("out/pingpong.emi");
		assertEquals(List.of("Makefile", "Makefile.config", "atoms", "atoms/Makefile", "obp2-config", "obp2-config/config.emi",
				"src", "src/Makefile", "src/identifiers.h", "src/metamodel.c", "src/metamodel.h", "src/model.c", "src/model.h",
				"src/types_calibration.h", "uml", "uml/pingpong.uml"), list(emi));
		// The input model is moved, not copied, into the uml folder.
		assertFalse(Files.exists(dir.resolve("pingpong.uml")));
		assertTrue(Files.readString(emi.resolve("obp2-config/config.emi")).contains("emiHome=/opt/emi\n"));
		assertTrue(Files.readString(emi.resolve("src/model.h")).startsWith("#ifndef MODEL_H"));

		// A second run replaces the C files and keeps the user's Makefile.config and config.emi.
		Files.writeString(emi.resolve("Makefile.config"), "TARGET = arm\n");
		Files.writeString(emi.resolve("obp2-config/config.emi"), "emiHome=/mine\n");
		// Emptying model.c lets the size check after the second run show that the C files were
		// written again.
		Files.writeString(emi.resolve("src/model.c"), "");
		// The first run moved the model away, so it is put back before running again.
		Files.copy(emi.resolve("uml/pingpong.uml"), dir.resolve("pingpong.uml"));
		assertEquals(0, Command.run(dir, Map.of("EMI_HOME", "/opt/emi"), "-d", "out", "pingpong.uml").exit());
		assertEquals("TARGET = arm\n", Files.readString(emi.resolve("Makefile.config")));
		assertEquals("emiHome=/mine\n", Files.readString(emi.resolve("obp2-config/config.emi")));
		assertTrue(Files.size(emi.resolve("src/model.c")) > 0);
	}

	@Test
	void sourceDirectoryMovesModelsAndTheRest() throws Exception {
		Command.copyModel(dir, "plant");
		// The trailing slash that shell completion adds is not part of the name.
		Command.Result result = Command.run(dir, "-s", "plant/");
		assertEquals(0, result.exit(), result.err());
		Path emi = dir.resolve("plant.emi");
		// The non-.uml files of the source folder go to src-models.
		assertEquals(List.of("notes.txt"), list(emi.resolve("src-models")));
		assertEquals(List.of("system.uml", "types.uml"), list(emi.resolve("uml")));
		assertFalse(Files.exists(dir.resolve("plant")));
		// The system model's references into types.uml resolved: its signal events are listed.
		assertTrue(Files.readString(emi.resolve("src/identifiers.h")).contains("#define SIGNAL_EVENT_AlarmEvent\t\t\t(2)"));
	}

	private static List<String> list(Path root) throws Exception {
		try (Stream<Path> files = Files.walk(root)) {
			// Backslashes become slashes so listings match on Windows, and the root is dropped; a
			// root holding a/b.txt gives [a, a/b.txt].
			return files.filter(it -> !it.equals(root)).map(it -> root.relativize(it).toString().replace('\\', '/')).sorted().toList();
		}
	}
}
