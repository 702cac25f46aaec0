package com.cisco.ged125.impl;

import com.cisco.ged125.Trunk;
import com.cisco.ged125.TrunkGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A trunk group of the provider with its trunks and daily statistics.
 */
class TrunkGroupImpl implements TrunkGroup
{
  private final ProviderImpl provider;
  private final int id;
  /**
   * Sorted map, so trunks are iterated by number.
   */
  private final Map trunks = new TreeMap();

  private int callsInToday = 0;
  private int callsOutToday = 0;
  /** milliseconds */
  private long inServiceTime = 0;
  private long inUseInboundTime = 0;
  private long inUseOutboundTime = 0;
  private long allTrunksInUseTime = 0;
  private long allInUseSince = 0;

  //---------------------------------------------------------------------------
  TrunkGroupImpl(ProviderImpl provider, int id)
  {
    this.provider = provider;
    this.id = id;
  }

  public int getId()
  {
    return id;
  }

  public Trunk createTrunk(int trunkNumber)
  {
    return createTrunk(trunkNumber, Trunk.IDLE);
  }

  public Trunk createTrunk(int trunkNumber, int status)
  {
    // Trunk numbers range from 0 to 65535.
    if (trunkNumber < 0 || trunkNumber > 65535)
    {
      provider.log.log(Mnemonics.INVALID_TRUNK_NUM, new Object[] {new Integer(trunkNumber), new Integer(id)});
      throw new IllegalArgumentException("invalid trunk number: " + trunkNumber);
    }
    if (status < Trunk.OUT_OF_SERVICE || status > Trunk.IDLE)
    {
      provider.log.log(Mnemonics.INVALID_TRUNK_STATUS, new Object[] {new Integer(status), new Integer(trunkNumber), new Integer(id)});
      throw new IllegalArgumentException("invalid trunk status: " + status);
    }
    TrunkImpl trunk;
    synchronized (this)
    {
      Integer key = new Integer(trunkNumber);
      trunk = (TrunkImpl) trunks.get(key);
      // An existing trunk is returned as it is; the given status is ignored and no change is
      // reported.
      if (trunk != null)
        return trunk;
      trunk = new TrunkImpl(this, trunkNumber, status);
      trunks.put(key, trunk);
    }
    // Reported outside the lock.
    provider.trunkChanged(this, trunk);
    return trunk;
  }

  public synchronized Trunk getTrunk(int trunkNumber)
  {
    return (Trunk) trunks.get(new Integer(trunkNumber));
  }

  /**
   * Iterates over a snapshot; remove() removes the trunk from this group.
   */
  public Iterator getAllTrunks()
  {
    final List list;
    synchronized (this)
    {
      // Trunks added later are not seen; remove() works once per next().
      list = new ArrayList(trunks.values());
    }
    return new Iterator()
    {
      private final Iterator i = list.iterator();
      private Trunk last = null;

      public boolean hasNext() { return i.hasNext(); }

      public Object next() { return last = (Trunk) i.next(); }

      public void remove()
      {
        if (last == null)
          throw new IllegalStateException("no current trunk");
        removeTrunk(last);
        last = null;
      }
    };
  }

  public synchronized int getNumTrunks()
  {
    return trunks.size();
  }

  public void removeTrunk(Trunk trunk)
  {
    synchronized (this)
    {
      // The trunk object itself must be in the group; another trunk with the same number is
      // refused.
      if (trunk == null || trunks.get(new Integer(trunk.getNumber())) != trunk)
        throw new IllegalArgumentException("trunk not in group " + id + ": " + trunk);
      trunks.remove(new Integer(trunk.getNumber()));
    }
    // Set out of service after it left the map, outside the lock.
    trunk.setStatus(Trunk.OUT_OF_SERVICE);
  }

  public void removeAllTrunks()
  {
    for (Iterator i = getAllTrunks(); i.hasNext(); )
    {
      i.next();
      i.remove();
    }
  }

  public synchronized int getCallsInToday() { return callsInToday; }
  public synchronized int getCallsOutToday() { return callsOutToday; }
  /**
   * Milliseconds truncated to whole seconds.
   */
  public synchronized int getInServiceTimeToday() { return (int) (inServiceTime / 1000); }
  public synchronized int getInUseInboundTimeToday() { return (int) (inUseInboundTime / 1000); }
  public synchronized int getInUseOutboundTimeToday() { return (int) (inUseOutboundTime / 1000); }
  public synchronized int getAllTrunksInUseTimeToday() { return (int) (allTrunksInUseTime / 1000); }

  //---------------------------------------------------------------------------
  // A trunk of this group changed from status old to status after elapsed
  // milliseconds in the old one.
  void trunkChanged(TrunkImpl trunk, int old, int status, long elapsed)
  {
    synchronized (this)
    {
      // Elapsed time is credited to the old status; any status but out of service counts as in
      // service.
      if (old != Trunk.OUT_OF_SERVICE)
        inServiceTime += elapsed;
      if (old == Trunk.IN_USE_INBOUND)
        inUseInboundTime += elapsed;
      else if (old == Trunk.IN_USE_OUTBOUND)
        inUseOutboundTime += elapsed;
      // A call is counted when a trunk enters an in-use status.
      if (status == Trunk.IN_USE_INBOUND)
        callsInToday++;
      else if (status == Trunk.IN_USE_OUTBOUND)
        callsOutToday++;

      // An empty group is never all in use.
      boolean allInUse = !trunks.isEmpty();
      for (Iterator i = trunks.values().iterator(); allInUse && i.hasNext(); )
      {
        int s = ((Trunk) i.next()).getStatus();
        allInUse = (s == Trunk.IN_USE_INBOUND || s == Trunk.IN_USE_OUTBOUND);
      }
      long now = System.currentTimeMillis();
      // 0 means no all-in-use period is open; a period is added only when it ends, so an open one
      // is not in the daily total yet.
      if (allInUse && allInUseSince == 0)
        allInUseSince = now;
      else if (!allInUse && allInUseSince != 0)
      {
        allTrunksInUseTime += now - allInUseSince;
        allInUseSince = 0;
      }
    }
    // The provider is told only when a trunk enters or leaves out of service.
    if ((old == Trunk.OUT_OF_SERVICE) != (status == Trunk.OUT_OF_SERVICE))
      provider.trunkChanged(this, trunk);
  }

  public String toString()
  {
    return "TrunkGroup[id=" + id + ",trunks=" + getNumTrunks() + "]";
  }
}
