/*
 * Defines a call control channel for ICD contacts that can be created dynamically but supports
 * none of the call control operations. It starts in the IDLE state. Every accept, connect, reject,
 * terminate, disconnect, hold, unhold, redirect, transfer and announcement override it declares
 * throws ChannelUnsupportedException. Callers must therefore expect that exception rather than any
 * call action through this channel; only construction and toString do real work.
 */
package com.cisco.wf.subsystems.rmcm;

public class ICDCallControlChannel extends com.cisco.call.CallControlChannel
	implements com.cisco.channel.DynamicChannel {

    public static final String TYPE = "ICD Call Control Channel";
    
    /**
     * Construct a ICDCallControlChannel.
     */
    public ICDCallControlChannel() {
	super();
	// None of the overrides below change the state, so any later move away from IDLE has to come
	// from code outside these methods.
	setState( IDLE );
    }

    public void accept()
	throws com.cisco.channel.ChannelUnsupportedException
    {
	// Each override follows this pattern: it throws before looking at any argument, so null or
	// out-of-range values passed in are never examined.
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void accept(long connectToQueueTime)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void accept(java.lang.String acceptToDestination, long connectToQueueTime)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void connect(com.cisco.resource.Resource resource, long acceptToQueueTime, int callRole)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void reject()
    	throws com.cisco.channel.ChannelUnsupportedException  {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void terminate()
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void disconnect(int disconnectMode)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void hold()
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void unhold()
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void redirect(java.lang.String redirectToDestination, boolean takeBackenabled)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void blindTransfer(java.lang.String transferToDestination)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void consultTransfer(java.lang.String transfertoDestination, long retryInterval, int maxAttempts)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void takeBackAndTransfer(java.lang.String transferToDestination, long retryInterval)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    public void announcement(com.cisco.prompt.Playable message)
	throws com.cisco.channel.ChannelUnsupportedException {
	throw new com.cisco.channel.ChannelUnsupportedException();
    }

    /**
     * Return a String representation of this ICDCallControlChannel.
     */
    public String toString() {
	// Builds a label from TYPE and the contact id; for example, a contact with id 42 gives "ICD
	// Call Control Channel - contact 42". getContact() must return a contact here, or the getId()
	// call fails.
	StringBuffer buffer = new StringBuffer();

	buffer.append( TYPE );
        buffer.append( " - " );
        buffer.append( "contact " );
        buffer.append( getContact().getId() );

	return buffer.toString();
    }
}
