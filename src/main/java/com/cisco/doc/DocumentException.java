package com.cisco.doc;

import com.cisco.wfapi.WFExecutionException;

/**
 * Exception raised when a document cannot be processed.
 * Ancestor for all document exceptions.
 */
public class DocumentException extends WFExecutionException {

    /**
     * Being a WFExecutionException, it can be caught wherever that type is.
     */
    public DocumentException(String msg) {
        super(msg);
    }

    public DocumentException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
