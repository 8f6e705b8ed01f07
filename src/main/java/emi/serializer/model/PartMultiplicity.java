/*
 * Pairs a UML part with a numeric multiplicity id, forming one step in a path of parts; it is an
 * immutable value compared by its part and its id.
 */
package emi.serializer.model;

import org.eclipse.uml2.uml.Property;
import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

@Data
public class PartMultiplicity {
    private final Property part;
    private final int multiplicityId;

    /**
     * Compares parts by qualified name rather than by the Property objects themselves, so two
     * distinct Property objects with the same qualified name and the same id count as equal. Both
     * arguments and their parts must be non-null.
     */
    public static boolean fieldsEqual(PartMultiplicity pm1, PartMultiplicity pm2) {
        return pm1.part.getQualifiedName().equals(pm2.part.getQualifiedName())
                && pm1.multiplicityId == pm2.multiplicityId;
    }

    @Pure
    public Property getPart() {
        return this.part;
    }

    @Pure
    public int getMultiplicityId() {
        return this.multiplicityId;
    }

    public PartMultiplicity(final Property part, final int multiplicityId) {
        super();
        this.part = part;
        this.multiplicityId = multiplicityId;
    }

    @Override
    @Pure
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.part== null ? 0 : this.part.hashCode());
        // The id is added directly to the running hash, matching the int comparison in equals.
        result = prime * result + this.multiplicityId;
        return result;
    }

    @Override
    @Pure
    public boolean equals(final Object obj) {
        if (this == obj)
          return true;
        if (obj == null)
          return false;
        if (getClass() != obj.getClass())
          return false;
        PartMultiplicity other = (PartMultiplicity) obj;
        if (this.part == null) {
          if (other.part != null)
            return false;
        } else if (!this.part.equals(other.part))
          return false;
        if (other.multiplicityId != this.multiplicityId)
          return false;
        return true;
    }

    @Override
    @Pure
    public String toString() {
        ToStringBuilder b = new ToStringBuilder(this);
        b.add("part", this.part);
        b.add("multiplicityId", this.multiplicityId);
        return b.toString();
    }
}
