package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This base class represents an expression, which may be
 * optional or even have a weight.
 *
 * @see ContainerExpression
 * @see ParentExpression
 * @see Command
 */
public abstract class Expression implements Serializable, Cloneable {
    /**
     * Written as the first int of this class's serialized data; subclasses write their own
     * versions after it.
     */
    static final long serialVersionUID = 6247067514639349118L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Parent expression containing this expression.
     */
    Expression parent = null;

    /**
     * Optional indicator for this expression.
     */
    private boolean optional = false;

    /**
     * Weight for this expression.
     */
    private Float weight = null;

    /**
     * Command associated with this expression.
     */
    private Command command = null;

    /**
     * Tests if the specified expression is this expression or one of
     * its ancestors, that is, if adding it as a child of this expression
     * would create a cycle. Only container and parent expressions are
     * checked.
     *
     * @param expression child expression.
     * @return true if the specified expression is this expression or
     * one of its ancestors.
     */
    protected final boolean wouldBeParentOfItself(Expression expression) {
        // Leaf expressions cannot contain children, so adding one can never form a cycle, and the
        // walk up the parent chain is skipped.
        if(!(expression instanceof ContainerExpression) &&
           !(expression instanceof ParentExpression)) {
            return false;
        }

        Expression e = this;

        // Walks from this expression up to the root; the loop ends only if the parent chain is
        // acyclic, which this check exists to preserve.
        do {
            if(e == expression) {
                return true;
            }

            e = e.parent;
        } while(e != null);

        return false;
    }

    /**
     * Tests if this object is optional or not.
     *
     * @return true if this object is optional. false otherwise.
     * @see #setOptional(boolean)
     */
    public boolean isOptional() {
        return this.optional;
    }

    /**
     * Sets a flag which indicates whether this object is optional or not.
     *
     * @param optional specifies optional or not.
     * @see #isOptional
     */
    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Returns the weight for this expression.
     *
     * @return the weight for this expression. null means no weight.
     * @see #setWeight
     */
    public Float getWeight() {
        return this.weight;
    }

    /**
     * Sets the weight for this expression.
     * A null weight is equivalent to omitting the weight.
     *
     * @param weight weight to be used. null means no weight.
     * @see #getWeight
     * @see #hasWeight
     */
    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * Tests if this expression has a weight.
     *
     * @return true if this expression has a weight.
     */
    public boolean hasWeight() {
        return this.weight != null;
    }

    /**
     * Returns the command associated with this expression.
     *
     * @return the command associated with this expression.
     * @see #setCommand
     */
    public Command getCommand() {
        return this.command;
    }

    /**
     * Sets a command associated with this expression.
     *
     * @param command command to be associated.
     * @see #getCommand
     */
    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * Compares the specified object with this instance for equality.
     *
     * @param object the object to compare with this instance.
     * @return true if the specified object is equal to this instance.
     */
    public boolean equals(Object object) {
        // The parent is left out of equals and hashCode, so equal expressions can sit in different
        // trees.
        if(this == object) {
            // identical
            return true;
        } else if(!(object instanceof Expression)) {
            // type unmatched
            return false;
        } else {
            Expression e = (Expression) object;

            // optional flag equality
            if(this.optional != e.optional) {
                return false;
            }

            // weight equality
            if((this.weight == null) ? (e.weight != null) :
               !this.weight.equals(e.weight)) {
                return false;
            }

            // command equality
            return (this.command == null) ? (e.command == null) :
                this.command.equals(e.command);
        }
    }

    /**
     * Returns a hash code value for this instance.
     *
     * @return a hash code value for this instance.
     */
    public int hashCode() {
        int h = this.optional ? 1 : 0;

        // include the weight if present
        if(this.weight != null) {
            h ^= this.weight.hashCode();
        }

        return (this.command == null) ? h : (h ^ this.command.hashCode());
    }

    /**
     * Creates a copy of this instance. The copy has no parent and
     * its own copy of the command.
     *
     * @return a copy of this instance.
     */
    public Object clone() {
        try {
            // A shallow copy comes first; the parent is then detached so that the copy can be
            // added to another container without being treated as already attached.
            Expression expression = (Expression) super.clone();

            // set parent to null
            expression.parent = null;

            // clone command if not null
            if(this.command != null) {
                // The command is cloned so that changing the copy's command does not affect the
                // original; the weight is an immutable Float and is shared.
                expression.command = (Command) this.command.clone();
            }

            return expression;
        } catch(CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Returns a string representation for this instance.
     * This is intended to be used only for debugging purposes, and
     * the content and format of the returned string may vary between
     * implementations.
     *
     * @return a string representation for this instance.
     */
    public String toString() {
        return new StringBuffer().
            append("Expression[").append(paramString()).append("]").
            toString();
    }

    /**
     * Returns a string containing the parameters used in this instance.
     * This is intended to be used only for debugging purposes, and
     * the content and format of the returned string may vary between
     * implementations.
     *
     * @return a string containing the parameters used in this instance.
     */
    public String paramString() {
        return new StringBuffer().
            append("optional=").append(this.optional).
            append(",weight=").append(this.weight).
            append(",command=").append(this.command).
            toString();
    }

    /**
     * Reconstitutes this object from a stream (that is deserializes it).
     *
     * @param in the stream to be read from.
     *
     * @throws IOException if an I/O error occurs.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // read the version ID of the current format
        int version = in.readInt();

        // call the respective deserializer according to the version format
        if(version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }

    /**
     * Saves this object to a stream (that is serializes it).
     *
     * @param out the stream to be written to.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // store the version ID of the current format
        out.writeInt(getVersionID());

        // call the respective serializer
        writeObjectCurrentVersion(out);
    }

    /**
     * Reconstitutes this object from a stream (that is deserializes it) with
     * the current format.
     *
     * @param in the stream to be read from.
     *
     * @throws IOException if an I/O error occurs.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The parent is written before the other fields, and serialization restores shared
        // references and cycles; the parent may be a container or a parent expression.
        this.parent = (Expression) in.readObject();
        this.optional = in.readBoolean();
        this.weight = (Float) in.readObject();
        // The read order must match writeObjectCurrentVersion: parent, optional, weight, command.
        this.command = (Command) in.readObject();
    }

    /**
     * Saves this object to a stream (that is serializes it) with the
     * current format.
     *
     * @param out the stream to be written to.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        out.writeObject(this.parent);
        out.writeBoolean(this.optional);
        out.writeObject(this.weight);
        out.writeObject(this.command);
    }

    /**
     * Handles a stream whose version ID does not match the
     * current format.
     *
     * @param version the version ID read from the stream.
     * @param in the stream to be read from.
     *
     * @throws IOException always, since the version is not supported.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // the version is unknown
        throw new IOException(
            new StringBuffer().
            append("unsupported version format: ").append(version).
            toString());
    }
}
