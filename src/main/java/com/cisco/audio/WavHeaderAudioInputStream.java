package com.cisco.audio;

import java.io.ByteArrayInputStream;

/**
 * The header of a WAVE stream of unknown length in the specified format:
 * readers get the header only, and the audio data that follows is written
 * after it by whoever builds the stream.
 */
public class WavHeaderAudioInputStream extends ByteArrayInputStream {

    private final AudioFormat format;

    public WavHeaderAudioInputStream(AudioFormat format) {
        // Length -1 writes 0xFFFFFFFF sizes; the stream ends after the 44 or 46 header bytes.
        super(format.toWavHeader(-1));
        this.format = format;
    }

    public AudioFormat getAudioFormat() {
        return format;
    }
}
