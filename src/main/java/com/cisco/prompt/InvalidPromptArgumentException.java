/*
 * Signals an invalid argument for a generated prompt. Being a PromptException, it fits the throws
 * clause of appendTo, and its subclasses separate format failures from range failures.
 */
package com.cisco.prompt;

/******************************************************************************
 * Invalid generated prompt argument exceptions. 
 *****************************************************************************/
public class InvalidPromptArgumentException extends PromptException {

    public InvalidPromptArgumentException() { }

    public InvalidPromptArgumentException(String s) {

	super(s);
    }

    public InvalidPromptArgumentException(String s, Throwable ex) {

	super(s, ex);
    }
}
