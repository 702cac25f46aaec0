package com.cisco.ged125;

/**
 *  This interface represents a provider's service state
 *  and statistics. A service is defined by a service name,
 *  which is defined by the provider. The same service can
 *  be implemented in more than one instance of a provider
 *  to provide a logical service. For example, your telephone
 *  company might provide a logical service called "collect call"
 *  by providing two virtual entities on the public network,
 *  one provides real "collect calling" services, and the
 *  other is the "back-up" entity that provides the same
 *  service. One provider object would support each entity,
 *  and two corresponding Service objects would be accessible
 *  within the Provider object. Two criteria are used to
 *  accomplish this:
 *
 *  <ul>
 *  <li>Vendors typically allow Service objects to be identified
 *      in a logical way, e.g., application-defined name string or
 *      platform-defined identifier (technically, in the ICM, these
 *      are called: Peripheral Names and Peripheral Numbers), and
 *  <li>Applications that make use of the ICM and packaged
 *      with a ICM specific extension attempt to follow a
 *      straightforward naming convention established by the
 *      application (e.g., web server, reception, etc.) to identify
 *      the service needed.
  * </ul>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   Provider<br>
 *   |__Service<p>
 *
 *  @see ExtendedCall
 *  @see Provider
 *
 *  @see <a href="package-summary.html#acc">Ged125 Package Extended Call Control Summary</a>
 *  @see <a href="ProviderManager.html#acc">ProviderManager Usage</a>
 *  @see <a href="ExtendedCall.html#acc">ExtendedCall Usage</a>
 *  @see <a href="TrunkGroup.html#acc">TrunkGroup Usage</a>
 *  @see <a href="Trunk.html#acc">Trunk Usage</a>
 */

public interface Service
{

  // ***************************************************************************
  // CONSTANTS
  // ***************************************************************************

  /** unknown service identifier */
  public static final int NULL_SERVICE_ID = -1;



  // ***************************************************************************
  //  PUBLIC INTERFACE
  // ***************************************************************************

  //---------------------------------------------------------------------------
  /**
   * Get Service identification.
   *
   * @return Service identification
   */
  public int getId();



  //---------------------------------------------------------------------------
  /**
   * Set the availability of this service.
   *
   * @param  avail  availailability boolean of this service
   */
  public void setAvailable(boolean avail);



  //---------------------------------------------------------------------------
  /**
   * Check the availability of this service.
   *
   * @return  availailability boolean of this service
   */
  public boolean isAvailable();



  //---------------------------------------------------------------------------
  /**
   * Get the current number of incoming calls that originate
   * from a public network to the TCP and /or service.
   *
   * @return current number of incoming calls
   */
  public int getCallsInNow();



  //---------------------------------------------------------------------------
  /**
   * Get the current number of outgoing calls that originate
   * from the TCP and / or service to a public network.
   *
   * @return current number of outgoing calls
   */
  public int getCallsOutNow();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of incoming calls so far this day
   * that originate from a public network to the TCP and /or service.
   *
   * @return current number of incoming calls
   */
  public int getCallsInToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of outgoing calls so far this day
   * that originate from the TCP and / or service to a public
   * network.
   *
   * @return current number of outgoing calls
   */
  public int getCallsOutToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of calls that were handled this day.
   *
   * @return total number of calls handled so far today
   */
  public int getCallsHandledToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total time spent in seconds on handling calls
   * this day.
   *
   * @return total time in seconds calls were handled so far today
   */
  public int getHandleTimeToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of calls that originated and were
   * redirected to another service.
   *
   * @return total number of incoming calls diverted so far today
   */
  public int getDivertedInToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of calls that originated from another
   * service.
   *
   * @return total number of outgoing calls diverted so far today
   */
  public int getDivertedOutToday();



} // Service
