/*
 * Provides a placeholder dialog channel. It is built with index -1, placed straight into the idle
 * state and drops every received DTMF string. It throws for every dialog object request and
 * reports no speech recognition support.
 */
package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;

/**
 * <code>NullDialogChannel</code> is a stub implementation for
 * initialization purpose only.
 */
public class NullDialogChannel extends DialogChannel implements DynamicChannel {

    ////////////////////////////////////
    //
    // Constructor
    //
    ///////////////////////////////////

    public NullDialogChannel() {
	super("Null Dialog Channel", -1);
	setState(Channel.IDLE);
    }

    ////////////////////////////////////
    //
    // DialogChannel overriding methods
    //
    ///////////////////////////////////

    protected final void		receiveDTMF(String digits) {}

    /**
     * Throws for every requested class, so DialogChannel.create never registers an object through
     * this channel. A null clazz instead fails with NullPointerException from getName.
     */
    protected final DialogObject	createObject(Class clazz) throws ApplicationException {
	throw new ChannelUnsupportedException(clazz.getName() + " is not supported");
    }

    public final boolean	isASRSupported() {
	return false;
    }

}
