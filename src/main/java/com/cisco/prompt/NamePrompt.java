package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/******************************************************************************
 * Provides name-based retrieval support.
 *****************************************************************************/
public abstract class NamePrompt extends Prompt {
    /*************************************************************************
     * Prompt serialization data.
     *************************************************************************/
    static final long serialVersionUID = 792457103200606407L;

    /**
     * The current serialized format version ID (version 2).
     *
     * @serial
     */
    private static final long CURRENT_VERSION = 2;

    /**
     * @return current serialized format version ID.
     */
    private static long getVersionID() { return CURRENT_VERSION; }

    private String name;
    private String transcription;

    /**
     * Both fields start null; toString then returns null.
     */
    NamePrompt() { 

	super();
	this.name = null;
	this.transcription = null;
    }

    /**
     * Name and transcription may be null; only the name takes part in equality.
     */
    NamePrompt(String name, String transcription, Locale locale) {

	super(locale);
	this.name = name;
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

	// The transcription is left out of the comparison, matching hashCode.
	if (object instanceof NamePrompt && 
	    super.equals(object)) {

	    NamePrompt wp = (NamePrompt) object;
	    String name = this.name;
	    String wpname = wp.name;

	    return (name == null)? wpname == null: name.equals(wpname);
	}

	return false;
    }

    public int hashCode() {

	String name = this.name;
	int sh = super.hashCode();
        
	// A null name contributes nothing, so the hash equals the locale hash from the superclass.
	return (name == null)? sh: sh ^ name.hashCode();
    }
    
    public void setName(String name) {

	this.name = name;
    }

    public String getName() {

	return name;
    }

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
     * @return text annotation for this prompt.
     */
    public String getTranscription() { return transcription; }

    /**
     * {@inheritDoc}.
     */
    public void appendTo(PromptQueue queue, PromptContext context) 
    throws PromptException {

	Locale locale = getLocale();
	
	try {
	    
	    // A prompt-specific locale is pushed for resolution and popped in the finally block, so
	    // the push and the pop stay paired even on errors.
	    if (locale != null) context.addOverride(locale);
	    
	    /*
	     * Search for a named prompt definition.
	     */
	    Playable prompt = context.resolve(this);

	    /*
	     * Allow the prompt manager to attempt to resolve the name.
	     */
	    if (prompt == null) {

		try {

		    // Consulted only when the context has no definition for this name.
		    prompt = Prompt.getManager().resolve(this, context, 
							 queue);
		}
	    
		/*
		 * The manager may not have been initialized, in which
		 * case this prompt cannot be resolved.
		 */
		catch (IllegalStateException e) {

		    // getManager throws IllegalStateException if no manager was set; it is reported here
		    // as a prompt error.
		    throw new UnsupportedPromptException(getClass().getName(),
							 e);
		}
	    }

	    // A resolver returning this prompt itself means it is a leaf; appending it directly avoids
	    // endless recursion.
	    if (prompt == this) queue.append(this);

	    else prompt.appendTo(queue, context);
	}

	catch (PromptException e) {

	    queue.handlePromptError(e);
	}

	finally {
	    
	    // Must mirror the condition on the push, or the context's override stack would become
	    // unbalanced.
	    if (locale != null) context.removeOverride();
	}
    }

    /**
     * Returns the prompt's symbolic name.
     *
     * @return textual prompt description or the prompt name.
     */
    public String toString() {

	String transcription = this.transcription;

	if (transcription != null)
	    return transcription;
	else
	    return name;
    }

    /*********************************************************************
     * Serialization support.
     *********************************************************************/

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// The version is a long here, unlike the int used in GeneratedTime, InputStreamPrompt and
	// LocalePrompt.
	long v = in.readLong();

	if (v == getVersionID()) {

	    readObjectCurrentVersion(in);
	}

	else readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException {

	out.writeLong(getVersionID());
	writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	name = (String) in.readObject();
	transcription = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

	out.writeObject(name);
	out.writeObject(transcription);
    }

    private void readObjectIncompatibleVersion(long version, 
					       ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// Version 1 streams held only the name, so the transcription is cleared.
	if (version == 1) {

	    name = (String) in.readObject();
	    transcription = null;
	}

	else throw new IOException("unsupported version format: " + version);
    }
}
