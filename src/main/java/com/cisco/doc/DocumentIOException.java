package com.cisco.doc;

/**
 * Exception raised when the content of a document cannot be read or written.
 */
public class DocumentIOException extends DocumentException {

    /**
     * Keeps the underlying I/O failure as the cause passed in.
     */
    public DocumentIOException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
