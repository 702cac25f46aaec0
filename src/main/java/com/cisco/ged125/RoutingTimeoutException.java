package com.cisco.ged125;

/**
 *  RoutingTimeoutException indicates that a call was not answered
 *  within the allowed routing timeout interval.<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Throwable
 *   |__Exception
 *      |__Ged125Exception
 *         |__RouteException<br>
 *            |__RoutingTimeoutException<p>
 *
 *  @see Ged125Exception
 *
 *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
 *  @see <a href="CallControlRequest.html#ex">CallControlRequest Usage</a>
 *  @see <a href="ExtendedCall.html#ex">ExtendedCall Usage</a>
 *  @see <a href="ExtendedCallService.html#ex">ExtendedCallService Usage</a>
 *  @see <a href="RouteManager.html#ex">RouteManager Usage</a>
 */

public class RoutingTimeoutException extends RouteException
{

  //---------------------------------------------------------------------------
  /**
   * Constructs a default instance of this exception.
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public RoutingTimeoutException()
  {
    // No message and no cause; any detail must come from the RouteException superclass defaults,
    // since nothing is added here.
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
  public RoutingTimeoutException(String s)
  {
    // The detail string goes straight to RouteException unchanged, so a null or empty message is
    // passed on as given.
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
  public RoutingTimeoutException(String s, Throwable cause)
  {
    // Keeping the cause lets a handler that catches this as a RouteException or Ged125Exception
    // still reach the underlying failure.
    super(s, cause);
  }



} // RoutingTimeoutException
