/*
 * Defines the exception type for speech recognition failures in dialog channels. Each constructor
 * forwards its arguments unchanged to the matching ChannelExecutionException constructor, so the
 * contact, dialog channel, message, cause and integer error code are handled there.
 */
package com.cisco.dialog;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.Contact;

/**
 * <code>DialogASRException</code> is a common base class of
 * all exceptions related to ASR in dialog interface.
 */
public class DialogASRException extends ChannelExecutionException {
    public DialogASRException() {
	super();
    }

    public DialogASRException(Contact call, DialogChannel channel) {
	super(call, channel);
    }

    /**
     * The error code is passed on as given, and no range is checked here.
     */
    public DialogASRException(Contact call, DialogChannel channel, int error) {
	super(call, channel, error);
    }

    public DialogASRException(String s) {
	super(s);
    }

    public DialogASRException(Contact call, DialogChannel channel, String s) {
	super(call, channel, s);
    }

    public DialogASRException(Contact call, DialogChannel channel, String s, int error) {
	super(call, channel, s, error);
    }

    /**
     * Keeps the underlying failure as the cause, so the original stack trace can still be reached
     * from this exception.
     */
    public DialogASRException(String s, Throwable t) {
	super(s, t);
    }

    public DialogASRException(Contact call, DialogChannel channel, String s, Throwable t) {
	super(call, channel, s, t);
    }

    public DialogASRException(Contact call, DialogChannel channel, String s, Throwable t, int error) {
	super(call, channel, s, t, error);
    }

}
