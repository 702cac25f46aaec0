package com.cisco.ged125;

/**
 *  ServiceControlException indicates a fatal error has occurred
 *  and must be reported.
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Throwable<br>
 *   |__Exception<br>
 *      |__Ged125Exception<br>
 *         |__ServiceControlException<p>
 *
 *  @see ServiceControlRequest
 *  @see ServiceControlCall
 *
 *  @see <a href="package-summary.html#scc">Ged125 Package Service Control Summary</a>
 *  @see <a href="ServiceControlRequest.html#scc">ServiceControlRequest Usage</a>
 *  @see <a href="ServiceControlCall.html#scc">ServiceControlCall Usage</a>
 *  @see <a href="ServiceControlCallback.html#scc">ServiceControlCallback Usage</a>
 */

public abstract class ServiceControlException extends Ged125Exception
{

  //---------------------------------------------------------------------------
  /**
   * Constructs a default instance of this exception.
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public ServiceControlException()
  {
    // The class is abstract, so this runs only as part of a concrete subclass such as
    // ServiceTimeoutException.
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
  public ServiceControlException(String s)
  {
    // Subclasses pass their detail string through here unchanged to Ged125Exception.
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
  public ServiceControlException(String s, Throwable cause)
  {
    // The cause is carried up to Ged125Exception, so catch blocks typed on ServiceControlException
    // can still inspect the original throwable.
    super(s, cause);
  }



} // ServiceControlException
