package com.cisco.dialog;

import com.cisco.app.ApplicationException;

/**
 * <code>AbstractDialogObject</code> contains common methods and fields used in dialog objects
 * implementation. The provider can write a dialog object by extending this class.
 */
public abstract class AbstractDialogObject implements DialogObject {
    /**
     * Holds the first abort cause only; once set it is never cleared here, so every later
     * isAborted call on this object throws.
     */
    private ApplicationException	aborted = null;

    protected final void isAborted() throws ApplicationException {
	// Check for aborted
	ApplicationException	ae = aborted;
	if (ae == null) return;
	// Generate full stack trace
	try {
	    // A clone is thrown so each caller gets a stack trace from its own call site while the
	    // stored cause stays unchanged.
	    ae = (ApplicationException) ae.clone();
	    ae.fillInStackTrace();
	} catch (OutOfMemoryError oe) {
	    throw oe;
	} catch (StackOverflowError se) {
	    throw se;
	} catch (ThreadDeath td) {
	    throw td;
	} catch (Throwable t) {	// clone() failed!
	}
	// If cloning fails, the stored exception itself is thrown with its original stack trace.
	throw ae;
    }

    /**
     * First abort wins; later causes are ignored so callers keep seeing the original reason.
     */
    protected void abort(ApplicationException re) {
	if (aborted != null) return;
	aborted = re;
    }

    public abstract DialogObject.Result	invoke() throws InterruptedException, ApplicationException;

    public abstract boolean	isInterruptible();
    public abstract void	setInterruptible(boolean interruptible);

    public abstract boolean	continueOnPromptErrors();
    public abstract void	setContinueOnPromptErrors(boolean continueOnPromptErrors);

}
