package emi.serializer.model;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * Loads UML model files outside Eclipse. One resource set serves every load of a loader, so a
 * file that refers to another one reaches the resource loaded for that other file.
 */
public class ModelLoader {

	private final ResourceSet resourceSet = new ResourceSetImpl();

	public ModelLoader() {
		// UMLResourcesUtil.init would also register the standard profile, which is not on the class
		// path: the UML package, the .uml factory and the pathmap:// locations are registered alone.
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		UMLResourcesUtil.initResourceFactoryRegistry(resourceSet.getResourceFactoryRegistry());
		UMLResourcesUtil.initURIConverterURIMap(resourceSet.getURIConverter().getURIMap());
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("UML", UMLResource.Factory.INSTANCE);
	}

	/**
	 * Loads the model file at path, or returns the resource already loaded for it.
	 */
	public Resource load(String path) {
		File file = new File(path).getAbsoluteFile().toPath().normalize().toFile();
		return resourceSet.getResource(URI.createFileURI(file.getPath()), true);
	}
}
