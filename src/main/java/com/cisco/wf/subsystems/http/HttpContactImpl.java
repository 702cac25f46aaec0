package com.cisco.wf.subsystems.http;

import com.cisco.app.Application;
import com.cisco.http.HttpContact;

import javax.servlet.http.HttpServletRequest;

/**
 * The contact of an HTTP request received on the URL of a trigger; its implementation id is
 * the request's sequence number in the subsystem.
 */
public class HttpContactImpl extends HttpContact {

    /** The type of the HTTP contacts. */
    public static final String TYPE = "HTTP";

    private final HttpServletRequest request;

    /**
     * Package-private, so HTTP contacts are created only within this package.
     */
    HttpContactImpl(HttpServletRequest request, long seqNum, Application app) {
        // The boxed sequence number becomes the contact's implementation id.
        super(TYPE, new Long(seqNum), app);
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Moves the contact to the given state, as the subsystem and the control channel see it
     * happen.
     */
    void changeState(State state) {
        // Called by the servlet and the control channel; listeners see the change as it is set.
        setState(createState(state));
    }
}
