package emi.serializer.model;

import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;

/**
 * An object of the model: a global instance specification or a part of a composite instance.
 */
public interface ClassifierInstance {

	public String getName();

	public String getActualName();

	public String getInstQualifiedName();

	public int getLower();

	public int getMultiplicityId();

	public List<PartMultiplicity> getContainers();

	public Classifier getClassifier();

	public InstanceSpecification getInstance();
}
