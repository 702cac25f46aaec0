package com.cisco.util;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * The Properties class extends <tt>java.util.Properties</tt> so that
 * the comment lines of a loaded properties stream are kept and written
 * back by <tt>store</tt>, and so that <tt>store</tt> writes the entries
 * through <tt>keys()</tt> and <tt>get()</tt>, which subclasses keeping
 * their values elsewhere override.
 * @see java.util.Properties
 */
public class Properties extends java.util.Properties {
	
	/** The comment lines (without their '#' or '!' marker) read by the
	last <tt>load</tt>, separated by new lines; null if there were none. */
	String comments = null;
	
	/**
	 * Creates an empty property list with no default values.
	 */
	public Properties() {
		super();
	}
	
	/**
	 * Creates an empty property list with the specified defaults.
	 * @param defaults The defaults
	 */
	public Properties(java.util.Properties defaults) {
		super(defaults);
	}
	
	/**
	 * Reads a property list from the input stream, keeping its
	 * comment lines so that a later <tt>store</tt> writes them again.
	 * @param in The input stream (ISO 8859-1 encoded)
	 * @exception IOException if an error occurred when reading
	 */
	public synchronized void load(InputStream in) throws IOException {
		// The whole stream is buffered because it is read twice: once here for the comment lines
		// and once by super.load.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		byte[] data = buf.toByteArray();
		
		// ISO 8859-1 maps each byte to one char, so the comment text keeps the character values
		// that super.load sees in the same bytes.
		comments = readComments(new String(data, "8859_1"));
		super.load(new ByteArrayInputStream(data));
	}
	
	/**
	 * Returns the comment lines of the text; a line that continues
	 * the value of the line before it is never a comment.
	 */
	private static String readComments(String text) {
		StringBuffer sb = null;
		boolean continued = false;
		int start = 0;
		int len = text.length();
		while (start < len) {
			int end = start;
			while (end < len && text.charAt(end) != '\n' && text.charAt(end) != '\r')
				end++;
			String line = text.substring(start, end);
			// A "\r\n" pair ends a single line.
			start = (end < len - 1 && text.charAt(end) == '\r' && text.charAt(end + 1) == '\n') ? end + 2 : end + 1;
			
			int i = 0;
			while (i < line.length() && (line.charAt(i) == ' ' || line.charAt(i) == '\t' || line.charAt(i) == '\f'))
				i++;
			// Leading blanks are skipped before the marker test. A '#' or '!' on a continuation
			// line belongs to the value and is not a comment.
			if (!continued && i < line.length() && (line.charAt(i) == '#' || line.charAt(i) == '!')) {
				if (sb == null)
					sb = new StringBuffer();
				else
					sb.append('\n');
				// Only the marker is dropped; text after it, including a leading space, is kept,
				// and store puts the "#" back.
				sb.append(line.substring(i + 1));
				continue;
			}
			// An odd number of trailing backslashes continues the line.
			int slashes = 0;
			for (int j = line.length() - 1; j >= 0 && line.charAt(j) == '\\'; j--)
				slashes++;
			// For example, "a=b\\" ends in two backslashes, which is an escaped backslash, so the
			// next line is not a continuation.
			continued = (slashes % 2 == 1);
		}
		return sb == null ? null : sb.toString();
	}
	
	/**
	 * Writes this property list to the output stream in the format read
	 * by <tt>load</tt>. The comments of the last load are written first;
	 * without them the header is written as a comment. The entries are
	 * those enumerated by <tt>keys()</tt> with the values of <tt>get()</tt>;
	 * the defaults table is not written.
	 * @param out The output stream
	 * @param header A description of the property list, or null
	 * @exception IOException if writing to the output stream fails
	 */
	public synchronized void store(OutputStream out, String header) throws IOException {
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
		// Loaded comments take the place of the header; the header is written only when the last
		// load found no comments.
		String text = comments != null ? comments : header;
		
		if (text != null) {
			int start = 0;
			int end;
			// Each stored line becomes its own "#" line. An empty text still writes one bare "#"
			// line.
			do {
				end = text.indexOf('\n', start);
				String line = end == -1 ? text.substring(start) : text.substring(start, end);
				w.write("#");
				w.write(convert(line, false, true));
				w.newLine();
				start = end + 1;
			} while (end != -1);
		}
		
		for (Enumeration e = keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object val = get(key);
			// Only string pairs belong in a properties file.
			if (key instanceof String && val instanceof String) {
				w.write(convert((String) key, true, false));
				w.write("=");
				w.write(convert((String) val, false, false));
				w.newLine();
			}
		}
		// Flushed but not closed: the caller's stream stays open.
		w.flush();
	}
	
	/**
	 * Escapes the text for a properties file: characters outside
	 * printable ASCII become \\uXXXX escapes; in keys and values the
	 * special characters are escaped with a backslash.
	 */
	private static String convert(String s, boolean key, boolean comment) {
		StringBuffer sb = new StringBuffer(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c > 0x7e) {
				if (!comment) {
					switch (c) {
					case '\t': sb.append("\\t"); continue;
					case '\n': sb.append("\\n"); continue;
					case '\r': sb.append("\\r"); continue;
					case '\f': sb.append("\\f"); continue;
					}
				}
				String hex = Integer.toHexString(c).toUpperCase();
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					sb.append('0');
				sb.append(hex);
			} else if (comment) {
				sb.append(c);
			} else {
				switch (c) {
				case ' ':
					// Spaces are only significant at the start of a value,
					// but anywhere in a key.
					if (key || i == 0)
						sb.append('\\');
					break;
				// These are the characters load reads as a separator, comment marker or escape.
				case '\\': case '=': case ':': case '#': case '!':
					sb.append('\\');
					break;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
