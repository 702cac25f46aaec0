package com.cisco.prompt;

import com.cisco.app.ApplicationException;

/**
 *
 * This exception is thrown when an error is encountered during prompt
 * processing.
 *
 * 
 */
public class PromptException extends ApplicationException {

    /**
     * Constructs a {@code PromptException} with no detail message,
     * and no cause.
     */
    public PromptException() { }
    /**
     * Constructs a {@code PromptException} with the specified detail message,
     * and no cause.
     *
     * @param s  the detail message
     */
    public PromptException(String s) {
        // Detail message only; the cause stays unset.
        super(s);
    }
    /**
     * Constructs a {@code PromptException} with the specified detail message
     * and cause.
     *
     * @param s      the detail message
     * @param cause  the cause
     */
    public PromptException(String s, Throwable cause) {
        // Keeps the underlying failure attached so handlers receive the original exception.
        super(s, cause);
    }
}
