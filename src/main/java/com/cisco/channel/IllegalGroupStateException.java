package com.cisco.channel;

/**
 * Thrown when a group is in an illegal state.
 */
public class IllegalGroupStateException extends ChannelExecutionException {

    /**
     * This is a checked exception, because it extends ChannelExecutionException.
     */
    public IllegalGroupStateException() {
        super();
    }

    public IllegalGroupStateException(String message) {
        super(message);
    }

    public IllegalGroupStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
