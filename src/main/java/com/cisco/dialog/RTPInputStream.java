package com.cisco.dialog;

/**
 * <code>RTPInputStream</code> enables the receiver to receive a real-time stream of data.
 * It is used as a lightweight connection to a remote system to exchange audio
 * information at RTP level.
 */
public abstract class RTPInputStream extends RTPStream {
    private RTPProperties.Input	properties = null;

    /**
     * Always throws; a stream needs its input properties.
     */
    protected RTPInputStream() {
	throw new IllegalStateException("invalid constructor");
    }

    protected RTPInputStream(RTPProperties.Input properties) {
	if (properties == null) throw new NullPointerException("invalid null properties");
	this.properties = properties;
    }

    /**
     * Clears the properties and stops the provider source even if the stream is no longer active.
     */
    protected void	cleanup() {
	properties = null;
	stopSource0();
    }

    // must be implemented by provider in RTPInputStream implementation
    protected abstract void	setSource0(RTPProperties.Input source);
    protected abstract void	stopSource0();

    public final RTPProperties.Input	getSource() {
	return properties;
    }

 /************************************

 Start of RTPInputStream interface methods
    
 ************************************/
    /**
     * Stream audio from the remote side specified in RTPProperties.Input.
     * @param source The properties of the source to be connected to.
     */
    public void	setSource(RTPProperties.Input source) {
	// The inherited active flag guards this method; once inactive, the call changes nothing.
	if (!active) return;
	properties = source;
	setSource0(source);
    }

    /**
     * Stops streaming audio from the current source.
     */
    public final void	stopSource() {
	if (!active) return;
	properties = null;
	stopSource0();
    }

    public String toString() {
	return "RTPInputStream[" + paramString() + "]";
    }

    public String paramString() {
	return super.paramString() +
		",src=" + RTPDialogChannel.getRTPPropertiesString(getSource());
    }
}
