/*
 * Models a system event message: four unsigned ints (an event ID and three arguments) followed by
 * an optional text field. It is built from a stream, from typed values or from a string table.
 * writeMSG writes the header data, the four ints, and then the fields kept in a private tag-keyed
 * map. No field is mandatory.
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

public class CRACTISystemEvent
  extends CRACTIMessage
{

  CRACTISystemEvent()
  {
    systemEventID = -1;
    systemEventArg1 = -1;
    systemEventArg2 = -1;
    systemEventArg3 = -1;
    text = null;
  }

  CRACTISystemEvent(CRACTIMessageHeader mhdr, CRACTIInputStream in)
    throws IOException, CRACTIInvalidMessageException
  {
    super(mhdr);
    systemEventID = in.readUINT();
    systemEventArg1 = in.readUINT();
    systemEventArg2 = in.readUINT();
    systemEventArg3 = in.readUINT();
    // Every remaining available byte after the four fixed values is parsed as tagged fields.
    List mfields = new ArrayList();
    do
    {
      if(in.available() <= 0)
        break;
      mfields.add(in.readMFIELD());
    } while(true);
    String text = null;
    CRACTIMessageField mfield;
    // TEXT_TAG is the only accepted tag. Any other tag throws through the message-only exception
    // constructor, so no invoke ID or error code is attached. A repeated text field keeps its last
    // value.
    for(Iterator i = mfields.iterator(); i.hasNext(); this.mfields.put(new Short(mfield.tag), mfield))
    {
      mfield = (CRACTIMessageField)i.next();
      switch(mfield.tag)
      {
      case TEXT_TAG:
        text = ((CRACTINStringMessageField)mfield).value;
        break;

      default:
        throw new CRACTIInvalidMessageException((new StringBuffer()).append("illegal message field of type: ").append(mfield.tagString()).toString());
      }
    }

    // No presence check precedes this, so a message with no fields leaves text null.
    this.text = text;
  }

  /**
   * The text field enters the map only when text is non-null, so a null text writes no field at
   * all.
   */
  public CRACTISystemEvent(int systemEventID, int systemEventArg1, int systemEventArg2, int systemEventArg3, String text)
  {
    super(new CRACTIMessageHeader(SYSTEM_EVENT));
    this.systemEventID = systemEventID;
    this.systemEventArg1 = systemEventArg1;
    this.systemEventArg2 = systemEventArg2;
    this.systemEventArg3 = systemEventArg3;
    this.text = text;
    if(text != null)
    {
      CRACTIMessageField mfield = new CRACTINStringMessageField(TEXT_TAG, text);
      mfields.put(new Short(mfield.tag), mfield);
    }
  }

  /**
   * The four numeric keys are required, since parseInt fails on null; a missing "text" key just
   * gives null text.
   */
  public CRACTISystemEvent(Hashtable paramTable)
  {
    this(Integer.parseInt((String)paramTable.get("systemeventid")), Integer.parseInt((String)paramTable.get("systemeventarg1")), Integer.parseInt((String)paramTable.get("systemeventarg2")), Integer.parseInt((String)paramTable.get("systemeventarg3")), (String)paramTable.get("text"));
  }

  /**
   * Text is skipped when null because Hashtable rejects null values.
   */
  public Hashtable getParams()
  {
    Hashtable table = new Hashtable(20);
    table.put(new String("systemeventid"), Integer.toString(systemEventID));
    table.put(new String("systemeventarg1"), Integer.toString(systemEventArg1));
    table.put(new String("systemeventarg2"), Integer.toString(systemEventArg2));
    table.put(new String("systemeventarg3"), Integer.toString(systemEventArg3));
    if(text != null)
      table.put(new String("text"), text);
    return table;
  }

  public void writeMSG(CRACTIOutputStream out)
    throws IOException
  {
    super.writeMSG(out);
    out.writeUINT(systemEventID);
    out.writeUINT(systemEventArg1);
    out.writeUINT(systemEventArg2);
    out.writeUINT(systemEventArg3);
    CRACTIMessageField mfield;
    for(Iterator i = mfields.values().iterator(); i.hasNext(); out.writeMFIELD(mfield))
      mfield = (CRACTIMessageField)i.next();

  }

  public String paramString()
  {
    return (new StringBuffer()).append(super.paramString()).append("systemEventID:").append(systemEventID).append("systemEventArg1:").append(systemEventArg1).append("systemEventArg2:").append(systemEventArg2).append("systemEventArg3:").append(systemEventArg3).append("text:").append(text).toString();
  }

  public final int systemEventID;
  public final int systemEventArg1;
  public final int systemEventArg2;
  public final int systemEventArg3;
  public final String text;
  private final Map mfields = new HashMap(15);
}
