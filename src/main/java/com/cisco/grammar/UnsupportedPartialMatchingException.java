package com.cisco.grammar;

/**
 * Parsers of a grammar will return this exception if a grammar does not
 * support partial matching. This exception is NOT appropriate for 
 * unimplemented functionality.
 */
public class UnsupportedPartialMatchingException
    extends GrammarException {

    //
    // Constructors
    //

    /** Constructs a grammar exception without a detail message. */
    public UnsupportedPartialMatchingException() {}

    /**
     * Constructs a grammar exception with a detail message.
     * 
     * @param s The detail message.
     */
    public UnsupportedPartialMatchingException(String s) {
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
    public UnsupportedPartialMatchingException(String s, Throwable ex) {
        super(s, ex);
    } // <init>(String,Throwable)

} // class UnsupportedPartialMatchingException
