/*
 * Works out, from the UML models held by the resource manager, the smallest C integer type that
 * can hold each count or size the generated runtime needs. It writes these types as the text of a
 * C header. serialize is the only public entry point besides getCurrentStateMaxSize. It writes the
 * include guard and the stdint.h include, then adds the metamodel, interpreter, event pool,
 * checker and pilot sections in that order. The first two sections scan every loaded resource for
 * classes, state machines, regions, transitions and related elements and take maxima per element.
 * The last three size fixed constants held in fields. Every typedef gets its type from getIntType,
 * which decides on the bound value alone.
 */
package emi.serializer.types;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import emi.serializer.memoryobjects.PropertiesRO;
import emi.serializer.memoryobjects.Transitions;
import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.BodyOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * The only state is the resource manager and a set of constants, and nothing is cached between
 * calls. So every call to serialize counts everything again and reflects whatever the manager
 * holds at that moment.
 */
public class Types {
	
	/**
	 * These are fixed capacities that do not depend on the model, and getIntType turns each into a
	 * type. For example, 1000000 is above 0xFFFF and gives uint32_t, while 65535 sits exactly on
	 * the uint16_t limit and still gets uint16_t.
	 */
	private final int NB_EXECUTION_STEPS = 1000000;
	private final int NB_FIREABLES_SUM = 65535;
	/**
	 * EVENT_POOL_SIZE is used twice: as the bound of the event pool typedef and as a factor in the
	 * interpreter's store size. Changing it moves both.
	 */
	private final int EVENT_POOL_SIZE = 32;
	private final int EVENT_SET_SIZE = 32;
	private final int NB_ATOMS = 10;
	private final int ATOM_SIZE = 2048;
	private final int NB_COMMANDS = 255;
	private final int COMMAND_SIZE = 65535;
	/**
	 * CURRENT_STATE_SIZE, EVENT_SIZE and ATTRIBUTE_SIZE only serve as multipliers in the store
	 * size formula and never become a typedef on their own.
	 */
	private final int CURRENT_STATE_SIZE = 4;
	private final int EVENT_SIZE = 4;
	private final int ATTRIBUTE_SIZE = 4;
	/**
	 * Both FIFO bounds, 3 and 32, fit in uint8_t, so their typedefs stay 8-bit whatever the model.
	 */
	private final int NB_FIFO_LAYERS = 3;
	private final int NB_FIFO_ELEMENTS = 32;
	
/**
 * Source of every model element scanned here. All model-dependent counts reach it through getList,
 * map or the UmlNavigation helpers.
 */
private final ResourceManager resourceManager; 
	
	public Types(ResourceManager rm) {
		resourceManager = rm; 
	}
	
	/**
	 * Returns the largest number of direct subvertices in the first region of any state machine.
	 * Further top-level regions and nested regions are not counted. For example, machines whose
	 * first regions hold 3 and 7 vertices give 7. serializeMetamodelTypes uses this value as the
	 * signed bound for NbStates_t.
	 */
	public int getCurrentStateMaxSize(){
		Function<Resource, List<StateMachine>> stateMachines = (Resource it) -> IteratorExtensions.toList(Iterators.filter(it.getAllContents(), StateMachine.class));
		// head keeps only the first region of each machine, so a second region with more vertices
		// does not raise the result.
		List<Region> regions = IterableExtensions.toList(ListExtensions.map(resourceManager.getList(stateMachines), (StateMachine it) -> IterableExtensions.head(it.getRegions())));
		return IterableExtensions.<Integer>max(ListExtensions.<Region, Integer>map(regions, (Region it) -> {
			return Integer.valueOf(it.getSubvertices().size());
		}));
	}
	
	
	// ---------------------------------------------------------------------------
	// --                               Utils
	// ---------------------------------------------------------------------------
	
	/**
	 * Returns the C type to use to store an integer of size 'max'.
	 * @param max Maximum value.
	 * @param signed True if the integer can be negative, false otherwise.
	 * @return String containing the C type.
	 */
	private String getIntType(int max, boolean signed) {
		// Only upper limits are compared, so 0 and negative values fall into the 8-bit types.
		// Signed values up to 127 give int8_t, up to 32767 int16_t, and anything larger int32_t.
		// Unsigned values up to 255 give uint8_t, up to 65535 uint16_t, and anything larger
		// uint32_t. For example, 300 unsigned gives uint16_t, and 200 signed also gives int16_t
		// because int8_t stops at 127. Each result is padded to eight characters so the emitted
		// typedef names line up.
		return (signed) ? ((max <= 0x7F) ? "int8_t  " : ((max <= 0x7FFF) ? "int16_t " : "int32_t "))
				: ((max <= 0xFF) ? "uint8_t " : ((max <= 0xFFFF) ? "uint16_t" : "uint32_t"));
	}
	
