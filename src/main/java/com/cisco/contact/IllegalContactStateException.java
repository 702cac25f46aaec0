package com.cisco.contact;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;

/**
 * This is an exception which is thrown indicating that a contact
 * was in the wrong state in order to proceed with any further
 * processing.
 */
public class IllegalContactStateException extends ChannelExecutionException {


    /**
     * Constructs a <code>IllegalContactStateException</code> object.
     */
    public IllegalContactStateException() {}


    /**
     * Constructs a <code>IllegalContactStateException</code> object.
     *
     * @param contact the contact
     * @param channel the channel
     */
    public IllegalContactStateException(Contact contact,
                                       Channel channel) {

        // Mirrors ContactInactiveException. This exception only forwards the contact, channel,
        // message and cause to ChannelExecutionException.
        super(contact, channel);

    }


    /**
     * Constructs a <code>IllegalContactStateException</code> object.
     *
     * @param s the string
     */
    public IllegalContactStateException(String s) {

        super(s);

    }


    /**
     * Constructs a <code>IllegalContactStateException</code> object.
     *
     * @param contact the contact
     * @param channel the channel
     * @param s the string
     */
    public IllegalContactStateException(Contact contact,
                                        Channel channel,
                                        String s) {

        super(contact, channel, s);

    }


    /**
     * Constructs a <code>IllegalContactStateException</code> object.
     *
     * @param s the string
     * @param e the underlying cause exception
     */
    public IllegalContactStateException(String s,
                                        Throwable e) {

        // This form carries a message and a cause but no contact or channel.
        super(s, e);

    }


    /**
     * Constructs a <code>IllegalContactStateException</code> object.
     *
     * @param contact the contact
     * @param channel the channel
     * @param s the string
     * @param cause the underlying cause exception
     */
    public IllegalContactStateException(Contact contact,
                                        Channel channel,
                                        String s,
                                        Throwable cause) {

        super(contact, channel, s, cause);

    }


}
