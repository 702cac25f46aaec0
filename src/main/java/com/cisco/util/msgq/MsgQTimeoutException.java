package com.cisco.util.msgq;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class MsgQTimeoutException extends Exception {
    
    public MsgQTimeoutException() {
        
    }
    
    /**
     * Creates a new instance of MsgQTimeoutException
     */
    public MsgQTimeoutException(String s) {
        super(s);
    }
}
