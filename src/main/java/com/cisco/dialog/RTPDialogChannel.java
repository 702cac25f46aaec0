/*
 * Extends the dialog channel with RTP media handling. A provider subclass implements the abstract
 * source and destination hooks. A single Controller from getController forwards settings to those
 * hooks and remembers the remote source and destination. Local values, when set, take precedence
 * over the controller's values in getLocalSource and getLocalDestination. On abort the controller
 * is muted, stopped and detached, local values are cleared, and every stream made by create is
 * aborted and dropped.
 */
package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.util.Collections;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>RTPDialogChannel</code> is a dialog channel for real-time data.
 */
public abstract class RTPDialogChannel extends DialogChannel {
    /**
     * Builds a bracketed one-line summary, and a null argument yields the string "null". Input
     * properties add the echo setting, and output properties add precedence, silence suppression
     * and frames per packet.
     */
    public static String getRTPPropertiesString(RTPProperties properties) {
	if (properties == null) return String.valueOf(properties);
	StringBuffer buf = new StringBuffer("[");
	String hostaddr = null;
	if (properties.getAddress() != null) {
	    hostaddr = properties.getAddress().getHostAddress();
	}
	// Both a missing address and a host address that comes back null print as null.
	if (hostaddr == null) hostaddr = "null";
	buf.append("addr=").append(hostaddr)
	   .append(",port=").append(properties.getPort())
	   .append(",size=").append(properties.getSize())
	   .append(",payload=").append(RTPProperties.Payload.toString(properties.getPayload()))
	   .append(",bitrate=").append(RTPProperties.BitRate.toString(properties.getBitRate()));
	if (properties instanceof RTPProperties.Input) {
	  RTPProperties.Input input = (RTPProperties.Input) properties;
	  buf.append(",echo=").append(input.getEchoCancellation());
	} else
	if (properties instanceof RTPProperties.Output) {
	  RTPProperties.Output output = (RTPProperties.Output) properties;
	  buf.append(",precedence=").append(output.getPrecedenceValue())
	     .append(",silence=").append(output.getSilenceSuppression())
	     .append(",frames=").append(output.getMaxFramesPerPacket());
	}
	buf.append("]");
	return buf.toString();
    }

    /**
     * Holds every stream returned by create until abort clears it. abort also locks the list while
     * iterating, because the iterator of a synchronized list is not itself synchronized.
     */
    final List			streams = Collections.synchronizedList(new LinkedList());

    /**
     * Null until getController is called. init and abort clear it again, after which getController
     * may hand out a new controller.
     */
    private Controller		controller = null;

    private RTPProperties.Input	localSource = null;
    private RTPProperties.Output	localDestination = null;

    protected RTPDialogChannel() {}

    protected RTPDialogChannel(int index) {
	super(index);
    }

    protected RTPDialogChannel(String name, int index) {
	super(name, index);
    }

    /**
     * Attempts to restore this channel to its default state.
     */
    protected void init() {
	super.init();
	// Reads the field once and clears it before stopping, so the stopped controller can no longer
	// be reached through this channel.
	Controller c = controller;
	if (c != null) {
	    controller = null;
	    c.stop();
	}
    }

    protected void abort(ApplicationException ae) {
	// Aborts the dialog objects first. Media is then muted and stopped while the controller is
	// still active, because its mute and stop methods return early once stop has run.
	super.abort(ae);
	Controller c = controller;
	if (c != null) {
	    controller = null;
	    c.muteDestination();
	    c.stopSource();
	    c.stop();
	}
	localSource = null;
	localDestination = null;
	synchronized (streams) {
	    for (Iterator i = streams.iterator(); i.hasNext();) {
		RTPStream rs = (RTPStream) i.next();
		// Aborts each stream on its own. Failures other than fatal VM errors are ignored, so one
		// failing stream does not keep the rest running.
		if (rs != null) try {
		    rs.abort();
		} catch (OutOfMemoryError oome) {
		    throw oome;
		} catch (StackOverflowError soe) {
		    throw soe;
		} catch (ThreadDeath td) {
		    throw td;
		} catch (Throwable t) {	// abort() shouldn't fail!
		}
	    }
	    streams.clear();
	}
    }

    // must be implemented by the dialog provider
    protected abstract void	setDestination(RTPProperties.Output d);
    protected abstract void	muteDestination();

