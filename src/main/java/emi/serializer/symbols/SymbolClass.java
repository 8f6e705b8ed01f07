/*
 * Snapshot of one UML class for symbol lookup: its name, its peer properties, the names of its
 * other attributes, and the states and transitions of its state machine. All five values are
 * computed in the constructor and held in final fields. The state and transition lists come from
 * the first region only. Equality, hashing and printing use all five fields, and list order
 * matters because callers address states by position.
 */
package emi.serializer.symbols;

import emi.serializer.memoryobjects.PropertiesRO;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

@Data
public class SymbolClass {
	private final String name;
	private final List<Property> peers;	
	private final List<String> primitiveAttributes;
	private final List<Vertex> vertices;
	private final List<Transition> transitions;
	
	/**
	 * Peers come from the shared PropertiesRO. primitiveAttributes holds the names of the
	 * attributes that UmlNavigation reports as not peers. A class without a state machine gets
	 * empty vertex and transition lists rather than null.
	 */
	public SymbolClass(org.eclipse.uml2.uml.Class e, ResourceManager rm, PropertiesRO propertiesRO) {
		this.name = e.getName();
		this.peers = IterableExtensions.toList(propertiesRO.getAllPeers(e));
		this.primitiveAttributes = IterableExtensions.toList(ListExtensions.map(UmlNavigation.getAttributesNotPeers(e), it -> it.getName()));
		StateMachine sm = UmlNavigation.getStateMachine(e);
		this.vertices = searchVertices(sm);
		this.transitions = searchTransitions(sm);
	}
	
	/**
	 * Copies the first region's subvertices into a new list in their original order, so index n is
	 * the state id that SymbolMatcher.searchState resolves. Returns an empty list when sm is null
	 * or has no regions, because head yields null on an empty list.
	 */
	public List<Vertex> searchVertices(StateMachine sm) {
		List<Vertex> result = null;
		List<Vertex> vertices = new ArrayList<Vertex>();
		if(sm!=null) {
			// only the first region of the state machine is considered
			Region region = IterableExtensions.head(sm.getRegions());
			if(region!=null) {
				vertices.addAll(region.getSubvertices());
			}
		}
		result = vertices;			
		return result;
	}
	
	/**
	 * Same approach as searchVertices, applied to the first region's transitions; the list is
	 * empty when sm is null or has no regions.
	 */
	public List<Transition> searchTransitions(StateMachine sm) {
		List<Transition> result = null;
		List<Transition> transitions = new ArrayList<Transition>();
		if(sm!=null) {
			// only the first region of the state machine is considered
			Region region = IterableExtensions.head(sm.getRegions());
			if(region!=null) {
				transitions.addAll(region.getTransitions());
			}
		}
		result = transitions;			
		return result;
	}

	/**
	 * Combines the five fields with the usual multiply-by-31 scheme, using 0 for a null field and
	 * letting int overflow wrap silently; if every field were null the result would be 31 to the
	 * fifth power, 28629151.
	 */
	@Override
	@Pure
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + (peers == null ? 0 : peers.hashCode());
		result = prime * result + (primitiveAttributes == null ? 0 : primitiveAttributes.hashCode());
		result = prime * result + (vertices == null ? 0 : vertices.hashCode());
		result = prime * result + (transitions == null ? 0 : transitions.hashCode());
		return result;
	}

	/**
	 * Two instances are equal only when every field matches by equals, so the lists must hold
	 * equal elements in the same order.
	 */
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
		SymbolClass other = (SymbolClass) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (peers == null) {
			if (other.peers != null) {
				return false;
			}
		} else if (!peers.equals(other.peers)) {
			return false;
		}
		if (primitiveAttributes == null) {
			if (other.primitiveAttributes != null) {
				return false;
			}
		} else if (!primitiveAttributes.equals(other.primitiveAttributes)) {
			return false;
		}
		if (vertices == null) {
			if (other.vertices != null) {
				return false;
			}
		} else if (!vertices.equals(other.vertices)) {
			return false;
		}
		if (transitions == null) {
			if (other.transitions != null) {
				return false;
			}
		} else if (!transitions.equals(other.transitions)) {
			return false;
		}
		return true;
	}

	@Override
	@Pure
	public String toString() {
		ToStringBuilder b = new ToStringBuilder(this);
		b.add("name", name);
		b.add("peers", peers);
		b.add("primitiveAttributes", primitiveAttributes);
		b.add("vertices", vertices);
		b.add("transitions", transitions);
		return b.toString();
	}

	@Pure
	public String getName() {
		return name;
	}

	@Pure
	public List<Property> getPeers() {
		return peers;
	}

	@Pure
	public List<String> getPrimitiveAttributes() {
		return primitiveAttributes;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it also changes this object's
	 * equality and hash.
	 */
	@Pure
	public List<Vertex> getVertices() {
		return vertices;
	}

	@Pure
	public List<Transition> getTransitions() {
		return transitions;
	}
		
}
