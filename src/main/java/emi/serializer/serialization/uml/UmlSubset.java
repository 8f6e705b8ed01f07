/*
 * Builds a fixed table that says, for each chosen UML metaclass, which properties are kept and in
 * what order, with each property wrapped in a property serializer. The constructor fills the table
 * once through small factory helpers, each of which creates a fresh serializer object per entry,
 * and getPropertiesByClass hands the same read-only map to every caller. Most entries are plain
 * named properties. Others add an inline, only-inline, kind, index or function serializer, and a
 * few named ones carry a simplified type such as Class or Property. The resource manager given to
 * the constructor is shared by every index serializer in the table.
 */
package emi.serializer.serialization.uml;

import emi.serializer.model.ResourceManager;
import emi.serializer.serialization.propertyserializer.DefaultPropertySerializer;
import emi.serializer.serialization.propertyserializer.FunctionPropertySerializer;
import emi.serializer.serialization.propertyserializer.IndexPropertySerializer;
import emi.serializer.serialization.propertyserializer.InlinePropertySerializer;
import emi.serializer.serialization.propertyserializer.KindPropertySerializer;
import emi.serializer.serialization.propertyserializer.OnlyInlinePropertySerializer;
import emi.serializer.serialization.propertyserializer.PropertySerializer;
import emi.serializer.utils.UmlNavigation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Pair;

/**
 * Describes which properties we want to keep for each UML class
 */
@SuppressWarnings("all")
public class UmlSubset {
	/**
	 * Kept only so index() can pass it to each IndexPropertySerializer it creates.
	 */
	private final ResourceManager resourceManager;
	/**
	 * The wildcard value type lets lists whose elements are typed as DefaultPropertySerializer,
	 * KindPropertySerializer or plain PropertySerializer all sit in one map; both the map and
	 * every list inside it are unmodifiable.
	 */
	private final Map<EClass, List<? extends PropertySerializer>> propertiesByClass;

