/*
 * Abstract contact control group that accepts only call contacts and call control channels,
 * checking the classes it is given in its constructors. The base types are looked up by name on
 * first use and cached in static fields.
 */
package com.cisco.call;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactControlGroup;
import com.cisco.doc.Document;

public abstract class CallControlGroup extends ContactControlGroup {
    /**
     * Cached lookup of the call contact base type, filled lazily by whichever constructor runs
     * first.
     */
    static Class callContactClass;
    static Class callControlChannelClass;


    protected CallControlGroup() {}

    protected CallControlGroup(Class ccc, String t, int r) {
	// Resolved inside the super argument, because nothing may run before the superclass
	// constructor.
	super(callContactClass == null ?
	  (callContactClass = classForName("com.cisco.call.CallContact")) : callContactClass, ccc, t, r);
	Class cccc = callControlChannelClass != null ? callControlChannelClass :
	  (callControlChannelClass = classForName("com.cisco.call.CallControlChannel"));
	// The channel check only runs after the superclass constructor has finished.
	if (!cccc.isAssignableFrom(ccc))
	    throw new IllegalArgumentException("invalid channel class: " + ccc);
    }

    protected CallControlGroup(Class ctc, Class ccc, String t, int r) {
	super(ctc, ccc, t, r);
	Class cccc = callContactClass != null ? callContactClass :
	  (callContactClass = classForName("com.cisco.call.CallContact"));
	if (!cccc.isAssignableFrom(ctc))
	    throw new IllegalArgumentException("invalid call contact class: " + ctc);
	cccc = callControlChannelClass != null ? callControlChannelClass :
	  (callControlChannelClass = classForName("com.cisco.call.CallControlChannel"));
	if (!cccc.isAssignableFrom(ccc))
	    throw new IllegalArgumentException("invalid channel class: " + ccc);
    }


    public String toString() {
	return "CallControlGroup[" + paramString() + "]";
    }

    public void setMessageWaiting(String dn, boolean b, Document d, boolean u)
      throws ApplicationException, IllegalAccessException {
	// Always refuses; a subclass must override this to support message waiting.
	throw new IllegalAccessException("illegal call to setMessageWaiting");
    }


    static Class classForName(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException ee) {
	    // Turns the checked lookup failure into an error, so constructors need not declare it.
	    throw new NoClassDefFoundError(ee.getMessage());
	}
    }
}