	/**
	 * Returns the sum of an iterable.
	 * @param list Iterable
	 * @return integer representing the sum.
	 */
	private int sum(Iterable<Integer> list) {
		int sum = 0;
		// The iterable is copied into a list first and then added up by index. An empty iterable
		// gives 0.
		List<Integer> os = IterableExtensions.toList(list);
		for (int i = 0; i < os.size(); i++) {
			sum += os.get(i);
		}
		return sum;
	}
	
	/**
	 * Returns the sum of an iterator.
	 * @param list Iterator.
	 * @return integer representing the sum.
	 */
	private int sum(Iterator<Integer> list) {
		// This consumes the iterator, which cannot be summed again afterwards. An empty iterator
		// gives 0.
		int sum = 0;
		while (list.hasNext()) {
			sum += list.next();
		}
		return sum;
	}
	
	
	// ---------------------------------------------------------------------------
	// --                      Metamodel types
	// ---------------------------------------------------------------------------
	
	private String serializeMetamodelTypes() {
		// Gathers every maximum first, then emits one typedef per value. The finished builder is
		// stored in this variable and turned into a string on return.
		CharSequence _xblockexpression = null;
		{
			
			// Get some values
			Function<Resource, List<org.eclipse.uml2.uml.Class>> classes = (Resource it) -> IteratorExtensions.toList(emi.serializer.utils.IteratorExtensions.filterExact(it.getAllContents(), org.eclipse.uml2.uml.Class.class));
			// Classes are found with filterExact in every resource, and the largest
			// owned-attribute count among them sizes NbOwnedAttributes_t.
			List<org.eclipse.uml2.uml.Class> _list = this.resourceManager.getList(classes);
			
			List<Integer> _map = ListExtensions.<org.eclipse.uml2.uml.Class, Integer>map(_list, (org.eclipse.uml2.uml.Class it) -> {
				return Integer.valueOf(it.getOwnedAttributes().size());
			});
			// This maximum has no emptiness check, unlike the opaque and enumeration counts below,
			// so it relies on at least one class being found.
			Integer _max = IterableExtensions.<Integer>max(_map);
			final Integer nbOwnedAttributes = _max;
			
			// OpaqueBehavior and OpaqueExpression elements are collected in one list because both
			// are later cast to BodyOwner to read their languages and bodies.
			Function<Resource, List<EObject>> opaques = (Resource it) -> 
				IteratorExtensions.toList(
					IteratorExtensions.<EObject>filter(
						it.getAllContents(), 
						(EObject e) -> {
							return ((e instanceof OpaqueBehavior) || (e instanceof OpaqueExpression));
						}
					)
				);
			
			List<EObject> _list_1 = this.resourceManager.getList(opaques);
			
			int nbMaxLanguages = 0;
			int nbMaxBodies = 0;
			
			// With no opaque elements, the language and body bounds stay 0, which getIntType maps
			// to uint8_t. The guard keeps max away from an empty list.
			boolean _isEmpty = _list_1.isEmpty();
			boolean _not = (!_isEmpty);
			if (_not) {
				List<Integer> _map_1 = ListExtensions.<EObject, Integer>map(_list_1, (EObject e) -> {
					return Integer.valueOf(((BodyOwner) e).getLanguages().size());
				});
				Integer _max_1 = IterableExtensions.<Integer>max(_map_1);
				nbMaxLanguages = (_max_1).intValue();
				
				List<Integer> _map_2 = ListExtensions.<EObject, Integer>map(_list_1, (EObject e) -> {
					return Integer.valueOf(((BodyOwner) e).getBodies().size());
				});
				Integer _max_2 = IterableExtensions.<Integer>max(_map_2);
				nbMaxBodies = (_max_2).intValue();
			}
			
			// Counts only the attributes that getAttributesNotPeers returns, not all owned
			// attributes. This gives the bound for NbPrimitiveTypeProperties_t.
			List<Integer> _map_3 = ListExtensions.<org.eclipse.uml2.uml.Class, Integer>map(_list, (org.eclipse.uml2.uml.Class it) -> {
				return Integer.valueOf(UmlNavigation.getAttributesNotPeers(it).size());
			});
			Integer _max_3 = IterableExtensions.<Integer>max(_map_3);
			final Integer nbPrimitiveAttributes = _max_3;
			
			Function<Resource, List<StateMachine>> stateMachines = (Resource it) -> {
				return IteratorExtensions.toList(Iterators.filter(it.getAllContents(), StateMachine.class));
			};
			List<StateMachine> _list_2 = this.resourceManager.getList(stateMachines);
			
			// Regions and transitions come from the whole content tree, so nested regions count
			// here, unlike in getCurrentStateMaxSize.
			Function<Resource, List<Region>> regions = (Resource it) -> {
				return IteratorExtensions.toList(Iterators.filter(it.getAllContents(), Region.class));
			};
			List<Region> _list_3 = this.resourceManager.getList(regions);
			
			Function<Resource, List<Transition>> transitions = (Resource it) -> {
				return IteratorExtensions.toList(Iterators.filter(it.getAllContents(), Transition.class));
			};
			List<Transition> _list_4 = this.resourceManager.getList(transitions);
			
			List<Integer> _map_4 = ListExtensions.<StateMachine, Integer>map(_list_2, (StateMachine it) -> {
				return Integer.valueOf(it.getRegions().size());
			});
			Integer _max_4 = IterableExtensions.<Integer>max(_map_4);
			final Integer nbMaxRegions = _max_4;
			// The states bound uses only the first region of each machine, not the regions list
			// gathered just above.
			int nbMaxStates = this.getCurrentStateMaxSize();
			// Transitions are counted per region and not per machine. A machine with regions of 4
			// and 6 transitions contributes 6, not 10.
			List<Integer> _map_5 = ListExtensions.<Region, Integer>map(_list_3, (Region it) -> {
				return Integer.valueOf(it.getTransitions().size());
			});
			Integer _max_5 = IterableExtensions.<Integer>max(_map_5);
			final Integer nbMaxTransitions = _max_5;
			List<Integer> _map_6 = ListExtensions.<Transition, Integer>map(_list_4, (Transition it) -> {
				return Integer.valueOf(it.getTriggers().size());
			});
			Integer _max_6 = IterableExtensions.<Integer>max(_map_6);
			final Integer nbMaxTriggers = _max_6;
			List<SignalEvent> _signalEvents = UmlNavigation.getSignalEvents(this.resourceManager);
			// This is the size of the whole signal-event list, a model-wide total rather than a
			// maximum per element.
			final int nbSignalEvents = _signalEvents.size();
			
			Function<Resource, List<Enumeration>> enumerations = (Resource it) -> IteratorExtensions.toList(Iterators.filter(it.getAllContents(), Enumeration.class));
			List<Enumeration> _list_5 = this.resourceManager.getList(enumerations);
			
			// Stays 0 when the model has no enumeration, which keeps max away from an empty list.
			int nbMaxEnumerationLiterals = 0;
			int _size = _list_5.size();
			boolean _notEquals = (_size != 0);
			if (_notEquals) {
				List<Integer> _map_7 = ListExtensions.<Enumeration, Integer>map(_list_5, (Enumeration i) -> {
					return Integer.valueOf(i.getOwnedLiterals().size());
				});
				Integer _max_7 = IterableExtensions.<Integer>max(_map_7);
				nbMaxEnumerationLiterals = (_max_7).intValue();
			}
			
			List<Integer> _map_8 = ListExtensions.<org.eclipse.uml2.uml.Class, Integer>map(_list, (org.eclipse.uml2.uml.Class c) -> {
				return Integer.valueOf(c.getInterfaceRealizations().size());
			});
			Integer _max_8 = IterableExtensions.<Integer>max(_map_8);
			final Integer nbInterfaceRealizations = _max_8;
			
			// Reception stuff
			Function<Resource, List<EList<Reception>>> getReceptionsOfClasses = (Resource it) -> 
			{		
				// Each class contributes its own reception list, so the later maximum is taken per
				// class, not over all receptions.
				Functions.Function1<org.eclipse.uml2.uml.Class, EList<Reception>> getReception = (org.eclipse.uml2.uml.Class c) -> c.getOwnedReceptions();
				
				return IteratorExtensions.toList(
						IteratorExtensions.map(
								emi.serializer.utils.IteratorExtensions.filterExact(it.getAllContents(), org.eclipse.uml2.uml.Class.class), 
								getReception 
						)
					);		
			};
			
			List<EList<Reception>> result_receptions = this.resourceManager.getList(getReceptionsOfClasses);
			
			Function<Resource, List<EList<Reception>>> getReceptionsOfInterfaces = (Resource it) -> 
			{		
				Functions.Function1<Interface, EList<Reception>> getReception = (Interface i) -> i.getOwnedReceptions();
				
				return IteratorExtensions.toList(
						IteratorExtensions.map(
								Iterators.<Interface>filter(it.getAllContents(), Interface.class), 
								getReception 
						)
					);		
			};
			
			List<EList<Reception>> result_receptions_itf = this.resourceManager.getList(getReceptionsOfInterfaces);
			
			// Appends the interface lists to the class lists so that one maximum covers both kinds
			// of owner. For example, classes with 2 and 5 receptions and an interface with 7 give
			// 7.
			result_receptions.addAll(result_receptions_itf);
			
			final Functions.Function1<EList<Reception>, Integer> _function = (EList<Reception> r) -> {
				return Integer.valueOf(r.size());
			};
			List<Integer> _map_9 = ListExtensions.<EList<Reception>, Integer>map(result_receptions, _function);
			Integer _max_9 = IterableExtensions.<Integer>max(_map_9);
			final Integer nbReceptions = _max_9;
			
			// Connector ends of connectors and properties
			Function<Resource, List<EList<ConnectorEnd>>> getEndsOfConnectors = (Resource it) -> 
			{		
				// Each connector contributes its own list of ends, counted separately.
				Functions.Function1<Connector, EList<ConnectorEnd>> getEnds = (Connector c) -> c.getEnds();
				
				return IteratorExtensions.toList(
						IteratorExtensions.map(
								Iterators.<Connector>filter(it.getAllContents(), Connector.class), 
								getEnds 
						)
					);		
			};
			
			List<EList<ConnectorEnd>> result_connector_ends = this.resourceManager.getList(getEndsOfConnectors);
			
			Function<Resource, List<EList<ConnectorEnd>>> getEndsOfProperties = (Resource it) -> 
			{		
				Functions.Function1<Property, EList<ConnectorEnd>> getEnds = (Property p) -> p.getEnds();
				
				return IteratorExtensions.toList(
						IteratorExtensions.map(
								Iterators.<Property>filter(it.getAllContents(), Property.class), 
								getEnds 
						)
					);		
			};
			
			List<EList<ConnectorEnd>> result_property_ends = this.resourceManager.getList(getEndsOfProperties);
			
			// Property ends are merged the same way, so NbConnectorEnds_t bounds the largest end
			// list of either a connector or a property.
			result_connector_ends.addAll(result_property_ends);
			
			final Functions.Function1<EList<ConnectorEnd>, Integer> _function_1 = (EList<ConnectorEnd> r) -> {
				return Integer.valueOf(r.size());
			};
			List<Integer> _map_10 = ListExtensions.<EList<ConnectorEnd>, Integer>map(result_connector_ends, _function_1);
			Integer _max_10 = IterableExtensions.<Integer>max(_map_10);
			final Integer nbConnectorEnds = _max_10;
			
			// Ports and Operations stuff
			List<Port> _ports = UmlNavigation.getPorts(this.resourceManager);
			// This is the total port count; the typedef below adds 1 to it.
			final int nbPorts = _ports.size();
			
			// Stays 0 when the model has no operations, so NbParametersPerOperation_t then becomes
			// uint8_t.
			int nbParametersPerOperation = 0;
			List<Operation> _operations = UmlNavigation.getOperations(this.resourceManager);
			int _size_1 = _operations.size();
			boolean _notEquals_1 = (_size_1 != 0);
			if (_notEquals_1) {
				List<Integer> _map_11 = ListExtensions.<Operation, Integer>map(
						_operations, (Operation it) -> (it.getOwnedParameters().size()));
				Integer _max_11 = IterableExtensions.<Integer>max(_map_11);
				nbParametersPerOperation = (_max_11).intValue();
			}
			
			
			// Each typedef follows from one maximum computed above. Each type string is appended
			// with an empty indentation and its line is closed with newLineIfNotEmpty.
			StringConcatenation _builder = new StringConcatenation();
			_builder.append("/**");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("* Types for the metamodel.");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("*/");
			_builder.newLine();
			_builder.append("typedef ");
			String _intType = this.getIntType((nbOwnedAttributes).intValue(), false);
			_builder.append(_intType, "");
			_builder.append(" NbOwnedAttributes_t;\t// Number of ownedAttributes per class");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_1 = this.getIntType(nbMaxLanguages, false);
			_builder.append(_intType_1, "");
			_builder.append(" NbLanguages_t;\t\t\t// Number of languages in OpaqueBehaviors or OpaqueExpressions");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_2 = this.getIntType(nbMaxBodies, false);
			_builder.append(_intType_2, "");
			_builder.append(" NbBodies_t;\t\t\t// Number of bodies in OpaqueBehaviors or OpaqueExpressions");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_3 = this.getIntType((nbPrimitiveAttributes).intValue(), false);
			_builder.append(_intType_3, "");
			_builder.append(" NbPrimitiveTypeProperties_t;\t// Number of primitives type properties per class");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_4 = this.getIntType((nbMaxRegions).intValue(), false);
			_builder.append(_intType_4, "");
			_builder.append(" NbRegions_t;\t\t\t// Number of regions per state machine");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_5 = this.getIntType((nbMaxTransitions).intValue(), false);
			_builder.append(_intType_5, "");
			_builder.append(" NbTransitions_t;\t\t// Number of transitions per state machine");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			// Reuses the per-region transition maximum as the bound for outgoing transitions of a
			// single state.
			String _intType_6 = this.getIntType((nbMaxTransitions).intValue(), false);
			_builder.append(_intType_6, "");
			_builder.append(" NbOutgoingTransitions_t;\t\t// Number of outgoing transitions per state");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_7 = this.getIntType((nbMaxTriggers).intValue(), false);
			_builder.append(_intType_7, "");
			_builder.append(" NbTriggers_t;\t\t\t// Number of triggers per transition");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			// NbStates_t is signed, so a first region with 200 vertices already needs int16_t.
			String _intType_8 = this.getIntType(nbMaxStates, true);
			_builder.append(_intType_8, "");
			_builder.append(" NbStates_t;\t\t\t// Number of states per state machine (signed to handle errors with -1 as error code)");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_9 = this.getIntType(nbMaxEnumerationLiterals, false);
			_builder.append(_intType_9, "");
			_builder.append(" NbEnumerationLiteral_t; // Number of EnumerationLiterals in an Enumeration");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			// Adding 1 shifts the bound. 254 signal events give 255 and stay in uint8_t, but 255
			// give 256 and need uint16_t.
			String _intType_10 = this.getIntType((nbSignalEvents + 1), false);
			_builder.append(_intType_10, "");
			_builder.append(" NbSignalEvents_t;\t\t// Number of signal events (+1 in order to reserve the maximum value for \'no signal event\')");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_11 = this.getIntType((nbInterfaceRealizations).intValue(), false);
			_builder.append(_intType_11, "");
			_builder.append(" NbInterfaceRealizations_t;\t\t\t// Number of interface realizations");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_12 = this.getIntType((nbReceptions).intValue(), false);
			_builder.append(_intType_12, "");
			_builder.append(" NbReceptions_t;\t\t\t// Number of receptions per class or interface");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_13 = this.getIntType((nbConnectorEnds).intValue(), false);
			_builder.append(_intType_13, "");
			_builder.append(" NbConnectorEnds_t;\t// Number of connector ends per connector or property");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			// Applies the same plus-one reservation as for signal events, here to the port count.
			// For example, 255 ports need uint16_t.
			String _intType_14 = this.getIntType((nbPorts + 1), false);
			_builder.append(_intType_14, "");
			_builder.append(" NbPorts_t;\t\t\t\t// Number of ports (+1 in order to reserve the maximum value for \'no port\')");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_15 = this.getIntType(nbParametersPerOperation, false);
			_builder.append(_intType_15, "");
			_builder.append(" NbParametersPerOperation_t;\t\t\t\t// Number of parameters per operations");
			_builder.newLineIfNotEmpty();
			_xblockexpression = _builder;
		}
		return _xblockexpression.toString();
	}
	
	
	// ---------------------------------------------------------------------------
	// --                      Interpreter types
	// ---------------------------------------------------------------------------
	
