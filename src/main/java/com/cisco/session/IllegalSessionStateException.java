/*
 * Carries the session whose state made an operation fail, and puts that session's id in front of
 * the message. Constructors without a session pass null.
 */
package com.cisco.session;

import com.cisco.app.ApplicationException;

public class IllegalSessionStateException extends ApplicationException{
    /**
     * Transient, so a deserialized exception has a null session and its message loses the id
     * prefix.
     */
    transient Session session;

    public IllegalSessionStateException(){
        // The cast picks the Session constructor, since a bare null would also match the String
        // one.
        this((Session)null);
    }

    public IllegalSessionStateException(Session session){
        this.session = session;
    }

    public IllegalSessionStateException(String msg){
        this(null, msg);
    }

    public IllegalSessionStateException(Session session, String msg){
        super(msg);
        this.session = session;
    }

    public IllegalSessionStateException(String msg, Throwable cause){
        this(null, msg, cause);
    }

    public IllegalSessionStateException(Session session, String msg, Throwable cause){
        super(msg, cause);
        this.session = session;
    }

    public final Session getSession(){
        return session;
    }

    /**
     * For example, session 42 with message "timeout" gives "Session id: 42, timeout".
     */
    public String getMessage(){
        StringBuffer buf = new StringBuffer();

        if (session != null) {
            buf.append("Session id: ").append(session.getId()).append(", ");
        }
        buf.append(super.getMessage());

        return buf.toString();
    }
}
