package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * An expression holding ordered child expressions. Every child's parent field points to this
 * container, and a child is never held by two containers at once: an expression that already has a
 * parent is cloned before it is inserted.
 */
public abstract class ContainerExpression
	extends Expression
{
	static final long serialVersionUID = -8367063391775762740L;
	private static final int CURRENT_VERSION = 1;
	private static int  getVersionID() { return CURRENT_VERSION; }


	public ListIterator iterator()
	{
		final ListIterator iterator = expressions.listIterator();
		return new ListIterator()
		{
			Object current = null;

			public boolean hasNext()
			{
				return iterator.hasNext();
			}

			public Object next()
			{
				return current = iterator.next();
			}

			public boolean hasPrevious()
			{
				return iterator.hasPrevious();
			}

			public Object previous()
			{
				return current = iterator.previous();
			}

			public int nextIndex()
			{
				return iterator.nextIndex();
			}

			public int previousIndex()
			{
				return iterator.previousIndex();
			}

			public void remove()
			{
				// The underlying iterator throws IllegalStateException if there is no current
				// element, so the parent is never cleared in that case.
				iterator.remove();
				((Expression)current).parent = null;
				current = null;
			}

			/**
			 * Sets the object of the last invocation of either next or previous.
			 * If the specified Expression already has a parent, it is set as a clone.
			 * @param o new Expression
			 * @throws IllegalStateException if the current object is null
			 * @throws IllegalArgumentException if o is null or would be a parent of itself
			 * @throws ClassCastException if o is not a Expression
			 */
			public void set(Object o)
			{
				if (current == null)
				{
					throw new IllegalStateException();
				}
				if (o instanceof Expression)
				{
					Expression expression = (Expression)o;
					if (wouldBeParentOfItself(expression))
					{
						throw new IllegalArgumentException("expression would be a parent of itself");
					}
					if (expression.parent != null)
					{
						// This clone keeps the expression out of two containers; the caller's
						// object is not inserted and stays with its old parent.
						expression = (Expression)expression.clone();
					}
					iterator.set(expression);
					((Expression)current).parent = null;
					expression.parent = ContainerExpression.this;
					current = expression;
				}
				else if (o == null)
				{
					throw new IllegalArgumentException("invalid null expression");
				}
				else
				{
					throw new ClassCastException("not an expression: " + o.getClass().getName());
				}
			}

			/**
			 * Inserts the specified Expression into the list.
			 * The Expression is inserted immediately before the next element returned
			 * by next, if any, and after the next element that would be returned by previous -- that is,
			 * immediately before the current cursor position.
			 * If the specified Expression already has a parent, it is added as a clone.
			 * If this expression would add itself to one of its parents, this throws
			 * an IllegalArgumentException.
			 * @param o Expression
			 * @throws ClassCastException if o is not a Expression
			 */
			public void add(Object o)
			{
				if (o instanceof Expression)
				{
					Expression expression = (Expression)o;
					if (wouldBeParentOfItself(expression))
					{
						throw new IllegalArgumentException("expression would be a parent of itself");
					}
					if (expression.parent != null)
					{
						expression = (Expression)expression.clone();
					}
					iterator.add(expression);
					expression.parent = ContainerExpression.this;
					// Per the ListIterator rules, set and remove are not allowed after add until
					// next or previous is called again.
					current = null;
				}
				else if (o == null)
				{
					throw new IllegalArgumentException("invalid null expression");
				}
				else
				{
					throw new ClassCastException("not an expression: " + o.getClass().getName());
				}
			}
		};
	}

	public Expression get(int i)
	{
		return (Expression)expressions.get(i);
	}

	public void set(int i, Expression expression)
	{
		if (expression == null)
			throw new NullPointerException("invalid null expression");
		Expression e = (Expression)expressions.get(i);
		// Setting the element that is already in place is a no-op; this avoids cloning it because
		// it already has a parent.
		if (expression == e)
			return;
		// The cycle check runs before the old element is detached, so a rejected call leaves the
		// container unchanged.
		if (wouldBeParentOfItself(expression))
			throw new IllegalArgumentException("expression would be a parent of itself");

		e.parent = null;
		if (expression.parent != null)
			expression = (Expression)expression.clone();
		expressions.set(i, expression);
		expression.parent = this;
	}

	/**
	 * Replaces the original expression with a new expression at the
	 * location of the original expression in this expression.
	 * @param original original expression
	 * @param expression expression to replace the original with
	 */
	public void replace(Expression original, Expression expression)
	{
		// This silently does nothing unless original is a direct child of this container.
		if (original == null || original.parent != this || original == expression)
			return;

		if (expression == null)
			throw new NullPointerException("invalid null expression");

		int i = indexOf(original);
		if (i != -1)
		{
			if (wouldBeParentOfItself(expression))
				throw new IllegalArgumentException("expression would be a parent of itself");

			original.parent = null;
			if (expression.parent != null)
				expression = (Expression)expression.clone();
			expressions.set(i, expression);
			expression.parent = this;
		}
	}

	public void add(Expression expression)
	{
		if (expression == null)
			throw new NullPointerException("invalid null expression");
		if (wouldBeParentOfItself(expression))
			throw new IllegalArgumentException("expression would be a parent of itself");

		if (expression.parent != null)
			expression = (Expression)expression.clone();
		expressions.add(expression);
		expression.parent = this;
	}

	public void add(int i, Expression expression)
	{
		if (expression == null)
			throw new NullPointerException("invalid null expression");
		if (wouldBeParentOfItself(expression))
			throw new IllegalArgumentException("expression would be a parent of itself");

		if (expression.parent != null)
			expression = (Expression)expression.clone();
		expressions.add(i, expression);
		expression.parent = this;
	}

	/**
	 * Inserts the specified expression immediately after the original expression
	 * of this parent expression.
	 * If the specified Expression already has a parent, it is added as a clone.
	 * @param original expression to insert after
	 * @param expression expression to insert
	 */
	public void insertAfter(Expression original, Expression expression)
	{
		if (original == null || original.parent != this || original == expression)
			return;

		if (expression == null)
			throw new NullPointerException("invalid null expression");

		int i = indexOf(original);
		if (i != -1)
		{
			if (wouldBeParentOfItself(expression))
				throw new IllegalArgumentException("expression would be a parent of itself");
			if (expression.parent != null)
				expression = (Expression)expression.clone();
			expressions.add(i + 1, expression);
			expression.parent = this;
		}
	}

	/**
	 * Inserts the specified expression immediately before the original expression
	 * of this parent expression.
	 * If the specified Expression already has a parent, it is added as a clone.
	 * @param original expression to insert before
	 * @param expression expression to insert
	 */
	public void insertBefore(Expression original, Expression expression)
	{
		if (original == null || original.parent != this || original == expression)
			return;

		if (expression == null)
			throw new NullPointerException("invalid null expression");

		int i = indexOf(original);
		if (i != -1)
		{
			if (wouldBeParentOfItself(expression))
				throw new IllegalArgumentException("expression would be a parent of itself");
			if (expression.parent != null)
				expression = (Expression)expression.clone();
			expressions.add(i, expression);
			expression.parent = this;
		}
	}


	/**
	 * Removes the element at the specified position in this sequence.
	 */
	public void remove(int i)
	{
		// The list throws on a bad index before any parent is cleared.
		Expression e = (Expression)expressions.remove(i);
		e.parent = null;
	}

	/**
	 * Removes the specified element from the sequence.
	 */
	public void remove(Expression expression)
	{
		if (expression == null || expression.parent != this)
			return;

		int i = indexOf(expression);
		if (i != -1)
		{
			expressions.remove(i);
			expression.parent = null;
		}
	}

	/**
	 * Returns the number of elements in this sequence.
	 * If this list contains more than Integer.MAX_VALUE elements, returns Integer.MAX_VALUE.
	 */
	public int size()
	{
		return expressions.size();
	}


	/**
	 * Returns true if this list contains no elements.
	 */
	public boolean isEmpty()
	{
		return expressions.isEmpty();
	}


	/**
	 * Returns the index in this list of the first occurrence of the specified element,
	 * or -1 if this list does not contain this element.
	 * More formally, returns the lowest index leaf such that (object == expression),
	 * or -1 if there is no such index.
	 */
	public int indexOf(Expression expression)
	{
		// The parent check makes lookups of foreign expressions cheap. Comparison is by identity,
		// so an equal but distinct expression returns -1.
		if (expression == null || expression.parent != this)
			return -1;

		for (int i = 0; i < expressions.size(); i++)
		{
			Object o = expressions.get(i);
			if (o == expression)
			{
				return i;
			}
		}

		return -1;
	}


	private List expressions = new ArrayList(5);


	// Expression overrides ---------------------------------------------------

	/**
	 * Tests two nested expressions for equality. The two expressions
	 * are equal if super.equals(expression) returns <code>true</code>
	 * and values of all data fields in the two expressions are the same.
	 * @param object other object to test with for equality
	 * @return boolean indicating whether both objects are equal
	 */
	public boolean equals(Object object)
	{
		if (super.equals(object) && object instanceof ContainerExpression)
		{
			ContainerExpression pe = (ContainerExpression)object;
			return expressions.equals(pe.expressions);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns a hashcode for this parent expression.
	 * The superclass hashcode is combined with the hashcode of
	 * the contained expressions.
	 * @return hashcode for this container expression
	 */
	public int hashCode()
	{
		int sh = super.hashCode();
		return sh ^ expressions.hashCode();
	}

	public Object clone()
	{
		// super.clone copies the reference to the same list, so the copy gets its own list and
		// each child in it is replaced with a reparented clone.
		ContainerExpression container = (ContainerExpression)super.clone();
		container.expressions = new ArrayList(expressions);
		ListIterator i = container.expressions.listIterator();
		while (i.hasNext())
		{
			Expression e = (Expression)i.next();
			e = (Expression)e.clone();
			e.parent = container;
			i.set(e);
		}
		return container;
	}

	public String paramString()
	{
		return super.paramString()
			+ ",expressions=" + expressions
			;
	}


	// Serializable overrides -------------------------------------------------

	/**
	 * Reads the version format and then the expressions.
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
	 * Writes the version format and then the expressions.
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
		// Parent links of the children are not set by this method, so they depend on the
		// children's own serialized state.
		expressions = (List)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(expressions);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

}
