/*
 * A GrammarException subtype whose three constructors pass their arguments straight to the parent.
 */
package com.cisco.grammar;

public class CircularGrammarException extends GrammarException
{

    public CircularGrammarException()
    { super(); }

    public CircularGrammarException(String message)
    { super(message); }

    public CircularGrammarException(String message, Throwable cause)
    { super(message, cause); }

}
