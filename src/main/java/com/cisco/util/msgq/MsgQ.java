package com.cisco.util.msgq;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A first-in first-out queue of messages between threads. Any number
 * of threads post messages; readers wait for them. The queue records
 * its size after the last post or read and the largest size it reached.
 */
public class MsgQ implements IMsgQ {
    
    private final LinkedList queue = new LinkedList();
    
    private int lastSize = 0;
    
    private int maxSize = 0;
    
    public MsgQ() {
    }
    
    /**
     * Adds the message at the end of the queue and wakes the readers.
     */
    public synchronized void post(Message msg) {
        queue.addLast(msg);
        lastSize = queue.size();
        if (lastSize > maxSize)
            maxSize = lastSize;
        // notifyAll rather than notify: readers wait for different IDs, and a single wakeup could
        // reach a reader that does not want this message.
        notifyAll();
    }
    
    /**
     * Removes and returns the first message, waiting for one if the
     * queue is empty.
     *
     * @return the message, or null if the waiting thread was interrupted;
     *         the interrupt status of the thread is then set again
     */
    public synchronized Message read() {
        try {
            // A loop, because another reader may take the message first and a wait may return
            // spuriously.
            while (queue.isEmpty())
                wait();
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the flag, so it is set again for the caller.
            Thread.currentThread().interrupt();
            return null;
        }
        Message msg = (Message) queue.removeFirst();
        lastSize = queue.size();
        return msg;
    }
    
    public Message read(int[] ids, long timeout) throws MsgQTimeoutException {
        return find(ids, timeout, true);
    }
    
    public Message peek(int[] ids, long timeout) throws MsgQTimeoutException {
        return find(ids, timeout, false);
    }
    
    private synchronized Message find(int[] ids, long timeout, boolean remove)
        throws MsgQTimeoutException {
        // The deadline is fixed once, so wakeups for unwanted messages do not extend the wait.
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            // Each pass scans again from the head, so the earliest matching message is returned.
            for (Iterator i = queue.iterator(); i.hasNext();) {
                Message msg = (Message) i.next();
                if (matches(ids, msg.getID())) {
                    if (remove) {
                        i.remove();
                        // A peek leaves lastSize as it was.
                        lastSize = queue.size();
                    }
                    return msg;
                }
            }
            try {
                if (timeout <= 0) {
                    wait();
                } else {
                    // The wait left is computed again after every wakeup.
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        throw new MsgQTimeoutException("no message in " + timeout + " ms");
                    wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
    
    private static boolean matches(int[] ids, int id) {
        // null matches any ID. An empty array matches none, so the reader waits until the timeout.
        if (ids == null)
            return true;
        for (int i = 0; i < ids.length; i++)
            if (ids[i] == id)
                return true;
        return false;
    }
    
    /**
     * Returns the size of the queue after the last post or read.
     */
    public synchronized int getLastSize() {
        return lastSize;
    }
    
    /**
     * Returns the largest size the queue has reached.
     */
    public synchronized int getMaxSize() {
        return maxSize;
    }
    
    public synchronized String toString() {
        return "MsgQ[size=" + queue.size() + ",max=" + maxSize + "]";
    }
}
