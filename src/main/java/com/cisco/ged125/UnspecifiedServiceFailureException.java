package com.cisco.ged125;

/**
 *  UnspecifiedServiceFailureException indicates an unknown processing
 *  problem with a reason that's not described by any of the
 *  other possible ServiceControl related exceptions.<p>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Throwable<br>
 *   |__Exception<br>
 *      |__Ged125Exception<br>
 *         |__ServiceControlException<br>
 *            |__UnspecifiedServiceFailureException<p>
 *
 *  @see Ged125Exception
 *
 *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
 *  @see <a href="CallControlRequest.html#ex">CallControlRequest Usage</a>
 *  @see <a href="ExtendedCall.html#ex">ExtendedCall Usage</a>
 *  @see <a href="ExtendedCallService.html#ex">ExtendedCallService Usage</a>
 *  @see <a href="RouteManager.html#ex">RouteManager Usage</a>
 */

public class UnspecifiedServiceFailureException extends ServiceControlException
{

  //---------------------------------------------------------------------------
  /**
   * Constructs a default instance of this exception.
   *
   *  @see Ged125Exception
   *
   *  @see <a href="package-summary.html#ex">Ged125 Package Exception Summary</a>
   */
  public UnspecifiedServiceFailureException()
  {
    // This is a ServiceControlException subclass, not a RouteException, even though the type list
    // in the class comment names routing classes.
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
  public UnspecifiedServiceFailureException(String s)
  {
    // The message is handed up unchanged.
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
  public UnspecifiedServiceFailureException(String s, Throwable cause)
  {
    // The cause is kept for callers that catch the abstract ServiceControlException.
    super(s, cause);
  }

} // UnspecifiedServiceFailureException
