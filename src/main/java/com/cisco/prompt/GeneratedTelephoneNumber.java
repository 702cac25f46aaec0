/*
 * Defines the "telephone.number" generator prompt, whose single signature takes the number as a
 * String. The constructors and setArgs build the argument array for GeneratedPrompt, which holds
 * and serializes all the prompt data; this class writes only its version number. The String class
 * used by the signature is looked up once and cached.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Generator to handle pronunciation of standard telephone formats.
 */
public
class GeneratedTelephoneNumber extends GeneratedPrompt {
    
    public static final String TYPE = "telephone.number";
    
    public static final String DEFAULT_CTOR = "default";
    
    static final long serialVersionUID = 1403739230933284756L;
    
    private static final int CURRENT_VERSION = 1;
    
    private static final int getVersionID() {
	return (CURRENT_VERSION);
    }
    
    public static
    final Constructor[] getConstructors() {
	// Returns one "default" signature with a single "number" field; new objects are built on each
	// call.
	return (new Constructor[] {
	    new Constructor(TYPE,
			    DEFAULT_CTOR,
			    new Field("number",stringClass ==null?(stringClass = classForName("java.lang.String")):stringClass))
	});
    }
    
    public
    GeneratedTelephoneNumber(String tel) {
        // A null number leaves args null, via GeneratedPrompt(String, Object).
        super(TYPE,tel);
    }
    
    public
    GeneratedTelephoneNumber(Object[] args) {
	super(TYPE,args);
    }
    
    /*
     * The setArgs() overload mirrors the constructor, so the arguments
     * match those of the corresponding GeneratedPrompt.Constructor.
     */ 
    
    public
    void setArgs(String arg) {
	// Always builds a one-element array, so a null argument is stored as {null}.
	super.setArgs(new Object[] { arg });
    }
    
    private
    void readObject(ObjectInputStream in) 
	throws IOException, ClassNotFoundException {
	int v = in.readInt();
	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	}
	else {
	    readObjectIncompatibleVersion(v,in);
	}
    }
    
    private
    void writeObject(ObjectOutputStream out)
	throws IOException {
	// Adds only a version number after GeneratedPrompt's own data; a stream carrying another
	// number fails in readObject with an IOException.
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }
    
    private
    void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
    }
    
    private
    void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException {
    }
    
    private
    void readObjectIncompatibleVersion(int version,
				       ObjectInputStream in) 
	throws IOException, ClassNotFoundException {
	throw (new IOException("unsupported version format: " + version));
    }

    // looks up a class by name for the lazily cached class field below

    static
    Class classForName(String className) {
	try {
	    // Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so callers need no
	    // throws clause.
	    return (Class.forName(className));
	}
	catch (ClassNotFoundException cnfe) {
	    throw (new NoClassDefFoundError(cnfe.getMessage()));
	}
    }

    // class fields
    
    static Class stringClass;
}
