package com.cisco.util;

import java.util.NoSuchElementException;

/**
 * The StringTokenizer class breaks a string into tokens separated by a
 * delimiter string. Unlike <tt>java.util.StringTokenizer</tt> the
 * delimiter is matched as a whole string, not as a set of characters,
 * and the empty tokens between adjacent delimiters are returned.
 * For example "a::b" split by "::" gives "a" and "b", and "a,,b" split
 * by "," gives "a", "" and "b".
 */
public class StringTokenizer {
	
	/** The string being split. */
	private final String str;
	
	/** The delimiter string. */
	private final String delim;
	
	/** The start of the next token; beyond the end when there is none. */
	private int position = 0;
	
	/**
	 * Creates the tokenizer of the string.
	 * @param str The string to split
	 * @param delim The delimiter string
	 * @throws NullPointerException If the string is null.
	 * @throws IllegalArgumentException If the delimiter is empty.
	 */
	public StringTokenizer(String str, String delim) {
		// Checked here so a null fails at construction rather than at the first nextToken.
		if (str == null)
			throw new NullPointerException();
		// An empty delimiter would match at every position without advancing, so the tokens would
		// never run out.
		if (delim.length() == 0)
			throw new IllegalArgumentException("empty delimiter");
		this.str = str;
		this.delim = delim;
	}
	
	/**
	 * Returns the next token.
	 * @return The text up to the next delimiter or the end of the string
	 * @throws NoSuchElementException If there are no more tokens.
	 */
	public String nextToken() {
		// A position equal to the length still gives one empty token. For example, "a," with ","
		// gives "a", then "", then throws. An empty string gives one empty token.
		if (position > str.length())
			throw new NoSuchElementException("String Tokenizer");
		int end = str.indexOf(delim, position);
		if (end == -1)
			end = str.length();
		String token = str.substring(position, end);
		// After the last token the position passes the end of the string;
		// after a trailing delimiter it is the end, giving an empty token.
		position = end + delim.length();
		return token;
	}
}
