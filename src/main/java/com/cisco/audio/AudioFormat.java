package com.cisco.audio;

/**
 * An audio format, named by its WAVE format tag (1 linear PCM, 6 A-law,
 * 7 mu-law, 307 G.729), with the layout a WAVE file declares for it: one
 * channel at 8000 samples a second, as telephony audio is carried.
 */
public class AudioFormat {

    /**
     * WAVE format tags, the values written to and compared with the format field of a "fmt "
     * chunk.
     */
    public static final int PCM   = 1;
    public static final int ALAW  = 6;
    public static final int MULAW = 7;
    public static final int G729  = 307;

    private final int formatTag;
    private final int channels;
    private final int samplesPerSec;
    private final int avgBytesPerSec;
    private final int blockAlign;
    private final int bitsPerSample;

    /**
     * Constructs the telephony format of the specified WAVE format tag. A tag
     * this class does not know gets no byte rate.
     */
    public AudioFormat(int formatTag) {
        this.formatTag = formatTag;
        this.channels = 1;
        this.samplesPerSec = 8000;
        switch (formatTag) {
        case PCM:
            // 8000 samples a second at 2 bytes each is 16000 bytes a second; one mono sample is
            // one 2-byte block.
            this.avgBytesPerSec = 16000;
            this.blockAlign = 2;
            this.bitsPerSample = 16;
            break;
        case ALAW:
        case MULAW:
            // One byte a sample: 8000 bytes a second, blocks of 1.
            this.avgBytesPerSec = 8000;
            this.blockAlign = 1;
            this.bitsPerSample = 8;
            break;
        case G729:
            // 8 kbit/s in frames of 10 bytes (10 ms)
            this.avgBytesPerSec = 1000;
            this.blockAlign = 10;
            this.bitsPerSample = 0;
            break;
        default:
            // A block of 1 keeps a remainder by the block size defined for tags this class does
            // not know.
            this.avgBytesPerSec = 0;
            this.blockAlign = 1;
            this.bitsPerSample = 0;
        }
    }

    /**
     * Constructs the format a WAVE "fmt " chunk declares.
     */
    AudioFormat(int formatTag, int channels, int samplesPerSec, int avgBytesPerSec, int blockAlign, int bitsPerSample) {
        this.formatTag = formatTag;
        this.channels = channels;
        this.samplesPerSec = samplesPerSec;
        this.avgBytesPerSec = avgBytesPerSec;
        this.blockAlign = blockAlign;
        this.bitsPerSample = bitsPerSample;
    }

    public int getFormatTag() {
        return formatTag;
    }

    int getAvgBytesPerSec() {
        return avgBytesPerSec;
    }

    int getBlockAlign() {
        return blockAlign;
    }

    /**
     * Returns the byte that encodes silence, or -1 if the format has none.
     */
    int getSilence() {
        // The byte of a zero sample in each encoding; G.729 frames have no single silence byte.
        switch (formatTag) {
        case PCM:
            return 0x00;
        case ALAW:
            return 0xD5;
        case MULAW:
            return 0xFF;
        default:
            return -1;
        }
    }

    /**
     * Returns the header of a WAVE file holding the specified number of data
     * bytes in this format: the RIFF header, the "fmt " chunk and the header
     * of the "data" chunk. A length of -1 marks a stream whose length is not
     * known; its sizes are written as 0xFFFFFFFF.
     */
    byte[] toWavHeader(long dataLength) {
        // PCM uses the 16-byte "fmt " chunk; other tags add a 2-byte extension size, written as 0
        // below. The header is 44 bytes for PCM and 46 otherwise.
        int fmtSize = formatTag == PCM ? 16 : 18;
        byte[] h = new byte[20 + fmtSize + 8];
        // The RIFF size counts from "WAVE" on. For 16000 PCM data bytes it is 4 + 8 + 16 + 8 +
        // 16000 = 16036.
        long riffSize = dataLength < 0 ? 0xFFFFFFFFL : 4 + 8 + fmtSize + 8 + dataLength;
        long dataSize = dataLength < 0 ? 0xFFFFFFFFL : dataLength;
        int i = 0;
        i = putTag(h, i, "RIFF");
        i = putInt(h, i, riffSize);
        i = putTag(h, i, "WAVE");
        i = putTag(h, i, "fmt ");
        i = putInt(h, i, fmtSize);
        i = putShort(h, i, formatTag);
        i = putShort(h, i, channels);
        i = putInt(h, i, samplesPerSec);
        i = putInt(h, i, avgBytesPerSec);
        i = putShort(h, i, blockAlign);
        i = putShort(h, i, bitsPerSample);
        if (fmtSize == 18) {
            i = putShort(h, i, 0);
        }
        i = putTag(h, i, "data");
        putInt(h, i, dataSize);
        return h;
    }

    private static int putTag(byte[] b, int i, String tag) {
        for (int j = 0; j < 4; j++) {
            b[i++] = (byte) tag.charAt(j);
        }
        return i;
    }

    private static int putShort(byte[] b, int i, int v) {
        b[i++] = (byte) v;
        b[i++] = (byte) (v >> 8);
        return i;
    }

    /**
     * Little-endian, low byte first. Only the low 32 bits of v are written, so 0xFFFFFFFFL gives
     * four 0xFF bytes.
     */
    private static int putInt(byte[] b, int i, long v) {
        for (int j = 0; j < 4; j++) {
            b[i++] = (byte) (v >> (8 * j));
        }
        return i;
    }

    public boolean equals(Object object) {
        if (!(object instanceof AudioFormat)) {
            return false;
        }
        AudioFormat f = (AudioFormat) object;
        return formatTag == f.formatTag
            && channels == f.channels
            && samplesPerSec == f.samplesPerSec
            && avgBytesPerSec == f.avgBytesPerSec
            && blockAlign == f.blockAlign
            && bitsPerSample == f.bitsPerSample;
    }

    /**
     * Uses only fields that equals also compares, so equal formats hash alike.
     */
    public int hashCode() {
        return formatTag ^ (samplesPerSec << 8) ^ channels;
    }

    public String toString() {
        return "AudioFormat[tag=" + formatTag + ",channels=" + channels
            + ",rate=" + samplesPerSec + ",bytes/s=" + avgBytesPerSec
            + ",align=" + blockAlign + ",bits=" + bitsPerSample + "]";
    }
}
