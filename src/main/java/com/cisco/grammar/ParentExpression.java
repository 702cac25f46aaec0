package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Abstract Expression definition that holds a child Expression for regular expression modification.
 *  
 */

public abstract class ParentExpression extends Expression {

	static final long serialVersionUID = -6197511839299212403L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID() {
		return 1;
	}

	/** the inner expression */
	private Expression expression;

	/** Construct a ParentExpression */
	public ParentExpression() {
	}

	/** Construct a ParentExpression with the specified initial expression */
	public ParentExpression(Expression expression) {
		this.expression = expression;
	}

	/** Get the expression being modified.
	 * @return the expression being modified
	 */
	public Expression getExpression() {
		return expression;
	}

	/** Set the expression to be modified.
	 * @param expression the expression to be modified
	 * @exception IllegalArgumentException thrown when the modified expression would be a parent of itself
	 */
	public void setExpression(Expression expression) {
		if(expression != null) {
			// Rejecting cycles keeps getExpression chains finite for equals, hashCode and clone.
			if(wouldBeParentOfItself(expression))
				throw new IllegalArgumentException("expression would be a parent of itself");
			// An expression that already has a parent is cloned, so one node is never shared by
			// two parents.
			if(expression.parent != null)
				expression = (Expression)expression.clone();
			// The parent link is set on the copy actually stored, not on the caller's original.
			expression.parent = this;
		}
		this.expression = expression;
	}

	/**
	 * Determine whether the specified object is equal to this parent expression.
	 * @param object the object to be tested for equality
	 * @return true if the object equals this parent expression, and false otherwise
	 */
	public boolean equals(Object object) {
		if(!super.equals(object) || !(object instanceof ParentExpression))
			return false;
		ParentExpression pe = (ParentExpression)object;
		return expression == null ? pe.expression == null : expression.equals(pe.expression);
	}

	/**
	 * Get a hash code value for this parent expression.
	 * @return a hash code value for the parent expression
	 */
	public int hashCode() {
		int sh = super.hashCode();
		Expression expression = this.expression;
		return expression == null ? sh : sh ^ expression.hashCode();
	}

	/**
	 * Create a clone of this expression.
	 * @return a clone of the expression
	 */
	public Object clone() {
		ParentExpression parent = (ParentExpression)super.clone();
		// The child is cloned as well, so the copy does not share its inner expression with this
		// one.
		if(expression != null) {
			parent.expression = (Expression)expression.clone();
			parent.expression.parent = parent;
		}
		return parent;
	}

	/**
	 * Get a string representation of the expression parameter values.
	 * @return a string representation of the expression parameter values
	 */
	public String paramString() {
		return super.paramString() + ",expression=" + expression;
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
		// The inner expression is read back as it was written; setExpression is not called, so the
		// parent link is not set here.
		expression = (Expression)in.readObject();
	}

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(expression);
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
