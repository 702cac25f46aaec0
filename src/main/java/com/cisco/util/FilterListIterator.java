package com.cisco.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A filtering list iterator. 
 */
public class FilterListIterator implements ListIterator
{
	protected final ListIterator i;
	protected final Filter filter;
	
	/**
	 * Last element returned mechanism:
	 * remove and last are set by next and previous; remove sets
	 * both to an invalid object, set sets both to the new object.
	 */
	protected transient Object remove;
	protected transient Object last;
	
	/** lookahead caches */
	protected transient Object next;
	protected transient int nextIndex;
	protected transient Object previous;
	protected transient int previousIndex;
	
	/**
	 * Net number of moves made on <tt>i</tt> by lookahead since the last
	 * next() or previous(): positive for moves forward, negative for moves
	 * backward.  It is reset to 0 by next() and previous(), and undone
	 * by moveback() before a mutation operation.
	 */
	protected transient int movement;
	
	/** true if the element last returned came from next(), false if from previous() */
	private transient boolean forward;
	
	private FilterListIterator()
	{
		remove = Filter.INVALID_OBJECT;
		last = Filter.INVALID_OBJECT;
		next = Filter.INVALID_OBJECT;
		nextIndex = 0;
		previous = Filter.INVALID_OBJECT;
		previousIndex = -1;
		movement = 0;
		i = null;
		filter = null;
	}
	
	/**
	 * Construct a <tt>FilterListIterator</tt>.
	 * 
	 * @param	i an iterator to filter
	 * @param	filter a filter
	 * @throws	NullPointerException if either argument is null
	 */
	public FilterListIterator(ListIterator i, Filter filter)
	{
		remove = Filter.INVALID_OBJECT;
		last = Filter.INVALID_OBJECT;
		next = Filter.INVALID_OBJECT;
		nextIndex = 0;
		previous = Filter.INVALID_OBJECT;
		previousIndex = -1;
		movement = 0;

		if (i == null || filter == null)
			throw new NullPointerException();
		
		this.i = i;
		this.filter = filter;
	}
	
	public boolean hasNext()
	{
		while (next == Filter.INVALID_OBJECT && i.hasNext()) {
			nextIndex = i.nextIndex();
			next = filter.filter(i.next());
			// Counted so that moveback() can step the source back to just after the element last
			// returned.
			movement++; //positive downward
			previous = Filter.INVALID_OBJECT;
		}
		
		if (next == Filter.INVALID_OBJECT)
			nextIndex = i.nextIndex();
			
		return next != Filter.INVALID_OBJECT;
	}
	
	public Object next()
	{
		if (!hasNext())
			throw new NoSuchElementException("Filter List Iterator");
		
		remove = last = next;
		next = previous = Filter.INVALID_OBJECT;
		movement = 0;
		forward = true;
		
		return last;
	}
	
	//return to previous spot in underlying iterator
	private void moveback()
	{
		// Raw steps on the source undo the lookahead element by element.
		int m = movement;

		//movement > 0 means next;  net required is previous
		if (m >= 0)
			for (; m != 0; m--)
				i.previous();
		//movement < 0 means previous;  net required is next
		else
			for (; m != 0; m++)
				i.next();
		movement = 0;
		next = previous = Filter.INVALID_OBJECT;
	}
	
	//make the element last returned the source's last returned element again
	private void restep()
	{
		if (forward) {
			i.previous();
			i.next();
		} else {
			i.next();
			i.previous();
		}
	}
	
	public void remove()
	{
		if (remove == Filter.INVALID_OBJECT)
			throw new IllegalStateException("Filter List Iterator");
		
		try {
			// The source must be back at the element last returned, because remove, set and add
			// act on that element.
			moveback();
			restep();
			i.remove();
		} catch (UnsupportedOperationException e) {
			throw new UnsupportedOperationException("Filter List Iterator");
		} catch (IllegalStateException e) {
			throw new IllegalStateException("Filter List Iterator");
		}
		
		remove = last = Filter.INVALID_OBJECT;	//both cannot be removed again
	}
	
	public boolean hasPrevious()
	{
		while (previous == Filter.INVALID_OBJECT && i.hasPrevious())
		{
			previousIndex = i.previousIndex();
			previous = filter.filter(i.previous());
			movement--; //negative upward
			// Moving backward invalidates the forward lookahead, as hasNext() does the other way
			// round.
			next = Filter.INVALID_OBJECT;
		}
		
		if (previous == Filter.INVALID_OBJECT)
			previousIndex = i.previousIndex();
			
		return previous != Filter.INVALID_OBJECT;
	}
	
	public Object previous()
	{
		if (!hasPrevious())
			throw new NoSuchElementException("Filter List Iterator");
		
		remove = last = previous;
		next = previous = Filter.INVALID_OBJECT;
		movement = 0;		//back where we started
		forward = false;
		
		return last;
	}
	
	public int nextIndex()
	{
		// Calling hasNext() may move the source, but it makes nextIndex up to date.
		hasNext();			//to restore internal state
		return nextIndex;
	}
	
	public int previousIndex()
	{
		hasPrevious();		//to restore internal state
		return previousIndex;
	}
	
	public void set(Object o)
	{
		if (remove == Filter.INVALID_OBJECT)
			throw new IllegalStateException("Filter List Iterator");

		try {
			moveback();
			restep();
			i.set(o);
		} catch (UnsupportedOperationException e) {
			throw new UnsupportedOperationException("Filter List Iterator");
		} catch (IllegalStateException e) {
			throw new IllegalStateException("Filter List Iterator");
		}

		last = remove = o;	//both are set
	}
	
	public void add(Object o)
	{
		try {
			moveback();
			i.add(o);
		} catch (UnsupportedOperationException e) {
			throw new UnsupportedOperationException("Filter List Iterator");
		} catch (IllegalStateException e) {
			throw new IllegalStateException("Filter List Iterator");
		}

		// The position has changed, so both lookaheads and the current element are cleared.
		previous = next = remove = last = Filter.INVALID_OBJECT;
	}
	
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		
		remove = Filter.INVALID_OBJECT;
		last = Filter.INVALID_OBJECT;
		next = Filter.INVALID_OBJECT;
		nextIndex = 0;
		previous = Filter.INVALID_OBJECT;
		previousIndex = -1;
		movement = 0;
	}
}
