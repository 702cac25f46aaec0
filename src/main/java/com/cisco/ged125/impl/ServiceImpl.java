package com.cisco.ged125.impl;

import com.cisco.ged125.Service;

/**
 * A service of the provider with its call counts. Changes of availability
 * are reported to the ICM by the provider.
 */
class ServiceImpl implements Service
{
  private final ProviderImpl provider;
  private final int id;
  private boolean available;

  private int callsInNow = 0;
  private int callsOutNow = 0;
  private int callsInToday = 0;
  private int callsOutToday = 0;
  private int callsHandledToday = 0;
  /** seconds */
  private int handleTimeToday = 0;
  private int divertedInToday = 0;
  private int divertedOutToday = 0;

  //---------------------------------------------------------------------------
  ServiceImpl(ProviderImpl provider, int id, boolean available)
  {
    this.provider = provider;
    this.id = id;
    this.available = available;
  }

  public int getId()
  {
    return id;
  }

  public void setAvailable(boolean avail)
  {
    synchronized (this)
    {
      // No report when the value does not change; the provider is told outside the lock.
      if (available == avail)
        return;
      available = avail;
    }
    provider.serviceChanged(this);
  }

  public synchronized boolean isAvailable()
  {
    return available;
  }

  public synchronized int getCallsInNow() { return callsInNow; }
  public synchronized int getCallsOutNow() { return callsOutNow; }
  public synchronized int getCallsInToday() { return callsInToday; }
  public synchronized int getCallsOutToday() { return callsOutToday; }
  public synchronized int getCallsHandledToday() { return callsHandledToday; }
  public synchronized int getHandleTimeToday() { return handleTimeToday; }
  public synchronized int getDivertedInToday() { return divertedInToday; }
  public synchronized int getDivertedOutToday() { return divertedOutToday; }

  //---------------------------------------------------------------------------
  // A call of this service started.
  synchronized void callStarted(boolean inbound)
  {
    if (inbound)
    {
      callsInNow++;
      callsInToday++;
    }
    else
    {
      callsOutNow++;
      callsOutToday++;
    }
  }

  //---------------------------------------------------------------------------
  // A call of this service ended after the given number of milliseconds.
  synchronized void callEnded(boolean inbound, long elapsed)
  {
    if (inbound)
      callsInNow--;
    else
      callsOutNow--;
    callsHandledToday++;
    // Each call adds whole seconds, truncated; 2999 ms adds 2.
    handleTimeToday += (int) (elapsed / 1000);
  }

  //---------------------------------------------------------------------------
  // A call moved from this service (out) or to it.
  synchronized void diverted(boolean in, boolean inbound)
  {
    // A diverted call moves its current count to the other service and is not counted as a new
    // call.
    if (in)
    {
      divertedInToday++;
      if (inbound) callsInNow++; else callsOutNow++;
    }
    else
    {
      divertedOutToday++;
      if (inbound) callsInNow--; else callsOutNow--;
    }
  }

  public String toString()
  {
    return "Service[id=" + id + ",available=" + isAvailable() + "]";
  }
}
