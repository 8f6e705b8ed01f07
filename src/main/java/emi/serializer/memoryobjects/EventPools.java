/*
 * Generates C source text that declares event sets and statically initialised event pools for the
 * active objects of the "Main" and "Obs" composites of a UML model. The constructor looks up both
 * active-object lists, and serialize makes three passes over them. The first pass writes one
 * eventSet_ array per distinct class. The second writes a forward declaration of each instance's
 * pool. The third writes each instance's full pool definition. Every observer-side block is
 * wrapped in #ifdef WITH_OBSERVERS, and both header methods contribute no text.
 */
package emi.serializer.memoryobjects;

import emi.serializer.model.ClassifierInstance;
import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;
import emi.serializer.utils.UmlSerializerExtensions;

import java.util.List;
import java.util.Set;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Reception;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
public class EventPools {
  
  /**
   * Active instances found in the composite named "Main", in lookup order. serialize walks this
   * list in all three passes, so its order fixes the order of the generated declarations and
   * pools.
   */
  private final List<ClassifierInstance> activeObjectsMAIN;
  
  /**
   * Active instances found in the composite named "Obs". Everything generated from them is placed
   * inside #ifdef WITH_OBSERVERS blocks.
   */
  private final List<ClassifierInstance> activeObjectsOBS;
  
  /**
   * Both lists come from the same resource manager and differ only in the composite name passed to
   * getActiveObjectsListOfComposite.
   */
  public EventPools(ResourceManager rm) {
    this.activeObjectsMAIN = UmlNavigation.getActiveObjectsListOfComposite(rm, "Main");
    this.activeObjectsOBS = UmlNavigation.getActiveObjectsListOfComposite(rm, "Obs");
  }
  
  /**
   * Emits a doc comment and the array "UML_Signal * eventSet_<ClassName>[n]", where n is the
   * number of receptions from getAllReceptions. Each entry is the address of one received signal's
   * variable. For a class Foo with receptions for signals A and B, this gives "eventSet_Foo[2] =
   * {" followed by two tab-indented address lines. A class with no receptions gets a zero-length
   * array.
   */
  private String eventSetToC(final Class e) {
    String _xblockexpression = null;
    {
      final List<Reception> receptions = UmlNavigation.getAllReceptions(e);
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* Event set of the class ");
      String _name = e.getName();
      // The second argument of StringConcatenation.append is the indentation applied to any
      // further lines of the appended value. It keeps a multi-line name inside the " *" comment
      // block.
      _builder.append(_name, " ");
      _builder.append(".");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      // The array is named after the class, not the instance. All instances of a class therefore
      // share it through the .meta.eventSet field written in eventPoolCoreToC.
      _builder.append("UML_Signal * eventSet_");
      String _name_1 = e.getName();
      _builder.append(_name_1, "");
      _builder.append("[");
      int _length = receptions.size();
      _builder.append(_length, "");
      _builder.append("] = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      // Entries follow the order of getAllReceptions, so position i in the C array belongs to
      // reception i.
      final Function1<Reception, Signal> _function = (Reception it) -> {
        return it.getSignal();
      };
      List<Signal> _map = ListExtensions.<Reception, Signal>map(receptions, _function);
      final Function1<Signal, String> _function_1 = (Signal it) -> {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("&");
        String _variableName = UmlSerializerExtensions.variableName(it);
        _builder_1.append(_variableName, "");
        return _builder_1.toString();
      };
      List<String> _map_1 = ListExtensions.<Signal, String>map(_map, _function_1);
      // Joining with ",\n" and appending with "\t" indentation puts every signal on its own
      // tab-indented line. No comma follows the last entry.
      String _join = IterableExtensions.join(_map_1, ",\n");
      _builder.append(_join, "\t");
      _builder.newLineIfNotEmpty();
      _builder.append("};");
      _builder.newLine();
      _xblockexpression = (_builder.toString());
    }
    return _xblockexpression;
  }
  
  /**
   * Writes a bodiless static declaration of the instance's pool. It must come before the full
   * definition, because the data_ array built in eventPoolCoreToC takes
   * eventPool_<name>.meta.metaData before "static EventPool eventPool_<name> = {" appears.
   */
  private String eventPoolDeclarationToC(final ClassifierInstance activeObject) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("static EventPool eventPool_");
    String _instQualifiedName = activeObject.getInstQualifiedName();
    _builder.append(_instQualifiedName, "");
    _builder.append(";");
    return _builder.toString();
  }
  
  /**
   * Pass-through to eventPoolCoreToC; serialize calls this entry point for every instance.
   */
  private String eventPoolToC(final ClassifierInstance activeObject) {
    return this.eventPoolCoreToC(activeObject);
  }
  
