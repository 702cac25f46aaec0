package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * The TTS text prompt object.
 */
public final class TTSTextPrompt extends TTSPrompt {
    static final long serialVersionUID = 1066224689941821883L;

    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }


    /**
     * The text to be spoken.
     */
    private String text;


    /**
     * Private constructor for serialization support.
     */
    private TTSTextPrompt() {super();}

    /**
     * Constructs a TTSTextPrompt with the specified text,
     * with no transcription, no provider type, and no locale.
     */
    public TTSTextPrompt(final String text) {
        this(text, null, null, null);
    }

    /**
     * Constructs a TTSTextPrompt with the given text,
     * with the specified transcription,
     * and no provider type or locale.
     */
    public TTSTextPrompt(final String text, final String transcription) {
        this(text, transcription, null, null);
    }

    /**
     * Constructs a TTSTextPrompt with the given text
     * and transcription,
     * and the given provider.
     */
    public TTSTextPrompt(final String text, final String transcription, final String provider) {
        this(text, transcription, null, provider);
    }

    /**
     * Constructs a TTSTextPrompt with the given text
     * and locale,
     * and no transcription or provider type.
     */
    public TTSTextPrompt(final String text, final Locale locale) {
        this(text, null, locale, null);
    }

    /**
     * Constructs a TTSTextPrompt with the given text
     * and locale,
     * and the given provider.
     */
    public TTSTextPrompt(final String text, final Locale locale, final String provider) {
        this(text, null, locale, provider);
    }

    /**
     * Constructs a TTSTextPrompt with the given text,
     * transcription, and locale,
     * and no provider type.
     */
    public TTSTextPrompt(final String text, final String transcription, final Locale locale) {
        this(text, transcription, locale, null);
    }

    /**
     * Constructs a TTSTextPrompt with the given text,
     * transcription, locale, and provider.
     */
    public TTSTextPrompt(final String text, final String transcription, final Locale locale, final String provider) {
        super(transcription, locale, provider);
        // Rejected after super runs, so text stays non-null for equals and hashCode.
        if(text == null) throw new NullPointerException("invalid null text");
        this.text = text;
    }

    /**
     * Sets the text used for this prompt.
     *
     * @param text the text to be spoken.
     * @see #getText
     */
    public void setText(final String text) {
        if(text == null) throw new NullPointerException("invalid null text");
        this.text = text;
    }

    /**
     * Gets the text for the intended output of this prompt.
     *
     * @return the text to be spoken
     * @see #setText
     */
    public String getText() {return text;}

    public boolean equals(Object object) {
        if(object instanceof TTSTextPrompt && super.equals(object)) {
            // Compares the spoken text in addition to all base fields.
            return text.equals(((TTSTextPrompt)object).text);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ text.hashCode();
    }
    
    public String toString() {
        String transcription = getTranscription();
        if(transcription != null) {
            return transcription;
        } else {
            // Falls back to the spoken text when no transcription is set, e.g. "TTS[hello]".
            return "TTS[" + text + "]";
        }
    }

    /**
     * Reads this class's own version int before its fields; the base class reads its part
     * separately.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        final int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Must match writeObjectCurrentVersion; a stream holding null would break the non-null
        // text rule.
        text = (String)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        out.writeObject(text);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
