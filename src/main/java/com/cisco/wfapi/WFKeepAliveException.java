package com.cisco.wfapi;

/**
 * Exception indicating that a keep-alive check has failed.
 *
 */
public class WFKeepAliveException extends WFException {
    /**
     * Derives from WFException directly, not from the preprocess or runtime branches.
     */
    public WFKeepAliveException() {
        super();
    }

    public WFKeepAliveException(String message) {
        super(message);
    }

    public WFKeepAliveException(String message, Throwable cause) {
        super(message, cause);
    }

}
