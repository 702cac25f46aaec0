/*
 * Narrows InvalidPromptArgumentException to arguments whose format is wrong, so callers can catch
 * it alone or through its parent. Its constructors forward the message and cause unchanged.
 */
package com.cisco.prompt;

/******************************************************************************
 * Invalid generated prompt argument format exceptions. 
 *****************************************************************************/
public class PromptArgumentFormatException
    extends InvalidPromptArgumentException {

    public PromptArgumentFormatException() { }

    public PromptArgumentFormatException(String s) {

	super(s);
    }

    public PromptArgumentFormatException(String s, Throwable ex) {

	super(s, ex);
    }
}
