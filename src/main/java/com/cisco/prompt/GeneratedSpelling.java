/*
 * Defines the "spelling" generator prompt. It lists four argument signatures, each taking a string
 * or any object, optionally followed by a Boolean punctuation flag, and offers constructors and
 * setArgs overloads that build the matching argument arrays. GeneratedPrompt stores and serializes
 * all the prompt data; this class adds only its own version number to the stream. The field
 * classes are looked up by name once and cached in static fields.
 */
package com.cisco.prompt;

/**
 * Generator for prompts that spell out a string or object, optionally with punctuation.
 */
public
class GeneratedSpelling extends GeneratedPrompt {

    public static final String TYPE = "spelling";
    
    public static final String DEFAULT_CTOR = "default";
    
    static final long serialVersionUID = -7326926507176935501L;
    
    private static final int CURRENT_VERSION = 1;
    
    private static final int getVersionID() {
	return (CURRENT_VERSION);
    }
    
    public static
    final Constructor[] getConstructors() {
	// Builds fresh Constructor and Field objects on each call, so the back-references point into
	// the returned array. GeneratedPrompt.getConstructor maps the name "object" to "default", so a
	// lookup of "object" returns the first entry here.
	return (new Constructor[] {
	    new Constructor(TYPE,
			    DEFAULT_CTOR,
			    new Field("string",stringClass ==null?(stringClass = classForName("java.lang.String")):stringClass)),
	    
	    new Constructor(TYPE,
			    "punctuation",
			    new Field[] {
		new Field("string",stringClass ==null?(stringClass = classForName("java.lang.String")):stringClass),
		new Field("punctuation",booleanClass ==null?(booleanClass = classForName("java.lang.Boolean")):booleanClass)
	    }),
	    
	    new Constructor(TYPE,
			    "object",
			    new Field("object",objectClass ==null?(objectClass = classForName("java.lang.Object")):objectClass)),
	    
	    new Constructor(TYPE,
			    "object.punctuation",
				    new Field[] {
		new Field("object",objectClass ==null?(objectClass = classForName("java.lang.Object")):objectClass),
		new Field("punctuation",booleanClass ==null?(booleanClass = classForName("java.lang.Boolean")):booleanClass)
	    })
	});
    }
    
    public
    GeneratedSpelling(String s) {
        // Resolves to GeneratedPrompt(String, Object), so a null string leaves args null.
        super(TYPE,s);
    }
    
    public
    GeneratedSpelling(String s,
		      boolean punctuation) {
	// The primitive flag is boxed so that the argument array matches the Boolean field class of
	// the "punctuation" signature.
	super(TYPE, s,
	      new Boolean(punctuation));
    }
    
    public
    GeneratedSpelling(String string,
		      Boolean punctuation) {
	super(TYPE, string, punctuation);
    }
    
    public
    GeneratedSpelling(Object string) {
	super(TYPE,string);
    }
    
    public
    GeneratedSpelling(Object object,
		      boolean punctuation) {
	super(TYPE, object,
	      new Boolean(punctuation));
    }
    
    public
    GeneratedSpelling(Object object,
		      Boolean punctuation) {
	super(TYPE, object, punctuation);
    }
    
    public
    GeneratedSpelling(Object[] args) {
        super(TYPE,args);
    }
    
    /*
     * The setArgs() overloads mirror the constructors, so the arguments
     * match those of the corresponding GeneratedPrompt.Constructor.
     */ 
    
    public void setArgs(String string) {
	// Always builds a one-element array, so a null string gives {null}, unlike the constructor,
	// which leaves args null.
	super.setArgs(new Object[] { string });
    }

    public void setArgs(String string,
			boolean punctuation) {
	super.setArgs(new Object[] { string, new Boolean(punctuation) });
    }

    public void setArgs(String string,
			Boolean punctuation) {
	super.setArgs(new Object[] { string, punctuation });
    }

    public void setArgs(Object object) {
	// Overrides GeneratedPrompt.setArgs(Object) and, unlike it, stores {null} rather than null for
	// a null argument.
	super.setArgs(new Object[] { object });
    }

    public void setArgs(Object object,
			boolean punctuation) {
	super.setArgs(new Object[] { object, new Boolean(punctuation) });
    }

    public void setArgs(Object object,
			Boolean punctuation) {
	super.setArgs(new Object[] { object, punctuation });
    }
    
    private
    void readObject(java.io.ObjectInputStream in) 
	throws java.io.IOException, ClassNotFoundException {
	int v = in.readInt();
	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	}
	else {
	    readObjectIncompatibleVersion(v,in);
	}
    }
    
    private
    void writeObject(java.io.ObjectOutputStream out)
	throws java.io.IOException {
	// Serialization writes GeneratedPrompt's data first; this level adds just its version number
	// and no fields.
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }
    
    private
    void readObjectCurrentVersion(java.io.ObjectInputStream in)
	throws java.io.IOException, ClassNotFoundException {
    }
    
    private
    void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
	throws java.io.IOException {
    }
    
    private
    void readObjectIncompatibleVersion(int version,
				       java.io.ObjectInputStream in) 
	throws java.io.IOException, ClassNotFoundException {
	throw (new java.io.IOException("unsupported version format: " + version));
    }

    // looks up a class by name for the lazily cached class fields below

    static
    Class classForName(String className) {
	try {
	    // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so
	    // getConstructors needs no throws clause.
	    return (Class.forName(className));
	}
	catch (ClassNotFoundException cnfe) {
	    throw (new NoClassDefFoundError(cnfe.getMessage()));
	}
    }

    // class fields
    
    static Class stringClass;
    /**
     * These class fields are null until getConstructors first needs them.
     */
    static Class booleanClass;
    static Class objectClass;
}
