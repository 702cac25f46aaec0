package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This class represents the RESOURCE_CONNECTED
 * service control message.
 **/
//
// **** Implementation notes:
//
// RESOURCE_CONNECTED is not a service control invoke message
// and therefore does not require an invocation id.
//
public class Ged125ResourceConnected
	extends Ged125ServiceControlMessage {
    
    /**
     * Builds an empty instance with no header set.
     */
    Ged125ResourceConnected() {
    }

    Ged125ResourceConnected(Ged125MessageHeader mhdr,
			    Ged125ServiceControlMessageHeader schdr,
			    Ged125InputStream in)
    throws IOException {
	// A RESOURCE_CONNECTED message has no body of its own, so nothing more is read from the
	// stream.
	super(mhdr, schdr);
    }
    
    public Ged125ResourceConnected(int dialogueId, int sendSeqNo) {
	super(new Ged125ServiceControlMessageHeader
	      (RESOURCE_CONNECTED, dialogueId,
	       sendSeqNo));
    }

    /**
     * Create an instance of this class that represents the acceptance
     * of the specified CONNECT_TO_RESOURCE message.
     * @param msg The CONNECT_TO_RESOURCE message.
     * @param sendSeqNo The send sequence number.
     **/
    public Ged125ResourceConnected(Ged125ConnectToResource msg, int sendSeqNo) {
	// The header is built from the CONNECT_TO_RESOURCE message being answered, so that the reply
	// is tied to it.
	super(new Ged125ServiceControlMessageHeader
	      (RESOURCE_CONNECTED, msg, sendSeqNo));
    }

    /**
     * Create an instance of this class from the contents of the specified property table.
     **/
    public Ged125ResourceConnected(Hashtable p) {
	// A missing or non-numeric dialogue id or send sequence number makes parseInt throw.
	this(Integer.parseInt((String)p.get("dialogueid")),
	     Integer.parseInt((String)p.get("sendseqno")));
    }

    protected void writeMSG(Ged125OutputStream out)
    throws IOException {
	// the message body is only written for protocol version 4 and later
	if (out.getVersion() >= 4) {
	    super.writeMSG(out);
	}
	return;
    }
    
}
