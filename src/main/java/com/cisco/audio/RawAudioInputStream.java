package com.cisco.audio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Audio data without a header, read as a WAVE stream: a header of unknown
 * length in the specified format, then the data as the underlying stream
 * gives it.
 */
public class RawAudioInputStream extends SequenceInputStream {

    private final AudioFormat format;

    public RawAudioInputStream(InputStream in, AudioFormat format) {
        // The header is made for length -1, with sizes 0xFFFFFFFF, since the length of the raw
        // data is not known before it is read.
        super(new ByteArrayInputStream(format.toWavHeader(-1)), in);
        this.format = format;
    }

    public AudioFormat getAudioFormat() {
        return format;
    }
}
