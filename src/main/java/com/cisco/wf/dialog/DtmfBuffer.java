package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

/**
 * The DTMF keys a media channel received and no dialog has read yet, in the order they came.
 * Readers wait for the next key; the channel's abort (the caller hung up) and the interruption of
 * an interruptible read wake them with the reason.
 */
public class DtmfBuffer
{
    /**
     * Returned by getDtmfDigit when no key came in time.
     */
    public static final Character TIMEOUT_EXPIRED = new Character(':');

    /**
     * digits, aborted and interruption are guarded by this object's monitor.
     */
    private final StringBuffer digits = new StringBuffer();
    private ApplicationException aborted = null;
    private ApplicationInterruption interruption = null;

    public DtmfBuffer()
    {
    }

    /**
     * Empties the buffer and forgets an abort or interruption, for the next use of the channel.
     */
    public synchronized void init()
    {
        digits.setLength(0);
        aborted = null;
        interruption = null;
    }

    public synchronized void put(String keys)
    {
        digits.append(keys);
        // Every waiting reader wakes, and each key goes to only one of them.
        notifyAll();
    }

    public synchronized boolean hasDigits()
    {
        return digits.length() > 0;
    }

    public synchronized void clear()
    {
        digits.setLength(0);
    }

    /**
     * Takes the next key, waiting for it at most timeout milliseconds (no wait when 0 or less).
     *
     * @param interruptible true if an interruption ends the wait
     * @param timeout the longest wait in milliseconds
     * @return the key, or TIMEOUT_EXPIRED
     * @exception ApplicationException the channel was aborted; an ApplicationInterruption when
     * interrupted
     */
    public synchronized Character getDtmfDigit(boolean interruptible, long timeout)
        throws ApplicationException
    {
        // The deadline is fixed once, so wake-ups that bring no key for this reader do not
        // lengthen the wait. A timeout of 0 or less returns a buffered key or TIMEOUT_EXPIRED at
        // once.
        long end = System.currentTimeMillis() + timeout;
        for (;;) {
            // An abort or interruption is reported before any buffered key, so those keys are not
            // returned.
            if (aborted != null)
                throw aborted;
            if (interruptible && interruption != null)
                throw interruption;
            if (digits.length() > 0) {
                char c = digits.charAt(0);
                digits.deleteCharAt(0);
                return new Character(c);
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0L)
                return TIMEOUT_EXPIRED;
            try {
                wait(left);
            } catch (InterruptedException e) {
                // A thread interrupt is reported as a timeout, with the thread's interrupt flag
                // set again.
                Thread.currentThread().interrupt();
                return TIMEOUT_EXPIRED;
            }
        }
    }

    /**
     * Wakes the readers with the reason the channel was aborted; later reads throw it too.
     */
    public synchronized void handleApplicationException(ApplicationException reason)
    {
        // The abort stays until init, so every later read throws it.
        aborted = reason;
        notifyAll();
    }

    /**
     * Wakes the interruptible readers with the interruption.
     */
    public synchronized void interrupt(ApplicationInterruption interruption)
    {
        // The interruption stays until clearInterruption or init; reads that are not interruptible
        // ignore it.
        this.interruption = interruption;
        notifyAll();
    }

    public synchronized void clearInterruption()
    {
        interruption = null;
    }

    public synchronized String toString()
    {
        return "DtmfBuffer[digits=" + digits + "]";
    }
}
