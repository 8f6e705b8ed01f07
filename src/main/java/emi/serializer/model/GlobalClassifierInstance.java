/*
 * Pairs a UML classifier with one instance specification of it, describing a single top-level
 * object with no enclosing containers: its lower bound is fixed at 1, its multiplicity id at 0,
 * and its qualified name is just the instance name. serializeRootAccess turns it into a C
 * preprocessor define that maps ROOT_<name> into either the active or the passive object table.
 * Equality, hashing and toString use both fields.
 */
package emi.serializer.model;

import emi.serializer.utils.UmlSerializerExtensions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

/**
 * This class represents a class instance which is organized as follows:
 * <ul>
 * <li>classifier: the class
 * <li>instance: the instance specification
 * </ul>
 * 
 */
@Data
public class GlobalClassifierInstance implements ClassifierInstance {

	private final Classifier classifier;
	private final InstanceSpecification instance;
	
	/**
	 * Realize ClassifierInstance interface
	 */
	@Override
	public String getName() {
		return this.instance.getName();
	}

	@Override
	public String getActualName() {
		return UmlSerializerExtensions.actualName(this.instance);
	}
	
	@Override
	public String getInstQualifiedName() {
		// The qualified name equals the plain name because getContainers is always empty, so there
		// are no container prefixes to add.
		return this.getName();
	}
	
	@Override
	public int getLower() {
		return 1;
	}

	@Override
	public int getMultiplicityId() {
		return 0;
	}

	@Override
	public List<PartMultiplicity> getContainers() {
		// A fresh empty list is built on every call, so a caller that modifies it affects no other
		// caller.
		return new ArrayList<PartMultiplicity>();
	}
	
	public String serializeRootAccess () {
		String result = null;
		String objectPrefix = null;
		// The cast requires the classifier to be a UML Class; any other classifier kind throws
		// ClassCastException here.
		boolean isActive = ((org.eclipse.uml2.uml.Class) this.classifier).isActive();
		
		if(isActive){
			objectPrefix = "activeObjects";
		}
		else{
			objectPrefix = "passiveObjects";
		}
		
		StringConcatenation builder = new StringConcatenation();
		// For an instance named motor of an active class, the result is "#define ROOT_motor", a
		// tab, then "activeObjects.motor".
		builder.append("#define ROOT_");
		String name = this.getName();
		builder.append(name, "");
		builder.append(" \t");
		builder.append(objectPrefix, "");
		builder.append(".");
		String instanceName = this.getName();
		builder.append(instanceName, "");
		result = builder.toString();
		
		return result;
	}

	public GlobalClassifierInstance (Classifier classifier, InstanceSpecification instance){
		this.classifier = classifier;
		this.instance = instance;
	}

	// Generated

	@Override
	@Pure
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field contributes 0, which matches equals treating two null fields as equal.
		result = prime * result + ((classifier== null) ? 0 : classifier.hashCode());
		result = prime * result + ((instance== null) ? 0 : instance.hashCode());
		return result;
	}

	@Override
	@Pure
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals an instance of this
		// class.
		if (this.getClass() != obj.getClass())
			return false;
		GlobalClassifierInstance other = (GlobalClassifierInstance) obj;
		if (this.classifier == null) {
			if (other.classifier != null)
				return false;
		} else if (!this.classifier.equals(other.classifier))
			return false;
		if (this.instance == null) {
			if (other.instance != null)
				return false;
		} else if (!this.instance.equals(other.instance))
			return false;
		return true;
	}

	@Override
	@Pure
	public String toString() {
		ToStringBuilder b = new ToStringBuilder(this);
		b.add("classifier", this.classifier);
		b.add("instance", this.instance);
		return b.toString();
	}

	@Override
	@Pure
	public Classifier getClassifier() {
		return this.classifier;
	}

	@Override
	@Pure
	public InstanceSpecification getInstance() {
		return this.instance;
	}
}
