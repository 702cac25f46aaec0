package com.cisco.audio;

/**
 * Signals an audio format that cannot be used where it was given, e.g. a
 * prompt recorded in another format than the one the channel plays.
 */
public class WrongAudioFormatException extends Exception {

    /**
     * Without a reason the message is null.
     */
    public WrongAudioFormatException() {
        super();
    }

    public WrongAudioFormatException(String reason) {
        super(reason);
    }
}
