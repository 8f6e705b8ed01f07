package emi.serializer.symbols;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import emi.serializer.model.ModelLoader;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

/**
 * 
 * This class provides a set of function to access model element with their corresponding id
 * This class is a facade for SymbolTable
 * SymbolMatcher abstracts SymbolTable specifying (simplifying) the return types.
 */
public class SymbolMatcher {
	
	private final ModelLoader modelLoader;
	private final ResourceManager resourceManager;
	private final SymbolTable symbolTable;
	
	/**
	 * One name-to-element map per requested type. It is built on the first search for that type
	 * and never rebuilt afterwards.
	 */
	private final Map<Class<?>, Map<String, ?>> searchCache = new HashMap<Class<?>, Map<String, ?>>();
	private List<SignalEvent> signalEventsCache = null;
	private final Map<String, Enumeration> enumCache = new HashMap<String, Enumeration>();
	
	/**
	 * Load the UML files within the selected ModelPath
	 */
	public SymbolMatcher(String emiModel) {
		// The model path must contain a "uml" directory. Otherwise list() returns null and
		// Arrays.asList fails.
		File directory = new File(emiModel + "/uml/");
		List<String> umlFiles = 
			IterableExtensions.toList(
				IterableExtensions.map(
					IterableExtensions.filter(Arrays.asList(directory.list()), it -> it.endsWith(".uml")),
					it -> new String( directory.getAbsolutePath() + "/" + it )));
		
		modelLoader = new ModelLoader();
		List<Resource> resources = 
			ListExtensions.map(umlFiles, it -> modelLoader.load(it));

		resourceManager = new ResourceManager(resources);

		// Generate the symbolTable
		symbolTable = new SymbolTable(resourceManager);
	}

	/**
	 * Return the qualified name of the active object at the given position
	 * 
	 * @param aoId the position in the list of active objects
	 * @return the qualified name of the active object
	 */
	public String searchActiveObject(int aoId) {
		// aoId is an index into the flat active-object list. Values outside 0..size-1 throw
		// IndexOutOfBoundsException.
		return symbolTable.getFlatActiveObjectsName().get(aoId);
	}

	/**
	 * Able to search in the whole model resource a a NamedElement instance
	 * What you try to find matches with the name you provide
	 * @return the instance with that name, or null if there is none
	 */
	@SuppressWarnings("unchecked")
	public <T extends NamedElement> T search(Class<T> type, String name) {
		T result = null;

		Map<String, ?> typeSpecificCache = searchCache.get(type);
		if (typeSpecificCache == null) {
			// Extract instances typed by 'type' argument from nested resource
			Function<Resource, List<T>> extract = it -> IteratorExtensions.toList(Iterators.filter(it.getAllContents(), type));
			List<List<T>> perResource = resourceManager.map(extract);
			// Build the map where the key is the Model Object name and the value is the Model Object.
			Map<String, T> c = IterableExtensions.toMap(Iterables.concat(perResource), it -> it.getName());
			searchCache.put(type, c);
			typeSpecificCache = c;
		}

		// The map stored under this type holds only elements filtered by that same type, which
		// keeps the cast consistent. A missing name gives null.
		result = (T) typeSpecificCache.get(name);
		return result;
	}

	/**
	 * ao must be an instance qualified name whose class is in the symbol table. "Main" and unknown
	 * names give a null SymbolClass and fail here. stateId indexes the class's first-region
	 * vertices.
	 */
	public Vertex searchState(String ao, int stateId){
		Vertex result = null;

		// Find classifier name
		String class_ = symbolTable.getFlatMapping().get(ao);
		// Find statemachine
		SymbolClass symbolClass = symbolTable.getSymbolClasses().get(class_);
		
		result =symbolClass.getVertices().get(stateId);
		
		return result;
	}

	public String searchStateName(String ao, int stateId){
		Vertex state = searchState(ao, stateId);
		return state.getName();
	}

	public Transition searchTransition(String ao, int stateId, int transitionId){
		Transition result = null;

		// Find classifier name
		String class_ = symbolTable.getFlatMapping().get(ao);
		// Find statemachine
		SymbolClass symbolClass = symbolTable.getSymbolClasses().get(class_);
		
		// transitionId indexes the outgoing transitions of that vertex. It is not an index into
		// SymbolClass.getTransitions().
		EList<Transition> outgoing = symbolClass.getVertices().get(stateId).getOutgoings();
		result = outgoing.get(transitionId);
		
		return result;
	}
	
	/**
	 * Names of a transition, its source and its target, plus the target's state id within the
	 * owning class.
	 */
	@Data
	public static class TransitionInfo {
		private final String name;
		private final String sourceName;
		private final String targetName;
		private final int targetId;

