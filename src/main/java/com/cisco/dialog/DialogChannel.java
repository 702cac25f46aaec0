package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.util.Collections;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>DialogChannel</code> is a common base class of
 * all channel classes used in dialog interface.
 *
 * <br><b>WARNING:</b> DialogChannel aborts all related DialogObjects
 * when the channel is aborted. So DialogObject references must not be
 * used once the channel is aborted.
 */
public abstract class DialogChannel extends Channel {
    /**
     * Weak references, so tracking created dialog objects does not keep them alive; cleared
     * entries are skipped on abort.
     */
    private final List		dos = Collections.synchronizedList(new LinkedList());

    private DTMFReceiverImpl	receiver = null;
    /**
     * The injector comes from the dialog provider and carries outbound digits; it is null until
     * getDTMFReceiver succeeds.
     */
    private DTMFReceiver	injector = null;

    protected DialogChannel() {}

    protected DialogChannel(int index) {
	super(index);
    }

    protected DialogChannel(String name, int index) {
	super(name, index);
    }

    /**
     * Attempts to restore this channel to its default state.
     */
    protected void init() {
	super.init();
	injector = null;
	// The receiver is read into a local and the field nulled before stop, so a new receiver can be
	// registered afterwards.
	DTMFReceiverImpl r = receiver;
	if (r != null) {
	    receiver = null;
	    r.stop();
	}
    }

    /**
     * Aborting the channel cascades to every live dialog object created through it, which then
     * throws on its next isAborted check.
     */
    protected void abort(ApplicationException ae) {
	super.abort(ae);
	injector = null;
	DTMFReceiverImpl r = receiver;
	if (r != null) {
	    receiver = null;
	    r.stop();
	}
	synchronized (dos) {
	    for (Iterator i = dos.iterator(); i.hasNext();) {
		AbstractDialogObject ado = (AbstractDialogObject) ((WeakReference) i.next()).get();
		// Errors the VM cannot recover from are rethrown; any other failure is swallowed so one
		// bad object does not stop the rest from being aborted.
		if (ado != null) try {
		    ado.abort(ae);
		} catch (OutOfMemoryError oome) {
		    throw oome;
		} catch (StackOverflowError soe) {
		    throw soe;
		} catch (ThreadDeath td) {
		    throw td;
		} catch (Throwable t) {	// abort() shouldn't fail!
		}
	    }
	    dos.clear();
	}
    }

    // Called on receiving DTMF digits from call control
    protected abstract void receiveDTMF(String digits);

    // must be implemented by the dialog provider
    protected abstract DialogObject createObject(Class type) throws ApplicationException;

    /**
     * Creates a new dialog object.
     *
     * @param type	The <code>Class</code> of this dialog object.
     * @return The dialog object.
     * @exception ApplicationException	The application specific exception.
     */
    public final DialogObject create(Class type) throws ApplicationException {
	// Check for aborted
	isAborted();
	// Use dialog provider to create the appropriate dialog object
	DialogObject d = createObject(type);
	// Only AbstractDialogObject instances are tracked, since only they can be aborted.
	if (d instanceof AbstractDialogObject) dos.add(new WeakReference(d));
	return d;
    }

    /**
     * Injects a string of DTMF symbols through the registered injector.
     * null value is passed on as is.
     *
     * @param digits The DTMF digits to be injected.
     * @exception ApplicationException	The application specific exception.
     * @exception ChannelUnsupportedException	The channel does not support out band DTMFs.
     */
    public void sendDTMF(String digits) throws ApplicationException {
	// Check for aborted
	isAborted();
	// Digits are upper-cased so letter DTMF symbols reach the injector in one case; null passes
	// through unchanged.
	if(digits != null) digits = digits.toUpperCase();
	DTMFReceiver i = injector;
	if (i != null) i.injectDTMF(digits);
	else throw new ChannelUnsupportedException("outbound dtmf digits are not supported");
    }

    /**
     * Returns a <code>DTMFReceiver</code> to give dialog access to call control's
     * DTMF digits. This method can be called only once while the channel is in use.
     *
     * @param r The private DTMF receiver which is accessible by dialog provider only.
     * @return The <code>DTMFReceiver</code> for dialogs and the injector assigned to
     * the receiver provided by dialog provider.
     * @exception NullPointerException	The receiver is null.
     * @exception SecurityException	The receiver is already registered.
     * @exception IllegalStateException	The channel is not in use.
     */
    public final DTMFReceiver getDTMFReceiver(DTMFReceiver r) {
	if (r == null) throw new NullPointerException("invalid null receiver");
	// Only one receiver per use of the channel; init or abort clears it and allows a new
	// registration.
	if (receiver != null) throw new SecurityException("receiver already registered");
	if (!(getState() instanceof Channel.InUse)) throw new IllegalStateException("dialog channel not in use");
	injector = r;
	// The returned wrapper can be stopped, so a provider keeping it after init or abort no longer
	// feeds receiveDTMF.
	receiver = new DTMFReceiverImpl();
	return receiver;
    }

    /**
     * Checks if the creation of ASR dialog objects is supported or not.
     * @return <code>true</code> if the creation of ASR dialog objects is supported,
     * otherwise <code>false</code>.
     */
    public abstract boolean	isASRSupported();

    public String toString() {
	return "DialogChannel[" + paramString() + "]";
    }

    public String paramString() {
	return super.paramString() +
		",asr=" + isASRSupported() + ",oob=" + (injector!=null);
    }

/************************************

 Start of DTMFReceiver implementation
    
 ************************************/

    private final class DTMFReceiverImpl implements DTMFReceiver {
	private boolean	active = true;

	public void stop() {
	    active = false;
	}

	/*************************************

	 DTMFReceiver interface implementation

	 *************************************/

	public void injectDTMF(String digits) {
	    // After stop, digits are dropped silently.
	    if (active) {
		if(digits != null) digits = digits.toUpperCase();
		receiveDTMF(digits);
	    }
	}

    }

}
