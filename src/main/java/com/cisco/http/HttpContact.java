package com.cisco.http;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.wfapi.WFException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An ecapsulation of an HTTP request from the user as well as the 
 * current state of this request after being processed by the application. Also holds the 
 * application backpointer and the implementation-supplied reference to the HTTP infrastructure.
 */
public abstract
class HttpContact extends Contact {

    /**
     * Empty constructor.
     */
    protected HttpContact() {
	super();
    }

    /**
     * Constructor to set the contact Name.
     *
     * @param name Contact Name
     */
    protected HttpContact (String name) {
	super(name);
    }

    /**
     * Constructor for the contact object.
     *
     * @param name Contact Name
     * @param ref Implementation dependent contact reference.
     */
    protected HttpContact (String name, Object ref) {
	super(name, ref);
    }

    /**
     * Constructor for the contact object.
     *
     * @param name Contact Name
     * @param app Application to which this contact is assigned
     */
    protected HttpContact (String name, Application app) {
	super(name, app);
    }

    /**
     * Constructor for the contact object.
     *
     * @param name Contact Name
     * @param ref Implementation dependent contact reference.
     * @param app Application to which this contact is assigned
     */
    protected HttpContact (String name, Object ref, Application app) {
	super(name, ref, app);
    }

    /**
     * Constructor for the contact object.
     *
     * @param name Contact Name
     * @param ref Implementation dependent contact reference.
     * @param app Application to which this contact is assigned
     * @param c contact time
     */
    protected HttpContact (String name, Object ref, Application app, long c) {
	super(name, ref, app, c);
    }

    /*****************************************************************/
    /* HttpContact instance specific contact related API             */
    /*****************************************************************/


    /**
     * This method will release the contact with the underlying infrastructure
     * release any resources associated with this contact (such as attached data channels)
     * and put the contact into the 'terminated' state. The only currently executing method
     * on any thread operating on this contact must be the terminate method. If the contact controller
     * instance methods are being executed on other threads, the results will be unpredictable.<br>
     * The protocol implementation must take steps to halt the execution of its method invocations 
     * on any remaining threads in the protocol controller associated with this contact 
     * (or should be 'checking' for an abnormal condition on calling the contact instance methods)
     *
     * @param task AppilcationTask requesting the termination
     */
    protected void terminate(ApplicationTask task) {
	// Nothing happens when the contact is already inactive, so calling terminate twice is
	// harmless.
	if (isActive()) {
	    try {
		// The Class object is looked up once and then cached in a static field; the assignment
		// inside the conditional fills that cache on first use.
		HttpControlChannel chan = (HttpControlChannel) getChannel(httpControlChannelClass == null ?
		httpControlChannelClass = classForName("com.cisco.http.HttpControlChannel") : httpControlChannelClass);
		if(null != chan) {
		    try {
			// The channel is accepted, waiting up to 5000, before it is terminated, so that the
			// response can still be flushed afterwards.
			chan.accept(5000);
			chan.terminate();
			chan.getResponse().flushBuffer();
		    }
		    catch (Exception e) {
		    }
		}
	    }
	    catch (ContactInactiveException e) {
	    }

	    finally {
		// This runs even when the channel is missing or a step failed, so the contact always ends
		// in the terminated state unless another thread has already changed it.
		if(isActive()) setState(createState(new TerminatedImpl(false)));
	    }
	}
    }

    /**
     * This method will abort the contact with the underlying infrastructure, return an error using
     * the native protocol, release any resources associated with this contact (such as attached data channels)
     * and put the contact into the 'terminated' state. The only currently executing method
     * on any thread operating on this contact must be the abort method. If the contact controller
     * instance methods are being executed on other threads, the results will be unpredictable.<br>
     * The protocol implementation must take steps to halt the execution of its method invocations 
     * on any remaining threads in the protocol controller associated with this contact 
     * (or should be 'checking' for an abnormal condition on calling the contact instance methods)
     *
     * @param task AppilcationTask requesting the abort
     * @param e Exception resulting in the error
     */
    protected void abort(ApplicationTask task, ApplicationException e) {
	// As with terminate, an inactive contact is left untouched.
	if (isActive()) {
	    try {
		HttpControlChannel chan = (HttpControlChannel) getChannel(httpControlChannelClass == null ?
		httpControlChannelClass = classForName("com.cisco.http.HttpControlChannel") : httpControlChannelClass);
		if(null != chan) {
		    try {
			chan.accept(5000);
                  // The cast assumes the ApplicationException passed in is a WFException; any
                  // other type throws ClassCastException, which the catch below handles by
                  // terminating the channel.
                  chan.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
					 "<b><i> \r\n\r\n"+((WFException)e).getMessage()+"</i></b>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" +
					 "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<dd>         </dd>\r\n" + "<br>");
			chan.getResponse().flushBuffer();
		    }
		    catch (Exception ex) {
			// When the error page cannot be sent, the channel is terminated instead, so the client
			// connection is not left open.
			if(isActive()) {
			    try {
				chan.terminate();// otherwise contact needs to be terminated
			    }
			    catch (ApplicationException ee) {
			    }
			}
		    }
		}
	    }
	    catch (ContactInactiveException ee) {
	    }
	    finally {
		// The aborted state keeps the causing exception and is set only if nothing else has
		// already left the active state.
		if (isActive()) setState(createState(new AbortedImpl(e)));
	    }
	}
    }
    /**
     * Implementations return the servlet request behind this contact; paramString includes it.
     */
    public abstract HttpServletRequest getRequest(); 

    /**
     * Display the contact parameters without decode.
     *
     * @return String containing the parameter set.
     */
    public String toString() {
	return new StringBuffer().append("HttpContact[").append(
									paramString()).append("]").toString();
    }

    /**
     * Incdividual parameter decode.
     *
     * @return String containing the parameter set.
     */
    public String paramString() {
	// The request is appended as its own toString and may print as null.
	return new StringBuffer().append(super.paramString()).append(
									",req=").append(getRequest()).toString();
    }

    // cached class reference used by classForName lookups
    static Class httpControlChannelClass;

    /**
     * A missing class is rethrown as an Error, because the looked-up class is expected to be
     * present at runtime.
     */
    static Class classForName(String classname) {
	try {
	    return Class.forName(classname);
	} catch (ClassNotFoundException cnfe) {
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
    }
}
