package com.cisco.session;

/**
 * Declared by Session.cleanSessions; adds no state of its own.
 */
public class IncompatibleSessionException extends IllegalSessionStateException{

    /**
     * Instantiates a new incompatible session exception.
     */
    public IncompatibleSessionException(){
    }

    /**
     * Instantiates a new incompatible session exception.
     * 
     * @param session the session
     */
    public IncompatibleSessionException(Session session){
        // The message stays unset; getMessage still shows the session id prefix.
        super(session);
    }

    /**
     * Instantiates a new incompatible session exception.
     * 
     * @param msg the msg
     */
    public IncompatibleSessionException(String msg){
        super(msg);
    }

    /**
     * Instantiates a new incompatible session exception.
     * 
     * @param session the session
     * @param msg the msg
     */
    public IncompatibleSessionException(Session session, String msg){
        super(session, msg);
    }

    /**
     * Instantiates a new incompatible session exception.
     * 
     * @param msg the msg
     * @param cause the cause
     */
    public IncompatibleSessionException(String msg, Throwable cause){
        super(msg, cause);
    }

    /**
     * Instantiates a new incompatible session exception.
     * 
     * @param session the session
     * @param msg the msg
     * @param cause the cause
     */
    public IncompatibleSessionException(Session session, String msg, Throwable cause){
        super(session, msg, cause);
    }
}