  /**
   * Builds, for one active instance, the data_ and element_size_ layer arrays, an optional
   * reorganize_buffer_, and the initialised EventPool. Per-instance identifiers use the instance's
   * qualified name. Type names and the event set use the class name. With WITH_EVENT_META_DATA
   * there are three layers (event ids, parameters, metadata), otherwise two. A layer's pointer and
   * size are NULL and 0 when the class has no event parameters.
   */
  private String eventPoolCoreToC(final ClassifierInstance activeObject) {
    String _xblockexpression = null;
    {
      Classifier _classifier = activeObject.getClassifier();
      // The cast throws ClassCastException if an active instance's classifier is not a UML Class.
      final Class clazz = ((Class) _classifier);
      final List<Reception> receptions = UmlNavigation.getAllReceptions(clazz);
      String _instQualifiedName = activeObject.getInstQualifiedName();
      // This qualified name makes every generated identifier in this method unique per instance.
      // For an instance named x, they are data_x, element_size_x, reorganize_buffer_x and
      // eventPool_x.
      final String name = _instQualifiedName;
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("#if WITH_EVENT_META_DATA");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("static void * data_");
      _builder.append(name, "\t");
      _builder.append("[3] = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t\t");
      _builder.append("store.");
      _builder.append(name, "\t\t");
      _builder.append(".ep.eventOccurred,");
      _builder.newLineIfNotEmpty();
      {
        // hasEventsParameters is asked again at each branch below. All answers must agree, or the
        // layer arrays, buffer size and paramsSize would describe different layouts.
        boolean _hasEventsParameters = UmlNavigation.hasEventsParameters(clazz);
        if (_hasEventsParameters) {
          _builder.append("\t\t");
          _builder.append("store.");
          _builder.append(name, "\t\t");
          _builder.append(".ep_params.eventOccurred,");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append("\t\t");
          _builder.append("NULL,");
          _builder.newLine();
        }
      }
      _builder.append("\t\t");
      _builder.append("eventPool_");
      _builder.append(name, "\t\t");
      _builder.append(".meta.metaData");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      _builder.append("};");
      _builder.newLine();
      _builder.append("\t");
      // element_size_ lists the byte size of one element in each layer of data_, in the same
      // order: event id, parameter struct or 0, then EventMetaData.
      _builder.append("static uint32_t element_size_");
      _builder.append(name, "\t");
      _builder.append("[3] = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t\t");
      _builder.append("sizeof(EventId), ");
      _builder.newLine();
      {
        boolean _hasEventsParameters_1 = UmlNavigation.hasEventsParameters(clazz);
        if (_hasEventsParameters_1) {
          _builder.append("\t\t");
          _builder.append("sizeof(");
          String _name = clazz.getName();
          _builder.append(_name, "\t\t");
          _builder.append("_events),");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append("\t\t");
          _builder.append("0,");
          _builder.newLine();
        }
      }
      _builder.append("\t\t");
      _builder.append("sizeof(EventMetaData)");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("};");
      _builder.newLine();
      // In the variant without metadata, each store pointer is guarded by EVENT_POOL_SIZE != 0 and
      // replaced by NULL when the pool size is zero. The metadata variant above has no such guard.
      _builder.append("#else");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("static void * data_");
      _builder.append(name, "\t");
      _builder.append("[2] = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      _builder.append("#if EVENT_POOL_SIZE != 0");
      _builder.newLine();
      _builder.append("\t\t");
      _builder.append("store.");
      _builder.append(name, "\t\t");
      _builder.append(".ep.eventOccurred,");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      _builder.append("#else");
      _builder.newLine();
      _builder.append("\t\t");
      _builder.append("NULL,");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("#endif /* EVENT_POOL_SIZE != 0 */");
      _builder.newLine();
      {
        boolean _hasEventsParameters_2 = UmlNavigation.hasEventsParameters(clazz);
        if (_hasEventsParameters_2) {
          _builder.append("\t");
          _builder.append("#if EVENT_POOL_SIZE != 0");
          _builder.newLine();
          _builder.append("\t");
          _builder.append("\t");
          _builder.append("store.");
          _builder.append(name, "\t\t");
          _builder.append(".ep_params.eventOccurred,");
          _builder.newLineIfNotEmpty();
          _builder.append("\t");
          _builder.append("#else");
          _builder.newLine();
          _builder.append("\t");
          _builder.append("\t");
          _builder.append("NULL,");
          _builder.newLine();
          _builder.append("\t");
          _builder.append("#endif /* EVENT_POOL_SIZE != 0 */");
          _builder.newLine();
        } else {
          _builder.append("\t");
          _builder.append("NULL,");
          _builder.newLine();
        }
      }
      _builder.append("\t");
      _builder.append("};");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("static uint32_t element_size_");
      _builder.append(name, "\t");
      _builder.append("[2] = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t\t");
      _builder.append("sizeof(EventId),");
      _builder.newLine();
      {
        boolean _hasEventsParameters_3 = UmlNavigation.hasEventsParameters(clazz);
        if (_hasEventsParameters_3) {
          _builder.append("\t\t");
          _builder.append("sizeof(");
          String _name_1 = clazz.getName();
          _builder.append(_name_1, "\t\t");
          _builder.append("_events),");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append("\t\t");
          _builder.append("0");
          _builder.newLine();
        }
      }
      _builder.append("\t");
      _builder.append("};");
      _builder.newLine();
      _builder.append("#endif /* WITH_EVENT_META_DATA */");
      _builder.newLine();
      _builder.newLine();
      _builder.newLine();
      // The reorganize buffer is declared only when the class has at least one reception. The same
      // test at the ".fifo.reorganize_buffer" line picks the buffer or NULL, so the two conditions
      // must stay identical.
      CharSequence _xifexpression = null;
      List<Reception> _allReceptions = UmlNavigation.getAllReceptions(clazz);
      boolean _isEmpty = _allReceptions.isEmpty();
      boolean _not = (!_isEmpty);
      if (_not) {
        CharSequence _xifexpression_1 = null;
        boolean _hasEventsParameters_4 = UmlNavigation.hasEventsParameters(clazz);
        if (_hasEventsParameters_4) {
          StringConcatenation _builder_1 = new StringConcatenation();
          _builder_1.append("#if WITH_EVENT_META_DATA");
          _builder_1.newLine();
          _builder_1.append("static uint8_t reorganize_buffer_");
          _builder_1.append(name, "");
          // The buffer holds EVENT_POOL_SIZE complete events across all layers. With metadata and
          // parameters, one event takes sizeof(EventId) + sizeof(<Class>_events) +
          // sizeof(EventMetaData) bytes, and that sum is multiplied by EVENT_POOL_SIZE.
          _builder_1.append("[EVENT_POOL_SIZE * (sizeof(EventId) + sizeof(");
          String _name_2 = clazz.getName();
          _builder_1.append(_name_2, "");
          _builder_1.append("_events) + sizeof(EventMetaData))];");
          _builder_1.newLineIfNotEmpty();
          _builder_1.append("#else");
          _builder_1.newLine();
          _builder_1.append("static uint8_t reorganize_buffer_");
          _builder_1.append(name, "");
          _builder_1.append("[EVENT_POOL_SIZE * (sizeof(EventId) + sizeof(");
          String _name_3 = clazz.getName();
          _builder_1.append(_name_3, "");
          _builder_1.append("_events))];");
          _builder_1.newLineIfNotEmpty();
          _builder_1.append("#endif /* WITH_EVENT_META_DATA */");
          _builder_1.newLine();
          _xifexpression_1 = _builder_1;
        } else {
          StringConcatenation _builder_2 = new StringConcatenation();
          _builder_2.append("#if WITH_EVENT_META_DATA");
          _builder_2.newLine();
          _builder_2.append("static uint8_t reorganize_buffer_");
          _builder_2.append(name, "");
          // Without parameters the parameter term is dropped. This leaves EVENT_POOL_SIZE *
          // (sizeof(EventId) + sizeof(EventMetaData)) with metadata, or EVENT_POOL_SIZE *
          // sizeof(EventId) without.
          _builder_2.append("[EVENT_POOL_SIZE * (sizeof(EventId) + sizeof(EventMetaData))];");
          _builder_2.newLineIfNotEmpty();
          _builder_2.append("#else");
          _builder_2.newLine();
          _builder_2.append("static uint8_t reorganize_buffer_");
          _builder_2.append(name, "");
          _builder_2.append("[EVENT_POOL_SIZE * sizeof(EventId)];");
          _builder_2.newLineIfNotEmpty();
          _builder_2.append("#endif /* WITH_EVENT_META_DATA */");
          _builder_2.newLine();
          _xifexpression_1 = _builder_2;
        }
        _xifexpression = _xifexpression_1;
      }
      _builder.append(_xifexpression, "");
      _builder.newLineIfNotEmpty();
      _builder.newLine();
      _builder.append("static EventPool eventPool_");
      _builder.append(name, "");
      _builder.append(" = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      _builder.append("// Init the fifo");
      _builder.newLine();
      _builder.append("\t");
      // data_ and element_size_ are emitted earlier in this same text, so these references resolve
      // within the block produced for this instance.
      _builder.append(".fifo.data = data_");
      _builder.append(name, "\t");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      _builder.append(".fifo.element_size = element_size_");
      _builder.append(name, "\t");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      // The event counter lives in store.<name>.ep.nbEvents only when the pool has storage. For a
      // size-zero pool nb is NULL, matching the NULL data pointers.
      _builder.append("#if EVENT_POOL_SIZE != 0");
      _builder.newLine();
      _builder.append("\t");
      _builder.append(".fifo.nb = &(store.");
      _builder.append(name, "\t");
      _builder.append(".ep.nbEvents),");
      _builder.newLineIfNotEmpty();
      _builder.append("#else");
      _builder.newLine();
      _builder.append("\t");
      _builder.append(".fifo.nb = NULL,");
      _builder.newLine();
      _builder.append("#endif /* EVENT_POOL_SIZE != 0 */");
      _builder.newLine();
      _builder.append("\t");
      _builder.append(".fifo.size = EVENT_POOL_SIZE,");
      _builder.newLine();
      _builder.append("\t");
      _builder.append(".fifo.writing = 0,");
      _builder.newLine();
      {
        // The same reception-emptiness test as the buffer declaration above. It prevents pointing
        // at a reorganize_buffer_ array that was never emitted.
        List<Reception> _allReceptions_1 = UmlNavigation.getAllReceptions(clazz);
        boolean _isEmpty_1 = _allReceptions_1.isEmpty();
        boolean _not_1 = (!_isEmpty_1);
        if (_not_1) {
          _builder.append("\t");
          _builder.append(".fifo.reorganize_buffer = reorganize_buffer_");
          _builder.append(name, "\t");
          _builder.append(",");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append("\t");
          _builder.append(".fifo.reorganize_buffer = NULL,");
          _builder.newLine();
        }
      }
      _builder.append("\t");
      _builder.append("#if WITH_EVENT_META_DATA");
      _builder.newLine();
      _builder.append("\t");
      // nb_layers must equal the length of the data_ and element_size_ arrays. Those arrays have 3
      // entries when WITH_EVENT_META_DATA is set and 2 otherwise, under the same macro.
      _builder.append(".fifo.nb_layers = 3,");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("#else");
      _builder.newLine();
      _builder.append("\t");
      _builder.append(".fifo.nb_layers = 2,");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("#endif /* WITH_EVENT_META_DATA */");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("// Init the meta part");
      _builder.newLine();
      _builder.append("\t");
      _builder.append(".meta.eventSetSize = ");
      // The count comes from getAllReceptions on the same class that eventSetToC measured.
      // eventSetSize therefore equals the declared length of eventSet_<ClassName>.
      int _length = receptions.size();
      _builder.append(_length, "\t");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      // Relies on serialize having already emitted eventSet_<ClassName> for this class in the
      // matching Main or Obs section.
      _builder.append(".meta.eventSet = eventSet_");
      String _name_4 = clazz.getName();
      _builder.append(_name_4, "\t");
      _builder.append(",");
      _builder.newLineIfNotEmpty();
      {
        // paramsSize mirrors the parameter layer size in element_size_: sizeof(<Class>_events) or
        // 0.
        boolean _hasEventsParameters_5 = UmlNavigation.hasEventsParameters(clazz);
        if (_hasEventsParameters_5) {
          _builder.append("\t");
          _builder.append(".meta.paramsSize = sizeof(");
          String _name_5 = clazz.getName();
          _builder.append(_name_5, "\t");
          _builder.append("_events),");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append("\t");
          _builder.append(".meta.paramsSize = 0,");
          _builder.newLine();
        }
      }
      _builder.append("\t");
      _builder.append("#if DEBUG_EVENT");
      _builder.newLine();
      _builder.append("\t");
      // The last member of the initializer, present only in DEBUG_EVENT builds, where the event
      // count starts from zero.
      _builder.append(".meta.nbMaxEvents = 0");
      _builder.newLine();
      _builder.append("\t");
      _builder.append("#endif /* DEBUG_EVENT */");
      _builder.newLine();
      _builder.append("};");
      _builder.newLine();
      _xblockexpression = (_builder.toString());
    }
    return _xblockexpression;
  }
  
  /**
   * Contributes no typedef text. Every declaration this class produces is static and appears in
   * the serialize output.
   */
  public String serializeHeadersTypedef() {
    return "";
  }
  
  /**
   * Contributes no header text either.
   */
  public String serializeHeaders() {
    return "";
  }
  
  /**
   * Order matters. Event sets come first because pools point at them. Forward declarations come
   * next because the data_ arrays refer to eventPool_<name> before its definition. Full pools come
   * last. Each Main block is followed by its Obs counterpart inside #ifdef WITH_OBSERVERS.
   */
  public String serialize() {
    String _xblockexpression = null;
    {
      final Function1<ClassifierInstance, Class> _function = (ClassifierInstance it) -> {
        return ((Class) it.getClassifier());
      };
      List<Class> _map = ListExtensions.<ClassifierInstance, Class>map(this.activeObjectsMAIN, _function);
      // Collecting the classes into a set emits each eventSet_ array once per section, even when
      // several instances share a class. For example, two Main instances of class Sensor yield a
      // single eventSet_Sensor.
      final Set<Class> activeClassifiersMAIN = IterableExtensions.<Class>toSet(_map);
      final Function1<ClassifierInstance, Class> _function_1 = (ClassifierInstance it) -> {
        return ((Class) it.getClassifier());
      };
      List<Class> _map_1 = ListExtensions.<ClassifierInstance, Class>map(this.activeObjectsOBS, _function_1);
      // The Obs classes are deduplicated separately from the Main ones.
      final Set<Class> activeClassifiersOBS = IterableExtensions.<Class>toSet(_map_1);
      StringConcatenation _builder = new StringConcatenation();
      final Function1<Class, String> _function_2 = (Class it) -> {
        return this.eventSetToC(it);
      };
      Iterable<String> _map_2 = IterableExtensions.<Class, String>map(activeClassifiersMAIN, _function_2);
      String _join = IterableExtensions.join(_map_2, "\n");
      _builder.append(_join, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#ifdef WITH_OBSERVERS");
      _builder.newLine();
      final Function1<Class, String> _function_3 = (Class it) -> {
        return this.eventSetToC(it);
      };
      Iterable<String> _map_3 = IterableExtensions.<Class, String>map(activeClassifiersOBS, _function_3);
      String _join_1 = IterableExtensions.join(_map_3, "\n");
      _builder.append(_join_1, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#endif /* WITH_OBSERVERS */");
      _builder.newLine();
      _builder.newLine();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* Event pools used for active objects to store received events.");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      // The leading space and the " " indentation together give every Main declaration line the
      // same one-space indent.
      _builder.append(" ");
      final Function1<ClassifierInstance, String> _function_4 = (ClassifierInstance it) -> {
        return this.eventPoolDeclarationToC(it);
      };
      // Declarations are produced per instance, not per class, since each instance owns its own
      // pool.
      List<String> _map_4 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsMAIN, _function_4);
      String _join_2 = IterableExtensions.join(_map_4, "\n");
      _builder.append(_join_2, " ");
      _builder.newLineIfNotEmpty();
      _builder.append("#ifdef WITH_OBSERVERS");
      _builder.newLine();
      final Function1<ClassifierInstance, String> _function_5 = (ClassifierInstance it) -> {
        return this.eventPoolDeclarationToC(it);
      };
      List<String> _map_5 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_5);
      String _join_3 = IterableExtensions.join(_map_5, "\n");
      _builder.append(_join_3, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#endif /* WITH_OBSERVERS */");
      _builder.newLine();
      _builder.newLine();
      final Function1<ClassifierInstance, String> _function_6 = (ClassifierInstance it) -> {
        return this.eventPoolToC(it);
      };
      // Pool definitions are joined with "\n" on top of each block's own trailing newlines, which
      // leaves blank lines between consecutive pools.
      List<String> _map_6 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsMAIN, _function_6);
      String _join_4 = IterableExtensions.join(_map_6, "\n");
      _builder.append(_join_4, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#ifdef WITH_OBSERVERS");
      _builder.newLine();
      final Function1<ClassifierInstance, String> _function_7 = (ClassifierInstance it) -> {
        return this.eventPoolToC(it);
      };
      // Observer pools are emitted only inside the WITH_OBSERVERS block, like their declarations
      // and event sets.
      List<String> _map_7 = ListExtensions.<ClassifierInstance, String>map(this.activeObjectsOBS, _function_7);
      String _join_5 = IterableExtensions.join(_map_7, "\n");
      _builder.append(_join_5, "");
      _builder.newLineIfNotEmpty();
      _builder.append("#endif /* WITH_OBSERVERS */");
      _builder.newLine();
      _xblockexpression = (_builder.toString());
    }
    return _xblockexpression;
  }
}