	private String serializeInterpreterTypes() {
		// Builds the interpreter section. It counts objects, works out the store size and the
		// junction, read-only property, fireable, outgoing and multiplicity bounds, then emits two
		// macros followed by the typedefs.
		CharSequence _xblockexpression = null;
		{
			
			// Objects
			List<ClassifierInstance> listActiveObjects = UmlNavigation.getActiveObjectsList(this.resourceManager);
			final int nbActiveObjects = listActiveObjects.size();
			List<ClassifierInstance> _passiveObjectsList = UmlNavigation.getPassiveObjectsList(this.resourceManager);
			final int nbPassiveObjects = _passiveObjectsList.size();
			// The combined object count sizes NbObjects_t and is unsigned, even though the active
			// count alone is typed as signed.
			final int nbObjects = nbActiveObjects + nbPassiveObjects;
			
			// Store size	
			Function<Resource, Integer> primitiveSum = (Resource it) -> {
				// For each resource, adds up the getPrimitiveAttributes sizes of every class in
				// it. map then gives one total per resource, and sum adds those totals together.
				final Functions.Function1<org.eclipse.uml2.uml.Class, Integer> _function = (org.eclipse.uml2.uml.Class i) -> {
					List<Property> attributes = UmlNavigation.getPrimitiveAttributes(i);
					return Integer.valueOf(attributes.size());
				};
				Iterator<Integer> _map = IteratorExtensions.<org.eclipse.uml2.uml.Class, Integer>map(emi.serializer.utils.IteratorExtensions.filterExact(it.getAllContents(), org.eclipse.uml2.uml.Class.class), _function);
				return this.sum(_map);
			};
			List<Integer> _map = this.resourceManager.map(primitiveSum);
			int nbPrimitiveAttributes = this.sum(_map);
			
			// Each active object gets one current-state slot and a pool of EVENT_POOL_SIZE events,
			// and each primitive attribute gets one slot. For example, 2 active objects and 5
			// primitive attributes give 2*4 + 2*4*32 + 5*4 = 284, so StoreSize_t becomes uint16_t.
			// nbPassiveObjects does not appear in the formula.
			int storeSize = (((nbActiveObjects * this.CURRENT_STATE_SIZE) + ((nbActiveObjects * this.EVENT_SIZE) * this.EVENT_POOL_SIZE)) + (nbPrimitiveAttributes * this.ATTRIBUTE_SIZE));
			
			
			// Regions
			Function<Resource, List<Region>> regions = (Resource it) -> IteratorExtensions.toList(Iterators.filter(it.getAllContents(), Region.class));
			List<Region> _list = this.resourceManager.getList(regions);
			
			Function<Resource, List<State>> states = (Resource it) -> IteratorExtensions.toList(Iterators.filter(it.getAllContents(), State.class));
			// The states gathered here only feed the outgoing maximum further down.
			List<State> _list_1 = this.resourceManager.getList(states);
			
			// Counts the direct subvertices of each region that are junction pseudostates, and
			// Guava's Objects.equal compares the kinds null-safely. The largest count over all
			// regions becomes NbJunctions_t.
			final Functions.Function1<Region, Integer> _function_1 = (Region r) -> {
				Iterable<Pseudostate> _filter = Iterables.<Pseudostate>filter(r.getSubvertices(), Pseudostate.class);
				final Functions.Function1<Pseudostate, Boolean> _function_2 = (Pseudostate p) -> {
					PseudostateKind _kind = p.getKind();
					return Boolean.valueOf(Objects.equal(_kind, PseudostateKind.JUNCTION_LITERAL));
				};
				Iterable<Pseudostate> _filter_1 = IterableExtensions.<Pseudostate>filter(_filter, _function_2);
				return Integer.valueOf(IterableExtensions.size(_filter_1));
			};
			List<Integer> _map_1 = ListExtensions.<Region, Integer>map(_list, _function_1);
			Integer _max = IterableExtensions.<Integer>max(_map_1);
			final Integer nbJunctions = _max;
			
			// Properties
			List<ClassifierInstance> listCInstance = UmlNavigation.collectClassifierInstance(this.resourceManager);
			PropertiesRO propertiesRO = new PropertiesRO(this.resourceManager);
			// The classifier of each instance is cast to a UML Class before PropertiesRO counts
			// its read-only attributes. The maximum over all instances sizes NbPropertiesRO_t.
			final Functions.Function1<ClassifierInstance, Integer> _function_2 = (ClassifierInstance i) -> {
				Classifier _classifier = i.getClassifier();
				org.eclipse.uml2.uml.Class _class = (org.eclipse.uml2.uml.Class) _classifier;
				return Integer.valueOf(propertiesRO.getNbReadOnlyAttributes(_class));
			};
			List<Integer> _map_2 = ListExtensions.<ClassifierInstance, Integer>map(listCInstance, _function_2);
			Integer _max_1 = IterableExtensions.<Integer>max(_map_2);
			final Integer nbProperties = _max_1;
			
			// Fireables
			List<org.eclipse.uml2.uml.Class> _activeClasses = UmlNavigation.getActiveClasses(this.resourceManager);
			// For every active class, takes its state machine and asks Transitions for the longest
			// compound transition. The maximum feeds both MAX_FIREABLE_LENGTH and
			// FireablesLength_t.
			final Functions.Function1<org.eclipse.uml2.uml.Class, Integer> _function_3 = (org.eclipse.uml2.uml.Class c) -> {
				final StateMachine sm = UmlNavigation.getStateMachine(c);
				return Transitions.getMaxTransitionLength(sm);
			};
			List<Integer> _map_3 = ListExtensions.<org.eclipse.uml2.uml.Class, Integer>map(_activeClasses, _function_3);
			Integer _max_2 = IterableExtensions.<Integer>max(_map_3);
			final Integer fireablesLength = _max_2;
			
			// Fetches the same active classes again, this time for the largest number of fireable
			// transitions in one machine. That bound is then typed as signed.
			List<org.eclipse.uml2.uml.Class> _activeClasses_1 = UmlNavigation.getActiveClasses(this.resourceManager);
			final Functions.Function1<org.eclipse.uml2.uml.Class, Integer> _function_4 = (org.eclipse.uml2.uml.Class c) -> {
				final StateMachine sm = UmlNavigation.getStateMachine(c);
				return Transitions.getMaxFireablesTransition(sm);
			};
			List<Integer> _map_4 = ListExtensions.<org.eclipse.uml2.uml.Class, Integer>map(_activeClasses_1, _function_4);
			Integer _max_3 = IterableExtensions.<Integer>max(_map_4);
			final Integer nbFireablesMax = _max_3;
			
			// Outgoings
			final Functions.Function1<State, Integer> _function_5 = (State s) -> (s.getOutgoings().size());
			List<Integer> _map_5 = ListExtensions.<State, Integer>map(_list_1, _function_5);
			Integer _max_4 = IterableExtensions.<Integer>max(_map_5);
			final Integer nbOutgoings = _max_4;
			
			// Obtain object multiplicity
			final Functions.Function1<ClassifierInstance, Integer> _function_6 = (ClassifierInstance i) -> {
				// Takes the lower multiplicity bound of each classifier instance; the largest one
				// becomes ObjectMultiplicity_t.
				return Integer.valueOf(i.getLower());
			};
			List<Integer> mult = ListExtensions.<ClassifierInstance, Integer>map(listCInstance, _function_6);
			final Integer objectMultiplicity = IterableExtensions.<Integer>max(mult);
			
			// Generate
			StringConcatenation _builder = new StringConcatenation();
			_builder.append("/**");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("* Macros for the interpreter.");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("*/");
			_builder.newLine();
			// The two macros print the raw computed integers in parentheses, not types.
			_builder.append("#define MAX_FIREABLE_LENGTH\t\t(");
			_builder.append(fireablesLength, "");
			_builder.append(")\t\t\t// Maximum number of transitions in a compound transition of the model.");
			_builder.newLineIfNotEmpty();
			_builder.append("#define MAX_OUTGOINGS\t\t\t(");
			_builder.append(nbOutgoings, "");
			_builder.append(")\t\t\t// Maximum number of outgoings transitions of a vertex.");
			_builder.newLineIfNotEmpty();
			_builder.newLine();
			_builder.append("/**");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("* Types for the interpreter.");
			_builder.newLine();
			_builder.append(" ");
			_builder.append("*/");
			_builder.newLine();
			_builder.append("typedef ");
			// Signed, so 127 active objects still fit in int8_t, while 128 switch to int16_t.
			String _intType = this.getIntType(nbActiveObjects, true);
			_builder.append(_intType, "");
			_builder.append(" NbActiveObjects_t;\t\t// Number of active objects (signed because NO_OBJECT_ID takes value -1)");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_1 = this.getIntType(nbPassiveObjects, false);
			_builder.append(_intType_1, "");
			_builder.append(" NbPassiveObjects_t;\t\t// Number of passive objects");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_2 = this.getIntType(nbObjects, false);
			_builder.append(_intType_2, "");
			_builder.append(" NbObjects_t;\t\t// Number of objects");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef\t");
			// Fixed limits give fixed types here: 1000000 steps give uint32_t and 65535 fireables
			// give uint16_t.
			String _intType_3 = this.getIntType(this.NB_EXECUTION_STEPS, false);
			_builder.append(_intType_3, "");
			_builder.append(" NbExecutionSteps_t;\t// Number of execution steps (limit)");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef\t");
			String _intType_4 = this.getIntType(this.NB_FIREABLES_SUM, false);
			_builder.append(_intType_4, "");
			_builder.append(" NbFireablesSum_t;\t\t// Number of fireable transitions in a configuration");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef\t");
			String _intType_5 = this.getIntType((nbFireablesMax).intValue(), true);
			_builder.append(_intType_5, "");
			_builder.append(" NbFireables_t;\t\t\t\t// Number of fireable transitions per active object (signed because NO_TRANSITION_ID, INITIAL_TRANSITION_ID, and IMPLICIT_TRANSITION_ID take negative values)");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef\t");
			// This is the same nbOutgoings value written into MAX_OUTGOINGS, here given a signed
			// type.
			String _intType_6 = this.getIntType((nbOutgoings).intValue(), true);
			_builder.append(_intType_6, "");
			_builder.append(" NbOutgoings_t;\t\t\t// Number of outgoing transitions in the current state");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef\t");
			String _intType_7 = this.getIntType((fireablesLength).intValue(), true);
			_builder.append(_intType_7, "");
			_builder.append(" FireablesLength_t;\t\t// Length of fireable transitions (i.e., maximum number of atomic transitions in a compound transition) (value -1 is used for the stack_index)");
			_builder.newLineIfNotEmpty();	
			_builder.append("typedef ");
			// The store size from the formula above picks the type, so about 70000 bytes would
			// already need uint32_t.
			String _intType_8 = this.getIntType(storeSize, false);
			_builder.append(_intType_8, "");
			_builder.append(" StoreSize_t;\t\t\t// Size of the store");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_9 = this.getIntType((nbJunctions).intValue(), false);
			_builder.append(_intType_9, "");
			_builder.append(" NbJunctions_t; \t// Number of junction pseudostates per active object.");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_10 = this.getIntType((nbProperties).intValue(), false);
			_builder.append(_intType_10, "");
			_builder.append(" NbPropertiesRO_t; \t// Number of read-only properties per object.");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			// The FIFO typedefs come from constants, so they are uint8_t whatever the model.
			String _intType_11 = this.getIntType(this.NB_FIFO_LAYERS, false);
			_builder.append(_intType_11, "");
			_builder.append(" NbFifoLayers_t; \t// Number of layers per fifo.");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			String _intType_12 = this.getIntType(this.NB_FIFO_ELEMENTS, false);
			_builder.append(_intType_12, "");
			_builder.append(" NbFifoElements_t; \t// Number of elements per fifo.");
			_builder.newLineIfNotEmpty();
			_builder.append("typedef ");
			// An instance with lower bound 300 would push ObjectMultiplicity_t to uint16_t.
			String _intType_13 = this.getIntType((objectMultiplicity).intValue(), false);
			_builder.append(_intType_13, "");
			_builder.append(" ObjectMultiplicity_t; \t// Multiplicity of a part.");
			_builder.newLineIfNotEmpty();
			_xblockexpression = _builder;
		}
		return _xblockexpression.toString();
	}
	
	
	// ---------------------------------------------------------------------------
	// --                      EventPool types
	// ---------------------------------------------------------------------------
	
