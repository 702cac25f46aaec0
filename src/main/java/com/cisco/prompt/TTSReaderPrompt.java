package com.cisco.prompt;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.Locale;

/**
 * The TTS reader prompt object.
 *
 * Note: this class is <em>not serializable</em>.
 */
public final class TTSReaderPrompt extends TTSPrompt {
    /**
     * Instances still fail to serialize; the custom hooks always throw.
     */
    static final long serialVersionUID = -2338617071801404225L;

    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }


    /**
     * The text to be spoken, as a Reader object.
     */
    private transient Reader reader;


    /**
     * Private constructor for serialization support.
     */
    private TTSReaderPrompt() {super();}

    /**
     * Constructs a TTSReaderPrompt with the specified Reader object,
     * with no transcription, no provider type, and no locale.
     */
    public TTSReaderPrompt(final Reader reader) throws IOException {
        this(reader, null, null, null);
    }

    /**
     * Constructs a TTSReaderPrompt with the given Reader object,
     * with the specified transcription,
     * and no provider type or locale.
     */
    public TTSReaderPrompt(final Reader reader, final String transcription) throws IOException {
        this(reader, transcription, null, null);
    }

    /**
     * Constructs a TTSReaderPrompt with the given Reader object
     * and transcription,
     * and the given provider.
     */
    public TTSReaderPrompt(final Reader reader, final String transcription, final String provider) throws IOException {
        this(reader, transcription, null, provider);
    }

    /**
     * Constructs a TTSReaderPrompt with the given Reader object
     * and locale,
     * and no transcription or provider type.
     */
    public TTSReaderPrompt(final Reader reader, final Locale locale) throws IOException {
        this(reader, null, locale, null);
    }

    /**
     * Constructs a TTSReaderPrompt with the given Reader object
     * and locale,
     * and the given provider.
     */
    public TTSReaderPrompt(final Reader reader, final Locale locale, final String provider) throws IOException {
        this(reader, null, locale, provider);
    }

    /**
     * Constructs a TTSReaderPrompt with the given Reader object,
     * transcription, and locale,
     * and no provider type.
     */
    public TTSReaderPrompt(final Reader reader, final String transcription, final Locale locale) throws IOException  {
        this(reader, transcription, locale, null);
    }

    /**
     * Constructs a TTSReaderPrompt with the given Reader object,
     * transcription, locale, and provider.
     */
    public TTSReaderPrompt(final Reader reader, final String transcription, final Locale locale, final String provider) throws IOException  {
        super(transcription, locale, provider);
        // The check runs after super, so a null reader fails only after the base fields are set
        // up.
        if(reader == null) throw new NullPointerException("invalid null reader");
        // force a check for I/O errors
        reader.ready();
        this.reader = reader;
    }

    /**
     * Sets the Reader object used for this prompt.
     *
     * @param reader the Reader object to be spoken.
     * @see #getReader
     */
    public void setReader(final Reader reader) throws IOException {
        if(reader == null) throw new NullPointerException("invalid null file");
        // force a check for I/O errors
        reader.ready();
        this.reader = reader;
    }

    /**
     * Gets the Reader for the intended output of this prompt.
     *
     * @return the Reader to be spoken
     * @see #setReader
     */
    public Reader getReader() {return reader;}

    public boolean equals(Object object) {
        if(object instanceof TTSReaderPrompt && super.equals(object)) {
            // Equality of the Reader is whatever that Reader class defines, usually identity.
            return reader.equals(((TTSReaderPrompt)object).reader);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ reader.hashCode();
    }

    public String toString() {
        String transcription = getTranscription();
        if(transcription != null) {
            return transcription;
        } else {
            // Falls back to the Reader's own toString when no transcription is set.
            return "TTS:Reader[" + reader + "]";
        }
    }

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

    /**
     * The version int is read first, so a matching version still reaches this refusal.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // the reader cannot be serialized
        throw new NotSerializableException("TTSReaderPrompt");
    }

    /**
     * The version int has already been written when this throws.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        // the reader cannot be serialized
        throw new NotSerializableException("TTSReaderPrompt");
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
