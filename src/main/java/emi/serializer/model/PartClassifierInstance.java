/*
 * Represents one instance of a classifier that sits inside a composite instance and is reached
 * through a chain of part steps. It holds the part, the classifier, its instance specification,
 * the enclosing composite instance and the ordered list of part and multiplicity steps. getName
 * and getLower read the part; getInstQualifiedName builds a path-based name from the composite
 * instance and the steps; getMultiplicityId reads the last step. Equality, hashing and toString
 * cover all five fields, so two objects match only when every field matches.
 */
package emi.serializer.model;

import emi.serializer.utils.UmlSerializerExtensions;

import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Property;
import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

@Data
public class PartClassifierInstance implements ClassifierInstance {
    private final Property part;
    private final Classifier classifier;
    private final InstanceSpecification instance;
    private final InstanceSpecification compositeInstance;
    /**
     * Ordered part steps leading to this instance; getInstQualifiedName turns each one into a name
     * segment, and getMultiplicityId reads only the last one.
     */
    private final List<PartMultiplicity> containers;

    @Override
    public String getName() {
        return this.part.getName();
    }

    @Override
    public String getActualName() {
        // Unlike getName, which returns the part's raw name, this passes the part through
        // UmlSerializerExtensions.actualName.
        return emi.serializer.utils.UmlSerializerExtensions.actualName(this.part);
    }

    /**
     * Builds the composite instance name, an underscore, then the step segments joined by
     * underscores. For composite instance "sys" and steps (a, lower 1) and (b, lower 0, id 2) the
     * result is "sys_a_b2". With no steps it is "sys_", because the underscore after the composite
     * name is always appended.
     */
    @Override
    public String getInstQualifiedName() {
        StringConcatenation builder = new StringConcatenation();
        String _name = this.compositeInstance.getName();
        builder.append(_name, "");
        builder.append("_");
        // Parts with a lower bound of 1 are named plainly, others get their multiplicity id appended
        final Functions.Function1<PartMultiplicity, String> _function = (PartMultiplicity it) -> {
            String _xifexpression = null;
            Property _part = it.getPart();
            int _lower = _part.getLower();
            boolean _equals = (_lower == 1);
            if (_equals) {
                Property _part_1 = it.getPart();
                _xifexpression = _part_1.getName();
            } else {
                StringConcatenation _builder = new StringConcatenation();
                Property _part_2 = it.getPart();
                String _name_1 = _part_2.getName();
                _builder.append(_name_1, "");
                int _multiplicityId = it.getMultiplicityId();
                // The id follows the part name with no separator, so part "b" with id 12 gives
                // "b12".
                _builder.append(_multiplicityId, "");
                _xifexpression = _builder.toString();
            }
            return _xifexpression;
        };
        List<String> _map = ListExtensions.<PartMultiplicity, String>map(this.containers, _function);
        String _join = IterableExtensions.join(_map, "_");
        builder.append(_join, "");
        return builder.toString();
    }

    @Override
    public int getLower() {
        return this.part.getLower();
    }

    /**
     * Takes the id of the last step, so containers must be non-empty when this is called.
     */
    @Override
    public int getMultiplicityId() {
        PartMultiplicity _last = IterableExtensions.<PartMultiplicity>last(this.containers);
        return _last.getMultiplicityId();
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

    @Pure
    public InstanceSpecification getCompositeInstance() {
        return this.compositeInstance;
    }

    /**
     * Stores the arguments as given, without checks; compositeInstance and containers must be
     * non-null before getInstQualifiedName or getMultiplicityId is used.
     */
    public PartClassifierInstance(final Property part, final Classifier classifier, final InstanceSpecification instance, final InstanceSpecification compositeInstance, final List<PartMultiplicity> containers) {
        super();
        this.part = part;
        this.classifier = classifier;
        this.instance = instance;
        this.compositeInstance = compositeInstance;
        this.containers = containers;
    }

    /**
     * Mixes the five fields with factor 31 and counts a null field as 0, so objects that are equal
     * under equals get the same hash.
     */
    @Override
    @Pure
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.part== null ? 0 : this.part.hashCode());
        result = prime * result + (this.classifier== null ? 0 : this.classifier.hashCode());
        result = prime * result + (this.instance== null ? 0 : this.instance.hashCode());
        result = prime * result + (this.compositeInstance== null ? 0 : this.compositeInstance.hashCode());
        result = prime * result + (this.containers== null ? 0 : this.containers.hashCode());
        return result;
    }

    @Override
    @Pure
    public boolean equals(final Object obj) {
        if (this == obj)
          return true;
        if (obj == null)
          return false;
        // Requires the exact same runtime class, so a subclass instance never equals a
        // PartClassifierInstance.
        if (getClass() != obj.getClass())
          return false;
        PartClassifierInstance other = (PartClassifierInstance) obj;
        if (this.part == null) {
          if (other.part != null)
            return false;
        } else if (!this.part.equals(other.part))
          return false;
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
        if (this.compositeInstance == null) {
          if (other.compositeInstance != null)
            return false;
        } else if (!this.compositeInstance.equals(other.compositeInstance))
          return false;
        if (this.containers == null) {
          if (other.containers != null)
            return false;
        } else if (!this.containers.equals(other.containers))
          return false;
        return true;
    }

    @Override
    @Pure
    public String toString() {
        ToStringBuilder b = new ToStringBuilder(this);
        b.add("part", this.part);
        b.add("classifier", this.classifier);
        b.add("instance", this.instance);
        b.add("compositeInstance", this.compositeInstance);
        b.add("containers", this.containers);
        return b.toString();
    }

    @Pure
    public Property getPart() {
        return this.part;
    }

    /**
     * Returns the stored list itself, so changing it changes this object's qualified name,
     * multiplicity id, hash and equality.
     */
    @Override
    public List<PartMultiplicity> getContainers() {
        return this.containers;
    }
}
