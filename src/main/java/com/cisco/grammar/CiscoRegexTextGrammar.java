package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.StringTokenizer;

public final class CiscoRegexTextGrammar
	extends RegexTextGrammar
{
	static final long serialVersionUID = -8111232342342344441L;
	private static final int CURRENT_VERSION = 1;
	private static int  getVersionID() { return CURRENT_VERSION; }


	/**
	 * Transforms the Cisco Regex grammar expression into a Java Regex
	 * grammar expression.
	 * The text is split into space separated tokens, each of which may only
	 * contain the characters <code>0123456789#*+.?\</code>. Every token becomes
	 * one alternative of the resulting expression. A token ending in an
	 * unescaped <code>+</code>, <code>?</code> or <code>*</code> (other than
	 * <code>.+</code> and <code>.*</code>) gets <code>.*</code> appended;
	 * all other characters are copied unchanged.
	 */
	public static String ciscoToJava(String text)
		throws GrammarException
	{
		// Null is rejected here before trim, so a null text never reaches the tokenizer and always
		// fails with NullPointerException rather than GrammarException.
		if (text == null)
			throw new NullPointerException("invalid null text");
		// Only a truly empty string is rejected; text made only of spaces passes this check, trims
		// to nothing and yields an empty pattern.
		if (text.length() == 0)
		{
			// a 0 length grammar string causes an error
			throw new GrammarException("Grammar of 0 length is invalid");
		}

		text = text.trim();
		StringTokenizer parser = new StringTokenizer(text, " ");
		StringBuffer buf = null;
		// The space is listed but can never occur inside a token, because tokens are split on
		// spaces; only the other characters decide validity.
		String acceptableInputs = "0123456789#*+.? \\";
		while (parser.hasMoreTokens())
		{	
			String t = parser.nextToken();
			boolean pass = true;
			// Checking stops at the first illegal character, so pass is false exactly when some
			// character of the token is outside the accepted set.
			for (int i = 0; i < t.length() && pass; i++)
			{
				String s = t.substring(i, i + 1);
				if (acceptableInputs.indexOf(s) == -1)
				{
					pass = false;
				}
			}
			if (!pass)
			{	
				// this string was not really an acceptable Cisco Regex string.
				GrammarException ex = new GrammarException("Grammar \"" + text + "\"is not a valid Cisco Regex expression");
				throw ex;
			}
			// The first token opens the buffer and every later token is preceded by '|', so "12
			// 34" becomes "(?:12)|(?:34)".
			if (buf == null)
			{
				buf = new StringBuffer();
			}
			else
			{
				buf.append('|');
			}
			// Each token is wrapped in a non-capturing group so that the alternation applies to
			// whole tokens only.
			buf.append("(?:")
				.append(t);
			// A trailing quantifier gets ".*" so the token matches any continuation, for example
			// "12+" becomes "(?:12+.*)". Tokens already ending in ".+" or ".*" already match any
			// continuation, and escaped endings are literals. Note that "\?" and ".?" are treated
			// differently: only the escaped form is left alone.
			if ((t.endsWith("+") && !t.endsWith(".+") && !t.endsWith("\\+"))
				|| (t.endsWith("?") && !t.endsWith("\\?"))
				|| (t.endsWith("*") && !t.endsWith(".*") && !t.endsWith("\\*")))
			{
				buf.append(".*");
			}
			buf.append(')');
		}
		// The buffer is still null only when the trimmed text had no tokens, meaning the input was
		// all spaces.
		if (buf == null)
		{
			return new String("");
		}
		else
		{
			return buf.toString();
		}
		
	}
	
	/**
	 * Package-private and always throws, so no instance can be built without text and a slot.
	 */
	CiscoRegexTextGrammar()
	{
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Constructs a Cisco Regex grammar using the specified cisco regex text.
	 * @param text cisco regex text
	 * @param slot slot name
	 */
	public CiscoRegexTextGrammar(String text, String slot)
		throws GrammarException
	{
		// The text is converted, and therefore validated, before the superclass is built; an
		// invalid text throws before any field is set.
		super(ciscoToJava(text), slot);
		this.text = text;
	}

	/**
	 * Constructs a cisco regex text grammar using the specified cisco regex text.
	 * @param text cisco regex text
	 * @param slot slot name
	 * @param locale locale
	 */
	public CiscoRegexTextGrammar(String text, String slot, Locale locale)
		throws GrammarException
	{
		super(ciscoToJava(text), slot, locale);
		this.text = text;
	}

	/**
	 * Sets the cisco regex text of this grammar.
	 * @param text text
	 * @throws GrammarException if a grammar creation error occurs
	 */
	public void setText(String text)
		throws GrammarException
	{
		// The superclass is updated first, so if conversion throws, both the pattern and the
		// stored text keep their old values.
		super.setText(ciscoToJava(text));
		this.text = text;
	}

	/**
	 * Returns the cisco regex text representation of this grammar.
	 */
	public String getText()
	{
		return text;
	}

	/** The text. */
	private String text;


	// java.lang.Object overrides ----------------------------------------------

	/**
	 * Tests two cisco text grammars for equality. The two grammars
	 * are equal if super.equals(grammar) returns <code>true</code>
	 * and the text of the two matches are the same.
	 * @param object other object to test with for equality
	 * @return boolean indicating whether both objects are equal
	 */
	public boolean equals(Object object)
	{
		if (object instanceof CiscoRegexTextGrammar
			&& super.equals(object))
		{
			// Text is never null after construction or setText, because ciscoToJava rejects null
			// before text is assigned.
			return text.equals(((CiscoRegexTextGrammar)object).text);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns a hashcode for this object.
	 * The superclass hash code is combined with the hash code of the text.
	 * @return hashcode for cisco text grammar
	 */
	public int hashCode()
	{
		int sh = super.hashCode();
		return sh ^ text.hashCode();
	}

	/**
	 * Returns a string representation of this grammar.
	 * @return string representation
	 */
	public String toString()
	{
		return "CiscoRegex[text=" + text
			+ ",pattern=" + getPattern()
			+ "]";
	}


	// Serializable overrides -------------------------------------------------

	/**
	 * Reads the version format and then the text.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// The stream holds a version int followed by the text; any version other than 1 is
		// rejected with IOException.
		int v = in.readInt();
		if (v == getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			readObjectIncompatibleVersion(v, in);
		}
	}

	/**
	 * Writes the version format and then the text.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		text = (String)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(text);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

}
