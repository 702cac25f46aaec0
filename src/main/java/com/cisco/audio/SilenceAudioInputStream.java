package com.cisco.audio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * A WAVE stream holding the specified duration of silence in the specified
 * format. The length is rounded down to whole blocks of the format.
 */
public class SilenceAudioInputStream extends SequenceInputStream {

    private final AudioFormat format;

    /**
     * @param duration the duration in milliseconds.
     * @param format the audio format.
     * @throws WrongAudioFormatException if the format has no silence encoding.
     */
    public SilenceAudioInputStream(long duration, AudioFormat format)
        throws WrongAudioFormatException {
        // The length is computed, and the format checked, before super runs. A constructor can
        // only do work before super through the arguments of this(...).
        this(duration, format, length(duration, format));
    }

    private SilenceAudioInputStream(long duration, AudioFormat format, long length) {
        super(new ByteArrayInputStream(format.toWavHeader(length)), new Silence(length, format.getSilence()));
        this.format = format;
    }

    private static long length(long duration, AudioFormat format)
        throws WrongAudioFormatException {
        if (format.getSilence() < 0) {
            throw new WrongAudioFormatException("no silence in audio format: " + format);
        }
        // A negative duration gives an empty data chunk.
        if (duration < 0) {
            duration = 0;
        }
        // E.g. 250 ms of A-law: 250 * 8000 / 1000 = 2000 bytes, already a whole number of 1-byte
        // blocks.
        long length = duration * format.getAvgBytesPerSec() / 1000;
        return length - length % format.getBlockAlign();
    }

    public AudioFormat getAudioFormat() {
        return format;
    }

    /**
     * The silence bytes.
     */
    private static final class Silence extends InputStream {
        private long left;
        private final int silence;

        Silence(long length, int silence) {
            this.left = length;
            this.silence = silence;
        }

        public int read() {
            if (left <= 0) {
                return -1;
            }
            left--;
            return silence;
        }

        public int read(byte[] b, int off, int len) {
            // A zero-length read returns 0 even at the end, as InputStream requires.
            if (len == 0) {
                return 0;
            }
            if (left <= 0) {
                return -1;
            }
            // n fits in an int because len is one.
            int n = (int) Math.min(len, left);
            for (int i = 0; i < n; i++) {
                b[off + i] = (byte) silence;
            }
            left -= n;
            return n;
        }

        public int available() {
            return (int) Math.min(Integer.MAX_VALUE, left);
        }
    }
}
