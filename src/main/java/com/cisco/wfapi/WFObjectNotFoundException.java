package com.cisco.wfapi;

/**
 * Exception that occurs when an object cannot be found.
 * Ancestor for all object not found exceptions.
 *
 */
public class WFObjectNotFoundException extends WFPreprocessException {
    /**
     * The no-argument form supplies a default message so getMessage is never null here.
     */
    public WFObjectNotFoundException() {
        super("Object not found.");
    }

    public WFObjectNotFoundException(String msg) {
        super(msg);
    }

    public WFObjectNotFoundException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
