package com.cisco.grammar;

/**
 * Consumers of the <i>GrammarSystem</i> will throw this exception if a
 * referenced grammar is not defined.
 */
public class UndefinedGrammarException
    extends GrammarException {

    //
    // Constructors
    //

    /** Constructs a grammar exception without a detail message. */
    public UndefinedGrammarException() {}

    /**
     * Constructs a grammar exception with a detail message.
     * 
     * @param s The detail message.
     */
    public UndefinedGrammarException(String s) {
        // Passes the message to GrammarException unchanged.
        super(s);
    } // <init>(String)

    /**
     * Constructs a grammar exception with a detail message and another
     * exception as its cause.
     * 
     * @param s The detail message.
     * @param ex The cause.
     */
    public UndefinedGrammarException(String s, Throwable ex) {
        super(s, ex);
    } // <init>(String,Throwable)

} // class UndefinedGrammarException
