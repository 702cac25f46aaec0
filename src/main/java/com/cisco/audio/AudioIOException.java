package com.cisco.audio;

import java.io.IOException;

/**
 * Signals an error while reading or writing an audio stream.
 */
public class AudioIOException extends IOException {

    public AudioIOException(String reason) {
        super(reason);
    }

    /**
     * Keeps the cause so the underlying failure is reported with this one.
     */
    public AudioIOException(String reason, Throwable t) {
        super(reason, t);
    }
}
