package com.cisco.grammar;

/**
 * Consumers of the <i>GrammarSystem</i> will throw this exception if a
 * particular grammar is not supported. That is, the 
 * <i>GrammarExpander</i> or <i>GrammarCompiler</i> objects upon which a
 * particular consumer depends on do not support processing of that
 * grammar.
 */
public class UnsupportedGrammarException
    extends GrammarException {

    //
    // Constructors
    //

    /** Constructs a grammar exception without a detail message. */
    public UnsupportedGrammarException() {}

    /**
     * Constructs a grammar exception with a detail message.
     * 
     * @param s The detail message.
     */
    public UnsupportedGrammarException(String s) {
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
    public UnsupportedGrammarException(String s, Throwable ex) {
        super(s, ex);
    } // <init>(String,Throwable)

} // class UnsupportedGrammarException
