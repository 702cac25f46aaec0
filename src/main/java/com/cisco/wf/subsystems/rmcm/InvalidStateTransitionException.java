/*
 * Checked exception with an optional message; getMessage just returns the inherited message, which
 * is null when built without one.
 */
package com.cisco.wf.subsystems.rmcm;

public class InvalidStateTransitionException extends Exception{
    public InvalidStateTransitionException() {
        super();
    }
    public InvalidStateTransitionException(String s) {
        super(s);
    }
    public String getMessage() {
    	return super.getMessage();
    }
}
