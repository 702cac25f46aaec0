package com.cisco.ged125;

/**
 *  ServiceTimeoutException indicates a temporary problem that
 *  should be retried.
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Throwable<br>
 *   |__Exception<br>
 *      |__Ged125Exception<br>
 *         |__ServiceControlException<br>
 *            |__ServiceTimeoutException<p>
 *
 *  @see ScriptRequest
 *  @see MicroappRequest
 *
 *  @see <a href="package-summary.html#scc">Ged125 Package Service Control Summary</a>
 *  @see <a href="ServiceControlRequest.html#scc">ServiceControlRequest Usage</a>
 *  @see <a href="ServiceControlCall.html#scc">ServiceControlCall Usage</a>
 *  @see <a href="ServiceControlCallback.html#scc">ServiceControlCallback Usage</a>
 */

public class ServiceTimeoutException extends ServiceControlException
{

  //---------------------------------------------------------------------------
  /**
   * Constructs a default instance of this exception.
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public ServiceTimeoutException()
  {
    // Being a ServiceControlException, this is caught by any handler for that type; telling it
    // apart as a timeout needs a check on this subclass.
    super();
  }

  //---------------------------------------------------------------------------
  /**
   * Constructs a detailed instance of this exception.
   *
   * @param s            string containing details of the exception
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public ServiceTimeoutException(String s)
  {
    // The message goes straight up the chain unchanged.
    super(s);
  }

  //---------------------------------------------------------------------------
  /**
   * Constructs a detailed instance of this exception that wraps another.
   *
   * @param s            string containing details of the exception
   * @param cause        throwable that caused this exception to be thrown
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public ServiceTimeoutException(String s, Throwable cause)
  {
    // The wrapped cause stays available to handlers that catch the abstract
    // ServiceControlException.
    super(s, cause);
  }

} // ServiceTimeoutException
