package com.cisco.ged125.impl;

import com.cisco.ged125.ExtendedCall;
import com.cisco.ged125.Service;
import com.cisco.ged125.Trunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The call data shared by the provider's calls: trunk, service, numbers,
 * call variables and expanded call variables. An expanded call variable
 * holds a String, an array a Vector of Strings.
 */
abstract class CallImpl implements ExtendedCall
{
  protected final ProviderImpl provider;
  private final int id;
  private final TrunkImpl trunk;
  private ServiceImpl service;
  private final boolean inbound;

  private Object mediaId = null;
  private String ani = null;
  private byte[] uui = null;
  private String dnis = null;
  private String dialedNumber = null;
  private String calledNumber = null;
  private String ced = null;
  private String correlationId = null;
  /**
   * Call variables 1 to 10 are stored at slots 0 to 9.
   */
  private final String[] variables = new String[10];
  /**
   * A name maps to a String for a scalar value or a Vector for an array.
   */
  private final Map eccs = new HashMap();

  /** 0 before the call starts, then the time it started */
  private long started = 0;
  private boolean cleared = false;

  //---------------------------------------------------------------------------
  CallImpl(ProviderImpl provider, int id, TrunkImpl trunk, ServiceImpl service, boolean inbound)
  {
    this.provider = provider;
    this.id = id;
    this.trunk = trunk;
    this.service = service;
    this.inbound = inbound;
  }

  public int getId() { return id; }

  public synchronized void setMediaId(Object mediaId) { this.mediaId = mediaId; }
  public synchronized Object getMediaId() { return mediaId; }

  public Trunk getTrunk() { return trunk; }
  public synchronized Service getService() { return service; }

  public synchronized void setANI(String ani)
  {
    // the ANI field holds at most 40 characters
    if (ani != null && ani.length() > 40)
    {
      // An over-long ANI is logged and cut to 40 characters instead of rejected; 45 characters
      // keep the first 40. CED and variables throw instead.
      provider.log.log(Mnemonics.TRUNCATING_ANI, new Object[] {ani, new Integer(id)});
      ani = ani.substring(0, 40);
    }
    this.ani = ani;
  }
  public synchronized String getANI() { return ani; }

  public synchronized void setUserToUserInfo(byte[] uui) { this.uui = uui; }
  public synchronized byte[] getUserToUserInfo() { return uui; }

  public synchronized void setDNIS(String dnis) { this.dnis = dnis; }
  public synchronized String getDNIS() { return dnis; }

  public synchronized void setDialedNumber(String dialedNumber) { this.dialedNumber = dialedNumber; }
  public synchronized String getDialedNumber() { return dialedNumber; }

  public synchronized void setCalledNumber(String calledNumber) { this.calledNumber = calledNumber; }
  public synchronized String getCalledNumber() { return calledNumber; }

  public synchronized void setCED(String ced)
  {
    // null passes the check and clears the CED.
    if (ced != null && ced.length() > 40)
    {
      provider.log.log(Mnemonics.INVALID_CED_LENGTH, new Object[] {ced, new Integer(id)});
      throw new IllegalArgumentException("invalid CED: " + ced);
    }
    this.ced = ced;
  }
  public synchronized String getCED() { return ced; }

  public synchronized void setCorrelationId(String correlationId) { this.correlationId = correlationId; }
  public synchronized String getCorrelationId() { return correlationId; }

  public synchronized void setVariable(int index, String value)
  {
    // The index is 1-based: index 10 writes slot 9.
    if (index < 1 || index > 10)
    {
      provider.log.log(Mnemonics.INVALID_VAR_ID, new Object[] {new Integer(index), new Integer(id)});
      throw new IllegalArgumentException("invalid call variable index: " + index);
    }
    if (value != null && value.length() > 40)
    {
      provider.log.log(Mnemonics.INVALID_VAR_LENGTH, new Object[] {new Integer(index), value, new Integer(id)});
      throw new IllegalArgumentException("invalid call variable: " + value);
    }
    variables[index - 1] = value;
  }

  public synchronized String getVariable(int index)
  {
    if (index < 1 || index > 10)
      throw new IllegalArgumentException("invalid call variable index: " + index);
    return variables[index - 1];
  }

  public synchronized List getAllVariables()
  {
    // Returns null when all ten are unset. Otherwise it returns a copy of all ten in index order,
    // nulls included; element 0 is variable 1.
    for (int i = 0; i < variables.length; i++)
      if (variables[i] != null)
        return new ArrayList(Arrays.asList(variables));
    return null;
  }

  public void setExpVariable(String name, String value)
  {
    // The provider is consulted before this call's lock is taken.
    checkExpVariable(name, value);
    synchronized (this)
    {
      eccs.put(name, value);
    }
  }

