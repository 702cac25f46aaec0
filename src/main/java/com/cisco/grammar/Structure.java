package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Structure.
 */
public final class Structure extends Value {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = -4253051777245800344L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Data
    //

    /** The list of slots. */
    private List slots = new LinkedList();

    //
    // Public methods
    //

    /** Returns a list iterator over the slots of this structure. */
    public ListIterator iterator() {
        // Wraps the list iterator so that set and add accept only Slot instances; remove and
        // navigation pass straight through.
        final ListIterator iterator = this.slots.listIterator();
        return new ListIterator() {
            // ListIterator methods
            public boolean hasNext()         { return iterator.hasNext(); }
            public Object next()             { return iterator.next(); }
            public boolean hasPrevious()     { return iterator.hasPrevious(); }
            public Object previous()         { return iterator.previous(); }
            public int nextIndex()           { return iterator.nextIndex(); }
            public int previousIndex()       { return iterator.previousIndex(); }
            public void remove()             { iterator.remove(); }
            public void set(Object o)        { 
                                               if (o instanceof Slot) {
                                                   iterator.set(o);
                                                   return;
                                               }
                                               // A null is rejected with IllegalArgumentException,
                                               // while a non-Slot object gets ClassCastException.
                                               if (o == null) throw new IllegalArgumentException("invalid null slot");
                                               throw new ClassCastException("not a slot: "+o.getClass().getName());
                                             }
            public void add(Object o)        { 
                                               if (o instanceof Slot) {
                                                   iterator.add(o);
                                                   return;
                                               }
                                               if (o == null) throw new IllegalArgumentException("invalid null slot");
                                               throw new ClassCastException("not a slot: "+o.getClass().getName());
                                             }
        };
    } // iterator():ListIterator

    /**
     * Adds a slot.
     * 
     * @param slot The slot to add.
     * 
     * @throws NullPointerException if <i>slot</i> is null.
     */
    public void add(Slot slot) {
        // Rejects null so the slot list holds only non-null Slot objects.
        if (slot == null) {
            throw new NullPointerException("invalid null slot");
        }
        this.slots.add(slot);
    } // add(Slot)

    /** Returns the size of this structure. That is, the number of slots. */
    public int size() {
        return this.slots.size();
    } // size():int

    /** Indicates whether or not this structure is empty. */
    public boolean isEmpty() {
        return this.slots.isEmpty();
    } // isEmpty():boolean
    
    //
    // Object methods
    //

    /** Returns true if specified object is equal to this one. */
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof Structure) {
            // Equality depends on order, since List.equals compares the slots position by
            // position.
            return this.slots.equals(((Structure)object).slots);
        }
        return false;
    } // equals(Object):boolean
    
    /** Computes a hash code for this object. */
    public int hashCode() {
        return this.slots.hashCode();
    } // hashCode():int

    /** Returns a clone of this object. */
    public Object clone() {
        Structure s = (Structure) super.clone();
        // give the clone its own list so the original's slots stay untouched
        s.slots = new LinkedList(this.slots);

        // Replaces each copied reference with a clone, so the two structures share no Slot
        // objects.
        for (ListIterator i = s.slots.listIterator(); i.hasNext();) {
            Slot slot = (Slot) i.next();
            i.set(slot.clone());
        }
        
        return s;
    } // clone():Object

    /** Returns a string representation of this object. */
    public String toString() {
        return new StringBuffer("Structure[")
            .append(paramString())
            .append("]")
            .toString();
    } // toString():String
    
    /** Returns a string representation of the parameters. */
    public String paramString() {
        // The buffer is created lazily so that commas go only between slots; an empty structure
        // gives "".
        StringBuffer buf = null;
        for (Iterator i = this.slots.iterator(); i.hasNext();) {
            if (buf == null) {
                buf = new StringBuffer();
            }
            else {
                buf.append(',');
            }
            buf.append(i.next());
        }
        return buf == null ? "" : buf.toString();
    } // paramString():String

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    } // readObject(ObjectInputStream)

    /** Write class instance to object stream. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    } // writeObject(ObjectOutputStream)

    /** Returns the current version ID. */
    private static int getVersionID() {
        return CURRENT_VERSION;
    } // getVersionID():int

    /** Read current version. */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The deserialized list is not checked to hold only Slots.
        this.slots = (List) in.readObject();
    } // readObjectCurrentVersion(ObjectInputStream)

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.slots);
    } // writeObjectCurrentVersion(ObjectOutputStream)

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    } // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class Structure
