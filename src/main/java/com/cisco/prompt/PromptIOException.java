package com.cisco.prompt;

import com.cisco.audio.AudioIOException;

/**
 * Package-private, so only classes in this package can raise it; it travels as an
 * AudioIOException.
 */
class PromptIOException extends AudioIOException {

    /**
     * Constructs an {@code PromptIOException} with the specified detail
     * message, and no cause.
     *
     * @param reason the detail message (the reason for the exception, which
     *        may be {@code null})
     */
    public PromptIOException(String reason) {
        // The reason may be null and is passed through unchanged.
        super(reason);
    }

    /**
     * Constructs an {@code PromptIOException} with the specified detail
     * message and cause.
     *
     * @param reason the detail message (the reason for the exception, which
     *        may be {@code null})
     * @param t the cause
     */
    public PromptIOException(String reason, Throwable t) {
        // Reason and cause are both forwarded to the audio exception.
        super(reason, t);
    }
}
