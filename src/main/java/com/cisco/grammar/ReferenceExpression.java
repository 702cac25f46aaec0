package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Expression that substitutes another rule or rule variable for replacement.
 *  
 */

public class ReferenceExpression extends Expression
{
	static final long serialVersionUID = -599558840561281742L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID()
	{
		return 1;
	}

	/** rule */
	private String rule;
	/** variable */
	private String variable;

	/** Hide constructor */
	protected ReferenceExpression()
	{
		// The no-argument constructor always throws, so every instance has a rule.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Construct a ReferenceExpression with the specified rule.
	 * @param rule the referenced rule
	 */
	public ReferenceExpression(String rule)
	{
		this(rule, null);
	}

	/**
	 * Construct a ReferenceExpression with the specified rule and variable.
	 * @param rule the referenced rule
	 * @param variable the referenced variable, or <code>null</code> for a whole-rule reference
	 */
	public ReferenceExpression(String rule, String variable)
	{
		// The rule is never null, so equals and hashCode call rule methods without a null check.
		if(rule == null)
			throw new NullPointerException("invlaid null rule name");
		this.rule = rule;
		this.variable = variable;
	}

	/**
	 * Get the referenced rule.
	 * @return the referenced rule
	 */
	public String getRule()
	{
		return rule;
	}

	/**
	 * Get the referenced variable.
	 * @return the referenced variable, or <code>null</code> for a variable-less reference
	 */
	public String getVariable()
	{
		return variable;
	}

	/**
	 * Set the referenced rule variable.
	 * @param variable the referenced variable, or <code>null</code> for a variable-less reference
	 */
	public void setVariable(String variable)
	{
		this.variable = variable;
	}

	/**
	 * Determine whether the specified object is equal to this expression.
	 * @param object the object to be tested
	 * @return true if the object equals this expression, and false otherwise
	 */
	public boolean equals(Object object)
	{
		if(!(object instanceof ReferenceExpression) || !super.equals(object))
			return false;
		ReferenceExpression ref = (ReferenceExpression)object;
		if(!rule.equals(ref.rule))
			return false;
		// A null variable means a reference to the whole rule and equals only another null
		// variable.
		return variable == null ? ref.variable == null : variable.equals(ref.variable);
	}

	/**
	 * Get a hash code value for this expression.
	 * @return a hash code value for the expression
	 */
	public int hashCode()
	{
		int h = super.hashCode() ^ rule.hashCode();
		String variable = this.variable;
		return variable == null ? h : h ^ variable.hashCode();
	}

	/**
	 * Get a string representation of the expression.
	 * @return a string representation of the expression
	 */
	public String toString()
	{
		return "ReferenceExpression[" + paramString() + "]";
	}

	/**
	 * Get a string representation of the expression parameter values.
	 * @return a string representation of the expression parameter values
	 */
	public String paramString()
	{
		return super.paramString() + ",rule=" + rule + ",variable=" + variable;
	}

	/**
	 * Read data from a stream with this object's format.
	 * @param in the stream to read from
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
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
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Read the current version from a stream.
	 * @param in the stream to read from
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The rule is read back without a null check, so the stream must carry a non-null rule.
		rule = (String)in.readObject();
		variable = (String)in.readObject();
	}

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
	{
		out.writeObject(rule);
		out.writeObject(variable);
	}

	/**
	 * Read an incompatible version from a stream.
	 * @param version the version id to read
	 * @param in the stream to read from
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}
}
