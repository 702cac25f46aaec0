/*
 * CSD updated event with a one-byte update type and a required integer CSD ID floating field. The
 * public constructor always stores the ID field in mfields. The stream constructor accepts only
 * the CSD ID tag and demands that it be present. As a result, events decoded from a stream or
 * built with the public constructor write the update type byte followed by that one field.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
	A Type 69 message carrying an update type and a CSD id.

 */
public class CRACTICSDUpdatedEvent extends CRACTIMessage {
  public final int updateType;
  public final int CSDID;

  private final Map mfields = new HashMap(15);

  // package level access for the io classes only
  CRACTICSDUpdatedEvent() {
    this.updateType = -1;
    // This constructor leaves mfields empty, so writeMSG on such an object writes only the header
    // and the update type.
    this.CSDID = -1;
  }
  public CRACTICSDUpdatedEvent(int updateType, 
                               int CSDID) {
  	super(new CRACTIMessageHeader(CSD_UPDATED_EVENT));

    this.updateType = updateType;
    this.CSDID = CSDID;

	// Data is required
    CRACTIMessageField mfield =
      new CRACTIIntMessageField(
          CSD_ID_TAG,
          new Integer( CSDID ) );
    mfields.put(new Short(mfield.tag), mfield);
  }
  CRACTICSDUpdatedEvent(
    CRACTIMessageHeader mhdr,
    CRACTIInputStream is) 
    throws IOException, CRACTIInvalidMessageException {
    super(mhdr);
    this.updateType = is.readUCHAR();
    List fields = new ArrayList();
    while (is.available() > 0)
        fields.add(is.readMFIELD());
    // Starts at -1 so an unset ID is visible, but the required check below rejects any message
    // that leaves it unset.
    int CSDIDT = -1;
    Iterator i = fields.iterator();
    while (i.hasNext()) {
      CRACTIMessageField mfield = (CRACTIMessageField) i.next();
      switch (mfield.tag) {
      case CSD_ID_TAG:
        CSDIDT = ((CRACTIIntMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      default:
        // Unlike the agent events, this unknown-tag error carries E_CTI_INVALID_FIELD_TAG and
        // invoke ID 0.
        throw new CRACTIInvalidMessageException(
            "illegal message field of type: " + mfield.tagString(), 0L, E_CTI_INVALID_FIELD_TAG);
      }
    }
    // A message with no CSD ID field, including one whose body ends right after the update type,
    // throws E_CTI_REQUIRED_DATA_MISSING here.
    if (!mfields.containsKey(new Short(CSD_ID_TAG)))
      throw new CRACTIInvalidMessageException("Required Data missing: ",
                                                                    0L, E_CTI_REQUIRED_DATA_MISSING);
    this.CSDID = CSDIDT;	
  }
	public CRACTICSDUpdatedEvent(Hashtable params) {
		this(
			Integer.parseInt( (String) params.get("updatetype") ),
			Integer.parseInt( (String) params.get("csdid") )
		);
	}
	/**
	 * Round-trips with the Hashtable constructor: both values become decimal strings, for example
	 * CSDID 42 gives "42", which parseInt turns back into 42.
	 */
	public Hashtable getParams() {
		Hashtable params = new Hashtable(10);
		params.put(new String("updatetype"), Integer.toString(updateType));
		params.put(new String("csdid"), Integer.toString(CSDID));
		return(params);
	}

  public void writeMSG(CRACTIOutputStream os) throws IOException {
    super.writeMSG(os);
    os.writeUCHAR((short) updateType);
    Iterator i = mfields.values().iterator();
    while (i.hasNext()) {
      os.writeMFIELD((CRACTIMessageField) i.next());
    }
  }

  public String paramString() {
    return super.paramString()
       + "updateType=" + CRACTIMessageConstants.UPDATE_TYPE.toString(updateType)
       + ",CSDID=" + CSDID;
  }
}
