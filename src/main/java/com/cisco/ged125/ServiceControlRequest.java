package com.cisco.ged125;

/**
 *  This interface represents an incoming Service Control request.
 *  Various flavors of requests are supported. For example, the
 *  script, media, connection, temporary connections, and transfer
 *  requests above result in a new object that implements
 *  ServiceControlRequest. These objects are created quickly (using creation
 *  pools), as defined by the GED-125 protocol. Depending on
 *  the nature of the request, the data contents of the request
 *  may contain data necessary to guide the user in execution
 *  of the request, typically containing information such as
 *  a ExtendedCall object and request parameters. The
 *  vendor may chose to put restrictions on particular requests
 *  (e.g. only access AFTER receipt of a call notification).<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   ServiceControlRequest<p>
 *
 *  @see ServiceControlCall
 *
 *  @see <a href="package-summary.html#scc">Ged125 Package Service Control Summary</a>
 *  @see <a href="ServiceControlRequest.html#scc">ServiceControlRequest Usage</a>
 *  @see <a href="ServiceControlCall.html#scc">ServiceControlCall Usage</a>
 *  @see <a href="ServiceControlCallback.html#scc">ServiceControlCallback Usage</a>
 */

public interface ServiceControlRequest
{

  //---------------------------------------------------------------------------
  /**
   * Get the identifier for this request.
   *
   * @return   nonzero value, unique to this service request,
   *           provided by the caller when requested. Each
   *           request has a unique identifier that creates a
   *           link between an asynchronous request and response
   *           (possibly more depending on the type of request).
   */
  public long getId();



  //---------------------------------------------------------------------------
  /**
   * Get the associated call. For request notifications, the call
   * will always be valid. For request data, the validity of
   * this data is request specific.
   *
   * @return  associated call, possibly null
   */
  public ServiceControlCall getCall();



  //---------------------------------------------------------------------------
  /**
   * Reject this request. The request is released and must
   * not be used by the caller after this call is made.
   *
   * @param  e  cause of request rejection, possibly null
   */
  public void reject(ServiceControlException e);



} // ServiceControlRequest
