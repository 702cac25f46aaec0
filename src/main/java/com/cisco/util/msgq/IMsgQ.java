package com.cisco.util.msgq;

/**
 * A message queue from which a reader takes the first message of
 * the kinds it waits for, leaving the others in the queue.
 */
public interface IMsgQ {
    
    /**
     * Removes and returns the first message whose ID is one of
     * <tt>ids</tt>, waiting for one if there is none.
     *
     * @param ids the message IDs wanted; null for any message
     * @param timeout the longest wait in milliseconds; 0 or less waits
     *        until a message comes
     * @return the message, or null if the waiting thread was interrupted
     * @throws MsgQTimeoutException if no such message came in time
     */
    public Message read(int[] ids, long timeout) throws MsgQTimeoutException;
    
    /**
     * Returns, without removing it, the first message whose ID is one
     * of <tt>ids</tt>, waiting for one if there is none.
     *
     * @param ids the message IDs wanted; null for any message
     * @param timeout the longest wait in milliseconds; 0 or less waits
     *        until a message comes
     * @return the message, or null if the waiting thread was interrupted
     * @throws MsgQTimeoutException if no such message came in time
     */
    public Message peek(int[] ids, long timeout) throws MsgQTimeoutException;
}
