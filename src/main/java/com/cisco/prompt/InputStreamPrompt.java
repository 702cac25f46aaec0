package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/******************************************************************************
 * The input stream prompt is used to play audio from an input stream source.
 *****************************************************************************/
public final class InputStreamPrompt extends Prompt {

    /*************************************************************************
     * Prompt serialization data.
     *************************************************************************/
    static final long serialVersionUID = 7057164187637357711L;

    /**
     * The current serialized format version ID (version 1).
     *
     * @serial
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * @return the current serialized format version ID.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Never null once a public constructor or setInputStream has run; equals and hashCode rely on
     * this.
     */
    private InputStream stream;
    private String transcription;

    /**
     * Leaves stream null; used by no code shown here.
     */
    private InputStreamPrompt() { }

    /**
     * Creates a raw input stream prompt.
     *
     * @param stream audio data input stream.
     * @throws NullPointerException invalid null input stream.
     * @throws IOException unable to access input stream.
     */
    public InputStreamPrompt(InputStream stream) 
    throws IOException {

	this(stream, null, null);
    }

    /**
     * Creates a raw input stream prompt with the specified text annotation.
     *
     * @param stream audio data input stream.
     * @param transcription prompt textual description.
     * @throws NullPointerException invalid null input stream.
     * @throws IOException unable to access input stream.
     */
    public InputStreamPrompt(InputStream stream, String transcription) 
    throws IOException {

	this(stream, transcription, null);
    }

    /**
     * Creates a raw input stream prompt with the specified locale.
     *
     * @param stream audio data input stream.
     * @param locale prompt locale.
     * @throws NullPointerException invalid null input stream.
     * @throws IOException unable to access input stream.
     */
    public InputStreamPrompt(InputStream stream, Locale locale)
    throws IOException {

	this(stream, null, locale);
    }

    /**
     * Creates a raw input stream prompt with the specified text annotation
     * and locale.
     *
     * @param stream audio data input stream.
     * @param transcription prompt textual description.
     * @param locale prompt locale.
     * @throws NullPointerException invalid null input stream.
     * @throws IOException unable to access input stream.
     */
    public InputStreamPrompt(InputStream stream, String transcription,
			     Locale locale)
    throws IOException {

	// The locale may be null, and Prompt then treats the prompt as having no locale.
	super(locale);

	if (stream == null)
	    throw new NullPointerException("invalid null input stream");

	/*
	 * The stream's imperative that we be able to access it.
	 */
	stream.available();
	// Stored only after available() returns, so a stream that throws IOException is never kept.
	this.stream = stream;
	this.transcription = transcription;
    }
    

    /**
     * Compares two prompts for equality. This implementation supports
     * value-based equality.
     *
     * @param object comparison object.
     * @return <code>true</code> if equal; otherwise <code>false</code>.
     */
    public boolean equals(Object object) {
	
	// Does not compare transcriptions, so prompts that differ only in annotation are equal.
	if (object instanceof InputStreamPrompt && super.equals(object)) {

	    /*
	     * Compare streams by reference equality. We are interested in
	     * determining if they're the same stream, not if one stream is
	     * right now interchangeable with another.
	     */
	    return stream.equals(
	      ((InputStreamPrompt) object).stream);
	}

	return false;
    }

    public int hashCode() {

	int sh = super.hashCode();
		
	// Combines the locale hash from the superclass with the stream identity hash, to stay
	// consistent with equals.
	return sh ^ stream.hashCode();
    }
    
    /**
     * Sets the input stream for this prompt.
     *
     * @param stream audio data input stream.
     * @throws NullPointerException invalid null input stream.
     * @throws IOException unable to access input stream.
     */
    public void setInputStream(InputStream stream)
    throws IOException {
	// Checked the same way as in the constructor, so the stream field stays non-null and readable.
	if (stream == null)
	    throw new NullPointerException("invalid null input stream");

	/*
	 * The stream's imperative that we be able to access it.
	 */
	stream.available();
	this.stream = stream;
    }
    
    /**
     * Returns the input stream associated with this prompt.
     *
     * @return input stream.
     */
    public InputStream getInputStream() { return stream; }


    /**
     * Sets the text annotation for this prompt.
     *
     * @param transcription text annotation for this prompt.
     */
    public void setTranscription(String transcription) {
	this.transcription = transcription;
    }

    /**
     * Returns the text annotation for this prompt.
     *
     * @return text annotation for prompt.
     */
    public String getTranscription() { return transcription; }

    /**
     * Returns the stream prompt's symbolic name.
     *
     * @return textual prompt description or
     *         <code>"Stream[" + stream + "]"</code>.
     */
    public String toString() {
	String transcription = this.transcription;
	// Falls back to the stream's own toString when there is no annotation.
	if (transcription != null)
	    return transcription;
	else
	    return "Stream[" + stream + "]";
    }

    /*********************************************************************
     * Serialization support.
     *********************************************************************/

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	int v = in.readInt();

	if (v == getVersionID()) {

	    readObjectCurrentVersion(in);
	}

	else readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException {

	// The version is written before writeObjectCurrentVersion throws, so any serialization attempt
	// fails after writing this int.
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// Stream contents cannot be restored, so deserializing a current-version record always fails.
	throw new NotSerializableException("InputStreamPrompt");
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

	// Always fails, which makes every InputStreamPrompt non-serializable even though Prompt is
	// Serializable.
	throw new NotSerializableException("InputStreamPrompt");
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	throw new IOException("unsupported version format: " + version);
    }
}
