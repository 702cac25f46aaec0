package com.cisco.grammar;

/**
 * Analyzers of a <i>GrammarSystem</i> will throw this exception if a rule
 * is not known.
 */
public class UnresolvedRuleException
    extends GrammarException {

    //
    // Constructors
    //

    /** Constructs a grammar exception without a detail message. */
    public UnresolvedRuleException() {}

    /**
     * Constructs a grammar exception with a detail message.
     *
     * @param s The detail message.
     */
    public UnresolvedRuleException(String s) {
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
    public UnresolvedRuleException(String s, Throwable ex) {
        super(s, ex);
    } // <init>(String,Throwable)

} // class UnresolvedRuleException
