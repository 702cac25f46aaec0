package com.cisco.ged125;

/**
 *  This interface describes trunk state and statistics for monitoring
 *  trunks connected to a provider. This typically is used for
 *  trunks configured in the ICM. The provider can be used
 *  to query the TrunkGroup to either:
 *
 *  <ul>
 *  <li>See how file collectively these trunks are being used using
 *      TrunkGroup objects, or
 *  <li>Go directly to the trunk you are interested in and get the
 *      detailed usage of that specific trunk.
 * </ul>
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   TrunkGroup<br>
 *   |__Trunk<p>
 *
 *  @see TrunkGroup
 *
 *  @see <a href="package-summary.html#acc">Ged125 Package Extended Call Control Summary</a>
 *  @see <a href="ProviderManager.html#acc">ProviderManager Usage</a>
 *  @see <a href="ExtendedCall.html#acc">ExtendedCall Usage</a>
 *  @see <a href="TrunkGroup.html#acc">TrunkGroup Usage</a>
 *  @see <a href="Trunk.html#acc">Trunk Usage</a>
 */

public interface Trunk
{

  // ***************************************************************************
  // CONSTANTS
  // ***************************************************************************

  /** Trunk status is out-of-service, with no current call */
  public static final int OUT_OF_SERVICE      =     1;

  /** Trunk status is in-use with incoming call */
  public static final int IN_USE_INBOUND      =     2;

  /** Trunk status is in-use with outgoing call */
  public static final int IN_USE_OUTBOUND     =     3;

  /** Trunk status is in-service, with no current call */
  public static final int IDLE                =     4;



  // ***************************************************************************
  //  PUBLIC INTERFACE
  // ***************************************************************************

  //---------------------------------------------------------------------------
  /**
   * Get logical trunk number.
   *
   * @return logical trunk number according to ICM definition.
   */
  public int getNumber();



  //---------------------------------------------------------------------------
  /**
   * Get group that this trunk resides in.
   *
   * @return trunk group that owns this trunk. Every trunk
   *         in a provider has a trunk group associated to it.
   *         The only exception to this is that trunks that are
   *         not in a trunk group are all "lumped" together into
   *         a DEFAULT_GROUP trunk group. If trunks
   *         were not unmonitored (the ICM should allow themselves
   *         to be monitored even if not organized into trunk
   *         groups), the ICM used by the ICM group.
   */
  public TrunkGroup getGroup();



  //---------------------------------------------------------------------------
  /**
   * Set the current status of the trunk.
   *
   * @param  status  current logical trunk status according to ICM definition.
   */
  public void setStatus(int status);



  //---------------------------------------------------------------------------
  /**
   * Get the current status of the trunk.
   *
   * @return current logical trunk status according to ICM definition.
   */
  public int getStatus();



} // Trunk