  public void setExpVariable(String name, int index, String value)
  {
    checkExpVariable(name, value);
    // Array indices are 0-based, from 0 to 255.
    if (index < 0 || index > 255)
    {
      provider.log.log(Mnemonics.INVALID_ECC_ARRAY_LENGTH, new Object[] {name, new Integer(index), new Integer(id)});
      throw new IllegalArgumentException("invalid expanded call variable index: " + index);
    }
    synchronized (this)
    {
      Object o = eccs.get(name);
      // A name holding a scalar String is replaced by a new array, losing the scalar. Setting
      // index 3 on a new array gives size 4, with slots 0 to 2 null.
      Vector array = (o instanceof Vector) ? (Vector) o : new Vector();
      if (array.size() <= index)
        array.setSize(index + 1);
      array.set(index, value);
      // put() is needed when a new Vector was created above.
      eccs.put(name, array);
    }
  }

  public void setExpVariableList(String name, List values)
  {
    // The name is checked even for an empty list. Every element is cast and checked before
    // anything is stored, so a bad element leaves the old value.
    checkExpVariable(name, null);
    for (Iterator i = values.iterator(); i.hasNext(); )
      checkExpVariable(name, (String) i.next());
    synchronized (this)
    {
      // The list is copied, so later changes to the caller's list are not seen.
      eccs.put(name, new Vector(values));
    }
  }

  public synchronized String getExpVariable(String name)
  {
    Object o = eccs.get(name);
    // Returns null when the name is unset or holds an array.
    return (o instanceof String) ? (String) o : null;
  }

  public synchronized String getExpVariable(String name, int index)
  {
    Object o = eccs.get(name);
    if (!(o instanceof Vector) || index < 0 || index >= ((Vector) o).size())
      return null;
    // Unfilled slots below the size return null.
    return (String) ((Vector) o).get(index);
  }

  public synchronized List getExpVariableList(String name)
  {
    Object o = eccs.get(name);
    return (o instanceof Vector) ? new ArrayList((Vector) o) : null;
  }

  public synchronized Map getAllExpVariables()
  {
    // Returns null rather than an empty map.
    if (eccs.isEmpty())
      return null;
    Map m = new HashMap();
    for (Iterator i = eccs.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry e = (Map.Entry) i.next();
      // Arrays are copied into new lists; Strings are shared.
      m.put(e.getKey(), (e.getValue() instanceof Vector) ? new ArrayList((Vector) e.getValue()) : e.getValue());
    }
    return m;
  }

  private void checkExpVariable(String name, String value)
  {
    if (!provider.isExpCallVariableRegistered(name))
    {
      provider.log.log(Mnemonics.UNREGISTERED_ECC_VAR, new Object[] {name, new Integer(id)});
      throw new IllegalArgumentException("unregistered expanded call variable: " + name);
    }
    // Expanded call variable values are limited to 210 characters; null passes.
    if (value != null && value.length() > 210)
    {
      provider.log.log(Mnemonics.INVALID_ECC_LENGTH, new Object[] {name, value, new Integer(id)});
      throw new IllegalArgumentException("invalid expanded call variable value: " + value);
    }
  }

  public boolean isInbound() { return inbound; }
  public boolean isOutbound() { return !inbound; }
  public synchronized boolean wasCleared() { return cleared; }

  //---------------------------------------------------------------------------
  // Marks the call started, counting it on its trunk and service.
  // Returns false if it had already started.
  protected boolean start(boolean in)
  {
    ServiceImpl s;
    synchronized (this)
    {
      // started == 0 means not yet started. A cleared call cannot start.
      if (started != 0 || cleared)
        return false;
      started = System.currentTimeMillis();
      s = service;
    }
    // Trunk and service are updated outside this call's lock.
    if (trunk != null)
      trunk.setStatus(in ? Trunk.IN_USE_INBOUND : Trunk.IN_USE_OUTBOUND);
    if (s != null)
      s.callStarted(in);
    return true;
  }

  //---------------------------------------------------------------------------
  // Marks the call cleared and removes it from the provider.
  // Returns false if it had already been cleared.
  protected boolean clear()
  {
    ServiceImpl s;
    long elapsed;
    boolean wasStarted;
    synchronized (this)
    {
      if (cleared)
        return false;
      cleared = true;
      wasStarted = (started != 0);
      // Elapsed time is in milliseconds: started at 1000 and cleared at 4500 gives 3500.
      elapsed = wasStarted ? System.currentTimeMillis() - started : 0;
      s = service;
    }
    // A call that never started leaves trunk and service counts alone but is still removed from
    // the provider.
    if (wasStarted)
    {
      // An out-of-service trunk keeps that status.
      if (trunk != null && trunk.getStatus() != Trunk.OUT_OF_SERVICE)
        trunk.setStatus(Trunk.IDLE);
      if (s != null)
        s.callEnded(isInbound(), elapsed);
    }
    provider.callEnded(this);
    return true;
  }

  public void diverted(Service newService)
  {
    ServiceImpl old;
    synchronized (this)
    {
      old = service;
      // A non-ServiceImpl newService throws ClassCastException here, leaving the service
      // unchanged.
      service = (ServiceImpl) newService;
    }
    // The old service is told the call left it (false) and the new one that the call arrived
    // (true).
    if (old != null)
      old.diverted(false, isInbound());
    if (newService != null)
      ((ServiceImpl) newService).diverted(true, isInbound());
  }

  public String toString()
  {
    // The simple class name is taken from the text after the last '.'.
    return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
      + "[id=" + id + ",trunk=" + trunk + ",service=" + getService() + "]";
  }
}
