package com.cisco.ged125;

/**
 *  A TemporaryConnectRequest is a helper interface that
 *  performs the same functions as a ConnectRequest.<p>
 *
 *  The call is handled as described in the Call
 *  Control feature section (see ConnectRequest).
 *  When terminated, the must be restored
 *  to the state it was in just prior to the connection.
 *  DTMF digits and other ICM event handling capabilities
 *  must be restored to their original state. The CRS
 *  Server will make separate parallel requests to both
 *  ends of the call to examine agent ECC and VRU CED
 *  data.<p>
 *
 *  In a SuperSet ECC deployment, the VRU must set
 *  application defined ECC variables to track AgentCallID,
 *  VRUCallID, Superset VRU identifier, and other relevant
 *  data. These ECC variables should be unique to this
 *  particular usage.<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   ConnectRequest<br>
 *   |__TemporaryConnectRequest<p>
 *
 *  @see ServiceControlRequest
 *  @see ServiceControlCall
 *
 *  @see <a href="package-summary.html#scc">Ged125 Package Service Control Summary</a>
 *  @see <a href="ServiceControlRequest.html#scc">ServiceControlRequest Usage</a>
 *  @see <a href="ServiceControlCall.html#scc">ServiceControlCall Usage</a>
 *  @see <a href="ServiceControlCallback.html#scc">ServiceControlCallback Usage</a>
 */

public interface TemporaryConnectRequest extends ConnectRequest
{
} // TemporaryConnectRequest
