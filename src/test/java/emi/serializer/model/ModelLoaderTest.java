/*
 * Loads test models through ModelLoader and checks the EMF resources it returns: an upper-case
 * file name is accepted, types from the UML libraries are resolved, and references into another
 * model file reach the same Resource the loader returns for that file.
 */
package emi.serializer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import emi.serializer.Command;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Signal;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelLoaderTest {

	@TempDir
	Path dir;

	@Test
	void loadsUpperCaseNamesAndResolvesTheUmlLibraries() throws Exception {
		// The rename checks that the .uml extension is matched without regard to case.
		Path model = Files.move(Command.copyModel(dir, "pingpong.uml"), dir.resolve("PINGPONG.UML"));
		Resource resource = new ModelLoader().load(model.toString());
		assertEquals("pingpong", ((Model) resource.getContents().get(0)).getName());
		Property n = ((Signal) ((Model) resource.getContents().get(0)).getOwnedType("Ping")).getOwnedAttribute("n", null);
		// A proxy here would mean the Integer type from the UML primitive types library was not
		// resolved.
		assertFalse(n.getType().eIsProxy());
		assertEquals("Integer", n.getType().getName());
	}

	@Test
	void aReferencedFileIsTheResourceLoadedForIt() throws Exception {
		Path plant = Command.copyModel(dir, "plant");
		ModelLoader loader = new ModelLoader();
		Resource system = loader.load(plant.resolve("system.uml").toString());
		// Loading through a "../" path and comparing with the resources that system.uml refers to
		// checks that one file gives one Resource, however it is reached.
		Resource types = loader.load(dir.resolve("plant/../plant/types.uml").toString());
		Set<Resource> referenced = new HashSet<>();
		// Gathers the resource of every cross-referenced object; once system itself is removed,
		// only other files remain.
		system.getAllContents().forEachRemaining(it -> it.eCrossReferences().forEach(target -> referenced.add(target.eResource())));
		referenced.remove(system);
		assertEquals(Set.of(types), referenced);
		assertSame(types, loader.load(plant.resolve("types.uml").toString()));
	}
}