	private String serializeEventPoolTypes() {
		// This section depends only on constants: both bounds are 32, which gives uint8_t for both
		// typedefs.
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Types for event pools.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		_builder.append("typedef ");
		String _intType = this.getIntType(this.EVENT_POOL_SIZE, false);
		_builder.append(_intType, "");
		_builder.append(" NbEvents_t;\t\t\t// Number of events on event pool");
		_builder.newLineIfNotEmpty();
		_builder.append("typedef ");
		String _intType_1 = this.getIntType(this.EVENT_SET_SIZE, false);
		_builder.append(_intType_1, "");
		_builder.append(" EventSetSize_t;\t\t// Size of the event set (= Number of receptions)");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}
	
	
	// ---------------------------------------------------------------------------
	// --                       Checker types
	// ---------------------------------------------------------------------------
	
	private String serializeCheckerTypes() {
		// This section depends only on constants. NB_ATOMS of 10 signed gives int8_t, and
		// ATOM_SIZE of 2048 unsigned gives uint16_t.
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Types for the checker.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		_builder.append("typedef ");
		String _intType = this.getIntType(this.NB_ATOMS, true);
		_builder.append(_intType, "");
		_builder.append(" NbAtoms_t;\t\t// Number of atoms that can be checked (signed to handle errors with -1 as error code)");
		_builder.newLineIfNotEmpty();
		_builder.append("typedef ");
		String _intType_1 = this.getIntType(this.ATOM_SIZE, false);
		_builder.append(_intType_1, "");
		_builder.append(" AtomSize_t;\t// Size of an atom");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}
	
	
	// ---------------------------------------------------------------------------
	// --                         Pilot types
	// ---------------------------------------------------------------------------
	
