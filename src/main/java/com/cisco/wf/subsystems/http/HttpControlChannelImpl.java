package com.cisco.wf.subsystems.http;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.doc.Document;
import com.cisco.http.HttpControlChannel;
import com.cisco.resource.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The control channel of an HTTP contact: it answers the contact's request through the
 * servlet response while the contact is active. The channel exists for one request only.
 */
public class HttpControlChannelImpl extends HttpControlChannel implements DynamicChannel {

    /** The type of the HTTP control channels. */
    public static final String TYPE = "HTTP Control Channel";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ServletContext servletContext;

    HttpControlChannelImpl(int id, HttpServletRequest request, HttpServletResponse response,
                           ServletContext servletContext) {
        super(TYPE, id);
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
        // A new channel starts idle, before it is added to a contact.
        setState(Channel.IDLE);
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * @return The active HTTP contact of this channel.
     * @exception ApplicationException the channel was aborted or has no contact any more
     */
    private HttpContactImpl contact() throws ApplicationException {
        // Called for its exception on an aborted channel; the result is not used.
        isAborted();
        Contact contact = getContact();
        // Every operation checks this first, so none acts on a contact that has ended or is
        // missing.
        if (contact == null || !contact.isActive()) {
            throw new ContactInactiveException(contact, this, "no active contact associated with channel");
        }
        // The servlet adds these channels to HTTP contacts, so the cast holds.
        return (HttpContactImpl) contact;
    }

    public void accept() throws ApplicationException {
        // A timeout of 0; accept(long) does not use it.
        accept(0L);
    }

    /**
     * Accepts the received request; an accepted one stays so.
     */
    public void accept(long timeout) throws ApplicationException {
        HttpContactImpl contact = contact();
        // Only a received contact becomes accepted, so a second accept changes nothing.
        if (contact.getState() instanceof Contact.Received) {
            contact.changeState(Contact.ACCEPTED);
        }
    }

    public void connect(Resource resource, long timeout, int option) throws ApplicationException {
        // contact() runs first, so an inactive contact is reported as inactive rather than as
        // unsupported.
        throw new ChannelUnsupportedException(contact(), this, "an HTTP contact cannot be connected to a resource");
    }

    /**
     * Refuses the request with the status "service unavailable".
     */
    public void reject() throws ApplicationException {
        HttpContactImpl contact = contact();
        try {
            // sendError commits the response; nothing written afterwards reaches the client.
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        } catch (IOException e) {
            throw new ApplicationException("unable to reject the HTTP request", e);
        } finally {
            // The contact is rejected even when sendError fails, so the servlet thread waiting on
            // the contact is released.
            contact.changeState(new Contact.RejectedImpl(Contact.Reason.NONE));
        }
    }

    /**
     * Sends what is written so far; the request is complete when its contact ends.
     */
    public void terminate() throws ApplicationException {
        contact();
        try {
            // Flushing commits the response; status and headers can no longer change afterwards.
            response.flushBuffer();
        } catch (IOException e) {
            throw new ApplicationException("unable to complete the HTTP response", e);
        }
    }

    public void redirect(String uri) throws ApplicationException {
        contact();
        try {
            // sendRedirect throws IllegalStateException on a committed response; it is wrapped
            // like an I/O failure.
            response.sendRedirect(uri);
        } catch (IOException e) {
            throw new ApplicationException("unable to redirect the HTTP request to " + uri, e);
        } catch (IllegalStateException e) {
            throw new ApplicationException("unable to redirect the HTTP request to " + uri, e);
        }
    }

    /**
     * Writes the document as the response body, with the document's content type when it has
     * one.
     */
    public void send(Document doc) throws ApplicationException {
        contact();
        try {
            // Without a content type the response keeps whatever type it already had.
            if (doc.getContentType() != null) {
                response.setContentType(doc.getContentType());
            }
            InputStream in = doc.getInputStream();
            try {
                OutputStream out = response.getOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The document's stream is closed even when writing fails; the response stream
                // stays open for later writes.
                in.close();
            }
        } catch (IOException e) {
            throw new ApplicationException("unable to send the HTTP response", e);
        }
    }

    /**
     * Writes the characters of the reader as the response body, in the response's character
     * encoding.
     */
    public void send(String type, Reader reader) throws ApplicationException {
        contact();
        try {
            // The type is set before the encoding is read, so a charset in the type decides the
            // encoding; without one the servlet default ISO-8859-1 applies.
            response.setContentType(type);
            Writer out = new OutputStreamWriter(response.getOutputStream(), response.getCharacterEncoding());
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Flushed, not closed, so the response stream stays usable.
            out.flush();
        } catch (IOException e) {
            throw new ApplicationException("unable to send the HTTP response", e);
        } finally {
            try {
                // A failure to close the reader is ignored so it cannot hide the outcome of the
                // send.
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public void sendStatus(int sc) throws ApplicationException {
        contact();
        // setStatus has no effect once the response is committed.
        response.setStatus(sc);
    }

    public void sendError(int sc) throws ApplicationException {
        contact();
        try {
            response.sendError(sc);
        } catch (IOException e) {
            throw new ApplicationException("unable to send the HTTP error " + sc, e);
        }
    }

    public void sendError(int sc, String msg) throws ApplicationException {
        contact();
        try {
            response.sendError(sc, msg);
        } catch (IOException e) {
            throw new ApplicationException("unable to send the HTTP error " + sc, e);
        }
    }

    /**
     * Includes the JSP page in the response, with the parameters as request attributes. The
     * pages are run by the container's JSP servlet (named "jsp"); without one JSP pages are not
     * supported.
     */
    public void applyJSP(String resourceName, Hashtable parameters) throws ApplicationException {
        contact();
        if (servletContext.getNamedDispatcher("jsp") == null) {
            throw new ChannelUnsupportedException(getContact(), this, "no JSP engine to apply " + resourceName);
        }
        // A name without a leading "/" is resolved relative to the request's path.
        RequestDispatcher dispatcher = request.getRequestDispatcher(resourceName);
        if (dispatcher == null) {
            throw new ApplicationException("no JSP page " + resourceName);
        }
        // Keys must be Strings. The attributes stay on the request for the rest of its handling.
        for (Enumeration e = parameters.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            request.setAttribute(key, parameters.get(key));
        }
        try {
            // An included page cannot change the status or set headers.
            dispatcher.include(request, response);
        } catch (Exception e) {
            throw new ApplicationException("unable to apply the JSP page " + resourceName, e);
        }
    }
}
