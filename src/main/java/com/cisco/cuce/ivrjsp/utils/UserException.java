/*
 * Checked exception for user lookups that carries either a message or a wrapped exception, whose
 * toString becomes the message; getSource returns the wrapped exception, or null.
 */
package com.cisco.cuce.ivrjsp.utils;

public class UserException extends java.lang.Exception {

    private Exception source = null;

    public UserException() {
    }

    public UserException(String s) {
        super(s);
    }

    public UserException(Exception source) {
        super(source.toString());
        this.source = source;
    }
    
    public Exception getSource() {
        return source;
    }
}
