/*
 * Builds prompts of type "time" on top of GeneratedPrompt, from a Date, a single number, or an
 * hours and minutes pair, each optionally followed by a colloquial flag. The constructors and
 * setArgs overloads box primitives into Integer and Boolean and pass the values in argument order,
 * so the superclass receives only objects. getConstructors describes the accepted argument shapes,
 * using Class objects that loadClass fills into static fields. Serialization writes only a version
 * number, because the class declares no instance fields.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/******************************************************************************
 * The GeneratedTime prompt is used to play a time value, given either as a
 * date, a number or an hours/minutes pair, optionally as colloquial.
 *****************************************************************************/
public class GeneratedTime extends GeneratedPrompt {

    /**
     * The prompt type
     */
    public static final String TYPE = "time";

    /**
     * The default constructor.
     */
    public static final String DEFAULT_CTOR = "default";

    /*************************************************************************
     * Prompt serialization data.
     *************************************************************************/
    static final long serialVersionUID = 1878620461108245318L;

    /**
     * The current serialized format version ID (version 1).
     *
     * @serial
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * @return the current serialized format version ID.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /*************************************************************************
     * Introspected prompt constructor descriptor support.
     *************************************************************************/
    static Class dateClass;
    /**
     * getConstructors fills this from loadClass on first use and then reuses it. The same Number
     * class serves the default time field and both the hours and minutes fields.
     */
    static Class numberClass;