    protected abstract void	setSource(RTPProperties.Input s);
    protected abstract void	stopSource();

    protected abstract RTPProperties.Input[]	getProperties();
    /**
     * By default stream creation is refused, so create throws ChannelUnsupportedException until a
     * provider overrides this.
     */
    protected RTPInputStream	createStream(RTPProperties.Input properties) throws ApplicationException {
	throw new ChannelUnsupportedException();
    }

    ////////////////////////////////////
    //
    // RTP related protected methods
    //
    ///////////////////////////////////

    protected final void	setLocalSource(RTPProperties.Input s) {
	localSource = s;
    }

    protected final void	setLocalDestination(RTPProperties.Output d) {
	localDestination = d;
    }

    ////////////////////
    //
    // RTP related methods
    //
    ///////////////////

    // the destination set through the controller
    public final RTPProperties.Output	getRemoteDestination() {
	// Null when no controller is held, including after init or abort.
	Controller c = controller;
	if (c != null) return c.getDestination();
	return null;
    }

    // the source set through the controller
    public final RTPProperties.Input	getRemoteSource() {
	Controller c = controller;
	if (c != null) return c.getSource();
	return null;
    }

    public final RTPProperties.Output	getDestination() {
	// Returns the remote destination
	return getRemoteDestination();
    }

    public final RTPProperties.Input	getSource() {
	return getRemoteSource();
    }

    // the local destination, falling back to the remote destination
    public final RTPProperties.Output	getLocalDestination() {
	// Example: with a local destination set, that value wins even if the controller holds another.
	// After abort both are cleared and the result is null.
	RTPProperties.Output r = localDestination;
	if (r != null) return r;
	return getRemoteDestination();
    }

    // the local source, falling back to the remote source
    public final RTPProperties.Input	getLocalSource() {
	RTPProperties.Input r = localSource;
	if (r != null) return r;
	return getRemoteSource();
    }

    public final Controller	getController() {
	// Allows one controller per use, so a second call throws until init or abort clears the field.
	if (controller != null) throw new SecurityException("controller already accessed");
	if (!(getState() instanceof Channel.InUse)) throw new IllegalStateException("RTP dialog channel not in use");
	controller = new Controller();
	return controller;
    }

    public final RTPInputStream	create(RTPProperties.Input properties) throws ApplicationException {
	// Check for aborted
	isAborted();
	// Links the stream back to this channel and lists it, so a later abort of the channel reaches
	// it.
	RTPInputStream rs = createStream(properties);
	rs.channel = this;
	streams.add(rs);
	return rs;
    }

    public String toString() {
	return "RTPDialogChannel[" + paramString() + "]";
    }

    public String paramString() {
	return super.paramString() +
		",remote dest=" + getRTPPropertiesString(getRemoteDestination()) +
		",remote src=" + getRTPPropertiesString(getRemoteSource()) +
		",local dest=" + getRTPPropertiesString(getLocalDestination()) +
		",local src=" + getRTPPropertiesString(getLocalSource()) +
		",streams=" + streams;
    }

    /**
     * Each setter records its own copy and then calls the channel's provider hook. After stop,
     * every mutating call is a silent no-op and both getters return null.
     */
    public final class Controller {
	// Don't allow user instantiation
	private Controller() {}

	private boolean			active = true;

	private RTPProperties.Output	destination = null;
	private RTPProperties.Input	source = null;

	/**
	 * Only the enclosing channel calls this, from init and abort. Clearing the values makes a
	 * stale controller reference read null.
	 */
	private void stop() {
	    active = false;
	    destination = null;
	    source = null;
	}

	public RTPProperties.Output getDestination() {
	    return destination;
	}
	public void setDestination(RTPProperties.Output destination) {
	    if (!active) return;
	    this.destination = destination;
	    RTPDialogChannel.this.setDestination(destination);
	}

	public void muteDestination() {
	    if (!active) return;
	    // Muting forgets the destination, so getRemoteDestination returns null afterwards.
	    destination = null;
	    RTPDialogChannel.this.muteDestination();
	}

	public RTPProperties.Input getSource() {
	    return source;
	}
	public void setSource(RTPProperties.Input source) {
	    if (!active) return;
	    this.source = source;
	    RTPDialogChannel.this.setSource(source);
	}

	public void stopSource() {
	    if (!active) return;
	    source = null;
	    RTPDialogChannel.this.stopSource();
	}

    }

}
