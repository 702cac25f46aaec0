/*
 * A CANCEL service-control invoke message that carries the ID of the request to cancel. It is read
 * from a stream, built from dialogue, sequence, invoke and request IDs, or built from a table of
 * strings. writeMSG emits the inherited part and then the request ID, which matches the order used
 * for reading.
 */
package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

public class Ged125Cancel extends 
                 Ged125ServiceControlInvokeMessage {
    public final long   requestId;

    Ged125Cancel () {
        requestId = -1L;
    }

    Ged125Cancel (Ged125MessageHeader mhdr, 
                  Ged125ServiceControlMessageHeader schdr,
			      Ged125InputStream in) throws IOException {
        super(mhdr, schdr, in);
        requestId = in.readUINT_L();
    }

    public Ged125Cancel (int dialogueId, int sendSeqNo,
                         long invokeId, long requestId) {
        super(new Ged125ServiceControlMessageHeader(CANCEL, 
	                                                dialogueId,
	                                                sendSeqNo),
	          invokeId);
        // The request ID must fit an unsigned 32-bit value, 0 to 4294967295, because it is written
        // with writeUINT_L.
        if (requestId < 0 || requestId > 4294967295L) {
            throw new IllegalArgumentException(
	                  "invalid request ID: " + requestId);
        }
        this.requestId = requestId;
    }

    public Ged125Cancel (Hashtable paramTable) {
        // Needs string values under dialogueid, sendseqno, invokeid and requestid; a missing key
        // makes parseInt or parseLong throw NumberFormatException.
        this(Integer.parseInt((String) paramTable.get("dialogueid")),
             Integer.parseInt((String) paramTable.get("sendseqno")),
             Long.parseLong((String) paramTable.get("invokeid")),
             Long.parseLong((String) paramTable.get("requestid")));
    }

    protected void writeMSG (Ged125OutputStream out)
					 throws IOException {			
        super.writeMSG(out);
        out.writeUINT_L(requestId);
    }

    public String paramString () {
	    return super.paramString() +
               ",requestId=" + requestId;
    }
}
