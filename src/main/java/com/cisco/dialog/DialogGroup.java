package com.cisco.dialog;

import com.cisco.channel.Group;

/**
 * <code>DialogGroup</code> is a common base class of
 * all dialog group classes.
 */
public abstract class DialogGroup extends Group {
    private final boolean	asr;
    private final boolean       inband;

    /**
     * Always throws; a group must be given its channel class, name and channel limit.
     */
    protected DialogGroup() {
	throw new IllegalStateException("invalid ctor");
    }

    protected DialogGroup(Class channelClass, String name, int maxChannels) {
	// Defaults to no ASR and no in-band digit support.
	this(channelClass, name, maxChannels, false, false);
    }

    protected DialogGroup(Class channelClass, String name, int maxChannels, boolean asr, boolean inband) {
	super(channelClass, name, maxChannels);
	// Check if the channel class is valid
	if (!DialogChannel.class.isAssignableFrom(channelClass)) {
	    throw new IllegalArgumentException("invalid dialog channel class: " + channelClass);
	}
	this.asr = asr;
	this.inband = inband;
    }

    /**
     * Checks if the creation of ASR dialog objects is supported or not.
     * @return <code>true</code> if the creation of ASR dialog objects is supported,
     * otherwise <code>false</code>.
     */
    public final boolean	isASRSupported() {
	return asr;
    }

    /**
     * Checks if in band digits are supported or not.
     * @return <code>true</code> if in band digits are supported, otherwise <code>false</code>.
     */
    public final boolean	isInBandSupported() {
	return inband;
    }

    public String toString() {
	return "DialogGroup[" + paramString() + "]";
    }

    public String paramString() {
	return super.paramString() + ",asr=" + isASRSupported()
		+ ",inband=" + isInBandSupported();
    }

}
