package com.cisco.wf.subsystems.ctiserver;

import EDU.oswego.cs.dl.util.concurrent.Channel;

/**
 * An unbounded linked queue of LinkedNode1 nodes, used as the command queue of a client's
 * executor. The head is a dummy node whose next node holds the first item; take waits while the
 * queue is empty, poll waits at most the given time, and size gives the current number of items
 * so the watchdog can see a client whose queue keeps growing.
 */
public class LinkedQueue1 implements Channel {

   /** Dummy node in front of the first item. */
   protected LinkedNode1 head;

   /** The last node, or head when the queue is empty. */
   protected LinkedNode1 last;

   /** Number of items in the queue. */
   protected int size = 0;

   public LinkedQueue1() {
       head = new LinkedNode1(null);
       last = head;
   }

   /**
    * Returns the number of items in the queue.
    */
   public synchronized int size() {
       return size;
   }

   public synchronized boolean isEmpty() {
       // Tested through head.next, which always agrees with size.
       return head.next == null;
   }

   public synchronized void put(Object x) throws InterruptedException {
       // Null is refused because extract and peek use null to mean empty.
       if (x == null)
           throw new IllegalArgumentException();
       // Thread.interrupted clears the flag as it tests it.
       if (Thread.interrupted())
           throw new InterruptedException();
       LinkedNode1 p = new LinkedNode1(x);
       last.next = p;
       last = p;
       size++;
       // Wakes all waiters; each checks head.next again in its loop.
       notifyAll();
   }

   /**
    * The queue has no bound, so the item is always added and true returned.
    */
   public boolean offer(Object x, long msecs) throws InterruptedException {
       // The timeout is never used because put does not block.
       put(x);
       return true;
   }

   /**
    * Removes and returns the first item, or null when the queue is empty.
    */
   protected synchronized Object extract() {
       LinkedNode1 first = head.next;
       if (first == null)
           return null;
       Object x = first.value;
       // The first node becomes the new dummy head, so its value is cleared and it no longer holds
       // the item.
       first.value = null;
       head = first;
       // Removing the last item makes the queue empty, so last must point back at head.
       if (head.next == null)
           last = head;
       size--;
       return x;
   }

   public synchronized Object take() throws InterruptedException {
       if (Thread.interrupted())
           throw new InterruptedException();
       // A loop, not an if, because several takers may wake for one item.
       while (head.next == null)
           wait();
       return extract();
   }

   /**
    * Waits at most msecs milliseconds for an item; 0 or less does not wait.
    */
   public synchronized Object poll(long msecs) throws InterruptedException {
       if (Thread.interrupted())
           throw new InterruptedException();
       // The end is fixed once so that wakeups do not stretch the wait, e.g. 500 ms with a wakeup
       // at 200 ms waits 300 ms more.
       long end = System.currentTimeMillis() + msecs;
       while (head.next == null) {
           long left = end - System.currentTimeMillis();
           // Returns before wait(left) could get 0, which would wait with no limit.
           if (left <= 0)
               return null;
           wait(left);
       }
       return extract();
   }

   public synchronized Object peek() {
       LinkedNode1 first = head.next;
       return (first == null) ? null : first.value;
   }
}
