/*
 * Narrows InvalidPromptArgumentException to arguments outside their allowed range, so callers can
 * catch it alone or through its parent. Its constructors forward the message and cause unchanged.
 */
package com.cisco.prompt;

/******************************************************************************
 * Out of range generated prompt argument exceptions. 
 *****************************************************************************/
public class PromptArgumentOutOfRangeException 
    extends InvalidPromptArgumentException {

    public PromptArgumentOutOfRangeException() { }

    public PromptArgumentOutOfRangeException(String s) {

	super(s);
    }

    public PromptArgumentOutOfRangeException(String s, Throwable ex) {

	super(s, ex);
    }
}
