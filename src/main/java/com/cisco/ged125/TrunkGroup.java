package com.cisco.ged125;

import java.util.Iterator;

/**
 *  This interface describes trunk state and statistics for monitoring
 *  a group of trunks connected to a provider. This set of trunks
 *  can be a subset of all trunks, and correspond to a trunk
 *  group configuration used by the ICM. If trunk groups are
 *  not in use, the provider MUST define a DEFAULT_GROUP trunk
 *  group and populate it with all trunks if the ICM desires
 *  to monitor the provider.<p>
 *
 *  The provider can be used to query TrunkGroup objects
 *  to see how collectively a group of trunks are being used.
 *  The Trunk object can be used to go directly to the trunk
 *  you are interested in and get the detailed usage of that
 *  specific trunk.
 *
 *  <b>Our Interfaces:</b><p>
 *
 *   TrunkGroup<p>
 *
 *  @see Provider
 *  @see Trunk
 *
 *  @see <a href="package-summary.html#acc">Ged125 Package Extended Call Control Summary</a>
 *  @see <a href="ProviderManager.html#acc">ProviderManager Usage</a>
 *  @see <a href="ExtendedCall.html#acc">ExtendedCall Usage</a>
 *  @see <a href="TrunkGroup.html#acc">TrunkGroup Usage</a>
 *  @see <a href="Trunk.html#acc">Trunk Usage</a>
 */

public interface TrunkGroup
{

  // ***************************************************************************
  //  PUBLIC INTERFACE
  // ***************************************************************************

  //---------------------------------------------------------------------------
  /**
   * Get logical trunk group number. The identifier of
   * the group is typically determined by the application
   * and may or may not correspond to an ICM defined trunk
   * group number. Sometimes they do (trunk groups are usually
   * numbered sequentially starting from one so frequently
   * they do). It is assumed that the trunk group configuration
   * is provided by the application. In situations where the
   * trunk group numbers are not the same (for example if
   * a trunk group is deleted), the ICM should provide an
   * error message indicating that the DEFINTY is not
   * monitoring an existing ICM trunk group configuration.<p>
   *
   * @return trunk group identifier
   */
  public int getId();



  //---------------------------------------------------------------------------
  /**
   * This method is used to catalog trunks. The trunks
   * may be equipped during call processing, by the application
   * and may or may not correspond to an ICM defined trunk.
   * It is assumed that the trunk configuration is provided
   * by the application. To monitor trunks, both incoming
   * and outgoing usage needs to be tracked. If total trunks
   * needs to be tracked (e.g., total INWATS trunks available),
   * then the application must define a independent trunk
   * group (two total groups defined) and assign all trunks
   * to the group for monitoring purposes.<p>
   *
   * @param  trunkNumber  logical trunk number as defined
   *                      by the ICM
   *
   * @return the created trunk or null if the trunk could
   *         not be created
   */
  public Trunk createTrunk(int trunkNumber);



  //---------------------------------------------------------------------------
  /**
   * This method is used to catalog trunks. Trunks may be
   * created automatically by implementations. The trunks
   * may by equipped during this, by the application and
   * may or not correspond to an ICM defined trunk. It is
   * assumed that the trunk configuration is provided by
   * the application. To monitor trunks, both incoming and
   * outgoing usage needs to be tracked. If total trunks
   * needs to be tracked (e.g. total INWAT trunks available),
   * then the application must define a independent trunk
   * group (two total groups define) and assign all trunks
   * to the group for monitoring purposes.<p>
   *
   * @param  trunkNumber  logical trunk number as defined
   *                      by the ICM
   *
   * @param  status       indicates trunk status
   *
   * @return the created trunk or null if the trunk could
   *         not be created
   */
  public Trunk createTrunk(int trunkNumber, int status);



  //---------------------------------------------------------------------------
  /**
   * Return this group's view of the trunk. When trunks
   * are created and placed into groups, both incoming and
   * outgoing usage is tracked since both using and in use
   * information is needed to interpret trunk utilization.
   * It is assumed that the trunk configuration is provided
   * by the application. If totals for all trunks needs to
   * be tracked for a ICM call type, then two additional
   * trunk groups are defined, one for incoming total trunks
   * and one for outgoing total trunks. All trunks are then
   * associated with either of these two groups as well as
   * their normal trunk group.<p>
   *
   * @param  trunkNumber             logical trunk number as defined
   *                                 by the ICM
   *
   * @return   trunk object handle, null if none
   */
  public Trunk getTrunk(int trunkNumber);



  //---------------------------------------------------------------------------
  /**
   * Get trunk. When trunks are created and placed in groups,
   * both incoming and outgoing usage is tracked since both
   * using and in use information is needed to interpret
   * trunk utilization. It is assumed that the trunk configuration
   * is provided by the application. If totals for all trunks
   * needs to be tracked for a ICM call type then two additional
   * trunk groups need to be defined: one for incoming total
   * trunks and one for outgoing total trunks. All trunks
   * are then associated with either of these two groups
   * as well as their normal trunk group.<p>
   *
   * @return   iterator over the trunks in this group
   */
  public Iterator getAllTrunks();



  //---------------------------------------------------------------------------
  /**
   * Get the number of trunks defined in this group.
   *
   * @return   the number of trunks defined in this group
   */
  public int getNumTrunks();



  //---------------------------------------------------------------------------
  /**
   * Discontinue monitoring a trunk.
   *
   * @param  trunk  trunk to discontinue monitoring
   */
  public void removeTrunk(Trunk trunk);



  //---------------------------------------------------------------------------
  /**
   * Discontinue monitoring all trunks in trunk group.
   */
  public void removeAllTrunks();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of incoming calls so far this day
   * on the trunks in this group.
   *
   * @return total number of inbound calls so far today
   *         for groups of trunk
   */
  public int getCallsInToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total number of outgoing calls so far this day
   * on the trunks in this group.
   *
   * @return total number of outbound calls so far today
   *         for groups of trunk
   */
  public int getCallsOutToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total in service time in seconds for all trunks
   * in this group.
   *
   * @return total number of seconds the trunks in this group
   *         were in service so far this day
   */
  public int getInServiceTimeToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total inbound use time in seconds for all trunks
   * in this group.
   *
   * @return total number of seconds the trunks in this group
   *         were inbound in use so far this day
   *         For all the trunks in the group.
   */
  public int getInUseInboundTimeToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total outbound use time in seconds for all trunks
   * in this group.
   *
   * @return total number of seconds the trunks in this group
   *         were outbound in use so far today
   */
  public int getInUseOutboundTimeToday();



  //---------------------------------------------------------------------------
  /**
   * Get the total time in seconds that all of the trunks
   * were in use so far today, e.g., all trunks busy time.
   *
   * @return total number of seconds that all of the trunks
   *         were in use so far today
   */
  public int getAllTrunksInUseTimeToday();



} // TrunkGroup
