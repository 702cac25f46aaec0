/*
 * A CLOSE_REQ communications message holding a status code and optional text. Reading takes the
 * status and then, only if bytes remain, one field that must carry tag 1. Building accepts only
 * three status codes and wraps non-null text in a Ged125Text, which writeMSG emits after the
 * status.
 */
package com.cisco.ged125.io;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.Hashtable;

public class Ged125CloseReq extends Ged125CommunicationsMessage {
    public final int    status;
    public final String text;

    /**
     * Kept beside text so writeMSG can write the field object directly; it is null exactly when
     * text is null.
     */
    private final Ged125Text textField;

    Ged125CloseReq () {
        this.status = -1;
        this.text = null;
	this.textField = null;
    }

    Ged125CloseReq (Ged125MessageHeader mhdr, Ged125InputStream in) 
				   throws IOException {
        super(mhdr, in);
        this.status = in.readUINT();

        // An optional text field may follow the status
        if (in.available() > 0) {
            Ged125MessageField mfield = in.readMFIELD();
            // A field with any tag other than 1 invalidates the whole message; it is not skipped.
            if (mfield.tag != 1) {
                throw new InvalidObjectException(
                              "illegal message field of type: " + mfield.tagString());
            }
            this.textField = (Ged125Text) mfield;
            this.text = this.textField.value;
        } else {
            this.text = null;
            this.textField = null;
        }
    }

    public Ged125CloseReq (long invokeId, int status) {
        this(invokeId, status, null);
    }

    public Ged125CloseReq (long invokeId, int status, String text) {
        super(new Ged125MessageHeader(CLOSE_REQ),
              invokeId);
		
        // Only E_NO_ERROR, E_SHUTDOWN and E_TIMEOUT pass. The error text uses the symbolic name
        // for codes 0 to 37 and the bare number otherwise, so 99 appears as "99".
        if (status != E_NO_ERROR && status != E_SHUTDOWN &&
    	    status != E_TIMEOUT) {
    	    throw new IllegalArgumentException(
                      "invalid status code: " + 
                      (status < 0 || status > 37 ? 
                           String.valueOf(status) :
                           Ged125MessageConstants.STATUS.toString(status)));
        }
        this.status = status;
        this.text = text;
        this.textField = (text == null ? null :
                 new Ged125Text(text));
    }

    public Ged125CloseReq (Hashtable parmTable) {
        // The status is given by name under "status" and converted to its code by STATUS.toTagID;
        // an absent "text" key gives a request without text.
        this(Long.parseLong((String) parmTable.get("invokeid")),
             Ged125MessageConstants.STATUS.toTagID((String) parmTable.get("status")),
             (String) parmTable.get("text"));
    }

    protected void writeMSG (Ged125OutputStream out) 
				    throws IOException {
        super.writeMSG(out);
        out.writeUINT(status);
        out.writeMFIELD(this.textField);
    }

    public String paramString () {
        return super.paramString() +
               ",status=" + Ged125MessageConstants.STATUS.toString(status) +
               (text == null ?
                    "" : ",text=" + text);
    }
}
