/*
 * Models an RTP-stopped event: it decodes one from an input stream, builds one from typed values
 * or a string table, and writes it back out. A call ID (unsigned int) and a direction (unsigned
 * short) come first, then any number of tagged optional fields. Every constructor except the
 * no-argument one fills both the public final fields and a private tag-keyed map of field objects.
 * writeMSG emits the fixed part, then exactly what is in that map.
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

public class CRACTIRTPStoppedEvent
  extends CRACTIMessage
{

  /**
   * Leaves numbers at -1, strings null and the field map empty.
   */
  CRACTIRTPStoppedEvent()
  {
    connectionCallID = -1;
    direction = -1;
    monitoredDeviceDN = null;
    sendingAddress = null;
    sendingPort = -1;
    receivingAddress = null;
    receivingPort = -1;
  }

  CRACTIRTPStoppedEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
    throws IOException, CRACTIInvalidMessageException
  {
    super(mhdr);
    // After the fixed part, every remaining available byte is parsed as tagged fields.
    connectionCallID = in.readUINT();
    direction = in.readUSHORT();
    List mfields = new ArrayList();
    do
    {
      if(in.available() <= 0)
        break;
      mfields.add(in.readMFIELD());
    } while(true);
    // Locals gather the values so that each final field is assigned once, after validation. A
    // repeated tag overwrites both the local and the map entry, so the last occurrence wins.
    String monitoredDeviceDN = null;
    String sendingAddress = null;
    int sendingPort = -1;
    String receivingAddress = null;
    int receivingPort = -1;
    CRACTIMessageField mfield;
    // The loop's update step stores each field in the map by its tag after its case runs. An
    // unknown tag aborts parsing with the invalid-field-tag code.
    for(Iterator i = mfields.iterator(); i.hasNext(); this.mfields.put(new Short(mfield.tag), mfield))
    {
      mfield = (CRACTIMessageField)i.next();
      switch(mfield.tag)
      {
      case SENDING_ADDRESS_TAG:
        sendingAddress = ((CRACTIStringMessageField)mfield).value;
        break;

      case SENDING_PORT_TAG:
        sendingPort = ((CRACTIUnsignedIntMessageField)mfield).value.intValue();
        break;

      case RECEIVING_ADDRESS_TAG:
        receivingAddress = ((CRACTIStringMessageField)mfield).value;
        break;

      case RECEIVING_PORT_TAG:
        receivingPort = ((CRACTIUnsignedIntMessageField)mfield).value.intValue();
        break;

      case MONITORED_DEV_DN_TAG:
        monitoredDeviceDN = ((CRACTINStringMessageField)mfield).value;
        break;

      default:
        throw new CRACTIInvalidMessageException((new StringBuffer()).append("illegal message field of type: ").append(mfield.tagString()).toString(), 0L, E_CTI_INVALID_FIELD_TAG);
      }
    }

    // Only the monitored device DN is required; absent addresses and ports keep null or -1.
    if(!this.mfields.containsKey(new Short(MONITORED_DEV_DN_TAG)))
      throw new CRACTIInvalidMessageException("Required Data missing: ", 0L, E_CTI_REQUIRED_DATA_MISSING);
    this.monitoredDeviceDN = monitoredDeviceDN;
    this.sendingAddress = sendingAddress;
    this.sendingPort = sendingPort;
    this.receivingAddress = receivingAddress;
    this.receivingPort = receivingPort;
  }

  /**
   * The DN is always added to the map. An address is added only when non-null and a port only when
   * not -1, so -1 means the port is absent.
   */
  public CRACTIRTPStoppedEvent(int connectionCallID, int direction, String monitoredDeviceDN, String sendingAddress, int sendingPort, String receivingAddress, int receivingPort)
  {
    super(new CRACTIMessageHeader(RTP_STOPPED_EVENT));
    this.connectionCallID = connectionCallID;
    this.direction = direction;
    this.monitoredDeviceDN = monitoredDeviceDN;
    CRACTIMessageField mfield = new CRACTINStringMessageField(MONITORED_DEV_DN_TAG, monitoredDeviceDN);
    mfields.put(new Short(mfield.tag), mfield);
    this.sendingAddress = sendingAddress;
    if(sendingAddress != null)
    {
      mfield = new CRACTIStringMessageField(SENDING_ADDRESS_TAG, sendingAddress);
      mfields.put(new Short(mfield.tag), mfield);
    }
    this.sendingPort = sendingPort;
    if(sendingPort != -1)
    {
      mfield = new CRACTIUnsignedIntMessageField(SENDING_PORT_TAG, new Integer(sendingPort));
      mfields.put(new Short(mfield.tag), mfield);
    }
    this.receivingAddress = receivingAddress;
    if(receivingAddress != null)
    {
      mfield = new CRACTIStringMessageField(RECEIVING_ADDRESS_TAG, receivingAddress);
      mfields.put(new Short(mfield.tag), mfield);
    }
    this.receivingPort = receivingPort;
    if(receivingPort != -1)
    {
      mfield = new CRACTIUnsignedIntMessageField(RECEIVING_PORT_TAG, new Integer(receivingPort));
      mfields.put(new Short(mfield.tag), mfield);
    }
  }

  /**
   * Numeric keys must be present and numeric, because Integer.parseInt throws
   * NumberFormatException otherwise; string keys may be missing. For example, getParams on an
   * event without a sending port yields "sendingport"="-1", which parses back to -1 and adds no
   * field.
   */
  public CRACTIRTPStoppedEvent(Hashtable paramTable)
  {
    this(Integer.parseInt((String)paramTable.get("connectioncallid")), Integer.parseInt((String)paramTable.get("direction")), (String)paramTable.get("monitoreddevicedn"), (String)paramTable.get("sendingaddress"), Integer.parseInt((String)paramTable.get("sendingport")), (String)paramTable.get("receivingaddress"), Integer.parseInt((String)paramTable.get("receivingport")));
  }

  /**
   * Ports are always written, as "-1" when absent. Null strings are skipped because Hashtable
   * rejects null values.
   */
  public Hashtable getParams()
  {
    Hashtable table = new Hashtable(20);
    table.put(new String("connectioncallid"), Integer.toString(connectionCallID));
    table.put(new String("direction"), Integer.toString(direction));
    if(monitoredDeviceDN != null)
      table.put(new String("monitoreddevicedn"), monitoredDeviceDN);
    if(sendingAddress != null)
      table.put(new String("sendingaddress"), sendingAddress);
    table.put(new String("sendingport"), Integer.toString(sendingPort));
    if(receivingAddress != null)
      table.put(new String("receivingaddress"), receivingAddress);
    table.put(new String("receivingport"), Integer.toString(receivingPort));
    return table;
  }

  /**
   * Optional fields come out in HashMap iteration order, which is set by the tag hashes and not by
   * the order the fields were added or read.
   */
  public void writeMSG(CRACTIOutputStream out)
    throws IOException
  {
    super.writeMSG(out);
    out.writeUINT(connectionCallID);
    out.writeUSHORT(direction);
    CRACTIMessageField mfield;
    for(Iterator i = mfields.values().iterator(); i.hasNext(); out.writeMFIELD(mfield))
      mfield = (CRACTIMessageField)i.next();

  }

  public String paramString()
  {
    return (new StringBuffer()).append(super.paramString()).append(", ConnectionCallID: ").append(connectionCallID).append(", direction: ").append(direction).append(", monitoredDeviceDN: ").append(monitoredDeviceDN).append(", sendingAddress: ").append(sendingAddress).append(", sendingPort: ").append(sendingPort).append(", receivingAddress: ").append(receivingAddress).append(", receivingPort: ").append(receivingPort).toString();
  }

  public final int connectionCallID;
  public final int direction;
  public final String monitoredDeviceDN;
  public final String sendingAddress;
  public final int sendingPort;
  public final String receivingAddress;
  public final int receivingPort;
  private final Map mfields = new HashMap(15);
}