		public TransitionInfo(String name, String sourceName, String targetName, int targetId) {
			this.name = name;
			this.sourceName = sourceName;
			this.targetName = targetName;
			this.targetId = targetId;
		}

		@Override
		@Pure
		public int hashCode() {
			int prime = 31;
			int result = 1;
			result = prime * result + (name == null ? 0 : name.hashCode());
			result = prime * result + (sourceName == null ? 0 : sourceName.hashCode());
			result = prime * result + (targetName == null ? 0 : targetName.hashCode());
			result = prime * result + targetId;
			return result;
		}

		@Override
		@Pure
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			TransitionInfo other = (TransitionInfo) obj;
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			if (sourceName == null) {
				if (other.sourceName != null) {
					return false;
				}
			} else if (!sourceName.equals(other.sourceName)) {
				return false;
			}
			if (targetName == null) {
				if (other.targetName != null) {
					return false;
				}
			} else if (!targetName.equals(other.targetName)) {
				return false;
			}
			if (other.targetId != targetId) {
				return false;
			}
			return true;
		}

		@Override
		@Pure
		public String toString() {
			ToStringBuilder b = new ToStringBuilder(this);
			b.add("name", name);
			b.add("sourceName", sourceName);
			b.add("targetName", targetName);
			b.add("targetId", targetId);
			return b.toString();
		}

		@Pure
		public String getName() {
			return name;
		}

		@Pure
		public String getSourceName() {
			return sourceName;
		}

		@Pure
		public String getTargetName() {
			return targetName;
		}

		@Pure
		public int getTargetId() {
			return targetId;
		}
	}
	
	public TransitionInfo searchTransitionInfo(String ao, int stateId, int transitionId){
		Transition tr = searchTransition(ao, stateId, transitionId);
		
		String class_ = symbolTable.getFlatMapping().get(ao);
		// Find statemachine
		SymbolClass symbolClass = symbolTable.getSymbolClasses().get(class_);
		
		// indexOf gives -1 when the target is not a direct vertex of the first region, for example
		// a state in a nested region.
		int targetId = symbolClass.getVertices().indexOf(tr.getTarget());
		
		TransitionInfo info = new TransitionInfo(tr.getName(), tr.getSource().getName(), tr.getTarget().getName(), targetId);		
		return info;
	}
	
	/**
	 * signalEventId indexes the list from UmlNavigation.getSignalEvents. That list is fetched on
	 * the first call and reused afterwards.
	 */
	public SignalEvent searchSignalEvent(int signalEventId){
		SignalEvent result = null;
		
		// signalEvent are cached here
		if (signalEventsCache == null) { 
			signalEventsCache = UmlNavigation.getSignalEvents(this.resourceManager);
		}

		result  = signalEventsCache.get(signalEventId);

		return result;
	}
	
	public String searchSignalEventName(int signalEventId){
		return searchSignalEvent(signalEventId).getName();
	}

	public Port searchPort(int portId){
		// The port list is fetched again on every call; it is not cached.
		List<Port> ports = UmlNavigation.getPorts(this.resourceManager);
		return ports.get(portId);
	}

	public String searchPortName(int portId){
		return searchPort(portId).getName();
	}

	/*
	 * Map an enumeration literal number (value) and the enumeration name 
	 * into the enumeration literal name.
	 */
	public String searchEnumerationLiteralName(String enumName, int value) throws IndexOutOfBoundsException {
		String result = null;

		// A null enumeration (no name prefix matched) makes the next line throw
		// NullPointerException.
		Enumeration enum_ = searchEnumeration(enumName);

		EList<EnumerationLiteral> literals = enum_.getOwnedLiterals();
		// Only the upper bound is checked here. A negative value is left to literals.get.
		if(value>=literals.size()){
			throw new IndexOutOfBoundsException();
		}

		result = literals.get(value).getName();
		return result;
	}

	/*
	 * Return the Enumeration class related to the enumeration name
	 */
	public Enumeration searchEnumeration(String enumName){
		Enumeration result = null;

		Enumeration enum_ = enumCache.get(enumName);
		if(enum_ == null) {
		
			// An enumeration matches when its name is a prefix of enumName, and the first match
			// wins. For example, "ColorKind" matches an enumeration "Color" if "Color" comes
			// first.
			enum_ = 
				IterableExtensions.head(
					IterableExtensions.filter(UmlNavigation.getEnumerations(resourceManager),
						enumName_ -> enumName.startsWith(enumName_.getName())));
			// A null result is stored too, but get then returns null again, so failed lookups are
			// repeated on every call.
			enumCache.put(enumName, enum_);
		}
		
		result = enum_;
		return result;
	}
}