	private String serializePilotTypes() {
		// This section depends only on constants. NB_COMMANDS of 255 is the largest value uint8_t
		// takes, and COMMAND_SIZE of 65535 is the largest for uint16_t.
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Types for the pilot.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		_builder.append("typedef ");
		String _intType = this.getIntType(this.NB_COMMANDS, false);
		_builder.append(_intType, "");
		_builder.append(" NbCommands_t;\t\t\t// Number of commands");
		_builder.newLineIfNotEmpty();
		_builder.append("typedef ");
		String _intType_1 = this.getIntType(this.COMMAND_SIZE, false);
		_builder.append(_intType_1, "");
		_builder.append(" CommandSize_t;\t\t\t// Size of a command");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}
	
	/**
	 * Serializes the types_calibration.h file.
	 * @return string containing the C code.
	 */
	public String serialize() {
		// Emits the include guard and header comment, then includes stdint.h, since every typedef
		// names one of its fixed-width types. The five sections follow, separated by blank lines.
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("#ifndef MODELS_MODEL_TYPES_H");
		_builder.newLine();
		_builder.append("#define MODELS_MODEL_TYPES_H");
		_builder.newLine();
		_builder.append("/**");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* @file types_calibration.h");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Define all data types according to the model size.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* This file is automatically generated by the uml-serializer-c tool.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* Do not modify manually.");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* @author Alex Sample (alex.sample@mail.example)");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("* @author Sam Example (sam.example@mail.example)");
		_builder.newLine();
		_builder.append(" ");
		_builder.append("*/");
		_builder.newLine();
		_builder.newLine();
		_builder.append("#include <stdint.h>");
		_builder.newLine();
		_builder.newLine();
		// Each section is computed only when it is appended here, so the metamodel scan runs
		// before the interpreter scan on every call. newLineIfNotEmpty ends the inserted text only
		// when its last line still has content.
		String _serializeMetamodelTypes = this.serializeMetamodelTypes();
		_builder.append(_serializeMetamodelTypes, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		String _serializeInterpreterTypes = this.serializeInterpreterTypes();
		_builder.append(_serializeInterpreterTypes, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		String _serializeEventPoolTypes = this.serializeEventPoolTypes();
		_builder.append(_serializeEventPoolTypes, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		String _serializeCheckerTypes = this.serializeCheckerTypes();
		_builder.append(_serializeCheckerTypes, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		String _serializePilotTypes = this.serializePilotTypes();
		_builder.append(_serializePilotTypes, "");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		// Closes the guard opened at the top, so every typedef above stays inside it.
		_builder.append("#endif /* MODELS_MODEL_TYPES_H */");
		_builder.newLine();
		return _builder.toString();
	}
}
