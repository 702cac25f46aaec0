/*
 * Describes a prompt whose output comes from a generator type name, such as "date" or "spelling",
 * plus an argument array, and keeps a catalogue of the argument signatures each type accepts. The
 * static lookups map a type name to its subclass's Constructor list and then pick one entry by
 * name. Each Constructor holds Field entries giving an argument's name and the classes it may
 * take. An instance carries its type, its args and either a bundle name or a PromptGenerator, and
 * appendTo hands it to the PromptContext to be resolved into queued output. Instances serialize
 * with a leading version number.
 */
package com.cisco.prompt;

import com.cisco.util.ResourceBundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class GeneratedPrompt extends Prompt {
    
    static final
    long serialVersionUID = 8729678849407782437L;

    /**
     * Written ahead of the fields on serialization; readObject accepts only a stream carrying this
     * same number.
     */
    private static
    final int CURRENT_VERSION = 1;

    private static
    final int getVersionID() {
	return (CURRENT_VERSION);
    }

    public static
    final String[] getGenerators() {
	// Returns a new array on each call, so callers may change it freely. Every name listed here
	// has a matching branch in getConstructors(String).
	return (new String[] {"number",
			      "character",
			      "spelling",
			      "date",
			      "time",
			      "ampm.time",
			      "ordinal",
			      "currency",
			      "country",
			      "language",
			      "telephone.number",
			      "creditcard.number",
			      "creditcard.expiration.date",
			      "fullname"});
    }

    public static
    final Constructor[] getConstructors(String type) {
	// Maps a type name to its subclass's signature list by exact, case-sensitive match; a null or
	// unknown type falls through every test and yields null. Putting the literal first keeps a
	// null type from throwing.
	if ("character".equals(type)) {
	    return (GeneratedCharacter.getConstructors());
	}
	if ("country".equals(type)) {
	    return (GeneratedCountry.getConstructors());
	}
	if ("currency".equals(type)) {
	    return (GeneratedCurrency.getConstructors());
	}
	if ("date".equals(type)) {
	    return (GeneratedDate.getConstructors());
	}
	if ("language".equals(type)) {
	    return (GeneratedLanguage.getConstructors());
	}
	if ("number".equals(type)) {
	    return (GeneratedNumber.getConstructors());
	}
	if ("ordinal".equals(type)) {
	    return (GeneratedOrdinal.getConstructors());
	}
	if ("spelling".equals(type)) {
	    return (GeneratedSpelling.getConstructors());
	}
	if ("telephone.number".equals(type)) {
	    return (GeneratedTelephoneNumber.getConstructors());
	}
	if ("time".equals(type)) {
	    return (GeneratedTime.getConstructors());
	}
	if ("ampm.time".equals(type)) {
	    return (GeneratedAMPMTime.getConstructors());
	}

	if ("creditcard.expiration.date".equals(type)) {
	    return (GeneratedCreditCardExpirationDate.getConstructors());
	}

	if ("creditcard.number".equals(type)) {
	    return (GeneratedCreditCardNumber.getConstructors());
	}

	if ("fullname".equals(type)) {
	    return (GeneratedFullName.getConstructors());
	}

	return (null);
    }

    public static
    final Constructor getConstructor(String type,
				     String name) {
	// Resolves the subclass list first, then matches on Constructor.getName(). The name must be
	// non-null, since name.equals runs before any check. Example: getConstructor("spelling",
	// "object.tts") searches for "default.tts".
	Constructor[] ctors = getConstructors(type);
	String cName = null;
	// "object" and "object.tts" are aliases for the default
	// constructors "default" and "default.tts".
	if (name.equals("object")) {
	    cName = "default";
	}
	else if (name.equals("object.tts")) {
	    cName = "default.tts";
	}
	else {
	    cName = name;
	}
	if (ctors != null) {
	    for (int i = 0; i < ctors.length; ++i) {
		if (ctors[i].getName().equals(cName)) {
		    return (ctors[i]);
		}
	    }
	    // Reached when the type is known but no signature has the requested name.
	    return (null);
	}
	else {
	    // Unknown type: getConstructors(String) returned null.
	    return (null);
	}
    }

    public static
    final Constructor[] getConstructors(Class clazz) {
	try {
	    // Calls the class's public static no-argument getConstructors method by reflection; the
	    // null arguments mean no parameter types and no receiver. Any other failure, such as a
	    // class without that method or a result that is not a Constructor[], ends in the catch-all
	    // and yields null.
	    return ((Constructor[]) clazz.getMethod("getConstructors",null).invoke(null,null));
	}
	catch (StackOverflowError se) {
	    throw (se);
	}
	catch (OutOfMemoryError oome) {
	    throw (oome);
	}
	catch (ThreadDeath td) {
	    throw (td);
	}
	catch (Throwable t) {
	    return (null);
	}
    }

    /**
     * Name of a resource bundle class. Each setBundle overload stores it and clears generator, and
     * setGenerator clears it, so after any of these setters at most one of the two is non-null.
     */
    private String bundle = null;
    /**
     * Generator type name, such as "spelling". The constructors and setType keep it non-null
     * because equals, hashCode and toString dereference it.
     */
    private String type = null;
    private PromptGenerator generator = null;
    /**
     * Arguments matched against one of the type's Constructor signatures; null means none. The
     * caller's array is held directly, not copied.
     */
    private Object[] args = null;
    
    /**
     * Always throws, so any subclass must chain to a constructor that supplies a type.
     */
    protected GeneratedPrompt() {
	throw (new IllegalStateException("invalid constructor called"));
    }
    
    public GeneratedPrompt(String type) {
	this(type,(Object[]) null);
    }
    
    public GeneratedPrompt(String type,
		    Object arg) {
	// A single null argument becomes a null array rather than a one-element array holding null,
	// which equals treats as different.
	this(type,
	     (arg == null)? null : new Object[] {arg });
    }

    public GeneratedPrompt(String type,
		    Object arg1,
		    Object arg2) {
	this(type,new Object[] {arg1,arg2 });
    }

    public GeneratedPrompt(String type,
		    Object arg1,
		    Object arg2,
		    Object arg3) {
	this(type,new Object[] {arg1,arg2,arg3 });
    }

    public GeneratedPrompt(String type,
		    Object arg1,
		    Object arg2,
		    Object arg3,
		    Object arg4) {
	this(type,new Object[] {arg1,arg2,arg3, arg4 });
    }

    public GeneratedPrompt(String type,
		    Object[] args) {
	super();
	// make sure query does not throw NullPointerException
	if (type == null) {
	    throw (new NullPointerException("invalid null prompt generator type"));
	}
	this.type = type;
	this.args = args;
    }
    
    public String getType(PromptContext context) {
	return (this.type);
    }

    // *****************************************************************
    
    public final
    String getType() {
	return (this.type);
    }
    
    public final
    void setType(String type) {
	// Make sure query does not throw NullPointerException
	if (type == null) {
	    throw (new NullPointerException("invalid null prompt generator type"));
	}
	this.type = type;
    }

    // *****************************************************************

    public final
    String getBundle() {
	return (this.bundle);
    }
    
    public final
    void setBundle(String bundle) {
	// don't allow NullPointerException in query method
	if (bundle == null) {
	    throw (new NullPointerException("invalid null resource bundle name"));
	}
	this.bundle = bundle;
	this.generator = null;
    }
    
    public final
    void setBundle(ResourceBundle bundle) {
	// don't allow NullPointerException in query method
	if (bundle == null) {
	    throw (new NullPointerException("invalid null resource bundle"));
	}
	// Only the bundle's class name is kept, not the bundle instance itself.
	this.bundle = bundle.getClass().getName();
	this.generator = null;
    }

    public final
    void setBundle(java.util.ResourceBundle bundle) {
	// don't allow NullPointerException in query method
	if (bundle == null) {
	    throw (new NullPointerException("invalid null resource bundle"));
	}
	this.bundle = bundle.getClass().getName();
	this.generator = null;
    }

    // *****************************************************************
    
    public final
    PromptGenerator getGenerator() {
	return (this.generator);
    }
    
    public final
    void setGenerator(PromptGenerator generator) {
	// don't allow NullPointerException in query method
	if (generator == null) {
	    throw (new NullPointerException("invalid null prompt generator"));
	}
	this.generator = generator;
	this.bundle = null;
    }
    
    // *****************************************************************
    
    public final
    Object[] getArgs() {
	return (this.args);
    }
    
    public
    void setArgs(Object arg) {
	// Follows the same null rule as the one-argument constructor: null clears args. Unlike the
	// other setArgs overloads this one is not final, so subclasses may override it.
	this.args = (arg == null)? null : new Object[] {arg };
    }
    
    public final
    void setArgs(Object arg1,
		 Object arg2) {
	// The two- and three-argument forms always build a new array, even when every element is null.
	this.args = new Object[] {arg1, arg2 };
    }
    
    public final
    void setArgs(Object arg1,
		 Object arg2,
		 Object arg3) {
	this.args = new Object[] {arg1, arg2, arg3 };
    }

    public final
    void setArgs(Object[] args) {
	this.args = args;
    }
    
    // *****************************************************************
    
    public final synchronized
    void appendTo(PromptQueue queue,
		  PromptContext context) 
	throws PromptException {
	PromptGenerator generator = this.generator;
	// Any locale from getLocale() is pushed onto the context only while the prompt is resolved and
	// is popped in the finally block, so the override never outlives this call, even when
	// resolution throws.
	Locale locale = getLocale();
	try {
	    if (locale != null) {
		context.addOverride(locale);
	    }
	    // Three outcomes are handled: null hands the prompt to the manager, which works on the
	    // queue itself; this same object is appended to the queue directly; any other Playable
	    // appends itself using the same context.
	    Playable prompt = context.resolve(this);
	    if (prompt == null) {
                
                try {
                    // An IllegalStateException from the manager is reported as an
                    // UnsupportedPromptException carrying this prompt's class name, with the
                    // original exception as cause.
                    getManager().resolve(this,context,queue);
                }
                catch (IllegalStateException ise) {
                    // not resolved
                    throw (new UnsupportedPromptException(getClass().getName(),ise));
                }
	    }
	    else if (prompt == this) {
		queue.append(this);
	    }
	    else {
		prompt.appendTo(queue, context);
	    }
	}
	catch (PromptException pe) {
	    // A PromptException is handed to the queue instead of propagating out of appendTo.
	    queue.handlePromptError(pe);
	}
	finally {
	    if (locale != null) {
		context.removeOverride();
	    }
	}
    }
    
    public boolean equals(Object object) {
	// Equality starts with the superclass state, then compares type, bundle, generator and args
	// element by element; a null on one side matches only a null on the other.
	if (!super.equals(object)) {
	    return (false);
	}
	if (object instanceof GeneratedPrompt) {
	    GeneratedPrompt gp = (GeneratedPrompt) object;
	    String type              = this.type;
	    String gptype            = gp.type;
	    String bundle            = this.bundle;
	    String gpbundle          = gp.bundle;
	    PromptGenerator generator  = this.generator;
	    PromptGenerator gpgenerator = gp.generator;
	    Object[] args            = this.args;
	    Object[] gpargs          = gp.args;
	    
	    if (!type.equals(gp.type)) {
		return (false);
	    }
	    else if (((bundle == null)? (gpbundle != null) : !bundle.equals(gpbundle))) {
		return (false);
	    }
	    else if (((generator == null)? (gpgenerator != null) : !generator.equals(gpgenerator))) {
		return (false);
	    }
	    else if ((args == null && gpargs != null) || 
		     (args != null && gpargs == null) ||
		     (args != null && args.length != gpargs.length)) {
		return (false);
	    }
	    else if (args == null) {
		return (true);
	    }
	    else {		// invariant: array length the same
		for (int i = 0; i < args.length; ++i) {
		    if ((args[i] == null)? (gpargs[i] != null) : !args[i].equals(gpargs[i])) {
			return (false);
		    }
		}
		return (true);
	    }
	}
	return (false);
    }
    
    public int hashCode() {
	// The parts are combined with XOR, so argument order does not change the hash and two equal
	// arguments cancel: args {"a","a"} hash like null args. Equal prompts still hash alike,
	// because every part used here is also compared by equals.
	int h = super.hashCode() ^ this.type.hashCode();
	String bundle            = this.bundle;
	PromptGenerator generator  = this.generator;
	Object[] args            = this.args;
	
	if (bundle != null) {
	    h ^= bundle.hashCode();
	}
	if (generator != null) {
	    h ^= generator.hashCode();
	}
	if (args != null) {
	    for (int i = 0; i < args.length; ++i) {
		if (args[i] != null) {
		    h ^= args[i].hashCode();
		}
	    }
	}
	return (h);
    }
    
    public String toString() {
	// Produces the type followed by the arguments in brackets, e.g. "spelling[abc,true]". Null
	// args give "spelling[]", and a null element prints as "null".
	StringBuffer buf = new StringBuffer(this.type);
	buf.append('[');
	if (this.args != null) {
	    for (int i = 0; i < this.args.length; ++i) {
		if (i > 0) {
		    buf.append(',');
		}
		buf.append(this.args[i]);
	    }
	}
	buf.append(']');
	return (buf.toString());
    }

    private
    void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// Reads the version number that writeObject puts before any field; a mismatch goes to
	// readObjectIncompatibleVersion, which throws.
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
	// Only the version and the four fields written below are stored, in a fixed order that
	// readObjectCurrentVersion must mirror.
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }
    
    private
    void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// The order must match writeObjectCurrentVersion: bundle, type, generator, args.
	this.bundle = (String) in.readObject();
	this.type = (String) in.readObject();
	this.generator = (PromptGenerator) in.readObject();
	this.args = (Object[]) in.readObject();
    }
    
    private
    void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException {
	out.writeObject(this.bundle);
	out.writeObject(this.type);
	out.writeObject(this.generator);
	out.writeObject(this.args);
    }
    
    private
    void readObjectIncompatibleVersion(int version,
				       ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// No other format is read; any other number makes deserialization fail with an IOException.
	throw (new IOException("unsupported version format: " + version));
    }
    
    // *****************************************************************

    public static
    final class Constructor {
	/**
	 * Describes one named argument signature of a generator type. fields lists its arguments in
	 * order and may be null for a signature with no arguments.
	 */
	private final String type;
	private final String name;
	private final Field[] fields;
	private final String description;
	
	protected Constructor() {
	    throw (new IllegalStateException("invalid constructor called"));
	}
	
	public Constructor(String type,
			   String name) {
	    this(type,name,(String) null,(Field[]) null);
	}
	
	public Constructor(String type,
			   String name,
			   String description) {
	    this(type,name,description,(Field[]) null);
	}
	
	public Constructor(String type,
			   String name,
			   Field field) {
	    this(type,name,null,new Field[] { field });
	}
	
	public Constructor(String type,
			   String name,
			   Field[] fields) {
	    this(type,name,null,fields);
	}
	
	public Constructor(String type,
			   String name,
			   String description,
			   Field field) {
	    this(type,name,description,new Field[] { field });
	}
	
	public Constructor(String type,
			   String name,
			   String description,
			   Field[] fields) {
	    super();
	    if (type == null) {
		throw (new NullPointerException("invalid null generator type"));
	    }
	    if (name == null) {
		throw (new NullPointerException("invalid null ctor name"));
	    }
	    this.type = type;
	    this.name = name;
	    // A missing description defaults to the type and name joined by a dot, e.g.
	    // "spelling.punctuation".
	    this.description = (description != null)? description : (type + "." + name);
	    // The array is kept as passed. Each element gets its ctor back-reference set to this
	    // Constructor, so a Field shared between Constructors points to the last one built.
	    this.fields = fields;
	    if (fields != null) {
		for (int i = 0; i < fields.length; ++i) {
		    if (fields[i] == null) {
			throw (new NullPointerException("invalid null field: " + i));
		    }
		    this.fields[i].ctor = this;
		}
	    }
	}
	
	public final
	String getType() {
	    return (this.type);
	}
	
	public final
	String getName() {
	    return (this.name);
	}
	
	public final
	String getDescription() {
	    return (this.description);
	}
	
	public final
	int size() {
	    // A null field array counts as zero arguments.
	    return ((this.fields == null)? 0 : this.fields.length);
	}
	
	public final
	Field[] getField() {
	    return (this.fields);
	}
	
	public final
	Field getField(int id) {
	    // With a null field array every index is out of range, so callers should check size()
	    // first.
	    if (this.fields == null || id < 0 || id >= this.fields.length) {
		throw (new IndexOutOfBoundsException("invalid ctor field index: " + id));
	    }
	    else {
		return (this.fields[id]);
	    }
	}
	
	public boolean equals(Object object) {
	    if (this == object) {
		return (true);
	    }
	    else if (!(object instanceof Constructor)) {
		return (false);
	    }
	    else {
		Constructor c = (Constructor) object;
		// Compares type, name and fields in order; the description and the fields' back-references
		// play no part.
		if (!this.type.equals(c.type)) {
		    return (false);
		}
		else if (!this.name.equals(c.name)) {
		    return (false);
		}
		else if (this.fields == null && c.fields != null) {
		    return (false);
		}
		else if (this.fields != null && c.fields == null) {
		    return (false);
		}
		else if (this.fields == null) {
		    return (true);
		}
		else if (this.fields.length != c.fields.length) {
		    return (false);
		}
		else {		// invariant: arrays exists and equal in length
		    for (int i = 0; i < this.fields.length; ++i) {
			if (!(this.fields[i].equals(c.fields[i]))) {
			    return (false);
			}
		    }
		    return (true);
		}
	    }
	}
	
	public int hashCode() {
	    // Uses only the name, which equals always compares, so equal Constructors share a hash.
	    return (this.name.hashCode());
	}
	
	public String toString() {
	    // Example: "spelling.punctuation(string:java.lang.String,punctuation:java.lang.Boolean)".
	    StringBuffer buf = new StringBuffer(this.type);
	    buf.append('.');
	    buf.append(this.name);
	    buf.append('(');
	    if (this.fields != null) {
		for (int i = 0; i < this.fields.length; ++i) {
		    if (i > 0) {
			buf.append(',');
		    }
		    buf.append(this.fields[i]);
		}
	    }
	    buf.append(')');
	    return (buf.toString());
	}
    }
    
    // *****************************************************************
    
    public static
    final class Field {
	/**
	 * Names one argument of a Constructor. classes lists the types the argument may take; the
	 * constructors require at least one and no nulls.
	 */
	private final String name;
	private final Class[] classes;
	private final String description;
	/**
	 * Set by the Constructor that receives this Field; null until then.
	 */
	Constructor ctor = null;
	
	protected Field() {
	    throw (new IllegalStateException("invalid constructor called"));
	}
	
	public Field(String name,
		     Class clazz) {
	    // The name doubles as the description. A null clazz still becomes a one-element array and
	    // then fails the null-class check.
	    this(name,name,new Class[] { clazz });
	}
	
	public Field(String name,
		     String description,
		     Class clazz) {
	    this(name,description,new Class[] { clazz });
	}
	
	public Field(String name,
		     Class[] classes) {
	    this(name,name,classes);
	}
	
	public Field(String name,
		     String description,
		     Class[] classes) {
	    super();
	    if (name == null) {
		throw (new NullPointerException("invalid null field name"));
	    }
	    if (classes == null) {
		throw (new NullPointerException("invalid null set of field classes"));
	    }
	    if (classes.length == 0) {
		throw (new IllegalArgumentException("must have at least one field class"));
	    }
	    for (int i = 0; i < classes.length; ++i) {
		if (classes[i] == null) {
		    throw (new NullPointerException("invalid null field class: " + i));
		}
	    }
	    this.name = name;
	    this.description = (description != null)? description : null;
	    this.classes = classes;
	}
	
	public final
	Constructor getConstructor() {
	    return (this.ctor);
	}
	
	public final
	String getName() {
	    return (this.name);
	}
	
	public final
	String getDescription() {
	    return (this.description);
	}
	
	public final
	Class[] getClasses() {
	    return (this.classes);
	}
	
	public boolean equals(Object object) {
	    if (this == object) {
		return (true);
	    }
	    else if (!(object instanceof Field)) {
		return (false);
	    }
	    else {
		Field f = (Field) object;
		// Two fields are equal when their names match and their class lists match in the same
		// order; description and ctor are ignored.
		if (!this.name.equals(f.name)) {
		    return (false);
		}
		else if (this.classes.length != f.classes.length) {
		    return (false);
		}
		else {
		    for (int i = 0; i < this.classes.length; ++i) {
			if (!(this.classes[i].equals(f.classes[i]))) {
			    return (false);
			}
		    }
		    return (true);
		}
	    }
	}
	
	public int hashCode() {
	    // Uses the name only, which equals always compares.
	    return (this.name.hashCode());
	}
	
	public String toString() {
	    // Example: a field named "value" with classes String and Number prints
	    // "value:java.lang.String|java.lang.Number".
	    StringBuffer buf = new StringBuffer(this.name);
	    buf.append(':');
	    for (int i = 0; i < this.classes.length; ++i) {
		if (i > 0) {
		    buf.append('|');
		}
		buf.append(this.classes[i].getName());
	    }
	    return (buf.toString());
	}
    }
}
