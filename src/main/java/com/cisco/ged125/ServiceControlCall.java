package com.cisco.ged125;

/**
 *  This interface represents a call associated with an allocated
 *  service request. It provides the means to issue various
 *  control commands for the Service Control defined capabilities,
 *  e.g., play media, run scripts, connect, etc.
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Call<br>
 *   |__ExtendedCall<br>
 *      |__ServiceControlCall<p>
 *
 *  @see Provider
 *  @see ServiceControlRequest
 *  @see ServiceControlCallback
 *  @see ServiceControlCall
 *
 *  @see <a href="package-summary.html#scc">Ged125 Package Service Control Summary</a>
 *  @see <a href="ServiceControlRequest.html#scc">ServiceControlRequest Usage</a>
 *  @see <a href="ServiceControlCall.html#scc">ServiceControlCall Usage</a>
 *  @see <a href="ServiceControlCallback.html#scc">ServiceControlCallback Usage</a>
 */

public interface ServiceControlCall extends ExtendedCall
{

  //---------------------------------------------------------------------------
  /**
   * Determines if this call supports the transmission and handling
   * of the Pre-Routed-Call-Event from the ICM Central Controller to the
   * VRU.
   *
   *  @return boolean indicator
   */
  public boolean isPreRouted();



  //---------------------------------------------------------------------------
  /**
   * Associate the specified callback with this call.
   *
   * @param  callback  callback to associate with request
   */
  public void setCallback(ServiceControlCallback callback);



  //---------------------------------------------------------------------------
  /**
   * The remote party cleared the connection.
   *
   * @param  cause  cause of call termination,
   *                as supplied by the ICM
   */
  public void cleared(int cause);



  //---------------------------------------------------------------------------
  /**
   * The call was answered.
   */
  public void answered();



  //---------------------------------------------------------------------------
  /**
   * The provider has aborted this call. Ensure that the specified
   * Service Control exception is propagated correctly to ICM
   * as an ErrorMsg for the GED-125 Conversation ID. An abort
   * violently terminates the call leg in response to system errors
   * or any events that render the call in an indeterminate state.
   *
   * @param  e  Service Control exception to propagate to ICM
   */
  public void abort(ServiceControlException e);



} // ServiceControlCall
