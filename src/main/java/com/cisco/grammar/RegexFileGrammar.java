package com.cisco.grammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Word grammar specified by a regular expression file.
 * 
 */

public final class RegexFileGrammar extends RegexGrammar {

	static final long serialVersionUID = -8632323823230202342L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID() {
		return 1;
	}

	/**
	 * Load a file into a string.
	 * @return the file in string form
	 * @exception IOException when the file could not be loaded
	 */
	private static String load(File file) throws IOException {
		if(file == null)
			throw new NullPointerException("invalid null file");
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			StringWriter sw = new StringWriter();
			char[] buf = new char[1024];
			int len = 0;
			while((len = br.read(buf)) != -1) {
				sw.write(buf, 0, len);
			}
			sw.close();
			return sw.toString();
		}finally{
			if(reader != null) {
				// A failure while closing is ignored so it does not hide the read result or the
				// first exception.
				try{reader.close();}catch(IOException ex){}
			}
		}
	}

	/** file containing regular expression pattern */
	private File file;

	/** Hide constructor */
	RegexFileGrammar() {
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Construct a RegexFileGrammar for the specified file.
	 * @param file the regular expression file
	 * @param slot the grammar slot
	 * @exception IOException thrown when the file could not be loaded
	 * @exception GrammarException thrown when the regular expression could not be compiled
	 */
	public RegexFileGrammar(File file, String slot) throws IOException, GrammarException {
		this(file, slot, null);
	}

	/**
	 * Construct a RegexFileGrammar for the specified file and locale.
	 * @param file the regular expression file
	 * @param slot the grammar slot
	 * @param locale the grammar locale
	 * @exception IOException thrown when the file could not be loaded
	 * @exception GrammarException thrown when the regular expression could not be compiled
	 */
	public RegexFileGrammar(File file, String slot, Locale locale) throws IOException, GrammarException {
		// The file is loaded and compiled before the field is set, so a failing file leaves no
		// half-built grammar.
		super(RegexPattern.compile(load(file)), slot, locale);
		this.file = file;
	}

	/**
	 * Set the grammar file path name.
	 * @param file the grammar file
	 * @exception IOException thrown when the file could not be loaded
	 * @exception GrammarException thrown when the regular expression could not be compiled
	 */
	public void setFile(File file) throws IOException, GrammarException {
		// The pattern is replaced first; if loading or compiling throws, the old file and pattern
		// are kept.
		setPattern(RegexPattern.compile(load(file)));
		this.file = file;
	}

	/**
	 * Get the grammar file path name.
	 * @return the grammar file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Determine whether the specified object is equal to this grammar.
	 * @param object the object to be tested
	 * @return true if the object equals this grammar, and false otherwise
	 */
	public boolean equals(Object object) {
		if(!(object instanceof RegexFileGrammar) || !super.equals(object))
			return false;
		// The file is compared with its File equals, so the same file named by a different path
		// does not match.
		return file.equals(((RegexFileGrammar)object).file);
	}

	/**
	 * Get a hash code value for this grammar.
	 * @return a hash code value for the grammar
	 */
	public int hashCode() {
		int sh = super.hashCode();
		return sh ^ file.hashCode();
	}

	/**
	 * Get a string representation of this grammar.
	 * @return a string representation of this grammar
	 */
	public String toString() {
		return "Regex[file=" + file + ",pattern=" + getPattern() + "]";
	}

	/**
	 * Read data from a stream with this object's format.
	 * @param in the stream to read from
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v;

		v = in.readInt();
		if(v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v, in);
	}

	/**
	 * Write data in this object's format to a stream.
	 * @param out the stream to write to
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Read the current version from a stream.
	 * @param in the stream to read from
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Only the file is stored; on reading, the file is loaded again and recompiled, so it
			// must still exist and parse.
			setFile((File)in.readObject());
		}catch(GrammarException e) {
			// A compile failure is rethrown as an IOException, since readObject can only throw I/O
			// or class errors.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(file);
	}

	/**
	 * Read an incompatible version from a stream.
	 * @param version the version id to read
	 * @param in the stream to read from
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}
}
