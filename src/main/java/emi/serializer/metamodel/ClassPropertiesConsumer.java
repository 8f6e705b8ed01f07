/*
 * Sorts one class's property serializers into a MetamodelTable, using the same rules as
 * MetamodelTable.generateMetaclasses but packaged as a Consumer over map entries. Serializers that
 * carry a property name go through the table's computeAttributeSymbol. All other serializers are
 * attached to the class's own Metaclass, reached through getMetaclasses. That getter returns the
 * table's live map, so every write lands in the table itself.
 */
package emi.serializer.metamodel;

import emi.serializer.serialization.propertyserializer.DefaultPropertySerializer;
import emi.serializer.serialization.propertyserializer.InlinePropertySerializer;
import emi.serializer.serialization.propertyserializer.OnlyInlinePropertySerializer;
import emi.serializer.serialization.propertyserializer.PropertySerializer;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EClass;

@SuppressWarnings("all")
class ClassPropertiesConsumer implements Consumer<Map.Entry<EClass, List<? extends PropertySerializer>>> {
  final MetamodelTable metamodelTable;
  
  ClassPropertiesConsumer(final MetamodelTable table) {
    this.metamodelTable = table;
  }
  
  @Override
  public void accept(final Map.Entry<EClass, List<? extends PropertySerializer>> entry) {
    final EClass eClass = entry.getKey();
    final Consumer<PropertySerializer> _function = (PropertySerializer serializer) -> {
      if ((serializer instanceof DefaultPropertySerializer)) {
        final String propertyName = ((DefaultPropertySerializer) serializer).getPropertyName();
        this.metamodelTable.computeAttributeSymbol(eClass, propertyName, serializer);
      } else {
        if ((serializer instanceof InlinePropertySerializer)) {
          final String propertyName_1 = ((InlinePropertySerializer) serializer).getPropertyName();
          this.metamodelTable.computeAttributeSymbol(eClass, propertyName_1, serializer);
        } else {
          // The metaclass is created on first use and put back at the end, because a fresh
          // instance is not in the map until then. An OnlyInlinePropertySerializer only sets the
          // onlyInline flag and is never kept as a property.
          Metaclass thisMetaclass = this.metamodelTable.getMetaclasses().get(eClass);
          if ((thisMetaclass == null)) {
            Metaclass _metaclass = new Metaclass();
            thisMetaclass = _metaclass;
          }
          if ((serializer instanceof OnlyInlinePropertySerializer)) {
            thisMetaclass.setOnlyInline(true);
          } else {
            List<PropertySerializer> _properties = thisMetaclass.getProperties();
            _properties.add(serializer);
          }
          this.metamodelTable.getMetaclasses().put(eClass, thisMetaclass);
        }
      }
    };
    entry.getValue().forEach(_function);
  }
}
