/*
 * Describes a call transfer: primary and secondary call IDs and a party count. It also holds the
 * transferring, transferred and connected parties, each as a device type plus ID, along with the
 * event cause and the monitored device DN. The constructor fixes message type 18 and copies its
 * other ten values into public mutable fields, so later changes affect what convertToCRACTIMsg and
 * getDescription produce. convertToCRACTIMsg passes eleven arguments, placing monitoredDeviceDN
 * right after eventCause.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallTransferredEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallTransferredEventMsg extends CTIMgrCallEventMsg {

  public int primaryCallID;
  public int secondaryCallID;
  /**
   * numParties is stored and forwarded exactly as given; nothing here checks it against how many
   * device IDs were supplied.
   */
  public int numParties;
  public int transferringDeviceType;
  public int transferredPartyDeviceType;
  public int eventCause;
  public String transferringDeviceID;
  public String transferredPartyDeviceID;
  public int connectedPartyDeviceType;
  public String connectedPartyDeviceID;

  /**
   * connectedPartyDeviceType and its ID come after the String parameters, which breaks the
   * grouping of ints then Strings. Check each position against the CRACTI constructor when adding
   * or changing arguments.
   */
  public CTICallTransferredEventMsg(int primaryCallID, int secondaryCallID, int numParties, int transferringDeviceType,
      int transferredPartyDeviceType, int eventCause, String monitoredDeviceDN, String transferringDeviceID, String transferredPartyDeviceID,
      int connectedPartyDeviceType, String connectedPartyDeviceID) {
    super(18, monitoredDeviceDN, null);
    this.primaryCallID = primaryCallID;
    this.secondaryCallID = secondaryCallID;
    this.numParties = numParties;
    this.transferringDeviceType = transferringDeviceType;
    this.transferredPartyDeviceType = transferredPartyDeviceType;
    this.eventCause = eventCause;
    this.transferringDeviceID = transferringDeviceID;
    this.transferredPartyDeviceID = transferredPartyDeviceID;
    this.connectedPartyDeviceType = connectedPartyDeviceType;
    this.connectedPartyDeviceID = connectedPartyDeviceID;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallTransferredEvent(primaryCallID, secondaryCallID, numParties, transferringDeviceType, transferredPartyDeviceType,
        eventCause, monitoredDeviceDN, transferringDeviceID, transferredPartyDeviceID, connectedPartyDeviceType, connectedPartyDeviceID);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_TRANSFERRED_EVENT: ").append(super.getDescription());
    sb.append(", primaryCallID: ").append(primaryCallID);
    sb.append(" , secondaryCallID: ").append(secondaryCallID);
    sb.append(" , numParties: ").append(numParties);
    sb.append(", transferringDeviceType: ").append(transferringDeviceType);
    sb.append(", transferredPartyDeviceType: ").append(transferredPartyDeviceType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", transferringDeviceID: ").append(transferringDeviceID);
    sb.append(", transferredPartyDeviceID: ").append(transferredPartyDeviceID);
    sb.append(", connectedPartyDeviceType: ").append(connectedPartyDeviceType);
    sb.append(", connectedPartyDeviceID: ").append(connectedPartyDeviceID);
    return sb.toString();
  }
}
