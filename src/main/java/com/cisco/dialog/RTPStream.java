package com.cisco.dialog;

/**
 * RTPStreams are used for sending and receiving audio data in real time.
 */
public abstract class RTPStream {

    /**
     * Starts true; once cleared it is never set back, so a stream cannot be reopened.
     */
    protected boolean active = true;
    /**
     * Set by the owning channel; may stay null, and close then only skips removal from the
     * channel.
     */
    RTPDialogChannel channel = null;
    
    RTPStream() {
    }

	/**
	 * Closes the stream without removing it from its channel.
	 */
	/*package*/final void abort() {
		// Unsynchronized pre-check avoids locking on the common already-closed path; the second
		// check under the lock ensures only one caller proceeds to cleanup and close0.
		if (active) {
			synchronized (this) {
				if (!active) return;
				active = false;
			}
			// cleanup and close0 run outside the lock, so subclasses must not rely on holding this
			// monitor there.
			cleanup();
			close0();
		}
	}

	/**
	 * Called exactly once per stream, before close0.
	 */
	protected abstract void cleanup();
    protected abstract void close0();

    /**
     * Determines whether this stream is active.
     * @return true if this stream is still active
     */
    public final boolean isActive() {
    	return active;
    }

	/**
	 * Idempotent: only the first call does any work. Order is cleanup, removal from the channel,
	 * then close0.
	 */
	public final void close() {
		if (active) {
			synchronized (this) {
				if (!active) return;
				active = false;
			}
			cleanup();
			if (channel!=null) channel.streams.remove(this);
			close0();
		}
	}
    /**
     * Returns a String representation of this stream.
     * @return String representation
     */
    public String toString() {
        return "RTPStream[" + paramString() + "]";
    }

    /**
     * Returns the parameter String of this Stream. 
     * @return parameter String of this Stream 
     */
    public String paramString() {
        return "active=" + active;
    }
}
