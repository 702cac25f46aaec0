package com.cisco.ged125;

/**
 *  This callback interface declares methods called in response to
 *  requests to the Service Control feature.<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   ServiceControlCallback<p>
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

public interface ServiceControlCallback
{

  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued ScriptRequest
   * should be run.
   *
   * @param  r  ScriptRequest object, possibly null
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this request.
   *               Processing of this request continues.
   */
  public void run(ScriptRequest r) throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued ScriptRequest
   * should be cancelled.
   *
   * @param  r  ScriptRequest object, possibly null
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this cancelation.
   */
  public void cancel(ScriptRequest r) throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued MicroappRequest
   * should be run.
   *
   * @param  r  MicroappRequest object, possibly null
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this request.
   *               Processing of this request continues.
   *
   * @exception  MicroappException
   *               a microapp error occurred. Processing of
   *               this request continues.
   */
  public void run(MicroappRequest r)
    throws ServiceControlException, MicroappException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued MicroappRequest
   * should be cancelled.
   *
   * @param  r  MicroappRequest object, possibly null
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this cancelation.
   */
  public void cancel(MicroappRequest r) throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued
   * ConnectRequest should be fulfilled. This call back will be
   * made in response to a CallControlRequest request
   * for the Call Control feature. The provider will have set
   * the state of ExtendedCall to: PROVIDER_DIALED
   * state. At this point, the call can be connected to the
   * user or the call can be redirected to another destination
   * or provide a call queue.
   *
   * @param  r  ConnectRequest data
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this connection.
   */
  public void connect(ConnectRequest r) throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued
   * ConnectToResourceRequest should be fulfilled. This call
   * back will be made in response to a ConnectToResourceRequest
   * request for the Call Control feature. The provider will
   * have set the state of ExtendedCall to: PROVIDER_DIALED
   * state. The call will be routed to a designated resource. After
   * several milliseconds, the call will generally be routed
   * to the appropriate agent via the ICM recovery mechanism
   * at the ICM Peripheral Gateway to which the proxy is registered.
   * ECC variable aliases used to control routing are exchanged
   * by the proxies.
   *
   * @param  r  ConnectToResourceRequest data
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this temporary
   *               connection.
   */
  public void connectToResource(ConnectToResourceRequest r)
    throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued
   * TemporaryConnectRequest should be fulfilled. This call
   * back will be made in response to a TemporaryConnectRequest
   * request for the Call Control feature. The provider will
   * have set the state of ECall to: PROVIDER_CONSULTATION
   * state. Execution of a temporary connection allows correlation
   * through the call ID stored within the Termination Call
   * Data (TCD) of a connected call. In addition, if consultative
   * transfer is requested, an NEC SuperSet event is used
   * to associate agent and VRU call IDs with unique ECC
   * variables for correlation by the CRS Server and History
   * Recorder.
   *
   * @param  r  TemporaryConnectRequest data
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this temporary
   *               connection.
   */
  public void temporaryConnect(TemporaryConnectRequest r)
    throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that a previously issued
   * ReleaseRequest should be fulfilled. This call back
   * will be made in response to a ReleaseRequest request
   * for the Call Control feature. The provider will have
   * taken steps to release the call.
   *
   * @param  r  ReleaseRequest data
   *
   * @exception  ServiceControlException
   *               asynchronous error processing this release.
   */
  public void release(ReleaseRequest r) throws ServiceControlException;



  //---------------------------------------------------------------------------
  /**
   * This event indicates that the enitre callback should
   * be terminated. Processing will typically return back to
   * the user by rejecting all outstanding requests. The application
   * should be aware that the Service Control feature will
   * be in a non-operational state after this call and requests
   * accumulating in Service Control may never be presented
   * to the application. In response to this request, the application
   * should release all callback data.
   */
  public void abort();



} // ServiceControlCallback
