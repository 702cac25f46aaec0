/*
 * Exception for failures during pre-processing; each constructor just passes its message and cause
 * on to WFException.
 */
package com.cisco.wfapi;

/**
 * Exceptions that occur during pre-processing.
 *
 */
public class WFPreprocessException extends WFException {

    public WFPreprocessException() {
    }

    public WFPreprocessException(String msg) {
        super(msg);
    }

    public WFPreprocessException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
