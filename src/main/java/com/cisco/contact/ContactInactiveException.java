package com.cisco.contact;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;

/**
 * This is an exception which is thrown indicating that a {@link Contact}
 * is inactive.
 */
public class ContactInactiveException extends ChannelExecutionException {


    /**
     * Constructs a <code>ContactInactiveException</code> object.
     */
    public ContactInactiveException() {}


    /**
     * Constructs a <code>ContactInactiveException</code> object.
     *
     * @param contact the contact
     * @param channel the channel
     */
    public ContactInactiveException(Contact contact,
                                    Channel channel) {

        // Adds no behaviour; each constructor only passes its arguments to
        // ChannelExecutionException, so the contact, channel and message are handled there.
        super(contact, channel);

    }


    /**
     * Constructs a <code>ContactInactiveException</code> object.
     *
     * @param s the string
     */
    public ContactInactiveException(String s) {

        super(s);

    }


    /**
     * Constructs a <code>ContactInactiveException</code> object.
     *
     * @param contact the contact
     * @param channel the channel
     * @param s the string
     */
    public ContactInactiveException(Contact contact,
                                    Channel channel,
                                    String s) {

        super(contact, channel, s);

    }


    /**
     * Constructs a <code>ContactInactiveException</code> object.
     *
     * @param s the string
     * @param e the underlying cause exception
     */
    public ContactInactiveException(String s,
                                    Throwable e) {

        // This form carries a message and a cause but no contact or channel.
        super(s, e);

    }


    /**
     * Constructs a <code>ContactInactiveException</code> object.
     *
     * @param contact the contact
     * @param channel the channel
     * @param s the string
     * @param cause the underlying cause exception
     */
    public ContactInactiveException(Contact contact,
                                    Channel channel,
                                    String s,
                                    Throwable cause) {

        super(contact, channel, s, cause);

    }


}
