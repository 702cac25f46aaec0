package com.cisco.ged125.impl;

import com.cisco.ged125.Trunk;
import com.cisco.ged125.TrunkGroup;
import com.cisco.ged125.io.Ged125TrunkStatus;

/**
 * A trunk of a trunk group. The time spent in each status is added to its
 * trunk group when the status changes.
 */
class TrunkImpl implements Trunk
{
  /**
   * Time spent in the current status is measured from this moment; setStatus moves it forward.
   */
  private final TrunkGroupImpl group;
  private final int number;
  private int status;
  private long since = System.currentTimeMillis();

  //---------------------------------------------------------------------------
  TrunkImpl(TrunkGroupImpl group, int number, int status)
  {
    this.group = group;
    this.number = number;
    this.status = status;
  }

  public int getNumber()
  {
    return number;
  }

  public TrunkGroup getGroup()
  {
    return group;
  }

  public void setStatus(int status)
  {
    if (status < OUT_OF_SERVICE || status > IDLE)
      throw new IllegalArgumentException("invalid trunk status: " + status);
    int old;
    long elapsed;
    // The old status, the elapsed time and the new start are taken under one lock, so two
    // concurrent changes never measure against the same start.
    synchronized (this)
    {
      old = this.status;
      // Setting the current status again does nothing, so the group never sees a change from a
      // status to itself.
      if (old == status)
        return;
      long now = System.currentTimeMillis();
      elapsed = now - since;
      since = now;
      this.status = status;
    }
    // The group is called after the lock is released, so this trunk's lock is never held while the
    // group runs.
    group.trunkChanged(this, old, status, elapsed);
  }

  public synchronized int getStatus()
  {
    return status;
  }

  public String toString()
  {
    return "Trunk[group=" + group.getId() + ",number=" + number + ",status="
      + Ged125TrunkStatus.statusToString(getStatus()) + "]";
  }
}
