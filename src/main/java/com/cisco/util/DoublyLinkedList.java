package com.cisco.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The DoublyLinkedList class is a list of objects linked in both
 * directions, used as a sequence (the steps of a workflow) and as a
 * stack (the first element is the top).
 * <P>
 * Lists are kept in scripts: the serialized form is the number of
 * elements followed by the elements in order.
 */
public class DoublyLinkedList implements Serializable {
	
	/**
	 * The value is fixed so that lists serialized in scripts still load after the class changes.
	 */
	static final long serialVersionUID = -2396133581478513647L;
	
	/** A node of the list; the header node links the first and last ones. */
	private static final class Node {
		Object element;
		Node next;
		Node previous;
		
		Node(Object element, Node next, Node previous) {
			this.element = element;
			this.next = next;
			this.previous = previous;
		}
	}
	
	/** The header node: its next is the first node, its previous the last. */
	private transient Node header = newHeader();
	
	/** The number of elements. */
	private transient int size = 0;
	
	/**
	 * Creates an empty list.
	 */
	public DoublyLinkedList() {
	}
	
	/**
	 * The header links to itself, so an empty list needs no null checks. First and last are both
	 * the header.
	 */
	private static Node newHeader() {
		Node h = new Node(null, null, null);
		h.next = h;
		h.previous = h;
		return h;
	}
	
	private void addBefore(Object o, Node node) {
		// The new node gets its links first; only then are its neighbours pointed at it.
		Node n = new Node(o, node, node.previous);
		n.previous.next = n;
		n.next.previous = n;
		size++;
	}
	
	private void unlink(Node node) {
		node.previous.next = node.next;
		node.next.previous = node.previous;
		// The links of the removed node are kept, so an enumeration that
		// reached it goes on with the rest of the list.
		size--;
	}
	
	/**
	 * Inserts the object at the start of the list.
	 * @param o The object
	 */
	public synchronized void addFirst(Object o) {
		addBefore(o, header.next);
	}
	
	/**
	 * Returns the first object of the list.
	 * @return The first object
	 * @throws NoSuchElementException If the list is empty.
	 */
	public synchronized Object getFirst() {
		// This check comes first because an empty list's header.next is the header, whose element
		// is null.
		if (size == 0)
			throw new NoSuchElementException("Doubly Linked List");
		return header.next.element;
	}
	
	/**
	 * Removes and returns the first object of the list.
	 * @return The first object
	 * @throws NoSuchElementException If the list is empty.
	 */
	public synchronized Object removeFirst() {
		if (size == 0)
			throw new NoSuchElementException("Doubly Linked List");
		Node first = header.next;
		unlink(first);
		// Unlinking leaves the element in the node, so it can still be returned.
		return first.element;
	}
	
	/**
	 * Appends the object to the end of the list.
	 * @param o The object
	 * @return true
	 */
	public synchronized boolean add(Object o) {
		addBefore(o, header);
		return true;
	}
	
	/**
	 * Appends the object to the end of the list.
	 * @param o The object
	 */
	public synchronized void addElement(Object o) {
		addBefore(o, header);
	}
	
	/**
	 * Removes the first occurrence (by <tt>equals</tt>) of the object.
	 * @param o The object, or null
	 * @return true if the list held the object
	 */
	public synchronized boolean remove(Object o) {
		for (Node n = header.next; n != header; n = n.next) {
			// A null argument matches null elements; otherwise the argument's equals is used.
			if (o == null ? n.element == null : o.equals(n.element)) {
				unlink(n);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns an enumeration of the objects, first to last.
	 * @return The enumeration
	 */
	public synchronized Enumeration elements() {
		// The enumeration is not synchronized and follows the live links. Elements appended before
		// it reaches the header are seen. After clear, it goes on through the old nodes.
		return new Enumeration() {
			private Node next = header.next;
			
			public boolean hasMoreElements() {
				return next != header;
			}
			
			public Object nextElement() {
				if (next == header)
					throw new NoSuchElementException("Doubly Linked List");
				Object o = next.element;
				next = next.next;
				return o;
			}
		};
	}
	
	/**
	 * Returns the number of objects in the list.
	 * @return The size
	 */
	public synchronized int size() {
		return size;
	}
	
	/**
	 * Removes all the objects.
	 */
	public synchronized void clear() {
		// Only the header is reset. The old nodes keep their links, so an enumeration in progress
		// is not cut short.
		header.next = header;
		header.previous = header;
		size = 0;
	}
	
	/**
	 * The count is written before the elements, because readObject reads exactly that many.
	 */
	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(size);
		for (Node n = header.next; n != header; n = n.next)
			out.writeObject(n.element);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Field initializers do not run on deserialization, so the transient header is null until
		// it is rebuilt here.
		header = newHeader();
		size = 0;
		int count = in.readInt();
		for (int i = 0; i < count; i++)
			addBefore(in.readObject(), header);
	}
}
