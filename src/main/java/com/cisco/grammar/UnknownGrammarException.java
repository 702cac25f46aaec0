package com.cisco.grammar;

/**
 * Consumers of the <i>GrammarSystem</i> will throw this exception if a
 * referenced grammar is not known.
 */
public class UnknownGrammarException
    extends GrammarException {

    //
    // Constructors
    //

    /** Constructs a grammar exception without a detail message. */
    public UnknownGrammarException() {}

    /**
     * Constructs a grammar exception with a detail message.
     * 
     * @param s The detail message.
     */
    public UnknownGrammarException(String s) {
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
    public UnknownGrammarException(String s, Throwable ex) {
        super(s, ex);
    } // <init>(String,Throwable)

} // class UnknownGrammarException
