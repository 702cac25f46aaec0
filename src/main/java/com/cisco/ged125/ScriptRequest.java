package com.cisco.ged125;

/**
 *  This script request encapsulates a VRU script execution request
 *  from ICM. This is an unsolicited request originating from Central
 *  Controller.<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   ServiceControlRequest<br>
 *   |__ScriptRequest<p>
 *
 *  @see ServiceControlRequest
 *  @see ServiceControlCall
 *
 *  @see <a href="package-summary.html#scc">Ged125 Package Service Control Summary</a>
 *  @see <a href="ServiceControlRequest.html#scc">ServiceControlRequest Usage</a>
 *  @see <a href="ServiceControlCall.html#scc">ServiceControlCall Usage</a>
 *  @see <a href="ServiceControlCallback.html#scc">ServiceControlCallback Usage</a>
 */

public interface ScriptRequest extends ServiceControlRequest
{

  //---------------------------------------------------------------------------
  /**
   * Get the VRU script ID requested.
   *
   *  @return  string containing script ID requested
   */
  public String getScriptId();



  //---------------------------------------------------------------------------
  /**
   * Get the configuration string for the VRU script requested.
   *
   *  @return  string containing script configuration requested,
   *           possibly null
   */
  public String getScriptConfiguration();



  //---------------------------------------------------------------------------
  /**
   * Notify the interested party that we have received an
   * acknowledgement that this script request has been successfully
   * completed.
   */
  public void completed(boolean cancelled);
  /**
   * The second flag lets the handler tell a completion that ended because the caller hung up from
   * one that simply finished or was cancelled.
   */
  public void completed(boolean cancelled, boolean disconnected);



  //---------------------------------------------------------------------------
  /**
   * Notify the interested party that we have received an
   * acknowledgement that this media request has been successfully
   * cancelled.
   */
  public void cancelled();



} // ScriptRequest
