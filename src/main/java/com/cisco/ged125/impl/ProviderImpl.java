package com.cisco.ged125.impl;

import com.cisco.ged125.Call;
import com.cisco.ged125.CallRoutingCall;
import com.cisco.ged125.NoIdleTrunksException;
import com.cisco.ged125.ProvEv;
import com.cisco.ged125.ProvInServiceEv;
import com.cisco.ged125.ProvObservationEndedEv;
import com.cisco.ged125.ProvOutOfServiceEv;
import com.cisco.ged125.Provider;
import com.cisco.ged125.ProviderObserver;
import com.cisco.ged125.ProviderUnavailableException;
import com.cisco.ged125.Service;
import com.cisco.ged125.ServiceControlCall;
import com.cisco.ged125.Trunk;
import com.cisco.ged125.TrunkGroup;
import com.cisco.ged125.io.Ged125CloseConf;
import com.cisco.ged125.io.Ged125CloseReq;
import com.cisco.ged125.io.Ged125ExpCallVarName;
import com.cisco.ged125.io.Ged125FailureConf;
import com.cisco.ged125.io.Ged125FailureEvent;
import com.cisco.ged125.io.Ged125HeartbeatConf;
import com.cisco.ged125.io.Ged125HeartbeatReq;
import com.cisco.ged125.io.Ged125InitServiceCtrlConf;
import com.cisco.ged125.io.Ged125InitServiceCtrlData;
import com.cisco.ged125.io.Ged125InitServiceCtrlEnd;
import com.cisco.ged125.io.Ged125InitServiceCtrlReq;
import com.cisco.ged125.io.Ged125InitServiceCtrlService;
import com.cisco.ged125.io.Ged125InitServiceCtrlTrkgrp;
import com.cisco.ged125.io.Ged125InitServiceCtrlVRU;
import com.cisco.ged125.io.Ged125InputStream;
import com.cisco.ged125.io.Ged125InvokeMessage;
import com.cisco.ged125.io.Ged125Message;
import com.cisco.ged125.io.Ged125MessageConstants;
import com.cisco.ged125.io.Ged125OpenConf;
import com.cisco.ged125.io.Ged125OpenReq;
import com.cisco.ged125.io.Ged125OutputStream;
import com.cisco.ged125.io.Ged125RegisterVariables;
import com.cisco.ged125.io.Ged125ServiceControlInvokeMessage;
import com.cisco.ged125.io.Ged125ServiceControlMessage;
import com.cisco.ged125.io.Ged125ServiceStatus;
import com.cisco.ged125.io.Ged125TrkgrpStatus;
import com.cisco.ged125.io.Ged125TrunkStatus;
import com.cisco.ged125.io.Ged125VRUStatus;
import com.cisco.ged125.io.Ged125DialogueFailureConf;
import com.cisco.ged125.io.Ged125DialogueFailureEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The GED-125 provider of the VRU side: a TCP server the ICM peripheral
 * gateway connects to. It holds one session at a time: the session opens
 * with OPEN_REQ / OPEN_CONF, is kept alive by heartbeats and ends with
 * CLOSE_REQ, an idle timeout or the loss of the connection. Service control
 * messages are handed to the dialogue of their call.
 *
 * Parameters of the provider string: <code>port</code> identifies the
 * provider; <code>scif</code>, <code>edfif</code> and <code>tsif</code> set
 * the initial service control, event data feed and time synchronization
 * flags; <code>address</code>, if given, is the address the server binds to.
 */
