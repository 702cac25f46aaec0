package com.cisco.http;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;

import java.io.Reader;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

/**
 * An abstraction corresponding to a continuous connection between the implementation and HTTP Multiplexers.
 */
public abstract
class HttpControlChannel extends ContactControlChannel {

    /**
     * Constructs a new HttpControlChannel
     */
    protected HttpControlChannel() {
	// Subclasses provide the servlet response and the sending operations; this class adds only the
	// string form.
	super();
    }

    /**
     * Constructs a new HttpControlChannel
     *
     * @param id channel id
     */
    protected HttpControlChannel(int id) {
	super(id);
    }

    /**
     * Constructs a new HttpControlChannel
     * @param name name of the control channel
     * @param id channel id
     */
    protected HttpControlChannel(String name, int id) {
	super(name, id);
    }

    /**
     * Get the 'HttpServletResponse' object for the request origin info.
     *
     * @return HttpServletResponse
     */
    public abstract HttpServletResponse getResponse();

    /**
     * Redirects the client to the specified URI.
     *
     * @param uri A target URI in which to redirect the client
     * @exception ApplicationException Invalid uri or invalid channel state or protocol specific error
     */
    public abstract void redirect(String uri) throws ApplicationException;

    /**
     * Send HTTP content into the HTTP session.
     *
     * @param doc Document to send as response
     * @exception ApplicationException Invalid reader or invalid channel state or protocol specific error
     * 
     */
    public abstract void send(Document doc) throws ApplicationException;

    /**
     * Send HTTP content into the HTTP session.
     *
     * @param type The content type.
     * @param reader An opened reader of the content to send.
     * @exception ApplicationException Invalid reader or invalid channel state or protocol specific error
     * 
     */
    public abstract void send(String type, Reader reader) throws ApplicationException;

    /**
     * Send HTTP status.
     *
     * @param sc The status.
     * @exception ApplicationException Invalid state or protocol specific error
     */
    public abstract void sendStatus(int sc) throws ApplicationException;

    /**
     * Send HTTP error.
     *
     * @param sc The error.
     * @exception ApplicationException Invalid state or protocol specific error
     */
    public abstract void sendError(int sc) throws ApplicationException;

    /**
     * Send HTTP error.
     *
     * @param sc The error.
     * @param msg The error message.
     * @exception ApplicationException Invalid state or protocol specific error
     */
    public abstract void sendError(int sc, String msg) throws ApplicationException;

    /**
     * Apply the indicated JSP page within the context of the specified
     * application.  The JSP page will be given the parameter table to process 
     * in constructing its response.
     * The JSP page are output into the channel corresponding to the request received
     * on the Http connection.  When the JSP page has been compiled and executed, but 
     * before the channel is flushed/closed, control will return to the application so 
     * that processing can continue.
     *
     * @param resourceName The name of the JSP resource by which the JSP is identified by
     * the Wave Framework (not necessarily the full path name of the JSP document).
     * @param parameters A list of indexed values which may be accessed as attributes by
     * the JSP document through JavaBean property "get" methods.
     * @exception ApplicationException something went wrong
     */
    public abstract void applyJSP(String resourceName, Hashtable parameters) throws ApplicationException;

    /**
     * Display the channel 'id' without 'decode'.
     *
     * @return String containing the parameter.
     */
    public String toString() {
	// The output depends on the paramString that ContactControlChannel supplies.
	return new StringBuffer().append("HttpControlChannel[").append(
								       paramString()).append("]").toString();
    }
}
