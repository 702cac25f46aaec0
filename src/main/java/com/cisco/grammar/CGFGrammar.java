/*
 * A Grammar carrying an optional slot string. When asked to resolve to a class, it returns itself
 * for CGFGrammar or any subclass and defers to Grammar.resolve otherwise. The slot takes part in
 * equals, hashCode and serialization, which writes a version number before it.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public abstract class CGFGrammar
    extends Grammar
{
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return(CURRENT_VERSION); }


    private String  slot = null;

    CGFGrammar() { this(null) ; }

    CGFGrammar(String slot) { this(slot, null);  }
    
    CGFGrammar(String slot, Locale loc) {
        super(loc);
        this.slot = slot;
    }

    public void setSlot( String slot) { this.slot = slot; }

    public final String getSlot() { return(slot); }

    /**
     * clazz must be non-null. The CGFGrammar class is loaded by name on first use and cached in
     * the static cgfGrammarClass; for example, asking for CGFRuleSetGrammar.class returns this,
     * while Grammar.class goes to the parent.
     */
    public final Grammar resolve(Class clazz, GrammarContext gc) throws GrammarException {
        if (clazz == null)
            throw new NullPointerException("invalid null grammar class");
        
        if (cgfGrammarClass == null) {
            cgfGrammarClass = loadClass("com.cisco.grammar.CGFGrammar");
        }
        if( cgfGrammarClass.isAssignableFrom(clazz) ) {
            return (this);
        } else {
            return(super.resolve (clazz, gc));
        }
    }


    public boolean equals(Object object)
    {
        if (object instanceof CGFGrammar && super.equals(object)) {
            CGFGrammar g = (CGFGrammar)object;
            // Two null slots compare equal; otherwise String.equals decides.
            return ( slot == null ? g.slot == null : slot.equals(g.slot) );
        }
        else
            return(false);
    }

    public int hashCode()
    {
        int sh = super.hashCode();
        // XORs the slot's hash into the parent's; a null slot leaves the parent's hash unchanged.
        return (slot == null ? sh : sh ^ slot.hashCode());
    }


// custom serialization:

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    { slot = (String)in.readObject(); }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    { out.writeObject(slot); }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    { throw new IOException("unsupported version format: " + version); }



    static Class cgfGrammarClass = null;
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError carrying its message, so callers
     * need not catch a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw ( new NoClassDefFoundError (e.getMessage()));
        }
    }
}
