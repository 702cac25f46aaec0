package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A token expression holding one optional digit; any non-null digit must pass
 * DigitGrammar.digitToIndex.
 */
public class DigitExpression
	extends TokenExpression
{
	static final long serialVersionUID = -4345181361039429811L;
	private static final int CURRENT_VERSION = 1;
	private static int  getVersionID() { return CURRENT_VERSION; }


	public DigitExpression()
	{
		this((Character)null);
	}

	public DigitExpression(Character digit)
	{
		if (digit != null)
		{
			// This is called only for its validation; the returned index is discarded, and an
			// invalid digit throws before the field is assigned.
			DigitGrammar.digitToIndex(digit);
		}
		this.digit = digit;
	}

	public DigitExpression(char digit)
	{
		// validates the digit
		DigitGrammar.digitToIndex(digit);
		this.digit = new Character(digit);
	}


	public Character getDigit()
	{
		return digit;
	}


	public void setDigit(Character digit)
	{
		if (digit != null)
		{
			// The check runs before assignment, so the old digit is kept if the new one is
			// rejected.
			DigitGrammar.digitToIndex(digit);
		}
		this.digit = digit;
	}

	public void setDigit(char digit)
	{
		// validates the digit
		DigitGrammar.digitToIndex(digit);
		this.digit = new Character(digit);
	}


	private Character digit;


	// Expression overrides ---------------------------------------------------

	/**
	 * Tests two digit expressions for equality. The two expressions
	 * are equal if super.equals(expression) returns <code>true</code>
	 * and values of all data fields in the two expressions are the same.
	 * @param object other object to test with for equality
	 * @return boolean indicating whether both objects are equal
	 */
	public boolean equals(Object object)
	{
		if (super.equals(object) && object instanceof DigitExpression)
		{
			DigitExpression d = (DigitExpression)object;
			// A null digit equals only another null digit.
			return digit == null ? d.digit == null : digit.equals(d.digit);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns a hashcode for this digit expression.
	 * The superclass hashcode is combined with the hashcode of
	 * the digit, if any.
	 * @return hashcode for this digit expression
	 */
	public int hashCode()
	{
		int sh = super.hashCode();
		return digit == null ? sh : sh ^ digit.hashCode();
	}

	public String toString()
	{
		return "DigitExpression[" + paramString() + "]";
	}

	public String paramString()
	{
		return super.paramString()
			+ ",digit=" + digit
			;
	}


	// Serializable overrides -------------------------------------------------

	/**
	 * Reads the version format and then the digit.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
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
	 * Writes the version format and then the digit.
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
		// The digit read from the stream is not validated through digitToIndex, unlike the one
		// given to the constructors and setters.
		digit = (Character)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(digit);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}
}