public class ProviderImpl
  implements Provider, Ged125MessageConstants, LogLevels, Mnemonics
{
  /** the protocol versions handled */
  static final int MIN_VERSION = 1;
  /**
   * ALL_FEATURES is indexed by protocol version, and index 0 is never used because MIN_VERSION is
   * 1. With four entries, versions 1 to 3 are accepted.
   */
  static final int MAX_VERSION = ALL_FEATURES.length - 1;

  private final String name;
  private final Integer port;
  private final String providerString;
  private final Map parms;
  final Log log;

  /** guards the state below; observers are never called while it is held */
  private final Object lock = new Object();

  private boolean serviceControl;
  private boolean eventDataFeed;
  private boolean timeSynch;
  private int operationalStatus = NORMAL;
  private final int[] status = new int[16];

  private final Vector observers = new Vector();
  private final Map trunkGroups = new TreeMap();
  private final Map services = new TreeMap();
  /** registered expanded call variable names; the index is the id */
  private final Vector eccNames = new Vector();
  private final Map calls = new HashMap();

  private ServerSocket server = null;
  private int tcpPort = -1;
  private Session session = null;
  private boolean wasActive = false;
  private Date startOfDay = null;

  private final PerfSessionCounter perfSession;
  private final PerfMessageCounter perfMessages;
  private final PerfDialogueCounter perfDialogues;

  //---------------------------------------------------------------------------
  ProviderImpl(String name, Integer port, String providerString, Map parms, Log log)
  {
    this.name = name;
    this.port = port;
    this.providerString = providerString;
    this.parms = parms;
    this.log = log;
    // Boolean.valueOf(null) is false, so a missing parameter disables the feature.
    this.serviceControl = Boolean.valueOf((String) parms.get("scif")).booleanValue();
    this.eventDataFeed = Boolean.valueOf((String) parms.get("edfif")).booleanValue();
    this.timeSynch = Boolean.valueOf((String) parms.get("tsif")).booleanValue();
    perfSession = new PerfSessionCounter();
    perfMessages = new PerfMessageCounter();
    perfDialogues = new PerfDialogueCounter();
  }

  public String getName() { return name; }

  public String getVersion() { return String.valueOf(MAX_VERSION); }

  public int getPort() { return port.intValue(); }

  //---------------------------------------------------------------------------
  // status
  //---------------------------------------------------------------------------
  public int getOperationalStatus()
  {
    synchronized (lock)
    {
      return operationalStatus;
    }
  }

  public void setOperationalStatus(int opstatus)
  {
    // Valid values lie from NORMAL to NO_CALL_PROCESSING_MAX inclusive.
    if (opstatus < NORMAL || opstatus > NO_CALL_PROCESSING_MAX)
    {
      log.log(INVALID_OPERATIONAL_STATUS, new Object[] {new Integer(opstatus)});
      throw new IllegalArgumentException("invalid operational status: " + opstatus);
    }
    synchronized (lock)
    {
      // An unchanged value sends nothing.
      if (operationalStatus == opstatus)
        return;
      operationalStatus = opstatus;
    }
    log.log(OPERATIONAL_STATUS, new Object[] {new Integer(opstatus)});
    sendStatus(new Ged125VRUStatus(opstatus, statusVariables()));
  }

  public int getStatus(int type)
  {
    synchronized (lock)
    {
      // type is 1-based, so type 1 reads status[0].
      return status[type - 1];
    }
  }

  public void setStatus(int type, int status)
  {
    // Types 1 to 16 map to indices 0 to 15.
    if (type < 1 || type > 16)
      throw new IllegalArgumentException("invalid status type: " + type);
    int opstatus;
    synchronized (lock)
    {
      if (this.status[type - 1] == status)
        return;
      this.status[type - 1] = status;
      // The operational status is read under the same lock as the change, so the message matches
      // it.
      opstatus = operationalStatus;
    }
    sendStatus(new Ged125VRUStatus(opstatus, statusVariables()));
  }

  private int[] statusVariables()
  {
    synchronized (lock)
    {
      // A copy is returned, so a message never shares the live array.
      return status.clone();
    }
  }

  public boolean isActive()
  {
    synchronized (lock)
    {
      // A connection that has not completed OPEN_REQ does not count as active.
      return session != null && session.open;
    }
  }

  public boolean wasActive()
  {
    synchronized (lock)
    {
      return wasActive;
    }
  }

  public int getState()
  {
    return isActive() ? IN_SERVICE : OUT_OF_SERVICE;
  }

  public Date getStartOfDay()
  {
    synchronized (lock)
    {
      return startOfDay;
    }
  }

  //---------------------------------------------------------------------------
  // observers
  //---------------------------------------------------------------------------
  public void addObserver(ProviderObserver observer)
  {
    // A duplicate observer is ignored. A new one is told the current state at once, with the
    // initial flag set.
    if (observers.contains(observer))
      return;
    observers.addElement(observer);
    observer.providerChangedEvent(isActive() ? (ProvEv) new ProvInServiceEv(true, this)
                                             : (ProvEv) new ProvOutOfServiceEv(true, this));
  }

  public ProviderObserver[] getObservers()
  {
    synchronized (observers)
    {
      return (ProviderObserver[]) observers.toArray(new ProviderObserver[observers.size()]);
    }
  }

  public void removeObserver(ProviderObserver observer)
  {
    if (observers.removeElement(observer))
      observer.providerChangedEvent(new ProvObservationEndedEv(this));
  }

  private void notifyObservers(ProvEv event)
  {
    // Notifying from a snapshot lets observers add or remove observers during the event.
    ProviderObserver[] o = getObservers();
    for (int i = 0; i < o.length; i++)
      o[i].providerChangedEvent(event);
  }

  //---------------------------------------------------------------------------
  // open / close
  //---------------------------------------------------------------------------

  /**
   * Opens the server on the given TCP port; the ICM connects to it. Opening
   * it again on another port closes the first server and its session.
   */
  public void open(int type)
    throws ProviderUnavailableException
  {
    ServerSocket s;
    synchronized (lock)
    {
      // Opening again on the same port with the server up does nothing. Any other call first
      // closes the old server and its session.
      if (server != null && tcpPort == type)
        return;
    }
    closeServer();
    try
    {
      String address = (String) parms.get("address");
      s = new ServerSocket();
      // This must be set before bind to take effect. It lets a port just closed be bound again
      // while old connections linger.
      s.setReuseAddress(true);
      // A null address binds to all local addresses.
      s.bind(new InetSocketAddress(address == null ? null : InetAddress.getByName(address), type));
    }
    catch (IOException e)
    {
      log.log(UNABLE_INIT_VRU_PORT, new Object[] {new Integer(type), e});
      throw new ProviderUnavailableException("unable to open port " + type, e);
    }
    // The fields change only after bind succeeds; a failure leaves the provider with no server.
    synchronized (lock)
    {
      server = s;
      tcpPort = type;
    }
    // The daemon thread does not keep the JVM alive.
    Thread t = new Thread(new Acceptor(s), "GED125 acceptor " + name + ":" + type);
    t.setDaemon(true);
    t.start();
  }

  public void close()
  {
    closeServer();
    // A snapshot is taken before clearing, so every removed observer still gets ObservationEnded.
    ProviderObserver[] o = getObservers();
    observers.removeAllElements();
    for (int i = 0; i < o.length; i++)
      o[i].providerChangedEvent(new ProvObservationEndedEv(this));
  }

  private void closeServer()
  {
    ServerSocket s;
    Session sess;
    synchronized (lock)
    {
      // The fields are cleared under the lock, but closing happens outside it, because closing the
      // session notifies observers. Closing the server socket makes accept() throw, which ends the
      // acceptor loop.
      s = server;
      sess = session;
      server = null;
      tcpPort = -1;
    }
    if (s != null)
    {
      try
      {
        s.close();
      }
      catch (IOException e)
      {
      }
    }
    if (sess != null)
      sess.close(true);
  }

  public void enable(boolean serviceControl, boolean eventDataFeed, boolean timeSynch)
  {
    enableServiceControl(serviceControl);
    enableEventDataFeed(eventDataFeed);
    enableTimeSynchronization(timeSynch);
  }

  public void enableServiceControl(boolean serviceControl)
  {
    synchronized (lock)
    {
      this.serviceControl = serviceControl;
    }
  }

  public void enableEventDataFeed(boolean eventDataFeed)
  {
    synchronized (lock)
    {
      this.eventDataFeed = eventDataFeed;
    }
  }

  public void enableTimeSynchronization(boolean timeSynch)
  {
    synchronized (lock)
    {
      this.timeSynch = timeSynch;
    }
  }

  public boolean isServiceControlEnabled() { synchronized (lock) { return serviceControl; } }
  public boolean isEventDataFeedEnabled() { synchronized (lock) { return eventDataFeed; } }
  public boolean isTimeSynchEnabled() { synchronized (lock) { return timeSynch; } }

  //---------------------------------------------------------------------------
  // trunk groups and services
  //---------------------------------------------------------------------------
  public TrunkGroup createTrunkGroup(int id)
  {
    // The id must fit in 16 bits, 0 to 65535.
    if (id < 0 || id > 65535)
    {
      log.log(INVALID_TRUNK_GROUP_ID, new Object[] {new Integer(id)});
      throw new IllegalArgumentException("invalid trunk group identifier: " + id);
    }
    synchronized (lock)
    {
      Integer key = new Integer(id);
      TrunkGroupImpl tg = (TrunkGroupImpl) trunkGroups.get(key);
      if (tg == null)
      {
        tg = new TrunkGroupImpl(this, id);
        trunkGroups.put(key, tg);
      }
      return tg;
    }
  }

  public TrunkGroup getTrunkGroup(int id)
  {
    synchronized (lock)
    {
      return (TrunkGroup) trunkGroups.get(new Integer(id));
    }
  }

  public Iterator getAllTrunkGroups()
  {
    synchronized (lock)
    {
      return new RemovingIterator(trunkGroups.values());
    }
  }

  public void removeTrunkGroup(TrunkGroup tg)
  {
    synchronized (lock)
    {
      // The check is by identity, so another object with the same id is rejected.
      if (trunkGroups.get(new Integer(tg.getId())) != tg)
      {
        log.log(UNDEFINED_TRUNK_GROUP, new Object[] {new Integer(tg.getId())});
        throw new IllegalArgumentException("undefined trunk group: " + tg.getId());
      }
      trunkGroups.remove(new Integer(tg.getId()));
    }
    // This runs after the lock is released.
    tg.removeAllTrunks();
  }

  public Service createService(int id, boolean disabled)
  {
    if (id < Service.NULL_SERVICE_ID || id > 65535)
    {
      log.log(INVALID_SERVICE_ID, new Object[] {new Integer(id)});
      throw new IllegalArgumentException("invalid service identifier: " + id);
    }
    ServiceImpl s;
    synchronized (lock)
    {
      Integer key = new Integer(id);
      s = (ServiceImpl) services.get(key);
      // An existing service is returned as it is: its availability is not changed and no status is
      // sent.
      if (s != null)
        return s;
      s = new ServiceImpl(this, id, !disabled);
      services.put(key, s);
    }
    serviceChanged(s);
    return s;
  }

  public Service createService(int id)
  {
    return createService(id, false);
  }

  public Service getService(int id)
  {
    synchronized (lock)
    {
      return (Service) services.get(new Integer(id));
    }
  }

  public Iterator getAllServices()
  {
    synchronized (lock)
    {
      return new RemovingIterator(services.values());
    }
  }

  public void removeService(Service service)
  {
    synchronized (lock)
    {
      if (services.get(new Integer(service.getId())) != service)
      {
        log.log(UNDEFINED_SERVICE, new Object[] {new Integer(service.getId())});
        throw new IllegalArgumentException("undefined service: " + service.getId());
      }
      services.remove(new Integer(service.getId()));
    }
    service.setAvailable(false);
  }

  /**
   * Iterates over a snapshot; remove() removes the trunk group or service
   * from the provider.
   */
  private class RemovingIterator implements Iterator
  {
    private final Iterator i;
    private Object last = null;

    RemovingIterator(java.util.Collection c)
    {
      // A copy is made, so removing through this iterator does not disturb the iteration.
      i = new ArrayList(c).iterator();
    }

    public boolean hasNext() { return i.hasNext(); }

    public Object next() { return last = i.next(); }

    public void remove()
    {
      // After remove(), a second remove() without next() throws.
      if (last == null)
        throw new IllegalStateException("no current element");
      if (last instanceof TrunkGroup)
        removeTrunkGroup((TrunkGroup) last);
      else
        removeService((Service) last);
      last = null;
    }
  }

  //---------------------------------------------------------------------------
  // Reports a trunk entering or leaving service to the ICM.
  void trunkChanged(TrunkGroupImpl tg, TrunkImpl trunk)
  {
    // Any status except OUT_OF_SERVICE counts as in service.
    sendStatus(new Ged125TrkgrpStatus(tg.getId(), trunk.getStatus() != Trunk.OUT_OF_SERVICE,
                                      trunk.getNumber()));
  }

  //---------------------------------------------------------------------------
  // Reports a change of availability of a service to the ICM.
  void serviceChanged(ServiceImpl service)
  {
    sendStatus(new Ged125ServiceStatus(service.getId(), service.isAvailable()));
  }

  //---------------------------------------------------------------------------
  // expanded call variables
  //---------------------------------------------------------------------------
  public void registerExpCallVariable(String name)
  {
    // A name must be 1 to 32 characters long.
    if (name == null || name.length() == 0 || name.length() > 32)
    {
      log.log(INVALID_ECC_NAME, new Object[] {name});
      throw new IllegalArgumentException("invalid expanded call variable name: " + name);
    }
    synchronized (lock)
    {
      if (eccNames.contains(name))
        return;
      // A new name takes the lowest freed id before the list grows. With slots [a, null, c],
      // registering d gives d the id 1.
      int free = eccNames.indexOf(null);
      if (free < 0)
        eccNames.addElement(name);
      else
        eccNames.setElementAt(name, free);
    }
    registerVariables();
  }

  public void deregisterExpCallVariable(String name)
  {
    synchronized (lock)
    {
      int id = eccNames.indexOf(name);
      if (id < 0)
        return;
      // The slot is set to null rather than removed, so the ids of later names do not shift. For
      // example, names a, b and c hold ids 0, 1 and 2; removing b leaves a at 0 and c at 2.
      eccNames.setElementAt(null, id);
    }
    registerVariables();
  }

  public Iterator getAllExpCallVariables()
  {
    List list = new ArrayList();
    synchronized (lock)
    {
      for (int i = 0; i < eccNames.size(); i++)
        if (eccNames.elementAt(i) != null)
          list.add(eccNames.elementAt(i));
    }
    return list.iterator();
  }

  boolean isExpCallVariableRegistered(String name)
  {
    return getExpCallVariableId(name) >= 0;
  }

  int getExpCallVariableId(String name)
  {
    synchronized (lock)
    {
      // A null name must not reach indexOf, where it would match a freed slot and look like a
      // registered id.
      return (name == null) ? -1 : eccNames.indexOf(name);
    }
  }

  String getExpCallVariableName(int id)
  {
    synchronized (lock)
    {
      return (id < 0 || id >= eccNames.size()) ? null : (String) eccNames.elementAt(id);
    }
  }

  //---------------------------------------------------------------------------
  // Tells the ICM the variables this VRU uses: all ten call variables and the
  // registered expanded call variables.
  private void registerVariables()
  {
    List names = new ArrayList();
    synchronized (lock)
    {
      // Without an open session nothing is sent. open() calls this again after OPEN_CONF when
      // service control is enabled.
      if (session == null || !session.open)
        return;
      for (int i = 0; i < eccNames.size(); i++)
        if (eccNames.elementAt(i) != null)
          names.add(new Ged125ExpCallVarName(i, (String) eccNames.elementAt(i)));
    }
    // 0x3ff is 1023, the ten low bits set, one per call variable.
    send(new Ged125RegisterVariables(0x3ff,
                                     (Ged125ExpCallVarName[]) names.toArray(new Ged125ExpCallVarName[names.size()])));
  }

  //---------------------------------------------------------------------------
  // calls
  //---------------------------------------------------------------------------
  public CallRoutingCall createCall(int callGUID, Trunk trunk, Service service)
  {
    // The trunk and service must be this package's implementations, or the cast throws
    // ClassCastException.
    CallRoutingCallImpl call = new CallRoutingCallImpl(this, callGUID, (TrunkImpl) trunk, (ServiceImpl) service);
    addCall(call);
    return call;
  }

  public ServiceControlCall createCall(int callGUID, Trunk trunk, Service service, boolean inbound)
  {
    ServiceControlCallImpl call = new ServiceControlCallImpl(this, callGUID, (TrunkImpl) trunk,
      (ServiceImpl) service, inbound, perfDialogues.createDialogue());
    addCall(call);
    return call;
  }

  public CallRoutingCall createCall(int callGUID, TrunkGroup trunkGroup, Service service)
  {
    return createCall(callGUID, freeTrunk(trunkGroup), service);
  }

  public ServiceControlCall createCall(int callGUID, TrunkGroup trunkGroup, Service service, boolean inbound)
  {
    return createCall(callGUID, freeTrunk(trunkGroup), service, inbound);
  }

  //---------------------------------------------------------------------------
  // A trunk of the group in service that carries no call of this provider.
  private Trunk freeTrunk(TrunkGroup trunkGroup)
  {
    if (trunkGroup.getNumTrunks() == 0)
    {
      log.log(TRUNK_GROUP_EMPTY, new Object[] {new Integer(trunkGroup.getId())});
      throw new NoIdleTrunksException("trunk group " + trunkGroup.getId() + " has no trunks");
    }
    for (Iterator i = trunkGroup.getAllTrunks(); i.hasNext(); )
    {
      Trunk t = (Trunk) i.next();
      if (t.getStatus() == Trunk.OUT_OF_SERVICE)
        continue;
      boolean used = false;
      // A trunk counts as used when any call of this provider holds that same object.
      synchronized (lock)
      {
        for (Iterator j = calls.values().iterator(); !used && j.hasNext(); )
          used = (((Call) j.next()).getTrunk() == t);
      }
      if (!used)
        return t;
    }
    log.log(NO_IDLE_TRUNKS, new Object[] {new Integer(trunkGroup.getId())});
    throw new NoIdleTrunksException("no idle trunk in trunk group " + trunkGroup.getId());
  }

  private void addCall(CallImpl call)
  {
    // Negative ids are rejected; 0 is accepted.
    if (call.getId() < 0)
    {
      log.log(INVALID_CALL_ID, new Object[] {new Integer(call.getId())});
      throw new IllegalArgumentException("invalid call identifier: " + call.getId());
    }
    synchronized (lock)
    {
      Integer key = new Integer(call.getId());
      if (calls.containsKey(key))
      {
        log.log(DUPLICATE_CALL_ID, new Object[] {key});
        throw new IllegalArgumentException("duplicate call identifier: " + call.getId());
      }
      calls.put(key, call);
    }
  }

  void callEnded(CallImpl call)
  {
    synchronized (lock)
    {
      // A call is removed only if the map still holds that very object, so a call ended late
      // cannot remove a newer call with the same id.
      if (calls.get(new Integer(call.getId())) == call)
        calls.remove(new Integer(call.getId()));
    }
  }

  public Call getCall(int id)
  {
    synchronized (lock)
    {
      return (Call) calls.get(new Integer(id));
    }
  }

  public Iterator getAllCalls()
  {
    synchronized (lock)
    {
      return new ArrayList(calls.values()).iterator();
    }
  }

  //---------------------------------------------------------------------------
  // sending
  //---------------------------------------------------------------------------

  /**
   * Sends a message on the open session; without one it is dropped.
   */
  void send(Ged125Message msg)
  {
    Session s;
    synchronized (lock)
    {
      s = session;
    }
    // Messages are dropped until OPEN_CONF has been sent.
    if (s == null || !s.open)
    {
      // The check avoids building the string when debug logging is off.
      if (log.isEnabled(DEBUG))
        log.debug(new StringBuffer("no ICM session, dropping ").append(msg).toString());
      return;
    }
    s.send(msg);
  }

  //---------------------------------------------------------------------------
  // Sends a status message once service control is initialized.
  private void sendStatus(Ged125Message msg)
  {
    Session s;
    synchronized (lock)
    {
      s = session;
    }
    // Status changes are dropped without a log until service control is initialized; the ICM gets
    // the full state in initServiceControl.
    if (s != null && s.initialized)
      s.send(msg);
  }

  public String toString()
  {
    return "ProviderImpl[" + providerString + ",tcpPort=" + tcpPort + ",active=" + isActive() + "]";
  }

  //---------------------------------------------------------------------------
  // connections
  //---------------------------------------------------------------------------

  /**
   * Accepts the ICM connections; a connection made while a session is
   * going is refused.
   */
  private class Acceptor implements Runnable
  {
    private final ServerSocket server;

    Acceptor(ServerSocket server)
    {
      this.server = server;
    }

    public void run()
    {
      log.log(ACCEPTING_VRU_CONN, new Object[] {new Integer(server.getLocalPort())});
      while (!server.isClosed())
      {
        Socket socket;
        try
        {
          socket = server.accept();
        }
        catch (IOException e)
        {
          // An exception caused by the server being closed is expected and not logged.
          if (!server.isClosed())
            log.log(UNABLE_INIT_VRU_IO, new Object[] {e});
          break;
        }
        Session s = null;
        synchronized (lock)
        {
          // A connection is refused while another session exists, or after open() has replaced
          // this acceptor's server. The check and the assignment share one lock, so two
          // connections can never both become the session.
          if (session == null && ProviderImpl.this.server == server)
          {
            try
            {
              // The field is assigned only after the constructor succeeds, so a stream failure
              // leaves no session behind.
              s = session = new Session(socket);
            }
            catch (IOException e)
            {
              log.log(UNABLE_INIT_VRU_IO, new Object[] {e});
            }
          }
        }
        // Refused connections, and those whose streams could not be set up, are counted as
        // rejected.
        if (s == null)
        {
          perfSession.rejected();
          try
          {
            socket.close();
          }
          catch (IOException e)
          {
          }
          continue;
        }
        log.log(VRU_CONN_ESTABLISHED, new Object[] {socket.getInetAddress().getHostAddress(),
                                                    new Integer(socket.getPort())});
        Thread t = new Thread(s, "GED125 session " + name + ":" + socket.getPort());
        t.setDaemon(true);
        t.start();
      }
    }
  }

  /**
   * One connection of the ICM and its session.
   */
  private class Session implements Runnable
  {
    private final Socket socket;
    private final Ged125InputStream in;
    private final Ged125OutputStream out;
    /** set once OPEN_CONF is sent */
    volatile boolean open = false;
    /** set once INIT_SERVICE_CTRL_END is sent */
    volatile boolean initialized = false;
    private boolean closed = false;

    Session(Socket socket) throws IOException
    {
      this.socket = socket;
      // Messages are small, so Nagle's delay is turned off.
      socket.setTcpNoDelay(true);
      in = new Ged125InputStream(new BufferedInputStream(socket.getInputStream()), log, perfMessages);
      out = new Ged125OutputStream(new BufferedOutputStream(socket.getOutputStream()), log, perfMessages);
    }

    public void run()
    {
      try
      {
        while (true)
        {
          Ged125Message msg;
          try
          {
            // No read timeout is set until OPEN_REQ, so before that this waits without limit.
            msg = in.readMSG();
          }
          catch (InvalidObjectException e)
          {
            // the message was read whole, so the session goes on
            log.log(DECODING_ERROR, new Object[] {e});
            // Inside Session, send resolves to Session.send, so this reply goes out even before
            // the session is open.
            send(new Ged125FailureEvent(E_INVALID_MESSAGE_TYPE));
            continue;
          }
          handle(msg);
          // This is checked after each message, so a CLOSE_REQ or a refused version ends the read
          // loop.
          synchronized (this)
          {
            if (closed)
              return;
          }
        }
      }
      catch (SocketTimeoutException e)
      {
        log.log(ICM_SESSION_LOST, new Object[] {e});
        perfSession.timeout();
        close(false);
      }
      catch (IOException e)
      {
        // Closing the socket from close() also ends the blocked read with an IOException; a
        // session already closed returns quietly and is not counted as lost.
        synchronized (this)
        {
          if (closed)
            return;
        }
        log.log(ICM_SESSION_LOST, new Object[] {e});
        perfSession.lost();
        close(false);
      }
    }

    void send(Ged125Message msg)
    {
      try
      {
        out.writeMSG(msg);
      }
      catch (IOException e)
      {
        log.log(ENCODING_ERROR, new Object[] {msg, e});
        close(false);
      }
    }

    private void handle(Ged125Message msg)
    {
      int type = msg.mhdr.type;
      // OPEN_REQ is taken in any state. Every other message is refused until the session is open.
      if (type == OPEN_REQ)
      {
        open((Ged125OpenReq) msg);
        return;
      }
      if (!open)
      {
        refuse(msg, E_SESSION_NOT_OPEN);
        return;
      }
      switch (type)
      {
        case HEARTBEAT_REQ:
          send(new Ged125HeartbeatConf((Ged125HeartbeatReq) msg));
          break;
        case CLOSE_REQ:
          log.log(ICM_SESSION_CLOSED, new Object[] {msg});
          // CLOSE_CONF is written before the socket closes.
          send(new Ged125CloseConf((Ged125CloseReq) msg));
          perfSession.closed();
          close(false);
          break;
        case CLOSE_CONF:
          perfSession.closed();
          close(false);
          break;
        case HEARTBEAT_CONF:
        case FAILURE_CONF:
        case FAILURE_EVENT:
          if (log.isEnabled(DEBUG))
            log.debug(IGNORING_ICM_MSG, new Object[] {msg});
          break;
        case SERVICE_CONTROL:
          serviceControl((Ged125ServiceControlMessage) msg);
          break;
        default:
          log.log(UNEXPECTED_ICM_MSG, new Object[] {msg});
          refuse(msg, E_UNSUPPORTED_FEATURE);
      }
    }

    /**
     * The kinds are tested in this order, and the first match decides the reply.
     */
    private void refuse(Ged125Message msg, int status)
    {
      if (msg instanceof Ged125InvokeMessage)
        send(new Ged125FailureConf((Ged125InvokeMessage) msg, status));
      else if (msg instanceof Ged125ServiceControlInvokeMessage)
        send(new Ged125DialogueFailureConf((Ged125ServiceControlInvokeMessage) msg, status));
      else if (msg instanceof Ged125ServiceControlMessage)
        send(new Ged125DialogueFailureEvent((Ged125ServiceControlMessage) msg, status));
      else
        send(new Ged125FailureEvent(status));
    }

    private void open(Ged125OpenReq msg)
    {
      // A second OPEN_REQ is refused; the session stays open.
      if (open)
      {
        send(new Ged125FailureConf(msg, E_SESSION_ALREADY_OPEN));
        return;
      }
      // An unsupported version is refused and the connection is closed.
      if (msg.versionNumber < MIN_VERSION || msg.versionNumber > MAX_VERSION)
      {
        log.log(UNSUPPORTED_VERSION, new Object[] {new Integer(msg.versionNumber)});
        send(new Ged125FailureConf(msg, E_INVALID_VERSION));
        perfSession.rejected();
        close(false);
        return;
      }
      boolean sc, edf, ts;
      // The flags are read once, so everything logged and sent for this open agrees even if
      // enable() runs meanwhile.
      synchronized (lock)
      {
        sc = serviceControl;
        edf = eventDataFeed;
        ts = timeSynch;
      }
      // Both streams switch to the negotiated version before OPEN_CONF is written, so the reply is
      // encoded in that version.
      in.setVersion(msg.versionNumber);
      out.setVersion(msg.versionNumber);
      try
      {
        // idleTimeout is in seconds, so 30 becomes 30000 ms, and 0 means reads wait without limit.
        // If setting the timeout fails, this is logged and the session still opens.
        socket.setSoTimeout(msg.idleTimeout * 1000);
      }
      catch (IOException e)
      {
        log.log(UNABLE_INIT_VRU_IO, new Object[] {e});
      }
      if (!edf)
        log.log(EVENT_FEED_DISABLED);
      if (!ts)
        log.log(TIME_SYNCH_DISABLED);
      if (!sc)
        log.log(SERVICE_CTRL_DISABLED);
      log.log(ICM_VRU_PROTOCOL_VERSION, new Object[] {new Integer(msg.versionNumber)});
      // open is set before OPEN_CONF is sent. ProviderImpl.send and registerVariables drop
      // messages while it is false, and registerVariables runs just after this.
      synchronized (lock)
      {
        open = true;
        wasActive = true;
        startOfDay = new Date();
      }
      send(new Ged125OpenConf(msg, edf, false, false, ts, sc));
      perfSession.accepted();
      log.log(ICM_SESSION_ESTABLISHED, new Object[] {socket.getInetAddress().getHostAddress()});
      if (sc)
        registerVariables();
      notifyObservers(new ProvInServiceEv(false, ProviderImpl.this));
    }

    private void serviceControl(Ged125ServiceControlMessage msg)
    {
      // The flag is checked on each message, so enabling or disabling service control takes effect
      // without reopening.
      if (!isServiceControlEnabled())
      {
        log.log(SERVICE_CTRL_DISABLED);
        refuse(msg, E_SERVICE_CTRL_NOT_ENABLED);
        return;
      }
      switch (msg.schdr.subtype)
      {
        case INIT_SERVICE_CTRL_REQ:
          initServiceControl((Ged125InitServiceCtrlReq) msg);
          return;
        case RUN_SCRIPT_REQ:
        case CANCEL:
        case CONNECT:
        case CONNECT_TO_RESOURCE:
        case TEMPORARY_CONNECT:
        case RELEASE:
        case MICROAPP_CONTEXT:
        case MICROAPP_PLAY:
        case MICROAPP_COLLECT_DATA:
        case MICROAPP_MENU:
        case DIALOGUE_FAILURE_CONF:
        case DIALOGUE_FAILURE_EVENT:
          break;
        default:
          log.log(UNEXPECTED_ICM_MSG, new Object[] {msg});
          refuse(msg, E_INVALID_MESSAGE_TYPE);
          return;
      }
      // The dialogue id is the call id under which the call was created.
      Call call = getCall(msg.schdr.dialogueId);
      if (!(call instanceof ServiceControlCallImpl))
      {
        log.log(INVALID_CALL_ID, new Object[] {new Integer(msg.schdr.dialogueId), msg});
        // Failure messages never get a failure reply, so two peers cannot answer each other's
        // failures without end.
        if (msg.schdr.subtype != DIALOGUE_FAILURE_CONF && msg.schdr.subtype != DIALOGUE_FAILURE_EVENT)
          refuse(msg, E_INVALID_DIALOGUE_ID);
        return;
      }
      ((ServiceControlCallImpl) call).received(msg);
    }

    /**
     * Answers INIT_SERVICE_CTRL_REQ with the features, trunk groups,
     * services and status of this VRU.
     */
    private void initServiceControl(Ged125InitServiceCtrlReq msg)
    {
      // The order is CONF, DATA, trunk groups, services, VRU status, then END.
      send(new Ged125InitServiceCtrlConf(msg));
      // The feature set sent is the one for the version negotiated at OPEN_REQ, so out.setVersion
      // must have run first.
      send(new Ged125InitServiceCtrlData(msg, ALL_FEATURES[out.getVersion()]));
      for (Iterator i = getAllTrunkGroups(); i.hasNext(); )
      {
        TrunkGroup tg = (TrunkGroup) i.next();
        List trunks = new ArrayList();
        for (Iterator j = tg.getAllTrunks(); j.hasNext(); )
        {
          Trunk t = (Trunk) j.next();
          trunks.add(new Ged125TrunkStatus(t.getNumber(), t.getStatus()));
        }
        // Trunk groups with no trunks are not reported.
        if (!trunks.isEmpty())
          send(new Ged125InitServiceCtrlTrkgrp(msg, tg.getId(),
            (Ged125TrunkStatus[]) trunks.toArray(new Ged125TrunkStatus[trunks.size()])));
      }
      for (Iterator i = getAllServices(); i.hasNext(); )
      {
        Service s = (Service) i.next();
        send(new Ged125InitServiceCtrlService(msg, s.getId(), s.isAvailable(),
                                              s.getCallsInNow(), s.getCallsOutNow()));
      }
      send(new Ged125InitServiceCtrlVRU(msg, getOperationalStatus(), statusVariables()));
      send(new Ged125InitServiceCtrlEnd(msg));
      // The flag is set only after INIT_SERVICE_CTRL_END, so sendStatus cannot put a status
      // message inside the initialization sequence.
      initialized = true;
    }

    /**
     * Closes the connection once; a session that was open goes out of
     * service, and so do the calls of its dialogues.
     *
     * @param request if true, CLOSE_REQ is sent first
     */
    void close(boolean request)
    {
      boolean wasOpen;
      // The guard is on the session, not on lock. A write failure inside this method calls close
      // again and returns at once.
      synchronized (this)
      {
        if (closed)
          return;
        closed = true;
      }
      // CLOSE_REQ is written before the socket is closed, and only on an open session.
      if (request && open)
        send(new Ged125CloseReq(0, E_NO_ERROR));
      synchronized (lock)
      {
        wasOpen = open;
        open = false;
        initialized = false;
        // The provider's session is cleared only if it is still this one.
        if (session == this)
          session = null;
      }
      try
      {
        // Closing the socket ends the read blocked in run, which then sees closed and returns.
        socket.close();
      }
      catch (IOException e)
      {
      }
      if (wasOpen)
      {
        // Other paths count the close before calling close(false).
        if (request)
          perfSession.closed();
        // Calls are taken as a snapshot, and lost() runs outside the lock.
        for (Iterator i = getAllCalls(); i.hasNext(); )
        {
          Object c = i.next();
          if (c instanceof ServiceControlCallImpl)
            ((ServiceControlCallImpl) c).lost();
        }
        notifyObservers(new ProvOutOfServiceEv(false, ProviderImpl.this));
      }
    }
  }
}
