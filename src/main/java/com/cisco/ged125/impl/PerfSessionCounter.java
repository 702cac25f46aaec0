/*
 * Counts the outcomes of a session's lifetime on shared performance object 600 and averages how
 * long it stayed active. accepted starts the clock and raises the active count. The first of
 * aborted, closed, timeout or lost after that records its outcome, lowers the active count and
 * adds the elapsed seconds to the average. End calls made while not active are ignored, while
 * rejected always counts.
 */
package com.cisco.ged125.impl;

import com.cisco.perf.PerfAverageCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfObject;
import com.cisco.wfframework.system.WFEngineServices;

//----------------------------------
//
// Implementation of performance counters
//
public class PerfSessionCounter
{
  //----------------------------------
  //
  private static final int PRFOBJ_APPS_ICM_SESSION = 600;
  private static final int ICM_SESSION_ACCEPTED   = 601;
  private static final int ICM_SESSION_REJECTED   = 602;
  private static final int ICM_SESSION_ABORTED    = 603;
  private static final int ICM_SESSION_CLOSED     = 604;
  private static final int ICM_SESSION_TIMEOUT    = 605;
  private static final int ICM_SESSION_LOST       = 606;
  private static final int ICM_SESSION_ACTIVE     = 640;
  private static final int ICM_SESSION_AVG_ACTIVE_TIME = 650;

  //----------------------------------
  //
  private final PerfObject       object;

  private final PerfCounter      accepted;
  private final PerfCounter      rejected;
  private final PerfCounter      aborted;
  private final PerfCounter      closed;
  private final PerfCounter      timeout;
  private final PerfCounter      lost;

  private final PerfCounter      active;

  private final PerfAverageCounter time;

  //----------------------------------
  //
  private boolean isActive = false;
  /**
   * Acceptance time in milliseconds; isActive pairs each start with exactly one end, so active is
   * never lowered twice for the same acceptance.
   */
  private long    start = 0;

  //----------------------------------
  //
  PerfSessionCounter()
  {
    object = WFEngineServices.instance().getSystemService().getPerfProvider().getObject( PRFOBJ_APPS_ICM_SESSION );
    accepted = object.getCounter( ICM_SESSION_ACCEPTED );
    accepted.set( 0 );
    rejected = object.getCounter( ICM_SESSION_REJECTED );
    rejected.set( 0 );
    aborted = object.getCounter( ICM_SESSION_ABORTED );
    aborted.set( 0 );
    closed = object.getCounter( ICM_SESSION_CLOSED );
    closed.set( 0 );
    timeout = object.getCounter( ICM_SESSION_TIMEOUT );
    timeout.set( 0 );
    lost = object.getCounter( ICM_SESSION_LOST );
    lost.set( 0 );

    active = object.getCounter( ICM_SESSION_ACTIVE );
    active.set( 0 );

    time = new PerfAverageCounter( object.getCounter( ICM_SESSION_AVG_ACTIVE_TIME ) );
  }

  void accepted()
  {
    // A second accepted while active is ignored, so the start time is not reset and active is not
    // raised twice.
    if ( ! isActive )
    {
      start = System.currentTimeMillis();

      accepted.inc();

      active.inc();
      isActive = true;
    }
  }

  void rejected()
  {
    rejected.inc();
  }

  void aborted()
  {
    if ( isActive )
    {
      aborted.inc();
      deactivate();
    }
  }

  void closed()
  {
    if ( isActive )
    {
      closed.inc();
      deactivate();
    }
  }

  void timeout()
  {
    if ( isActive )
    {
      timeout.inc();
      deactivate();
    }
  }

  void lost()
  {
    if ( isActive )
    {
      lost.inc();
      deactivate();
    }
  }

  /**
   * Converts elapsed milliseconds to whole seconds by truncation: 65400 ms gives 65, 800 ms gives
   * 0, and a backwards clock step gives 0.
   */
  private void deactivate()
  {
    long elapsed = System.currentTimeMillis() - start;
    if ( elapsed <= 0 )
      elapsed = 0;
    else
    {
      // Measure in seconds
      elapsed = elapsed / 1000;

      if ( elapsed <= 0 )
        elapsed = 0;
    }

    // Lowers the shared active gauge raised in accepted.
    active.dec();

    time.add( elapsed );

    // Cleared last, so further end calls are ignored until the next accepted.
    isActive = false;
  }
}
