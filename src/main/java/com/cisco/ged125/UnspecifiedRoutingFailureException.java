package com.cisco.ged125;

/**
 *  UnspecifiedRoutingFailureException indicates an unknown routing
 *  problem with a reason that's not described by any of the other
 *  possible routing exceptions.<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Throwable<br>
 *   |__Exception<br>
 *      |__Ged125Exception<br>
 *         |__RouteException<br>
 *            |__UnspecifiedRoutingFailureException<p>
 *
 *  @see Ged125Exception
 *
 *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
 *  @see <a href="CallControlRequest.html#ex">CallControlRequest Usage</a>
 *  @see <a href="ExtendedCall.html#ex">ExtendedCall Usage</a>
 *  @see <a href="ExtendedCallService.html#ex">ExtendedCallService Usage</a>
 *  @see <a href="RouteManager.html#ex">RouteManager Usage</a>
 */

public class UnspecifiedRoutingFailureException extends RouteException
{

  //---------------------------------------------------------------------------
  /**
   * Constructs a default instance of this exception.
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public UnspecifiedRoutingFailureException()
  {
    // This is a RouteException, not a ServiceControlException, so service-control handlers do not
    // catch it.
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
  public UnspecifiedRoutingFailureException(String s)
  {
    // The detail string is passed to RouteException unchanged.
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
  public UnspecifiedRoutingFailureException(String s, Throwable cause)
  {
    // Keeps the original throwable so the unclassified routing failure can still be traced to its
    // source.
    super(s, cause);
  }

} // UnspecifiedRoutingFailureException
