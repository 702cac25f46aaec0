package com.cisco.doc;

/**
 * Exception raised when the content of a document, or the place it is
 * written to, cannot be found.
 */
public class DocumentNotFoundException extends DocumentException {

    /**
     * The throwable passed is kept as the cause of this exception.
     */
    public DocumentNotFoundException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
