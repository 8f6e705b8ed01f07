/*
 * Builds, once at construction, the lookup tables that tie identifiers to the UML model held by
 * the resource manager. Active-object qualified names sit in a list whose positions serve as
 * numeric ids. Each instance's qualified name maps to its classifier's name, and that name selects
 * a SymbolClass; SymbolMatcher chains these two lookups to reach states and transitions. Signal
 * events are indexed by their signal's name.
 */
package emi.serializer.symbols;

import com.google.common.collect.Iterators;

import emi.serializer.memoryobjects.PropertiesRO;
import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.IteratorExtensions;
import emi.serializer.utils.UmlNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.SignalEvent;

public class SymbolTable {
	
	final private List<String> flatActiveObjectsName;
	final private Map<String, SymbolClass> symbolClasses;
	final private Map<String, String> flatMappingObjectsClasses;
	final private Map<String, SignalEvent> symbolEvents;

	public SymbolTable(ResourceManager rm){
		this.flatActiveObjectsName = generateFlatActiveObjectsName(rm);
		this.symbolClasses = generateSymbolClasses(rm);
		this.flatMappingObjectsClasses = generateFlatMappingWithObjects(rm);
		this.symbolEvents = generateSymbolEvents(rm);
	}

	private List<String> generateFlatActiveObjectsName(ResourceManager rm){
		List<String> result = null;

		List<String> objetsSymbols = new ArrayList<String>();
		List<ClassifierInstance> objects = UmlNavigation.getActiveObjectsList(rm);
		// List order is kept, so position i is the id that searchActiveObject reads.
		objects.forEach(it -> objetsSymbols.add(it.getInstQualifiedName()));
		result = objetsSymbols;

		return result;
	}

	/**
	 * Builds a SymbolClass for every class of the model except "Main", keyed by class name.
	 */
	private Map<String, SymbolClass> generateSymbolClasses(ResourceManager rm){
		Map<String, SymbolClass> result = null;

		Map<String, SymbolClass> symbolClasses = new HashMap<String, SymbolClass>();
		// One PropertiesRO built over the whole resource manager is shared by every SymbolClass,
		// which asks it for the peers of its class.
		PropertiesRO propertiesRO = new PropertiesRO(rm);
		rm.forEach(it -> {
			Iterator<org.eclipse.uml2.uml.Class> classes =
				IteratorExtensions.filterExact(it.getAllContents(), org.eclipse.uml2.uml.Class.class);
			// Classes are stored with put under their simple name, so when two classes in
			// different resources or packages share a name, only the one visited last remains.
			org.eclipse.xtext.xbase.lib.IteratorExtensions.forEach(
				org.eclipse.xtext.xbase.lib.IteratorExtensions.filter(classes, c -> !c.getName().equals("Main")),
				c -> symbolClasses.put(c.getName(), new SymbolClass(c, rm, propertiesRO)));
		});
		result = symbolClasses;

		return result;
	}

	private Map<String, String> generateFlatMappingWithObjects(ResourceManager rm){
		Map<String, String> result = null;

		Map<String, String> objetsSymbols = new HashMap<String, String>();
		List<ClassifierInstance> objects = UmlNavigation.collectClassifierInstance(rm);
		// A qualified name that occurs twice keeps the classifier name of the last instance in the
		// list.
		objects.forEach(it -> objetsSymbols.put(it.getInstQualifiedName(), it.getClassifier().getName()));
		result = objetsSymbols;

		return result;
	}

	private Map<String, SignalEvent> generateSymbolEvents(ResourceManager rm){
		Map<String, SignalEvent> result = null;

		Map<String, SignalEvent> symbolEvents = new HashMap<String, SignalEvent>();
		// Events are keyed by the name of the signal they carry; when several events share a
		// signal, the one visited last wins.
		rm.forEach(eResource -> 
			org.eclipse.xtext.xbase.lib.IteratorExtensions.forEach(
				Iterators.filter(eResource.getAllContents(), SignalEvent.class),
				event -> symbolEvents.put(event.getSignal().getName(), event))
		);
		result = symbolEvents;

		return result;
	}

	public List<String> getFlatActiveObjectsName(){
		return flatActiveObjectsName;
	}

	public Map<String, SymbolClass> getSymbolClasses(){
		return symbolClasses;
	}

	public Map<String, String> getFlatMapping(){
		return flatMappingObjectsClasses;
	}

	public Map<String, SignalEvent> getSymbolEvents(){
		return symbolEvents;
	}

}
