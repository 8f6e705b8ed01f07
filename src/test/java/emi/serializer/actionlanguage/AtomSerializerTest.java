/*
 * Uses a folder written by the command as the .emi root for AtomSerializer: init takes the folder,
 * the model name and a target, and serialize writes atoms/gen/TARGET/atom_ID.c holding a function
 * named Atom_functionID.
 */
package emi.serializer.actionlanguage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import emi.serializer.Command;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtomSerializerTest {

	@TempDir
	Path dir;

	@Test
	void writesAtomsIntoAWrittenFolder() throws Exception {
		Command.copyModel(dir, "pingpong.uml");
		assertEquals(0, Command.run(dir, "pingpong.uml").exit());
		String emi = dir.resolve("pingpong.emi").toString();

		AtomSerializer host = new AtomSerializer();
		host.init(emi, "pingpong", "host");
		// A single expression is wrapped in a return statement.
		host.serialize("activeObjects.main_pinger != NULL", "3");
		String atom = Files.readString(dir.resolve("pingpong.emi/atoms/gen/host/atom_3.c"));
		assertTrue(atom.contains("\nint32_t Atom_function3()\n{\n"), atom);
		assertTrue(atom.contains("\treturn activeObjects.main_pinger != NULL;\n}"), atom);
		// An empty expression becomes "return 0;".
		host.serialize("", "5");
		atom = Files.readString(dir.resolve("pingpong.emi/atoms/gen/host/atom_5.c"));
		assertTrue(atom.contains("\treturn 0;\n}"), atom);

		AtomSerializer arm = new AtomSerializer();
		arm.init(emi, "pingpong", "arm");
		arm.serialize("int32_t n = 1; return n;", "4");
		atom = Files.readString(dir.resolve("pingpong.emi/atoms/gen/arm/atom_4.c"));
		// The arm target puts a long_call attribute with a .ccm section before the function.
		assertTrue(atom.contains("\n__attribute__( ( long_call, section(\".ccm\") ) ) int32_t Atom_function4()\n"), atom);
		// A body of statements is written as it is, without a return added.
		assertTrue(atom.contains("\tint32_t n = 1;\n"), atom);
		assertFalse(atom.contains("return int32_t"), atom);
	}

	@Test
	void refusesAFolderThatIsNoEmiModel() {
		// The temp folder has no atoms folder, so init fails, and the message names the folder it
		// could not create.
		IOException error = assertThrows(IOException.class, () -> new AtomSerializer().init(dir.toString(), "none", "host"));
		assertTrue(error.getMessage().endsWith("(" + dir + "/atoms/gen/host cannot be created)"), error.getMessage());
	}
}
