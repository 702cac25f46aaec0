package com.cisco.app;

/**
 * An application interruption observer.
 */
public interface InterruptibleObserver {
    /**
     * Called when an interruption of the specified application task
     * should be retried.
     * 
     * @param task the known suspended application task
     */
    public abstract void retryInterrupt(ApplicationTask task);
}