	/**
	 * rm is stored without a null check, so a null manager would only surface later inside the
	 * index serializers.
	 */
	public UmlSubset(ResourceManager rm) {
		// This assignment must come before the map is built, because index() reads
		// this.resourceManager while the lists are created; reversed, every
		// IndexPropertySerializer would receive null.
		this.resourceManager = rm;

		// The pairs go into a HashMap, so iterating the map does not follow the order written
		// here; order is kept only inside each list, which is an ArrayList wrapped read-only. Each
		// metaclass appears once; if one were added twice, the later pair would replace the
		// earlier, since the pairs are put one after another. As an example, the Property entry
		// yields seven serializers in this order: visibility, name, aggregation, class,
		// association, type with simplified type Class, and lower.
		this.propertiesByClass = Collections.<EClass, List<? extends PropertySerializer>>unmodifiableMap(CollectionLiterals.<EClass, List<? extends PropertySerializer>>newHashMap(
				Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getClass_(),
					Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
						kind(UmlNavigation.UML.getClassifier()),
						d("visibility"),
						d("name"),
						d("ownedAttribute"),
						d("ownedConnector"),
						d("classifierBehavior"),
						d("isActive"),
						d("ownedReception"),
						d("interfaceRealization"),
						d("superClass"),
						d("ownedPort")
					))
				),
				Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getProperty(),
					Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
						d("visibility"),
						d("name"),
						d("aggregation"),
						d("class"),
						d("association"),
						d("type", UmlNavigation.UML.getClass_()),
						d("lower")
					))
				),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getConnector(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("type"),
					i("end")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getConnectorEnd(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					onlyInline(),
					d("role", UmlNavigation.UML.getProperty()),
					d("partWithPort"),
					d("lower")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getAssociation(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					kind(UmlNavigation.UML.getClassifier()),
					d("visibility"),
					d("name"),
					d("memberEnd"),
					d("ownedEnd")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getSignal(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("ownedAttribute")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getSignalEvent(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					index(),
					d("visibility"),
					d("name"),
					d("signal")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getReception(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("signal")
				))
			),
			Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getPrimitiveType(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					kind(UmlNavigation.UML.getClassifier()),
					d("visibility"),
					d("name")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getEnumeration(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("ownedLiteral")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getEnumerationLiteral(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					index(),
					d("visibility"),
					d("name")
				))
			),
			Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getOpaqueExpression(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					function(),
					d("visibility"),
					d("name"),
					d("language"),
					d("body")
				))
			),
			Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getOpaqueBehavior(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					kind(UmlNavigation.UML.getBehavior()),
					function(),
					d("visibility"),
					d("name"),
					d("language"),
					d("body")
				))
			),
			Pair.<EClass, List<? extends KindPropertySerializer>>of(UmlNavigation.UML.getBehavior(),
				Collections.<KindPropertySerializer>unmodifiableList(CollectionLiterals.<KindPropertySerializer>newArrayList(
					kind(UmlNavigation.UML.getBehavior())
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getInterfaceRealization(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("contract")
				))
			),
			Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getInterface(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					kind(UmlNavigation.UML.getClassifier()),
					d("visibility"),
					d("name"),
					d("ownedAttribute"),
					d("ownedReception")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getPort(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					index(),
					d("visibility"),
					d("name"),
					d("aggregation"),
					d("class"),
					d("association"),
					d("type", UmlNavigation.UML.getClass_()),
					i("end"),
					d("required"),
					d("provided"),
					d("isConjugated"),
					d("isBehavior"),
					d("lower")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getOperation(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("method"),
					d("ownedParameter")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getParameter(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("direction")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getStateMachine(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("region")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getRegion(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("subvertex"),
					d("transition")
				))
			),
			Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getVertex(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					kind(UmlNavigation.UML.getVertex()),
					d("visibility"),
					d("name")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getPseudostate(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("incoming"),
					d("outgoing"),
					d("kind")
				))
			),
			Pair.<EClass, List<? extends PropertySerializer>>of(UmlNavigation.UML.getState(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("incoming"),
					d("outgoing"),
					d("entry"),
					d("exit"),
					i("deferrableTrigger")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getTransition(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("guard"),
					i("trigger"),
					d("effect"),
					d("source"),
					d("target")
				))
			),
			Pair.<EClass, List<PropertySerializer>>of(UmlNavigation.UML.getTrigger(),
				Collections.<PropertySerializer>unmodifiableList(CollectionLiterals.<PropertySerializer>newArrayList(
					onlyInline(),
					d("visibility"),
					d("name"),
					d("event", UmlNavigation.UML.getSignalEvent()),
					d("port")
				))
			),
			Pair.<EClass, List<? extends DefaultPropertySerializer>>of(UmlNavigation.UML.getConstraint(),
				Collections.<DefaultPropertySerializer>unmodifiableList(CollectionLiterals.<DefaultPropertySerializer>newArrayList(
					d("visibility"),
					d("name"),
					d("specification")
				))
			)
		));
	}

	/**
	 * Shorthand for a plain property with no simplified type, so d("name") builds the same
	 * serializer as d("name", null).
	 */
	private DefaultPropertySerializer d(String propertyName) {
		return d(propertyName, null);
	}

	/**
	 * simplifiedPropertyType is non-null only in four places: Property.type and Port.type use
	 * Class, ConnectorEnd.role uses Property, and Trigger.event uses SignalEvent.
	 */
	private DefaultPropertySerializer d(String propertyName, EClassifier simplifiedPropertyType) {
		// A new instance is built per call, so no two lists share a serializer object even when
		// the property name is the same.
		return new DefaultPropertySerializer(propertyName, simplifiedPropertyType);
	}

	/**
	 * Used for Connector.end, Port.end, State.deferrableTrigger and Transition.trigger; it takes
	 * only the property name and no simplified type.
	 */
	private InlinePropertySerializer i(String propertyName) {
		return new InlinePropertySerializer(propertyName);
	}

	/**
	 * Takes no property name; it is placed first in the ConnectorEnd and Trigger lists, ahead of
	 * their named properties.
	 */
	private OnlyInlinePropertySerializer onlyInline() {
		return new OnlyInlinePropertySerializer();
	}

	/**
	 * The classifier argument is Classifier for Class, Association, PrimitiveType and Interface,
	 * Behavior for OpaqueBehavior and Behavior, and Vertex for Vertex.
	 */
	private KindPropertySerializer kind(EClassifier propertyType) {
		return new KindPropertySerializer(propertyType);
	}

	/**
	 * Each call makes a separate IndexPropertySerializer, but all of them share this object's
	 * resource manager; it leads the SignalEvent, EnumerationLiteral and Port lists.
	 */
	private IndexPropertySerializer index() {
		// Depends on the field already being assigned, which is why the constructor sets it before
		// building the map.
		return new IndexPropertySerializer(this.resourceManager);
	}

	/**
	 * Used in the OpaqueExpression and OpaqueBehavior lists; in OpaqueBehavior it comes after the
	 * kind serializer and before the named properties.
	 */
	private FunctionPropertySerializer function() {
		return new FunctionPropertySerializer();
	}

	/**
	 * Returns the same unmodifiable view on every call, so a caller's put or remove throws
	 * UnsupportedOperationException, and the lists read from it reject changes in the same way.
	 */
	public Map<EClass, List<? extends PropertySerializer>> getPropertiesByClass() {
		return this.propertiesByClass;
	}
}