    /**
     * Returns a fresh array of two descriptors. "default" has a single time field that accepts a
     * Date or a Number. "hours.minutes" has two Number fields. Each conditional loads a class only
     * while its cache field is still null.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {

        return (new GeneratedPrompt.Constructor[] {

	    new GeneratedPrompt.Constructor("time", "default",

	        new GeneratedPrompt.Field
	        ("time", new Class[] {
	             (dateClass == null)? (dateClass = loadClass("java.util."
								 + "Date")):
		      dateClass,
	             (numberClass == null)? (numberClass =
						loadClass("java.lang."
							  + "Number")):
		     numberClass})),

	    new GeneratedPrompt.Constructor
	    ("time", "hours.minutes",

	     new GeneratedPrompt.Field [] {
	         new GeneratedPrompt.Field
		     ("hours", (numberClass == null)?
		     (numberClass = loadClass("java.lang.Number")):
		     numberClass),

		 new GeneratedPrompt.Field
		     ("minutes", (numberClass == null)?
		     (numberClass = loadClass("java.lang.Number")):
		     numberClass)})
	    });
    }

    public GeneratedTime(Date time) {

	super(TYPE, time);
    }

    public GeneratedTime(Date time, boolean colloquial) {

	// The primitive flag is boxed so the superclass gets objects; for example, (d, true) passes
	// TYPE, d and a Boolean holding true.
	super(TYPE, time, new Boolean(colloquial));
    }

    public GeneratedTime(Date time, Boolean colloquial) {

	super(TYPE, time, colloquial);
    }

    public GeneratedTime(int time) {

	// A bare int is boxed as one Integer, so new GeneratedTime(930) passes a single number
	// argument, unlike GeneratedTime(9, 30), which passes two.
	super(TYPE, new Integer(time));
    }

    public GeneratedTime(Number time) {

	super(TYPE, time);
    }

    public GeneratedTime(int time, boolean colloquial) {

	super(TYPE, new Integer(time), new Boolean(colloquial));
    }

    public GeneratedTime(Number time, boolean colloquial) {

	super(TYPE, time, new Boolean(colloquial));
    }

    public GeneratedTime(Number time, Boolean colloquial) {

	super(TYPE, time, colloquial);
    }

    public GeneratedTime(int hour, int minutes) {

	// Hours go before minutes; for example, (9, 30) passes Integer 9 and then Integer 30, the same
	// order as the hours.minutes descriptor.
	super(TYPE, new Integer(hour), new Integer(minutes));
    }

    public GeneratedTime(int hour, int minutes, boolean colloquial) {

	super(TYPE, new Integer(hour), new Integer(minutes), 
	      new Boolean(colloquial));
    }

    public GeneratedTime(Number hour, Number minutes) {

	super(TYPE, hour, minutes);
    }

    public GeneratedTime(Number hour, Number minutes, boolean colloquial) {

	super(TYPE, hour, minutes, new Boolean(colloquial));
    }

    public GeneratedTime(Number hour, Number minutes, Boolean colloquial) {

	super(TYPE, hour, minutes, colloquial);
    }
    public GeneratedTime(Object[] args) {

	// The array is handed over as given; nothing in this class checks its length or element types.
	super(TYPE, args);
    }

    public void setArgs(Date time) {

	// Each setArgs overload builds the same argument array as the matching constructor, in the
	// same order, and forwards it to setArgs(Object[]).
	setArgs(new Object[] { time });
    }

    public void setArgs(Date time, boolean colloquial) {

	setArgs(new Object[] { time, new Boolean(colloquial) });
    }

    public void setArgs(Date time, Boolean colloquial) {

	setArgs(new Object[] { time, colloquial });
    }

    public void setArgs(int time) {

	setArgs(new Object[] { new Integer(time) });
    }

    public void setArgs(Number time) {

	setArgs(new Object[] { time });
    }

    public void setArgs(int time, boolean colloquial) {

	setArgs(new Object[] { new Integer(time), new Boolean(colloquial) });
    }

    public void setArgs(Number time, boolean colloquial) {

	setArgs(new Object[] { time, new Boolean(colloquial) });
    }

    public void setArgs(Number time, Boolean colloquial) {

	setArgs(new Object[] { time, colloquial });
    }

    public void setArgs(int hour, int minutes) {

	setArgs(new Object[] { new Integer(hour), new Integer(minutes) });
    }

    public void setArgs(int hour, int minutes, boolean colloquial) {

	setArgs(new Object[] { new Integer(hour), new Integer(minutes), 
			       new Boolean(colloquial) });
    }

    public void setArgs(Number hour, Number minutes) {

	setArgs(new Object[] { hour, minutes });
    }

    public void setArgs(Number hour, Number minutes, boolean colloquial) {

	setArgs(new Object[] { hour, minutes, new Boolean(colloquial) });
    }

    public void setArgs(Number hour, Number minutes, Boolean colloquial) {

	setArgs(new Object[] { hour, minutes, colloquial });
    }

    /*********************************************************************
     * Serialization support.
     *********************************************************************/

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// The version number is read first because writeObject writes it first. A value of 1 goes on
	// to the current reader; any other value reaches readObjectIncompatibleVersion, which throws.
	int v = in.readInt();

	if (v == getVersionID()) {

	    readObjectCurrentVersion(in);
	}

	else readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException {

	out.writeInt(getVersionID());
	// Nothing follows the version number, which matches readObjectCurrentVersion reading nothing.
	writeObjectCurrentVersion(out);
    }

    /**
     * State declared in superclasses goes through their own serialization handling, so nothing is
     * read here.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// no local data
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

	// no local data
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// Every version other than 1 ends here; for example, a stream holding 2 fails with
	// "unsupported version format: 2".
	throw new IOException("unsupported version format: " + version);
    }

    /*********************************************************************
     * Loads a class by name, re-throwing
     * <code>ClassNotFoundException</code> as <code>NoClassDefFoundError</code>.
     *
     * @param className class name.
     * @return the associated class object.
     * @throws NoClassDefFoundError if class definition cannot be found.
     * @see GeneratedPrompt#getConstructors
     * @see Class#forName(String)
     ****************************************************************/
    static Class loadClass(String className) {

	try { return Class.forName(className); }

	catch (ClassNotFoundException e) {

	    // Turning the checked exception into an Error lets getConstructors call this method
	    // without a throws clause. Only the message is kept; the original exception is not
	    // attached as the cause.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
