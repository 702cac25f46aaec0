/*
 * Builds historical reporting rows from the engine's contact and resource events: agent state
 * records (ASDR), contact call records (CCDR), contact routing records (CRDR) and agent connection
 * records (ACDR). Every finished row is handed to a background writer thread through a queue. Open
 * records live in Hashtables keyed by contact ID and session sequence number, plus the numeric
 * resource ID for ACDRs. They are filled in step by step as contact events arrive, and several
 * lookups step the sequence number down to 0 until a record is found. Resource events keep each
 * agent's last state in rsrcStateTable, write a state record for each reportable change, and
 * finish ACDRs that were held back until the agent's next state change. init must run first, and
 * destroy writes closing state records, waits a bounded time for the queue to drain, then stops
 * the threads.
 */
package com.cisco.wf.historicalReporting;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.event.TimedEvent;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.Session;
import com.cisco.session.SessionContext;
import com.cisco.wf.admin.iaq.DBIAQConfiguration;
import com.cisco.wf.subsystems.events.ContactConferencedEvent;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactCreatedEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedEvent;
import com.cisco.wf.subsystems.events.ContactDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactHeldEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactNotAnsweredEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.ContactRejectedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.ContactTransferredEvent;
import com.cisco.wf.subsystems.events.ContactTransformedEvent;
import com.cisco.wf.subsystems.events.RsrcAddedEvent;
import com.cisco.wf.subsystems.events.RsrcDeletedEvent;
import com.cisco.wf.subsystems.events.RsrcEvent;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.events.RsrcModifiedEvent;
import com.cisco.wf.subsystems.events.RsrcStateChangedEvent;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.RecordWriter;
import com.cisco.wfframework.engine.reporting.HistoricalRecord;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
 * One object receives every ContactEvent and RsrcEvent registered in start() through the two
 * listener interfaces; the other implemented interfaces supply names used without qualification
 * below, such as DEBUG and XDEBUG.
 */
public final class HistoricalReportingDataManager implements ContactListener, RsrcListener, LogLevels, LogRealTimeFailures, Mnemonics, DataStructureMonitor, Constants {

  /**
   * Used as the name of both the tracing service and the log that initTracingService obtains.
   */
  private static String SUB_FACILITY_NAME = "CRA_HRDM";
  /**
   * Set by instance() on its first call.
   */
  private static HistoricalReportingDataManager instance = null;
  /**
   * Static and assigned only in initTracingService, so every method that logs, including the
   * static getSessionId and getSeqNum, depends on init() having run.
   */
  private static Log hrdmLog = null;
  private static WFTracingLog trace = null;
  /**
   * Obtained from HistoricalManager in start() and handed to the writer thread there; a writer
   * whose registration throws stays null.
   */
  private RecordWriter asdrRW = null;
  private RecordWriter acdrRW = null;
  private RecordWriter ccdrRW = null;
  private RecordWriter crdrRW = null;
  /**
   * Numeric resource ID (Integer) to the ACDR of the agent's latest call, put when the call
   * connects or is moved by transfer or conference; state changes read it to add work time and to
   * write ACDRs that were held back after the call ended.
   */
  private Hashtable rsrcTable = new Hashtable();
  /**
   * String resource ID to RsrcStateInfo with the last state and reason code; set to logged off by
   * rsrcAdded, replaced by rsrcStateChanged, emptied and set to null by destroy.
   */
  private Hashtable rsrcStateTable = new Hashtable();
  /**
   * CC_CRDRKey (contact ID, session sequence number) to the open CCDR of that contact leg.
   */
  private Hashtable ccdrTable = new Hashtable();
  /**
   * CC_CRDRKey to a LinkedList of CRDRs in creation order; the last element is the one queue
   * events update, see getLastCRDR.
   */
  private Hashtable crdrTable = new Hashtable();
  /**
   * ACDRKey (contact ID, session sequence number, numeric resource ID) to the open ACDR of that
   * agent on that leg.
   */
  private Hashtable acdrTable = new Hashtable();
  /**
   * Numeric resource ID (Integer) to an ArrayList of the open CCDR, CRDR and ACDR objects that
   * mention the agent, kept so modifyRsrc can rewrite the ID in each of them.
   */
  private Hashtable rsrcIdReferenceTable = new Hashtable();
  /**
   * String resource ID to the Integer numeric ID from the latest rsrcAdded or rsrcModified event;
   * getNumericID reads it.
   */
  private Hashtable numericIdTable = new Hashtable();
  //this vector will contain all the non-Knowledge Worker agents
  private Vector non_kw_agents = new Vector();
  // Integer constants used for field: 'disposition'
  public static int ABANDONED = 1;
  public static int HANDLED = 2;
  public static int DONT_CARE = 3;
  // Integer constants used for field: 'conttype'
  public static int INCOMING = 1;
  public static int OUTGOING = 2;
  public static int INTERNAL = 3;
  // Integer constants used for field: 'origtype'/ 'desttype'
  public static byte AGENT_TYPE = 1;
  public static byte DEVICE_TYPE = 2;
  public static byte UNKNOWN_TYPE = 3;
  // Integer constants used for engine start time/stop time
  private static final int WRITE_ENGINE_START_TIME = 1;
  private static final int WRITE_ENGINE_STOP_TIME = 2;
  private DBIAQConfiguration dbConfig = null;
  /**
   * Profile ID stamped into every record this class builds; it is passed on unchanged from this
   * field.
   */
  private int profileID = 0;
  /**
   * Running counts of records entering (create*) and leaving (remove*) the tables; they only feed
   * debug log messages.
   */
  private long removeCCDR = 0;
  private long removeCRDR = 0;
  private long removeACDR = 0;
  private long removeRSRC = 0;
  private long createCCDR = 0;
  private long createCRDR = 0;
  private long createACDR = 0;
  private long createRSRC = 0;
  /**
   * Relative name, so FileInputStream and FileOutputStream resolve it against the process working
   * directory; it stores the two engine time keys below as milliseconds since the epoch.
   */
  private String PROPERTIES_FILE = "HistoricalReporting.properties";
  private String ENGINE_START_TIME = "com.cisco.wf.subsystems.rmcm.engineStartTime";
  private String ENGINE_STOP_TIME = "com.cisco.wf.subsystems.rmcm.engineStopTime";
  /**
   * Loaded by readLocalProperties; when the file cannot be read or parsed, the start time falls
   * back to seven days before now and the stop time to 0.
   */
  private long engineStartTime;
  private long engineStopTime;
  /**
   * Keeps every loaded key, so each writeLocalProperties call stores the updated time together
   * with the other one instead of dropping it.
   */
  private Properties props = new Properties();
  /**
   * Hand-off between the event handlers (producer, through DumpRecordToQueue) and dbWritingThread
   * (consumer); created in start(), so nothing can be queued before then.
   */
  private LinkedQueue dumpToDatabaseQ;
  /**
   * Static writer thread built in start() over dumpToDatabaseQ and the four record writers, and
   * stopped at the end of destroy().
   */
  private static HistoricalReportingDataWriter dbWritingThread;
  /**
   * Stopped and cleared by stopHRStatsDumpThread when set.
   */
  private HRRealTimeStatsDumpThread hrStatsDumpThread = null;

  /** Returns the singleton instance, creating it on first use */
  public static HistoricalReportingDataManager instance() {
    // The returned object is not ready for events until init() has set up the log, the listeners
    // and the writer thread.
    if (instance == null) {
      instance = new HistoricalReportingDataManager();
    }
    return instance;
  }

  /**
   * Prints the size of each table. For the CCDR and CRDR tables with at least two keys it also
   * prints the contact IDs of the first two keys in the Hashtable's enumeration order, which says
   * nothing about their age. With fewer than two keys only the size is printed, so the two
   * nextElement calls never run past the end.
   */
  public void checkData(PrintWriter writer) {
    if (ccdrTable.size() >= 2) {
      Enumeration ccdrEnum = ccdrTable.keys();
      long first = ((CC_CRDRKey) ccdrEnum.nextElement()).getContactID();
      long second = ((CC_CRDRKey) ccdrEnum.nextElement()).getContactID();
      writer.println("Size of HRDM.ccdrTable: " + ccdrTable.size() + " contents: " + first + ", " + second);
    } else {
      writer.println("Size of HRDM.ccdrTable: " + ccdrTable.size());
    }
    if (crdrTable.size() >= 2) {
      Enumeration crdrEnum = crdrTable.keys();
      long first = ((CC_CRDRKey) crdrEnum.nextElement()).getContactID();
      long second = ((CC_CRDRKey) crdrEnum.nextElement()).getContactID();
      writer.println("Size of HRDM.crdrTable: " + crdrTable.size() + " contents: " + first + ", " + second);
    } else {
      writer.println("Size of HRDM.crdrTable: " + crdrTable.size());
    }
    writer.println("Size of HRDM.acdrTable: " + acdrTable.size());
    writer.println("Size of HRDM.non_kw_agents: " + non_kw_agents.size());
    writer.println("Size of HRDM.rsrcTable: " + rsrcTable.size());
    writer.println("Size of HRDM.rsrcStateTable: " + rsrcStateTable.size());
  }

  /** Initialization of HRDM subsystem */
  public final synchronized void init() {

    // Order matters: initTracingService assigns hrdmLog, and start() logs through it on its first
    // line.
    initTracingService();
    startHRStatsDumpThread();
    // register with WFEngineServices
    this.start();
  }

  /**
   * Adds a tracing service to the RmCm subsystem's container and fetches the log of the same
   * facility name; both handles are static, so a second call replaces them.
   */
  private void initTracingService() {

    WFSubsystemContainer subsysContainer = ((WFGenericSubsystem) SubsystemRmCm.instance()).getContainer();
    trace = subsysContainer.addTracingService(SUB_FACILITY_NAME);
    hrdmLog = Log.getLog(SUB_FACILITY_NAME);
  }

  /** Start HRDM subsystem. */
  public void start() {

    hrdmLog.log("HRDM_INIT");
    // From this registration on, the contact* and rsrc* methods are called for events; the contact
    // handlers catch and log their own exceptions.
    WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(this, ContactEvent.class);
    WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(this, RsrcEvent.class);

    //Register with HistoricalManager to write properly formatted records to the historical reporting database
    HistoricalManager hm = HistoricalManager.instance();

    // A WFException or any other exception here is logged and not rethrown, so start() continues.
    // Writers registered before the failure keep their value, the rest stay null, and all four are
    // still passed to the writer thread.
    try {
      asdrRW = hm.registerRecordClass("public.agentstatedetail", AgentStateDetailRecord.class);
      acdrRW = hm.registerRecordClass("public.agentconnectiondetail", AgentConnectionDetailRecord.class);
      ccdrRW = hm.registerRecordClass("public.contactcalldetail", ContactCallDetailRecord.class);
      crdrRW = hm.registerRecordClass("public.contactroutingdetail", ContactRoutingDetailRecord.class);
    } catch (WFException e) {
      hrdmLog.log("DB_RECORD_WRITER_ERROR", new Object[]{"Could not get record writer ", e});
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
    }

    // Read before write: loading puts the previous stop time into props, so the rewrite below
    // keeps it next to the new start time. Example: a file with start 100 and stop 200 ends up
    // with the new start time and stop 200.
    readLocalProperties();
    writeLocalProperties(WRITE_ENGINE_START_TIME);
    //Instantiate the database writing thread
    dumpToDatabaseQ = new LinkedQueue();
    // The writer thread gets the same queue that DumpRecordToQueue fills and the four writers
    // obtained above.
    dbWritingThread = new HistoricalReportingDataWriter(dumpToDatabaseQ, asdrRW, acdrRW, ccdrRW, crdrRW);
    //Start the database writing thread
    dbWritingThread.start();
  }

  /** Stop HRDM subsystem */
  public void destroy() {

    hrdmLog.log("HRDM_STOP");
    // The listeners are removed first so that no event handler runs against rsrcStateTable after
    // it is set to null below, and no new open records appear while the closing state records are
    // written.
    WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(this, ContactEvent.class);
    WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(this, RsrcEvent.class);

    //loop through all the resources to provide ASDR entries for each one
    //which does not have its final state entry yet.
    Enumeration enumeration = rsrcStateTable.keys();

    // For each known resource whose last state is not logoff, a logoff ASDR (event type 7, reason
    // code -1) dated now closes its state history; resources already logged off were closed when
    // that logoff arrived. Each entry is removed after it is processed.
    while (enumeration.hasMoreElements()) {
      String resID = (String) enumeration.nextElement();
      RsrcStateInfo rsrcStateInfo = (RsrcStateInfo) rsrcStateTable.get(resID);
      int oldState = rsrcStateInfo.getPrevState();
      if (oldState != Resource.LOGOFF_STATE)//resource that is currently LOGGED OFF, has already been processed
      {
        short reasonCode = -1;
        Calendar calendar = new GregorianCalendar();
        // Zone plus daylight-saving offset in milliseconds; createASDR stores it in minutes, e.g.
        // 7,200,000 → 120.
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
        long msGMC = calendar.getTime().getTime(); //date in millisec, which is corrected to GMT
        Timestamp timestamp = new Timestamp(msGMC);
        byte eventType = 7;
        // A string ID missing from numericIdTable yields -1, which is then written as the resource
        // ID.
        int resourceID = getNumericID(resID);
        createASDR(resourceID, timestamp, offset, eventType, reasonCode, profileID);
      }
      rsrcStateTable.remove(resID);

    }
    // From here rsrcStateTable is null; the listener removal above keeps rsrcAdded and
    // rsrcStateChanged from being called afterwards.
    rsrcStateTable = null;//entries are now saved in ASDR

    //Set the engine stop time to the current time
    writeLocalProperties(WRITE_ENGINE_STOP_TIME);
    //Wait for the remaining records to be written to the DB, with a max wait time of 'dbWriteWaitingPeriod'
    long waitingPeriod = SubsystemRmCm.instance().getDbWriteWaitingPeriod();
    //poll the Queue for remaining records
    while (dumpToDatabaseQ.peek() != null) {
      // Waits at most about waitingPeriod milliseconds: each pass sleeps one second and subtracts
      // 1000, so 5000 allows five sleeps and a period of 1000 or less ends after one. The loop
      // ends earlier as soon as the queue is empty, and at once if the sleep is interrupted.
      try {
        Thread.sleep(1000);
        // subtract 1000ms from the waiting period
        waitingPeriod = waitingPeriod - 1000;
        if (waitingPeriod > 0) {
          continue; //check the Queue again
        } else {
          // the waitingPeriod has completed
          break;
        }
      } catch (InterruptedException e) {
        hrdmLog.debug("Interrupted while waiting for RmCm Historical Data in the Queue to be written to the DB");
        break;
      }
    }
    // Both threads are stopped only after the bounded wait, so the records queued by the logoff
    // loop above get the chance to be written first.
    stopHRStatsDumpThread();
    dbWritingThread.stopWriting();

  }

  /** Returns the log used by the Historical Reporting Data Manager */
  public Log getTracingLog() {
    return hrdmLog;
  }

  /**
   * Never writes to the database itself: it only appends to dumpToDatabaseQ for dbWritingThread. A
   * null record, which LinkedQueue.put rejects with IllegalArgumentException, or an interrupt
   * while putting is logged at debug level, and the record is lost. Needs start() to have created
   * the queue.
   */
  private void DumpRecordToQueue(Object o) {
    try {
      dumpToDatabaseQ.put(o);
    } catch (IllegalArgumentException e) {
      hrdmLog.debug("can not write record (null) " + e.toString());
    } catch (InterruptedException e) {
      hrdmLog.debug("Interrupted while queueing up record " + e.toString());
    }
  }

  /**
   * ASDRs are queued as they are; unlike the other three writers, no fields are adjusted.
   */
  public void writeASDRToDatabase(AgentStateDetailRecord asdr) {
    hrdmLog.debug("writeASDRToDatabase");
    DumpRecordToQueue(asdr);
  }

  public void writeCCDRToDatabase(ContactCallDetailRecord ccdr) {
    hrdmLog.debug("writeCCDRToDatabase");
    // A negative connect time is stored as 1, e.g. -4 → 1, while 0 and positive values pass
    // through.
    if (ccdr.connectTime < 0) {
      ccdr.setConnectTime((short) 1);
    }
    // The CCDR is removed from the reference list of every connected agent before queuing, so a
    // later modifyRsrc no longer rewrites a record already handed to the writer.
    int[] rsrcs = ccdr.getConnectedAgents();
    for (int i = 0; i < rsrcs.length; i++) {
      removeFromListForRsrcID(ccdr, rsrcs[i]);
    }
    DumpRecordToQueue(ccdr);
  }

  public void writeCRDRToDatabase(ContactRoutingDetailRecord crdr) {
    hrdmLog.debug("writeCRDRToDatabase: ");
    // A negative queue time becomes 1, as for the CCDR connect time.
    if (crdr.queueTime < 0) {
      crdr.setQueueTime((short) 1);
    }
    // A presented resource ID of 0 means no agent was presented, so there is no agent list to
    // remove the CRDR from.
    if (crdr.getPresentedRsrcID() != 0) {
      removeFromListForRsrcID(crdr, crdr.getPresentedRsrcID());
    }
    DumpRecordToQueue(crdr);
  }

  /**
   * Unlike the CCDR and CRDR writers, this does not touch the agent reference list; callers remove
   * the ACDR through removeACDRFromTables.
   */
  public void writeACDRToDatabase(AgentConnectionDetailRecord acdr) {
    hrdmLog.debug("writeACDRToDatabase for agent " + acdr.resourceID);
    // Each of the four durations is checked on its own: hold -1, talk 40, ring -3, work 0 becomes
    // hold 1, talk 40, ring 1, work 0.
    if (acdr.holdTime < 0) {
      acdr.setHoldTime((short) 1);
    }
    if (acdr.talkTime < 0) {
      acdr.setTalkTime((short) 1);
    }
    if (acdr.ringTime < 0) {
      acdr.setRingTime((short) 1);
    }
    if (acdr.workTime < 0) {
      acdr.setWorkTime((short) 1);
    }
    DumpRecordToQueue(acdr);
  }

  /**
   * Registers a new resource as logged off with no reason code, so its first move to the
   * unavailable state is seen as a logon by rsrcStateChanged. The numeric ID stored here is what
   * getNumericID returns for this string ID until rsrcModified replaces it. A repeated rsrcAdded
   * resets the state entry to logged off.
   */
  public synchronized void rsrcAdded(RsrcEvent event) {
    RsrcAddedEvent rEvent = (RsrcAddedEvent) event;
    String resourceID = ((RsrcEvent) rEvent).getRsrcID();
    String resourceName = ((RsrcEvent) rEvent).getRsrcName();
    short reasonCode = -1;
    hrdmLog.debug("rsrcAdded - resource: " + resourceID + ", resource name: " + resourceName);
    //put resource in rsrcState table as logged off
    rsrcStateTable.put(resourceID, new RsrcStateInfo(Resource.LOGOFF_STATE, reasonCode));
    // WFAPI defines a mapping between Jtapi ResourceID (String) and a corresponding Resource number (int).
    //This 'resourceNumber'should be used in future references for the same agent. ( expect 'resourceID' to change)
    numericIdTable.put(resourceID, new Integer(event.getNumericID()));
  }

  /**
   * Keeps the string ID but may give it a new numeric ID. The old numeric ID must be read before
   * the map is overwritten, because modifyRsrc needs both to rewrite the open records. Requires an
   * earlier rsrcAdded for the same string ID, since the old entry is unboxed with intValue().
   */
  public synchronized void rsrcModified(RsrcEvent event) {
    RsrcModifiedEvent rEvent = (RsrcModifiedEvent) event;
    String resourceID = ((RsrcEvent) rEvent).getRsrcID();
    String resourceName = ((RsrcEvent) rEvent).getRsrcName();
    hrdmLog.debug("rsrcModified - resource: " + resourceID + ", resource name: " + resourceName);

    // WFAPI defines a mapping between Jtapi ResourceID (String) and a corresponding Resource number (int).
    //This 'resourceNumber'should be used in future references for the same agent. ( expect 'resourceID' to change)

    Integer oldNumID = (Integer) numericIdTable.get(resourceID);
    numericIdTable.put(resourceID, new Integer(event.getNumericID()));

    // Called even when the numeric ID did not change; modifyRsrc then removes and re-adds entries
    // under the same key.
    modifyRsrc(oldNumID.intValue(), event.getNumericID());
  }

  /**
   * Turns one agent state change into at most one state ASDR, plus a logon ASDR on the first
   * change after logoff, and updates the agent's latest ACDR in rsrcTable. Event type codes
   * written are 1 logon, 2 unavailable, 3 available, 4 reserved, 5 in session, 6 work and 7
   * logoff; the pending states write none. The method lock serialises it with the contact handlers
   * that share rsrcTable.
   */
  public synchronized void rsrcStateChanged(RsrcEvent event) {
    RsrcStateChangedEvent rEvent = (RsrcStateChangedEvent) event;
    int newState = rEvent.getState();
    String rsrcId = ((RsrcEvent) rEvent).getRsrcID();
    int resourceID = getNumericID(rsrcId);
    byte eventType = 0;
    boolean writeASDR = true;
    short newReasonCode = -1;
    // Codes of 0 or less count as none and become -1; e.g. 0 → -1, while 14 stays 14.
    int reasonCodeFromEvent = rEvent.getEventReasonCode();
    if (reasonCodeFromEvent > 0) {
      newReasonCode = (short) reasonCodeFromEvent;
    }
    short reasonCode = newReasonCode;
    int oldState = 0;
    short prevReasonCode = -1;
    //calculate the 'clientGMTOffset', which is needed to generate a record with a timestamp and the offset
    Calendar calendar = new GregorianCalendar();
    int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
    hrdmLog.debug("rsrcStateChanged -: offset= " + offset);
    // The ASDR timestamp is the event's own time, while the offset above comes from the local
    // clock's zone at the moment the event is processed.
    long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
    Timestamp timestamp = new Timestamp(msGMC);
    hrdmLog.debug("rsrcStateChanged - resource: " + resourceID + ", new state: " + newState);
    synchronized (rsrcStateTable) {
      // Without an entry (no rsrcAdded seen), oldState stays 0 and prevReasonCode stays -1, so no
      // logon is detected and no earlier reason code can be carried over.
      if (rsrcStateTable.containsKey(rsrcId)) {
        RsrcStateInfo rsrcStateInfo = (RsrcStateInfo) rsrcStateTable.get(rsrcId);
        oldState = rsrcStateInfo.getPrevState();
        prevReasonCode = rsrcStateInfo.getPrevReasonCode();
        // Logoff followed by unavailable is a logon: a logon ASDR is queued and the agent joins
        // non_kw_agents, which makes its ACDRs wait for a state change after each call. The
        // unavailable ASDR is still written at the end, e.g. a change at 1,000,000 ms gives logon
        // 999,990 and unavailable 1,000,000.
        if (oldState == Resource.LOGOFF_STATE && newState == Resource.UNAVAILABLE_STATE) {
          //logon event
          eventType = 1;
          //the logon entry is dated 10ms before the state change so that it sorts before it
          long msGMCLOGON = msGMC - 10;
          Timestamp timestampLOGON = new Timestamp(msGMCLOGON);
          createASDR(resourceID, timestampLOGON, offset, eventType, reasonCode, profileID);
          non_kw_agents.addElement(new Integer(resourceID));
          hrdmLog.debug("rsrcStateChanged - added " + resourceID + " to non_kw_agents");
        }
        // The old entry is dropped here; each listed state below stores a fresh one, while a state
        // that falls to the default branch leaves the resource with no entry.
        rsrcStateTable.remove(rsrcId);
      } else {
        hrdmLog.debug("HistoricalReporting did not receive a RsrcAdded event for the resource " + rsrcId);
      }
    }
    Integer resource_ID = new Integer(resourceID);
    synchronized (rsrcTable) {
      switch (newState) {
        case Resource.LOGOFF_STATE:

          //logoff event; without a new reason code the previous one is kept
          if (oldState == Resource.IN_SESSION_PENDING_LOGOFF_STATE && newReasonCode == -1) {
            // A logoff after the pending-logoff state with no new code reports the code given when
            // the pending state began: pending with 12, then logoff with 0 → logoff ASDR with
            // reason 12.
            reasonCode = prevReasonCode;
          }
          // The stored entry keeps the event's own code (-1 when none), not the carried-over one,
          // so an old code is carried over at most once.
          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          eventType = 7;
          // An ACDR in rsrcTable is the agent's latest call. Work time runs from the WORK_STATE
          // change to this one, e.g. 10,000 to 55,500 ms → 45 s. If the call has already ended,
          // the ACDR was being held for this change, so it is written and removed from every table
          // now. Otherwise stateEvent is set, so that the disconnect handlers write it without
          // waiting.
          if (rsrcTable.containsKey(resource_ID)) {
            AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) rsrcTable.get(resource_ID);
            if (acdr.getStartWorkTime() != 0) {
              acdr.setWorkTime((short) ((msGMC - acdr.getStartWorkTime()) / 1000L));
            }
            if (acdr.getDisconnected()) {
              writeACDRToDatabase(acdr);
              rsrcTable.remove(resource_ID);
              hrdmLog.debug("RSRC out of table " + removeRSRC++);
              removeACDRFromTables(new ACDRKey(acdr.getContactID(), acdr.sessionSeqNum, resourceID), acdr, resourceID);
            } else {
              acdr.setStateEvent(true);
            }
          }
          // Leaving by logoff ends membership in non_kw_agents; removeElement matches by Integer
          // value and ignores a missing ID.
          non_kw_agents.removeElement(new Integer(resourceID));
          hrdmLog.debug("rsrcStateChanged - removed " + resourceID + " from non_kw_agents");
          break;
        case Resource.UNAVAILABLE_STATE:

          // Same carry-over rule as for logoff, here for a move out of the pending-unavailable
          // state.
          if (oldState == Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE && newReasonCode == -1) {
            reasonCode = prevReasonCode;
          }
          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          eventType = 2;
          // Same ACDR handling as in the logoff branch.
          if (rsrcTable.containsKey(resource_ID)) {
            AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) rsrcTable.get(resource_ID);
            if (acdr.getStartWorkTime() != 0) {
              acdr.setWorkTime((short) ((msGMC - acdr.getStartWorkTime()) / 1000L));
            }
            if (acdr.getDisconnected()) {
              writeACDRToDatabase(acdr);
              rsrcTable.remove(resource_ID);
              hrdmLog.debug("RSRC out of table " + removeRSRC++);
              removeACDRFromTables(new ACDRKey(acdr.getContactID(), acdr.sessionSeqNum, resourceID), acdr, resourceID);
            } else {
              acdr.setStateEvent(true);
            }
          }
          break;
        case Resource.AVAILABLE_STATE:

          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          eventType = 3;
          // Same ACDR handling as in the logoff branch.
          if (rsrcTable.containsKey(resource_ID)) {
            AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) rsrcTable.get(resource_ID);
            if (acdr.getStartWorkTime() != 0) {
              acdr.setWorkTime((short) ((msGMC - acdr.getStartWorkTime()) / 1000L));
            }
            if (acdr.getDisconnected()) {
              writeACDRToDatabase(acdr);
              rsrcTable.remove(resource_ID);
              hrdmLog.debug("RSRC out of table " + removeRSRC++);
              removeACDRFromTables(new ACDRKey(acdr.getContactID(), acdr.sessionSeqNum, resourceID), acdr, resourceID);
            } else {
              acdr.setStateEvent(true);
            }
          }
          break;
        case Resource.IN_SESSION_STATE:

          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          eventType = 5;
          // Arriving from one of the pending states, the agent was already in session, so no
          // second in-session ASDR is written; the state entry is still updated.
          if (oldState == Resource.IN_SESSION_PENDING_WORK_STATE || oldState == Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE || oldState == Resource.IN_SESSION_PENDING_LOGOFF_STATE) {
            writeASDR = false;
          }
          break;
        case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE:

          // Pending states only remember the state and reason code for the later real change; they
          // produce no ASDR.
          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          writeASDR = false;
          break;
        case Resource.IN_SESSION_PENDING_LOGOFF_STATE:

          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          writeASDR = false;
          break;
        case Resource.IN_SESSION_PENDING_WORK_STATE:

          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          writeASDR = false;
          break;
        case Resource.WORK_STATE:

          // Same carry-over rule, here for a move out of the pending-work state.
          if (oldState == Resource.IN_SESSION_PENDING_WORK_STATE && newReasonCode == -1) {
            reasonCode = prevReasonCode;
          }
          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          eventType = 6;
          if (rsrcTable.containsKey(resource_ID)) {
            AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) rsrcTable.get(resource_ID);
            // Starts the work clock on the agent's latest ACDR; the next logoff, unavailable,
            // available or reserved change turns it into work time. Without an ACDR in rsrcTable
            // no work time is tracked.
            acdr.setStartWorkTime(msGMC);
          }
          break;
        case Resource.RESERVED_STATE:

          rsrcStateTable.put(rsrcId, new RsrcStateInfo(newState, newReasonCode));
          eventType = 4;
          // Same ACDR handling as in the logoff branch.
          if (rsrcTable.containsKey(resource_ID)) {
            AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) rsrcTable.get(resource_ID);
            if (acdr.getStartWorkTime() != 0) {
              acdr.setWorkTime((short) ((msGMC - acdr.getStartWorkTime()) / 1000L));
            }
            if (acdr.getDisconnected()) {
              writeACDRToDatabase(acdr);
              rsrcTable.remove(resource_ID);
              hrdmLog.debug("RSRC out of table " + removeRSRC++);
              removeACDRFromTables(new ACDRKey(acdr.getContactID(), acdr.sessionSeqNum, resourceID), acdr, resourceID);
            } else {
              acdr.setStateEvent(true);
            }
          }
          break;
        default:
          // States outside the listed ones write no ASDR.
          writeASDR = false;
          break;
      }
    }
    // Written after the table updates; for a logon it is queued after the logon ASDR, so the
    // writer receives the two in time order.
    if (writeASDR) {
      createASDR(resourceID, timestamp, offset, eventType, reasonCode, profileID);
    }
  }

  /**
   * Only logs; the resource keeps its entries in rsrcStateTable and numericIdTable.
   */
  public synchronized void rsrcDeleted(RsrcEvent event) {

    RsrcDeletedEvent rEvent = (RsrcDeletedEvent) event;
    String resourceID = ((RsrcEvent) rEvent).getRsrcID();
    String resourceName = ((RsrcEvent) rEvent).getRsrcName();
    hrdmLog.debug("rsrcDeleted - resource: " + resourceID + ", resource name: " + resourceName);

  }

  public void createASDR(int resourceID, Timestamp timestamp, int offset, byte eventType, short reasonCode, int profileID) {
    // The offset is stored in whole minutes by integer division, e.g. -18,000,000 ms → -300. ASDRs
    // are never kept in a table and go straight to the queue.
    AgentStateDetailRecord asdr = new AgentStateDetailRecord(resourceID, timestamp, (short) (offset / 60000), eventType, reasonCode, profileID);
    writeASDRToDatabase(asdr);

  }

  /**
   * Opens the CCDR of a new contact leg under (ICD contact ID, session sequence number). Any
   * exception, such as a ClassCastException for a contact that is not a CallContact, is logged and
   * no record is created.
   */
  public synchronized void contactCreated(ContactEvent event) {
    try {
      Calendar calendar = new GregorianCalendar();
      int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactCreatedEvent ev = (ContactCreatedEvent) event;
      Contact contact = ((ContactEvent) ev).getContact().getAppContact();
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      CallContact callContact = (CallContact) contact;
      String callID = ((Contact) callContact).getImplId().toString();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      // Truncated to short for the key; getSeqNum can return -1, which then becomes the key's
      // sequence number.
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      if (hrdmLog.isEnabled(DEBUG)) {
        hrdmLog.debug("contactCreated - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr + ", sessionID: " + sessionID);
      }
      ContactCallDetailRecord ccdr = new ContactCallDetailRecord(sessionID, sessionSeqNr, profileID, contactID, ((ContactEvent) ev).getContact().getICDContactIDStr());
      ccdr.setStartDateTime(timestamp);
      // The start time is kept as a Timestamp for the row and in milliseconds, so that disconnect
      // or transfer can compute the connect time.
      ccdr.setStartDateTimeMilliSec(msGMC);
      ccdr.setCallID(callID);
      ccdr.setGmtOffset((short) (offset / 60000));
      // The original called number is set only when present; the called number goes through
      // setCalledNumber, which keeps the first non-CTI-port value.
      String origCalledNr = callContact.getOriginalCalledNumber();
      if (origCalledNr != null) {
        ccdr.setOrigCalledNumber(origCalledNr);
      }
      String calledNr = callContact.getCalledNumber();
      setCalledNumber(ccdr, calledNr);
      String origDN = null;
      // originator type: 0 = agent, 1 = device, 2 = unknown
      switch (ev.getOriginatorType()) {
        case 0: {
          ccdr.setOriginatorType(AGENT_TYPE);
          int origID = getNumericID(ev.getOriginatorId());
          ccdr.setOriginatorID(origID);
          ccdr.setOriginatorDN("");
          // An agent-originated contact starts as OUTGOING; for device and unknown originators the
          // contact type is left for contactPresented or setDestinationInfo to compute. An
          // originator ID of -1 marks a non-agent originator.
          ccdr.setContactType((byte) OUTGOING);
          break;
        }
        case 1:
          ccdr.setOriginatorType(DEVICE_TYPE);
          origDN = callContact.getCallingNumber();
          ccdr.setOriginatorDN(origDN);
          ccdr.setOriginatorID(-1);
          break;
        case 2:
          ccdr.setOriginatorType(UNKNOWN_TYPE);
          origDN = callContact.getCallingNumber();
          ccdr.setOriginatorDN(origDN);
          ccdr.setOriginatorID(-1);
          break;
        default:
          break;
      }
      setApplicationInfo(ccdr, contact);
      // A CCDR already stored under the same contact ID and sequence number is replaced, not
      // written.
      CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
      ccdrTable.put(key, ccdr);
      hrdmLog.debug("CCDR in table " + createCCDR++);
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactCreated - throws exception ", e});
    }
  }

  /**
   * Fills in the CCDR for the presented destination, creating it if contactCreated was not seen
   * for this key. For an agent presented on an IAQ or primary consult contact it also opens the
   * agent's ACDR and points the current CRDR at that agent. Unlike the other handlers, the
   * sequence number comes from the event rather than from getSeqNum.
   */
  public synchronized void contactPresented(ContactEvent event) {
    try {
      Calendar calendar = new GregorianCalendar();
      int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactPresentedEvent ev = (ContactPresentedEvent) event;
      Contact contact = ((ContactEvent) ev).getContact().getAppContact();
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      CallContact callContact = (CallContact) contact;
      String callID = ((Contact) callContact).getImplId().toString();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) ev.getSeqNum();
      hrdmLog.debug("contactPresented - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr + ", sessionID: " + sessionID);
      hrdmLog.debug("contactPresented destDN = " + ev.getPresentedNumber());
      //get ContactCallDetailRecord from ccdrTable, or create it if necessary
      ContactCallDetailRecord ccdr = null;
      CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
      Object ob = ccdrTable.get(key);
      // A CCDR created here gets start time, call ID, offset and originator, but not the OUTGOING
      // type that contactCreated gives agent originators; the called numbers and contact type are
      // filled in below.
      if (ob != null && ob instanceof ContactCallDetailRecord) {
        ccdr = (ContactCallDetailRecord) ob;
      } else {
        //CCDR not present->create it and put it in ccdrTable
        ccdr = new ContactCallDetailRecord(sessionID, sessionSeqNr, profileID, contactID, ((ContactEvent) ev).getContact().getICDContactIDStr());
        ccdr.setStartDateTime(timestamp);
        ccdr.setStartDateTimeMilliSec(msGMC);
        ccdr.setCallID(callID);
        ccdr.setGmtOffset((short) (offset / 60000));
        String origDN = null;
        switch (ev.getOriginatorType()) {
          case 0: {
            ccdr.setOriginatorType(AGENT_TYPE);
            int origID = getNumericID(ev.getOriginatorId());
            ccdr.setOriginatorID(origID);
            ccdr.setOriginatorDN("");
            break;
          }
          case 1:
            ccdr.setOriginatorType(DEVICE_TYPE);
            origDN = callContact.getCallingNumber();
            ccdr.setOriginatorDN(origDN);
            ccdr.setOriginatorID(-1);
            break;
          case 2:
            ccdr.setOriginatorType(UNKNOWN_TYPE);
            origDN = callContact.getCallingNumber();
            ccdr.setOriginatorDN(origDN);
            ccdr.setOriginatorID(-1);
            break;
          default:
            break;
        }
        ccdrTable.put(key, ccdr);
        hrdmLog.debug("CCDR in table " + createCCDR++);
      }
      //application info is set only once
      if (!ccdr.appInfoPresent()) {
        setApplicationInfo(ccdr, contact);
      }
      // The called number and the original called number are only filled while still empty, so the
      // first values seen for the leg stay.
      String calledNr = callContact.getCalledNumber();
      setCalledNumber(ccdr, calledNr);
      hrdmLog.debug("SETTING ORIG CALLED NR");
      String origCalledNr = callContact.getOriginalCalledNumber();
      // On a redirect from the workflow the dialed number fills an empty original called number,
      // otherwise the contact's original called number does; e.g. empty and dialed 4000 → 4000,
      // while an existing 5000 is kept.
      if (ev.getIsRedirectFromWF()) {
        hrdmLog.debug("ev.getIsRedirectFromWF() returns TRUE");
        hrdmLog.debug("ccdr.getOrigCalledNumber() returns " + ccdr.getOrigCalledNumber());
        String dialedNumber = callContact.getDialedNumber();
        hrdmLog.debug("dialedNumber is " + dialedNumber);
        if (ccdr.getOrigCalledNumber().equalsIgnoreCase("") && dialedNumber != null) {
          hrdmLog.debug("valid calledNr=" + dialedNumber);
          ccdr.setOrigCalledNumber(dialedNumber);
        } else {
          hrdmLog.debug("invalid calledNr=" + calledNr);
        }
      } else {
        hrdmLog.debug("ev.getIsRedirectFromWF() returns FALSE");
        if (ccdr.getOrigCalledNumber().equalsIgnoreCase("") && origCalledNr != null) {
          hrdmLog.debug("valid origCalledNr=" + origCalledNr);
          ccdr.setOrigCalledNumber(origCalledNr);
        } else {
          hrdmLog.debug("invalid origCalledNr=" + origCalledNr);
        }
      }
      // The first presentation fixes the destination and offers the presented number as called
      // number. Later presentations overwrite the destination only when it is an agent or unknown,
      // so a device destination is kept.
      if (!ccdr.destinationPresent()) {
        setDestinationInfo(ccdr, ev);
        setCalledNumber(ccdr, ev.getPresentedNumber());
        ccdr.setDestinationPresent(true);
      } else {
        hrdmLog.debug("contactPresented destination already present, destination type:" + ccdr.getDestinationType());
        if (ccdr.getDestinationType() == AGENT_TYPE || ccdr.getDestinationType() == UNKNOWN_TYPE) {
          setDestinationInfo(ccdr, ev);
        }
      }

      // Recomputed on every presentation from the event's originator and presented types, coded 0,
      // 1, 2 as in the switches above.
      ccdr.setContactType(findContactType(ev.getOriginatorType(), ev.getPresentedType()));
      // contact type 0 = IAQ, 2 = PRIMARY_CONSULT
      if (ev.getResource() != null && ev.getResource() instanceof Resource && (((ContactEvent) ev).getContactType() == 0 || ((ContactEvent) ev).getContactType() == 2)) {
        // The ACDR starts at the last CRDR's start time when the contact has one, otherwise at
        // this event; ringing starts at the event time in either case.
        Resource rsrc = (Resource) ev.getResource();
        int rsrcID = getNumericID(rsrc.getID());
        AgentConnectionDetailRecord acdr = new AgentConnectionDetailRecord(sessionID, sessionSeqNr, contactID, rsrcID, profileID, ((ContactEvent) ev).getContact().getICDContactIDStr());
        //for an ICD call, the first created CRDR will always be there
        if (getLastCRDR(key) != null) {
          ContactRoutingDetailRecord crdr = getLastCRDR(key);
          acdr.setStartDateTime(crdr.getStartDateTime());
        } else {
          acdr.setStartDateTime(timestamp);
        }
        acdr.setGmtOffset((short) (offset / 60000));
        acdr.setStartRingTime(msGMC);
        ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
        addACDRToTables(a_key, acdr, rsrcID);
        // The agent joins the CCDR's connected agents and both records are listed under the agent,
        // so modifyRsrc can reach them and writeCCDRToDatabase can remove the CCDR later.
        ccdr.setConnectedAgent(rsrcID);
        addToListForRsrcID(ccdr, rsrcID);
        // The CRDR's presented agent moves from any earlier agent to this one: presented to 12,
        // now to 15 → removed from 12's list and added to 15's. A presented ID of 0 means there
        // was no earlier agent.
        ob = getLastCRDR(key);
        if (ob != null && ob instanceof ContactRoutingDetailRecord) {
          ContactRoutingDetailRecord crdr = (ContactRoutingDetailRecord) ob;
          if (crdr.getPresentedRsrcID() != 0) {
            removeFromListForRsrcID(crdr, crdr.getPresentedRsrcID());
          }
          crdr.setPresentedRsrcID(rsrcID);
          addToListForRsrcID(crdr, rsrcID);
        }
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactPresented - throws exception ", e});
    }
  }

  /**
   * Marks the moment the contact is answered. For IAQ contacts (type 0) the agent's ACDR stops
   * ringing, starts talking and becomes the agent's rsrcTable entry. The current CRDR gets group,
   * primary CSD and service-level data, and the CCDR gets a destination if none was set.
   */
  public synchronized void contactConnected(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactConnectedEvent ev = (ContactConnectedEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactConnected - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      //get Last CRDR instance and acdr instance if any
      Object ob = null;
      ContactRoutingDetailRecord crdr = null;
      ContactCallDetailRecord ccdr = null;
      AgentConnectionDetailRecord acdr = null;
      Resource rsrc = null;
      if (ev.getResource() != null && ev.getResource() instanceof Resource) {
        // contact type 0 = IAQ
        if (((ContactEvent) ev).getContactType() == 0) {
          rsrc = (Resource) ev.getResource();
          int rsrcID = getNumericID(rsrc.getID());
          ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
          ob = acdrTable.get(a_key);
          if (ob != null && ob instanceof AgentConnectionDetailRecord) {
            acdr = (AgentConnectionDetailRecord) ob;
            // Ring time in whole seconds, truncated: ringing from 2,000 ms and connected at 9,800
            // → 7.
            long startRing = acdr.getStartRingTime();
            acdr.setRingTime((short) ((msGMC - startRing) / 1000L));
            //the call connects -> the agent starts talking
            acdr.setLastTalkTime(msGMC);
            acdr.setState(acdr.TALKING);
            // Replaces any earlier ACDR the agent had in rsrcTable; from now on state changes
            // update this one.
            rsrcTable.put(new Integer(rsrcID), acdr);
            hrdmLog.debug("RSRC in table " + createRSRC++);
          } else {
            hrdmLog.debug("contactConnected - No ACDR present for rsrcID: " + rsrcID);
          }
        } else {
          hrdmLog.debug("contactConnected - Not an ICD call");
        }
      } else {
        hrdmLog.debug("contactConnected - Resource is not of type Resource");
      }
      CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
      ob = getLastCRDR(key);
      if (ob != null && ob instanceof ContactRoutingDetailRecord) {
        crdr = (ContactRoutingDetailRecord) ob;
        // A failure to resolve the resource's group is only logged; the CRDR keeps its previous
        // group ID.
        if (rsrc != null) {
          try//get a unique ID for the rsrc group to which the agent belongs
          {
            int rsrcgroupID = RsrcMgr.instance().getResource(rsrc.getID()).getRsrcGroupID();
            crdr.setRsrcGroupID((short) rsrcgroupID);
          } catch (Exception e) {
            hrdmLog.debug("contactConnected - exception getting rsrcGroupID: " + e);
          }
        } else {
          hrdmLog.debug("contactConnected - Rsrc = null -> can't set rsrcGroupID");
        }
        //This is the CSD through which the agent was presented to the contact
        crdr.setPrimaryCSD(ev.getRecordId());
        //calculate time spent in queue and check if queueDuration is smaller
        //than or equal to destination's service_level to set serviceLevelMet
        long startQueue = crdr.getStartQueueTime();
        // Queued at 100,000 ms and connected at 118,500 → 18 s, and against an ESD service level
        // of 20 the flag is set. A lower level leaves the flag as it was, since it is only ever
        // set to true here.
        short queueTime = (short) ((msGMC - startQueue) / 1000L);
        //now check if entry serviceLevelMet needs to be set.
        ESD esd = RsrcMgr.instance().getEsdObject(ev.getESDId());
        // An unknown ESD ID leaves the service-level flag untouched.
        if (esd != null) {
          if (queueTime <= esd.getServiceLevel()) {
            crdr.setServiceLevelMet(true);
          }
        }
      }
      //now get last CCDR instance and check if destination is already added
      ob = ccdrTable.get(key);
      if (ob != null && ob instanceof ContactCallDetailRecord) {
        ccdr = (ContactCallDetailRecord) ob;
        //if this is a presented Agent, then destination is already in CCDR. Otherwise must default in at this point.
        if (!ccdr.destinationPresent()) {
          hrdmLog.debug("contactConnected - no destination present -> fill it out");
          setDestinationInfo(ccdr, ev);
          // The connected number also becomes the original called number when that is still empty.
          String destDN = ev.getConnectedNumber();
          setCalledNumber(ccdr, destDN);
          if (ccdr.getOrigCalledNumber().equalsIgnoreCase("")) {
            ccdr.setOrigCalledNumber(destDN);
          }
          ccdr.setDestinationPresent(true);
        } else {
          hrdmLog.debug("contactConnected - destination already present, destinationtype:" + ccdr.getDestinationType());
          if (ccdr.getDestinationType() == AGENT_TYPE || ccdr.getDestinationType() == UNKNOWN_TYPE) {
            setDestinationInfo(ccdr, ev);
          }
        }
      } else {
        hrdmLog.debug("contactConnected - No CCDR present");
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactConnected - throws exception ", e});
    }
  }

  /**
   * Decides whether a queue entry continues the last CRDR of the leg or starts a new one, then
   * records the event's record ID and ESD ID on it.
   */
  public synchronized void contactQueued(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactQueuedEvent ev = (ContactQueuedEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactQueued - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr + " queued for:" + ev.getRecordId());
      // find the last CRDR instance
      Object ob = null;
      ContactRoutingDetailRecord crdr = null;
      ContactCallDetailRecord ccdr = null;
      CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
      ob = getLastCRDR(key);
      // The last CRDR continues when it was dequeued from a step or is still timing a queue, and
      // its timer restarts only if stopped. First queue → new CRDR; queued into a second queue
      // while still waiting → same CRDR, timer untouched; requeued after a dequeue-all with a
      // non-zero reason code → new CRDR.
      if (ob != null && ob instanceof ContactRoutingDetailRecord && (((ContactRoutingDetailRecord) ob).getIsDequeuedFromStep() || ((ContactRoutingDetailRecord) ob).getStartQueueTime() != 0)) {
        //reuse the last CRDR and start its queue time if it is not running
        crdr = (ContactRoutingDetailRecord) ob;
        if (crdr.getStartQueueTime() == 0) {
          crdr.setStartQueueTime(msGMC);
        }
      } else {
        //create a new CRDR with the original priority and queue start time, and add it to crdrTable
        crdr = new ContactRoutingDetailRecord(sessionID, sessionSeqNr, profileID, contactID, ((ContactEvent) ev).getContact().getICDContactIDStr());
        // The contact's priority at the first queueing becomes the original priority;
        // contactDequeued and contactDequeuedAll record the final one.
        com.cisco.wf.subsystems.rmcm.CallContact rmCallContact = (com.cisco.wf.subsystems.rmcm.CallContact) ((ContactEvent) ev).getContact();
        int originalPriority = rmCallContact.getPriority();
        crdr.setOrigPriority((byte) originalPriority);
        crdr.setStartDateTime(timestamp);
        crdr.setStartQueueTime(msGMC);
        addCRDR(key, crdr);
        hrdmLog.debug("CRDR in table " + createCRDR++);
      }
      crdr.setRecordID(ev.getRecordId());
      crdr.setCSDID(ev.getESDId());
      //now find the CCDR instance
      ob = ccdrTable.get(key);
      // The CCDR is only looked up; its absence is logged and nothing else here depends on it.
      if (ob != null && ob instanceof ContactCallDetailRecord) {
        ccdr = (ContactCallDetailRecord) ob;
      } else {
        hrdmLog.debug("contactQueued - No CCDR present");
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactQueued - throws exception ", e});
    }
  }

  //If call is queued in several queues, then a CRDR entry should be written
  //for every entry and exit from a queue at a certain priority. However, we don't have
  //the matching between the 'ContactDequeued' event and the 'ContactQueued' event
  //This means that we can not be sure a call that is dequeued from one queue was queued first in this very queue.
  //So to optimize the process, CRDR entries are saved in a table per call and only when a
  //'ContactDequeuedAll' is received, and the call is finally determined to be disconnected,
  //all the entries are written to the CRDR DB table.
  public synchronized void contactDequeued(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactDequeuedEvent ev = (ContactDequeuedEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactDequeued - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      // find the last CRDR instance
      Object ob = null;
      ContactRoutingDetailRecord crdr = null;
      CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
      ob = getLastCRDR(key);
      if (ob != null && ob instanceof ContactRoutingDetailRecord) {
        crdr = (ContactRoutingDetailRecord) ob;
        hrdmLog.debug("contactDequeued - DEqueued for " + ev.getRecordId());
        // from LAST CRDR, get ESD list, to check if that CRDR is dequeued from all ESDs
        if (crdr.isDequeuedFromAll(ev.getESDId())) {
          // Reached when this dequeue leaves the CRDR in none of its ESDs: the elapsed time is
          // added to the total, e.g. timer started at 40,000 ms and dequeued at 52,900 → +12 s,
          // and the contact's current priority becomes the final priority.
          long startQueue = crdr.getStartQueueTime();
          short queueTime = (short) ((msGMC - startQueue) / 1000L);
          // A start time of 0 means no queue is being timed, so nothing is added.
          if (startQueue != 0) {
            crdr.addQueueTime(queueTime);
            hrdmLog.debug("CRDR added QUEUE time: " + queueTime + " starttime= " + startQueue);
          }
          //Set final priority when contact is dequeued from all queues
          queueTime = crdr.queueTime;
          com.cisco.wf.subsystems.rmcm.CallContact rmCallContact = (com.cisco.wf.subsystems.rmcm.CallContact) ((ContactEvent) ev).getContact();
          int finalPriority = rmCallContact.getPriority();
          crdr.setFinalPriority((byte) finalPriority);
          //reset the startQueueTime
          crdr.setStartQueueTime(0);
        } else {
          hrdmLog.debug("contactDequeued - not dequeued from all");
        }
        //we are always allowed to set the fact that this CRDR is dequeued from a step
        crdr.setIsDequeuedFromStep(true);
      } // end if (ob != null)
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactDequeued - throws exception ", e});
    }
  }

  /**
   * Closes the queue phase of the current CRDR when the contact leaves all queues, and writes the
   * CRDR bucket if the contact has already disconnected.
   */
  public synchronized void contactDequeuedAll(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactDequeuedAllEvent ev = (ContactDequeuedAllEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactDequeuedAll - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr + ", sessionID: " + sessionID);
      // If there is no LAST CRDR for this CC_CRDRKey, the CRDR instance is searched
      // by decrementing the sessionSeqNr.
      Object ob = null;
      ContactRoutingDetailRecord crdr = null;
      boolean found = false;//when found, the CRDR is found
      // The CRDR is searched from the event's sequence number down to 0 and the first hit is used:
      // nothing at 3 and a bucket at 2 → seq 2. If none exists down to 0, the event changes
      // nothing.
      while (!found) {
        CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
        ob = getLastCRDR(key);
        if (ob != null && ob instanceof ContactRoutingDetailRecord) {
          crdr = (ContactRoutingDetailRecord) ob;
          found = true;
          // Same time accounting as in contactDequeued; queueTime is then reread as the CRDR's
          // accumulated total for the service-level test.
          long startQueue = crdr.getStartQueueTime();
          short queueTime = (short) ((msGMC - startQueue) / 1000L);
          if (startQueue != 0) {
            crdr.addQueueTime(queueTime);
            hrdmLog.debug("CRDR added QUEUE time: " + queueTime + " starttime= " + startQueue);
          }
          //Set final priority when contact is dequeued from all queues
          queueTime = crdr.queueTime;
          com.cisco.wf.subsystems.rmcm.CallContact rmCallContact = (com.cisco.wf.subsystems.rmcm.CallContact) ((ContactEvent) ev).getContact();
          int finalPriority = rmCallContact.getPriority();
          crdr.setFinalPriority((byte) finalPriority);
          // Reason code 0 marks the CRDR as dequeued from a step, which lets contactQueued
          // continue it instead of starting a new CRDR.
          crdr.setIsDequeuedFromStep(ev.getReasonCode() == 0);
          // the service level is only checked here when the contact has not been presented through a CSD
          if (crdr.getPrimaryCSD() == -1) {
            // The lowest service level among the CRDR's ESDs applies: levels 30 and 20 → 20, and a
            // total queue time of 18 s meets it. If no ESD resolves, the level stays
            // Integer.MAX_VALUE and any queue time meets it.
            int serviceLevel = Integer.MAX_VALUE; //default
            //check the service level of all the queues in this crdr
            int[] csds = crdr.getCSDIDs();
            for (int i = 0; i < csds.length; i++) {
              ESD esd = RsrcMgr.instance().getEsdObject(csds[i]);
              if (esd != null) {
                if (esd.getServiceLevel() <= serviceLevel) {
                  serviceLevel = esd.getServiceLevel();
                }
              }
            }
            //finally compare the queueTime with the most demanding servicelevel
            if (queueTime <= serviceLevel) {
              crdr.setServiceLevelMet(true);
            }
          }
          // now check if this CRDR should be written already
          if (crdr.getDisconnected()) {
            writeCRDRBucket(key);
            hrdmLog.debug("CRDR out of table " + removeCRDR++);
          } else {
            crdr.setStartQueueTime(0);
          }
        } else {
          if (sessionSeqNr <= 0) {
            hrdmLog.debug("contactDequeuedAll - We can not find CRDR, sessionSeqNr = 0");

            break;
          } else {
            hrdmLog.debug("contactDequeuedAll - We can not find CRDR -> decrement sessionSeqNr");

            sessionSeqNr = (short) (sessionSeqNr - 1);

          }
        }
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactDequeuedAll - throws exception ", e});
    }

  }

  /**
   * Ends the leg of an agent who did not answer: ring time is closed, the ACDR is written and
   * removed, and the agent leaves the CCDR's connected agents. rsrcTable is not touched.
   */
  public synchronized void contactNotAnswered(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactNotAnsweredEvent ev = (ContactNotAnsweredEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactNotAnswered - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      Object ob = null;
      ContactRoutingDetailRecord crdr = null;
      AgentConnectionDetailRecord acdr = null;
      //Check if resource is present and of instance Resource
      if (ev.getResource() != null && ev.getResource() instanceof Resource) {
        // contact type 0 = IAQ, 2 = PRIMARY_CONSULT
        if (((ContactEvent) ev).getContactType() == 0 || ((ContactEvent) ev).getContactType() == 2) {
          Resource rsrc = (Resource) ev.getResource();
          int rsrcID = getNumericID(rsrc.getID());
          ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
          ob = acdrTable.get(a_key);
          if (ob != null && ob instanceof AgentConnectionDetailRecord) {
            acdr = (AgentConnectionDetailRecord) ob;
            //put EndTime into record
            acdr.setEndDateTime(timestamp);
            // Ring time in seconds from the start of ringing, e.g. 3,000 to 18,200 ms → 15.
            long startRing = acdr.getStartRingTime();
            acdr.setRingTime((short) ((msGMC - startRing) / 1000L));
            //write ACDR to db
            writeACDRToDatabase(acdr);
            removeACDRFromTables(a_key, acdr, rsrcID);
            //remove the agent from list of connected Agents
            CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
            ob = ccdrTable.get(key);
            if (ob != null && ob instanceof ContactCallDetailRecord) {
              ContactCallDetailRecord ccdr = (ContactCallDetailRecord) ob;
              ccdr.removeConnectedAgent(rsrcID);
              removeFromListForRsrcID(ccdr, rsrcID);
            } else {
              hrdmLog.debug("contactNotAnswered - We can not find CCDR");

            }
          } else {
            hrdmLog.debug("contactNotAnswered - We can not find ACDR " + contactID + "-" + sessionSeqNr + "-" + rsrcID);

          }
        } else {
          hrdmLog.debug("contactNotAnswered - call is not of type IAQ or PRIMARY_CONSULT:" + ((ContactEvent) ev).getContactType());

        }
      } else {
        hrdmLog.debug("contactNotAnswered - resource is not of type Resource:" + ev.getResource());

      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactNotAnswered - throws exception ", e});
    }
  }

  /**
   * Ends the contact: writes its CCDR, settles the ACDR of the agent its last CRDR was presented
   * to, then writes or marks every CRDR bucket of the contact.
   */
  public synchronized void contactDisconnected(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactDisconnectedEvent ev = (ContactDisconnectedEvent) event;
      Contact contact = ((ContactEvent) ev).getContact().getAppContact();
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      // Kept for the final CRDR sweep, which must start at the top even when the search below
      // lowers sessionSeqNr.
      short originalSeqNr = sessionSeqNr;
      hrdmLog.debug("contactDisconnected - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      Object ob = null;
      ContactRoutingDetailRecord crdr = null;
      ContactCallDetailRecord ccdr = null;
      AgentConnectionDetailRecord acdr = null;
      boolean found = false;//when found, the CCDR is found
      CC_CRDRKey key = null;
      // The CCDR is searched from the current sequence number down to 0. The key and sequence
      // number where it is found, or 0 when it is not, are the ones reused for the CRDR and ACDR
      // lookups after the loop.
      while (!found) {
        key = new CC_CRDRKey(contactID, sessionSeqNr);
        ob = ccdrTable.get(key);
        if (ob != null && ob instanceof ContactCallDetailRecord) {
          found = true;
          hrdmLog.debug("contactDisconnected : WE FOUND the CCDR");
          ccdr = (ContactCallDetailRecord) ob;
          //put EndTime into record
          ccdr.setEndDateTime(timestamp);
          //use GMT millisecond notation
          long start = ccdr.getStartDateTimeMilliSec();
          //turn MILLI into SECONDS
          ccdr.setConnectTime((short) ((msGMC - start) / 1000L));
          // Disposition precedence: a conference, then a handled session context, then an OUTGOING
          // contact type give HANDLED; anything else is ABANDONED. The connect time above is in
          // seconds, e.g. 100,000 to 225,400 ms → 125.
          if (ccdr.getConference()) {
            ccdr.setContactDisposition((byte) HANDLED);
          } else //CRAINT: cruise control code
          if (contact.getContext() != null && contact.getContext().isHandled()) {
            ccdr.setContactDisposition((byte) HANDLED);
          } //calling internal, when the call is an originating internal call, the disposition must be HANDLED
          else if (ccdr.getContactType() == OUTGOING) {
            ccdr.setContactDisposition((byte) HANDLED);
          } else {
            ccdr.setContactDisposition((byte) ABANDONED);
          }
          //set customer specified variables
          setCustomerSpecifiedVariables(ccdr, contact);
          // Queued before removal; writeCCDRToDatabase also clears the CCDR from the connected
          // agents' reference lists.
          writeCCDRToDatabase(ccdr);
          ccdrTable.remove(key);
          hrdmLog.debug("CCDR out of table " + removeCCDR++);
        } else //CCDR is not present
        {
          if (sessionSeqNr <= 0) {
            hrdmLog.debug("contactDisconnected - We can not find CCDR, sessionSeqNr = 0");

            break;
          } else {
            hrdmLog.debug("contactDisconnected - We can not find CCDR -> decrement sessionSeqNr");

            sessionSeqNr = (short) (sessionSeqNr - 1);

          }
        }
      } // end while
      //now check if an ACDR entry is present
      //ACDR entry is only present if the call has been connected to Knowledge Worker.
      //Otherwise, call is still queued, but received disconnect event (Call Abandonned from queue)
      //Find last CRDR instance
      ob = getLastCRDR(key);
      if (ob != null && ob instanceof ContactRoutingDetailRecord) {
        hrdmLog.debug("contactDisconnected : WE FOUND the CRDR");
        crdr = (ContactRoutingDetailRecord) ob;
        // Only the agent the last CRDR was presented to is handled here; ACDRs of other agents are
        // closed by contactRsrcDisconnected or contactTransferred.
        int rsrcID = crdr.getPresentedRsrcID();
        ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
        ob = acdrTable.get(a_key);
        if (ob != null && ob instanceof AgentConnectionDetailRecord) {
          hrdmLog.debug("contactDisconnected : WE FOUND the ACDR");
          acdr = (AgentConnectionDetailRecord) ob;
          // With no rsrcTable entry for the agent, the ACDR is closed with its ring time and
          // written at once, and the agent leaves the CCDR.
          if (rsrcTable.get(new Integer(rsrcID)) == null) {
            long startRing = acdr.getStartRingTime();
            acdr.setRingTime((short) ((msGMC - startRing) / 1000L));
            //put EndTime into record
            acdr.setEndDateTime(timestamp);
            //write ACDR to db
            writeACDRToDatabase(acdr);
            removeACDRFromTables(a_key, acdr, rsrcID);

            //remove the agent from list of connected Agents
            if (ccdr != null) {
              ccdr.removeConnectedAgent(rsrcID);
              removeFromListForRsrcID(ccdr, rsrcID);
            }
          } else { //agent is still in rsrcTable
            // With an rsrcTable entry, the hold-back rule of contactRsrcDisconnected applies: the
            // ACDR is written now after a state event or for an agent outside non_kw_agents, and
            // otherwise left for the agent's next state change.
            if (acdr.getStateEvent() || !non_kw_agents.contains(new Integer(rsrcID))) {
              hrdmLog.debug("contactDisconnected - acdr.getStateEvent() returns TRUE or agent is KW");
              writeACDRToDatabase(acdr);
              removeACDRFromTables(a_key, acdr, rsrcID);
              //remove the agent from list of connected Agents
              if (ccdr != null) {
                ccdr.removeConnectedAgent(rsrcID);
                removeFromListForRsrcID(ccdr, rsrcID);
              }
              rsrcTable.remove(new Integer(rsrcID));
              hrdmLog.debug("RSRC out of table " + removeRSRC++);
            } else {
              hrdmLog.debug("contactDisconnected - acdr.getStateEvent() returns FALSE and agent is not KW");
            }
          }
        } else {
          hrdmLog.debug("contactDisconnected : WE DIDN'T find the ACDR");
        }
      } else {
        hrdmLog.debug("contactDisconnected : WE DIDN'T find the CRDR");

      }

      //now loop through all the sessionSeqNr down to 0 to write the CRDRs that are no longer queued,
      //and mark the others as disconnected
      for (short iterSeqNr = originalSeqNr; iterSeqNr >= 0; iterSeqNr--) {
        key = new CC_CRDRKey(contactID, iterSeqNr);
        crdr = getLastCRDR(key);
        if (crdr != null) {
          if (crdr.getStartQueueTime() == 0) {
            writeCRDRBucket(key);
            hrdmLog.debug("CRDR out of table " + removeCRDR++ + ": " + "(" + contactID + ", " + iterSeqNr + ")");
          } else {
            crdr.setDisconnected();
          }
        }
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactDisconnected - throws exception ", e});
    }
  }

  /**
   * Closes one agent's leg of the contact. The ACDR is searched from the current sequence number
   * down to 0 for this agent, and the open interval is closed by state: TALKING adds to talk time,
   * HELD to hold time, RINGING sets ring time. Talking since 50,000 ms and disconnected at 80,400
   * → +30 s talk.
   */
  public synchronized void contactRsrcDisconnected(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactRsrcDisconnectedEvent ev = (ContactRsrcDisconnectedEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactRsrcDisconnected - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr + ", resource: " + ev.getResource());
      //Check if resource is present and of instance Resource
      Object ob = null;
      ContactCallDetailRecord ccdr = null;
      AgentConnectionDetailRecord acdr = null;
      if (ev.getResource() != null && ev.getResource() instanceof Resource) {
        Resource rsrc = (Resource) ev.getResource();
        int rsrcID = getNumericID(rsrc.getID());
        boolean found = false;//when found, the ACDR is found
        ACDRKey a_key = null;
        while (!found) {
          a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
          ob = acdrTable.get(a_key);
          if (ob != null && ob instanceof AgentConnectionDetailRecord) {
            found = true;
            acdr = (AgentConnectionDetailRecord) ob;
            //Add to total amount of Talk, Hold or Ring time, depending on state
            if (acdr.getState() == acdr.TALKING) {
              long lastTalkTime = acdr.getLastTalkTime();
              acdr.increaseTalkTime((short) ((msGMC - lastTalkTime) / 1000L));
            } else if (acdr.getState() == acdr.HELD) {
              long lastHoldTime = acdr.getLastHoldTime();
              acdr.increaseHoldTime((short) ((msGMC - lastHoldTime) / 1000L));
            } else if (acdr.getState() == acdr.RINGING) {
              long startRing = acdr.getStartRingTime();
              acdr.setRingTime((short) ((msGMC - startRing) / 1000L));
            }
            //put End Time into record
            acdr.setEndDateTime(timestamp);
            // disconnected=true is what rsrcStateChanged checks to write a held-back ACDR at the
            // agent's next state change.
            acdr.setDisconnected(true);
            //for a non-KW agent without a state change since getting the call, the ACDR is written later
            if (acdr.getStateEvent() || !non_kw_agents.contains(new Integer(rsrcID))) {
              hrdmLog.debug("contactRsrcDisconnected - acdr.getStateEvent() returns TRUE or agent is KW");
              //write record to DB
              writeACDRToDatabase(acdr);
              removeACDRFromTables(a_key, acdr, rsrcID);
              // The rsrcTable entry is removed only together with the write; a held-back ACDR
              // stays there for rsrcStateChanged.
              rsrcTable.remove(new Integer(rsrcID));
              hrdmLog.debug("RSRC out of table " + removeRSRC++);
            } else {
              hrdmLog.debug("contactRsrcDisconnected - acdr.getStateEvent() returns FALSE and agent is not KW");
            }
            //remove the agent from list of connected Agents
            CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
            // The CCDR is looked up at the sequence number where the ACDR was found.
            ob = ccdrTable.get(key);
            if (ob != null && ob instanceof ContactCallDetailRecord) {
              ccdr = (ContactCallDetailRecord) ob;
              ccdr.removeConnectedAgent(rsrcID);
              removeFromListForRsrcID(ccdr, rsrcID);
            }
          } else //ACDR not present
          {
            if (sessionSeqNr <= 0) {
              hrdmLog.debug("contactRsrcDisconnected - We can not find ACDR, sessionSeqNr = 0");

              break;
            } else {
              hrdmLog.debug("contactRsrcDisconnected - We can not find ACDR " + contactID + "-" + sessionSeqNr + "-" + rsrcID + " -> decrement sessionSeqNr");

              sessionSeqNr = (short) (sessionSeqNr - 1);

            }
          }
        } // end While

      } else {
        hrdmLog.debug("contactRsrcDisconnected - resource not of type Resource");

      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactRsrcDisconnected - throws exception ", e});
    }
  }

  //only set the state of the acdr to held and add the time agent has been talking so far to the total talk time
  public synchronized void contactHeld(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactHeldEvent ev = (ContactHeldEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactHeld - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      Object ob = null;
      AgentConnectionDetailRecord acdr = null;
      //Check if resource is present and of instance Resource
      if (ev.getResource() != null && ev.getResource() instanceof Resource) {
        Resource rsrc = (Resource) ev.getResource();
        int rsrcID = getNumericID(rsrc.getID());
        ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
        ob = acdrTable.get(a_key);
        if (ob != null && ob instanceof AgentConnectionDetailRecord) {
          acdr = (AgentConnectionDetailRecord) ob;
          //Add to total amount of Talk
          long lastTalkTime = acdr.getLastTalkTime();
          // Talk time since the last talk start is added before the hold clock starts, e.g.
          // talking from 30,000 ms and held at 42,700 → +12 s. The ACDR must exist at exactly this
          // sequence number, since no downward search is made.
          acdr.increaseTalkTime((short) ((msGMC - lastTalkTime) / 1000L));
          //Reset lastHoldTime
          acdr.setLastHoldTime(msGMC);
          acdr.setState(acdr.HELD);
        } // end contact / agent present
      } // end if present
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactHeld - throws exception ", e});
    }
  }

  //only set the state of the acdr to Talking and add the time agent has been on hold so far to the total hold time
  public synchronized void contactTalking(ContactEvent event) {
    try {
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactTalkingEvent ev = (ContactTalkingEvent) event;
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactTalking - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      Object ob = null;
      AgentConnectionDetailRecord acdr = null;
      //Check if resource is present and of instance Resource
      if (ev.getResource() != null && ev.getResource() instanceof Resource) {
        Resource rsrc = (Resource) ev.getResource();
        int rsrcID = getNumericID(rsrc.getID());
        ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
        ob = acdrTable.get(a_key);
        if (ob != null && ob instanceof AgentConnectionDetailRecord) {
          acdr = (AgentConnectionDetailRecord) ob;
          //Add to total amount of Hold
          long lastHoldTime = acdr.getLastHoldTime();
          // Hold time since the hold began is added and the talk clock restarts, e.g. held from
          // 42,700 ms and talking at 50,000 → +7 s.
          acdr.increaseHoldTime((short) ((msGMC - lastHoldTime) / 1000L));
          //Reset lastTalkTime
          acdr.setLastTalkTime(msGMC);
          acdr.setState(acdr.TALKING);
        } // end contact / agent present
      } // end if present
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactTalking - throws exception ", e});
    }
  }

  //If call is being transferred to unknown,
  //write the ACDR of the transferring agent and the old CCDR.
  //If call is transferred to another agent or new contact, write the old CCDR,
  //create a new CCDR for the contact and keep it in the table,
  //and create new ACDR entries for the connected agents and the agent the call was transferred to.
  public synchronized void contactTransferred(ContactEvent event) {
    try {
      Calendar calendar = new GregorianCalendar();
      int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactTransferredEvent ev = (ContactTransferredEvent) event;
      // The old leg is named by the event's original application contact: its session ID, sequence
      // number and the int value of its call ID; ev.getContact() is the new leg.
      Contact origContact = ev.getOriginalAppContact();
      CallContact callContact = (CallContact) origContact;
      String callID = ((Contact) callContact).getImplId().toString();
      long origSessionID = origContact.getSession().getId();
      short origSessionSeqNr = (short) origContact.getSeqNum();
      //the contact ID is retrieved from the CiscoCallId field
      CiscoCallID ciscoCID = (CiscoCallID) origContact.getImplId();
      int origContactID = ciscoCID.intValue();
      //for checking
      int otherOrigContactID = ev.getContact().getICDContactID();
      // The two contact IDs are only compared for a debug message; the call-ID value is what the
      // rest of the method uses.
      if (otherOrigContactID != origContactID) {
        hrdmLog.debug("DEVA: OSKAR IS WRONG :) otherOrigContactID(" + otherOrigContactID + ") is not same as origContactID(" + origContactID + ").");
      }
      hrdmLog.debug("contactTransferred - origContactID: " + origContactID + ", origSessionSeqNr: " + origSessionSeqNr);
      ContactCallDetailRecord orig_ccdr = null;
      Object ob = null;
      CC_CRDRKey key = new CC_CRDRKey(origContactID, origSessionSeqNr);
      ob = ccdrTable.get(key);
      if (ob != null && ob instanceof ContactCallDetailRecord) {
        orig_ccdr = (ContactCallDetailRecord) ob;
      }
      //if the transferring resource is an agent then its ACDR must be written
      if (ev.getTransferringResource() != null && ev.getTransferringResource() instanceof Resource) {
        // The transferring agent's hold since its last hold is added and its ACDR is closed. It is
        // written now unless it belongs to a member of non_kw_agents with no state event yet; in
        // that case it stays held, with disconnected set, in acdrTable and rsrcTable.
        Resource rsrc = (Resource) ev.getTransferringResource();
        int rsrcID = getNumericID(rsrc.getID());
        ACDRKey a_key = new ACDRKey(origContactID, origSessionSeqNr, rsrcID);
        ob = acdrTable.get(a_key);
        if (ob != null && ob instanceof AgentConnectionDetailRecord) {
          AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) ob;
          //Add time from last hold to total amount of Hold
          long lastHoldTime = acdr.getLastHoldTime();
          acdr.increaseHoldTime((short) ((msGMC - lastHoldTime) / 1000L));
          acdr.setEndDateTime(timestamp);
          acdr.setDisconnected(true);
          if (!acdr.getStateEvent() && non_kw_agents.contains(new Integer(rsrcID))) {
            hrdmLog.debug("contactTransferred - acdr.getStateEvent() returns FALSE and agent is not KW");
          } else {
            //write record to DB
            writeACDRToDatabase(acdr);
            removeACDRFromTables(a_key, acdr, rsrcID);
            rsrcTable.remove(new Integer(rsrcID)); //remove agent from table
            hrdmLog.debug("RSRC out of table " + removeRSRC++);
          }
          //remove the agent from list of connected Agents
          if (orig_ccdr != null) {
            orig_ccdr.removeConnectedAgent(rsrcID);
            removeFromListForRsrcID(orig_ccdr, rsrcID);
          }
        }
      }
      //write original ccdr Entry to database
      if (orig_ccdr != null) {
        // The old CCDR is always written here, with the same disposition precedence as in
        // contactDisconnected; the new leg gets its own record below.
        orig_ccdr.setEndDateTime(timestamp);
        long start = orig_ccdr.getStartDateTimeMilliSec();
        orig_ccdr.setConnectTime((short) ((msGMC - start) / 1000L));
        if (orig_ccdr.getConference()) {
          orig_ccdr.setContactDisposition((byte) HANDLED);
        } else //CRAINT: cruise control code
        if (origContact.getContext() != null && origContact.getContext().isHandled()) {
          orig_ccdr.setContactDisposition((byte) HANDLED);
        } //calling internal, when the call is an originating internal call, the disposition must be HANDLED
        else if (orig_ccdr.getContactType() == OUTGOING) {
          orig_ccdr.setContactDisposition((byte) HANDLED);
        } else {
          orig_ccdr.setContactDisposition((byte) ABANDONED);
        }
        //set customer specified variables
        setCustomerSpecifiedVariables(orig_ccdr, origContact);
        writeCCDRToDatabase(orig_ccdr);
        ccdrTable.remove(key);
        hrdmLog.debug("CCDR out of table " + removeCCDR++);
      }

      //now retrieve the consult contact record and write it
      ContactCallDetailRecord consult_ccdr = null;
      CC_CRDRKey consult_key = null;
      int consultContactID = 0;
      short consultSessionSeqNr = 0;
      long consultSessionID = 0;
      // Starts ABANDONED and is used only to choose TALKING or RINGING for the new agent's ACDR;
      // the consult CCDR itself is stored as HANDLED.
      int consult_disposition = ABANDONED;
      if (ev.getConsultContact() != null) {
        consultSessionID = getSessionId(ev.getConsultContact());
        consultSessionSeqNr = (short) getSeqNum(ev.getConsultContact());
        Contact consultContact = ev.getConsultContact().getAppContact();
        consultContactID = ev.getConsultContact().getICDContactID();
        hrdmLog.debug("contactTransferred - consultContactID: " + consultContactID + ", consultSessionSeqNr: " + consultSessionSeqNr);
        boolean found = false;//when found, the CCDR is found
        consult_key = null;
        ob = null;
        // Downward search by sequence number, as in contactDisconnected; consultSessionSeqNr ends
        // at the value where the consult CCDR was found, or at 0.
        while (!found) {
          consult_key = new CC_CRDRKey(consultContactID, consultSessionSeqNr); //make key for looking up consult CCDR
          ob = ccdrTable.get(consult_key);
          if (ob != null && ob instanceof ContactCallDetailRecord) {
            found = true;
            consult_ccdr = (ContactCallDetailRecord) ob;
            consult_ccdr.setEndDateTime(timestamp);
            long start = consult_ccdr.getStartDateTimeMilliSec();
            consult_ccdr.setConnectTime((short) ((msGMC - start) / 1000L));
            if (consult_ccdr.getConference()) {
              consult_disposition = HANDLED;
            } else //CRAINT: cruise control code
            if (consultContact.getContext() != null && consultContact.getContext().isHandled()) {
              consult_disposition = HANDLED;
            } //calling internal, when the call is an originating internal call, the disposition must be HANDLED
            else if (consult_ccdr.getContactType() == OUTGOING) {
              consult_disposition = HANDLED;
            } else {
              consult_disposition = ABANDONED;
            }
            consult_ccdr.setContactDisposition((byte) HANDLED);
            //write consult record to database
            writeCCDRToDatabase(consult_ccdr);
            ccdrTable.remove(consult_key);
            hrdmLog.debug("CCDR out of table " + removeCCDR++);
          } //CCDR is not present
          else {
            if (consultSessionSeqNr <= 0) {
              hrdmLog.debug("contactTransferred - We can not find CCDR, consultSessionSeqNr = 0");

              break;
            } else {
              hrdmLog.debug("contactTransferred - We can not find consult CCDR -> decrement sessionSeqNr");

              consultSessionSeqNr = (short) (consultSessionSeqNr - 1);

            }
          }
        } // end while
      }
      hrdmLog.debug("contactTransferred - ev.getTransferredResource() returns " + ev.getTransferredResource());
      boolean unknown = false;
      // A transferred resource equal to the string unknown, in any letter case, marks a transfer
      // to an unknown party.
      if (ev.getTransferredResource() != null && ev.getTransferredResource() instanceof String) {
        String tempXferRsrc = (String) ev.getTransferredResource();
        if (tempXferRsrc.equalsIgnoreCase("unknown")) {
          hrdmLog.debug("contactTransferred - transfer/redirect to unknown");
          unknown = true;
        }
      }
      // A plain transfer to unknown ends once the old records are written, with no new CCDR or
      // ACDRs; with a redirect from agent to unknown the new leg is still built.
      if (unknown && !ev.getIsRedirectAgentToUnknown()) {
        hrdmLog.debug("contactTransferred - transferred = unknown");
      } else {
        //now do the normal transfer...
        short newSessionSeqNr = (short) getSeqNum(ev.getContact());
        // The new leg must sort after the old one: old 2 with a reported new 2 or 1 → 3, so the
        // new key never equals the old key.
        if (newSessionSeqNr <= origSessionSeqNr) {
          newSessionSeqNr = (short) (origSessionSeqNr + 1);
          hrdmLog.debug("contactTransferred - newSessionSeqNr was less than or equal to origSessionSeqNr so we set it to origSessionSeqNr+1");
        }
        int newContactID = ev.getContact().getICDContactID();
        ContactCallDetailRecord new_ccdr = null;
        hrdmLog.debug("contactTransferred - newContactID: " + newContactID + ", newSessionSeqNr: " + newSessionSeqNr);
        CC_CRDRKey newCCDRKey = new CC_CRDRKey(newContactID, newSessionSeqNr);
        // A CCDR already stored for the new key, e.g. from contactCreated on the new leg, is
        // reused unchanged.
        if (ccdrTable.containsKey(newCCDRKey)) {
          hrdmLog.debug("contactTransferred: new_ccdr already exists for the newContactID: " + newContactID + ", newSessionSeqNr: " + newSessionSeqNr);
          new_ccdr = (ContactCallDetailRecord) ccdrTable.get(newCCDRKey);
        } else {
          //create new ccdr
          new_ccdr = new ContactCallDetailRecord(origSessionID, newSessionSeqNr, profileID, newContactID, ev.getContact().getICDContactIDStr());
          // The new CCDR keeps the old session ID, call ID and originator; destination, called
          // numbers, contact type and application data come from the consult CCDR when there is
          // one.
          new_ccdr.setStartDateTime(timestamp);
          new_ccdr.setStartDateTimeMilliSec(msGMC);
          new_ccdr.setCallID(callID);
          new_ccdr.setGmtOffset((short) (offset / 60000));
          new_ccdr.setOriginatorType(orig_ccdr.getOriginatorType());
          new_ccdr.setOriginatorID(orig_ccdr.getOriginatorID());
          new_ccdr.setOriginatorDN(orig_ccdr.getOriginatorDN());
          //take the destination fields from the consult CCDR if there is one
          if (consult_ccdr != null) {
            new_ccdr.setDestinationType(consult_ccdr.getDestinationType());
            new_ccdr.setDestinationID(consult_ccdr.getDestinationID());
            new_ccdr.setDestinationDN(consult_ccdr.getDestinationDN());
            new_ccdr.setDestinationPresent(true);
          } else {
            new_ccdr.setDestinationPresent(false);
          }
          //get appropriate other consult call data
          if (consult_ccdr != null) {
            //first set called number
            String cn = consult_ccdr.getCalledNumber();
            new_ccdr.setCalledNumber(cn);
            if (ev.getConsultContact() != null) {
              Contact consultContact = ev.getConsultContact().getAppContact();
              CallContact callConsultContact = (CallContact) consultContact;
              String dialedNumber = callConsultContact.getDialedNumber();
              // A non-empty dialed number of the consult contact wins over the consult CCDR's
              // original called number.
              if (dialedNumber != null && !dialedNumber.equalsIgnoreCase("")) {
                new_ccdr.setOrigCalledNumber(dialedNumber);
              } //if no dialed number, use the original called number of consultCCDR
              else {
                String origCalledNr = consult_ccdr.getOrigCalledNumber();
                if (origCalledNr != null) {
                  new_ccdr.setOrigCalledNumber(origCalledNr);
                }
              }
            }
          }
          if (consult_ccdr != null) {
            //set contactType
            new_ccdr.setContactType(findContactType(orig_ccdr.getOriginatorType(), consult_ccdr.getDestinationType()));
            if (consult_ccdr.appInfoPresent()) {
              new_ccdr.setApplicationID(consult_ccdr.getApplicationID());
              new_ccdr.setApplicationName(consult_ccdr.getApplicationName());
              new_ccdr.setApplicationTaskID(consult_ccdr.getApplicationTaskID());
            }
          }
          // On a redirect to unknown, the transferred string becomes destination DN, called number
          // and original called number, and the leg is OUTGOING and HANDLED.
          if (ev.getIsRedirectAgentToUnknown()) {
            hrdmLog.debug("contactTransferred - ev.getIsRedirectAgentToUnknown() returns true");
            if (ev.getTransferredResource() instanceof String) {
              hrdmLog.debug("contactTransferred - ev.getTransferredResource() is String");
              new_ccdr.setDestinationDN((String) ev.getTransferredResource());
              new_ccdr.setDestinationType(UNKNOWN_TYPE);
              String calledNumber = (String) ev.getTransferredResource();
              setCalledNumber(new_ccdr, calledNumber);
              new_ccdr.setOrigCalledNumber((String) ev.getTransferredResource());
              new_ccdr.setContactType((byte) OUTGOING);
              new_ccdr.setContactDisposition((byte) HANDLED);
            } else {
              hrdmLog.debug("contactTransferred - ev.getTransferredResource() is not String");
            }
          } else {
            hrdmLog.debug("contactTransferred - ev.getIsRedirectAgentToUnknown() returns false");

          }
          // A handled old leg makes the new leg handled from the start; otherwise the disposition
          // is decided when the new leg ends.
          if (orig_ccdr.getContactDisposition() == (byte) HANDLED) {
            new_ccdr.setContactDisposition((byte) HANDLED);
          }

          //put the new CCDR entry into table
          key = new CC_CRDRKey(newContactID, newSessionSeqNr);
          // When the CCDR already existed, the key assignment above is skipped, so key still names
          // the old leg in the CRDR lookups below.
          ccdrTable.put(key, new_ccdr);
          hrdmLog.debug("CCDR in table " + createCCDR++);
        }
        //write the ACDRs of all agents connected to the original contact
        int[] rsrcs = orig_ccdr.getConnectedAgents();
        // Each agent still connected to the old leg has its ACDR closed by state, as in
        // contactRsrcDisconnected, written without the hold-back rule, and dropped from rsrcTable;
        // new ACDRs for the same agents are created on the new leg below. orig_ccdr must be
        // non-null here.
        ob = null;
        AgentConnectionDetailRecord acdr = null;
        for (int i = 0; i < rsrcs.length; i++) {
          hrdmLog.debug("write ACDR for connected agent " + rsrcs[i]);
          ACDRKey a_key = new ACDRKey(origContactID, origSessionSeqNr, rsrcs[i]);
          ob = acdrTable.get(a_key);
          if (ob != null && ob instanceof AgentConnectionDetailRecord) {
            acdr = (AgentConnectionDetailRecord) ob;
            //Add to total amount of Talk, Hold or Ring time, depending on state
            if (acdr.getState() == acdr.TALKING) {
              long lastTalkTime = acdr.getLastTalkTime();
              acdr.increaseTalkTime((short) ((msGMC - lastTalkTime) / 1000L));
            } else if (acdr.getState() == acdr.HELD) {
              long lastHoldTime = acdr.getLastHoldTime();
              acdr.increaseHoldTime((short) ((msGMC - lastHoldTime) / 1000L));
            } else if (acdr.getState() == acdr.RINGING) {
              long startRing = acdr.getStartRingTime();
              acdr.setRingTime((short) ((msGMC - startRing) / 1000L));
            }
            acdr.setEndDateTime(timestamp);
            writeACDRToDatabase(acdr);
            removeACDRFromTables(a_key, acdr, rsrcs[i]);
            rsrcTable.remove(new Integer(rsrcs[i]));
            hrdmLog.debug("RSRC out of table " + removeRSRC++);
          }
        }
        //create an ACDR for the agent the contact is being transferred to,
        //unless the contact is redirected from the workflow without a consult call
        if (ev.getTransferringResource() != null && ev.getTransferringResource() instanceof String && consult_ccdr == null && !ev.getIsRedirectAgentToUnknown()) {
          // That case is a string transferring resource with no consult record and no redirect to
          // unknown.
          hrdmLog.debug("contactTransferred - 3a. redirect from wf to agent or cti port -> no ACDR");
        } else {
          // contact type 0 = IAQ
          if (((ContactEvent) ev).getContactType() == 0 && ev.getTransferredResource() instanceof Resource && !ev.getTransferredResource().equals(ev.getTransferringResource()) || ev.getIsRedirectAgentToUnknown()) {
            // The condition reads as (IAQ contact and a different Resource receiving it) or a
            // redirect to unknown, since && binds tighter than ||.
            hrdmLog.debug("contactTransferred - 3b. this is an ICD contact OR");
            hrdmLog.debug("contactTransferred - wf places call to agent and redirects to caller ");
            // The receiving agent's ACDR starts TALKING when there was no consult record or the
            // consult was handled, otherwise RINGING from now. It is filed in acdrTable, the
            // agent's list and rsrcTable, and the agent joins the new CCDR.
            if (ev.getTransferredResource() instanceof Resource) {
              hrdmLog.debug("contactTransferred - transferred to agent -> ACDR");
              Resource rsrc = (Resource) ev.getTransferredResource();
              int rsrcID = getNumericID(rsrc.getID());
              acdr = new AgentConnectionDetailRecord(origSessionID, newSessionSeqNr, newContactID, rsrcID, profileID, ev.getContact().getICDContactIDStr());
              if (getLastCRDR(key) != null) {
                ContactRoutingDetailRecord crdr = getLastCRDR(key);
                acdr.setStartDateTime(crdr.getStartDateTime());
              } else {
                acdr.setStartDateTime(timestamp);
              }
              acdr.setGmtOffset((short) (offset / 60000));
              //If the consult call was HANDLED, the agent is talking, otherwise the agent is ringing
              if (consult_ccdr == null) {
                acdr.setLastTalkTime(msGMC);
                acdr.setState(acdr.TALKING);
              } else {
                if (consult_disposition == HANDLED) {
                  acdr.setLastTalkTime(msGMC);
                  acdr.setState(acdr.TALKING);
                } else {
                  acdr.setStartRingTime(msGMC);
                  acdr.setState(acdr.RINGING);
                }
              }
              ACDRKey a_key = new ACDRKey(newContactID, newSessionSeqNr, rsrcID);
              addACDRToTables(a_key, acdr, rsrcID);
              new_ccdr.setConnectedAgent(rsrcID);
              addToListForRsrcID(new_ccdr, rsrcID);
              rsrcTable.put(new Integer(rsrcID), acdr);
              hrdmLog.debug("RSRC in table " + createRSRC++);
            }

            // Each agent that stayed connected gets a fresh ACDR on the new leg, with its state
            // taken from the consult CCDR's stored disposition.
            for (int i = 0; i < rsrcs.length; i++) {
              hrdmLog.debug("3b. contactTransferred - more rsrc connected to call: " + rsrcs.length);
              acdr = new AgentConnectionDetailRecord(origSessionID, newSessionSeqNr, newContactID, rsrcs[i], profileID, ev.getContact().getICDContactIDStr());
              if (getLastCRDR(key) != null) {
                ContactRoutingDetailRecord crdr = getLastCRDR(key);
                acdr.setStartDateTime(crdr.getStartDateTime());
              } else {
                acdr.setStartDateTime(timestamp);
              }
              acdr.setGmtOffset((short) (offset / 60000));
              //If the consult call was HANDLED, the agent is talking, otherwise the agent is ringing
              if (consult_ccdr == null) {
                acdr.setLastTalkTime(msGMC);
                acdr.setState(acdr.TALKING);
              } else if (consult_ccdr.getContactDisposition() == (byte) HANDLED) {
                acdr.setLastTalkTime(msGMC);
                acdr.setState(acdr.TALKING);
              } else {
                acdr.setStartRingTime(msGMC);
                acdr.setState(acdr.RINGING);
              }
              ACDRKey a_key = new ACDRKey(newContactID, newSessionSeqNr, rsrcs[i]);
              addACDRToTables(a_key, acdr, rsrcs[i]);
              new_ccdr.setConnectedAgent(rsrcs[i]);
              addToListForRsrcID(new_ccdr, rsrcs[i]);
              rsrcTable.put(new Integer(rsrcs[i]), acdr);
              hrdmLog.debug("RSRC in table " + createRSRC++);
            }
          } else {
            hrdmLog.debug("ContactTransferred - transfer to unknown and not place call scenario");

          }
        }

        //if consult call, move its last CRDR and the presented agent's ACDR to the new contact
        if (consult_ccdr != null) {
          ob = getLastCRDR(consult_key);
          if (ob != null && ob instanceof ContactRoutingDetailRecord) {
            hrdmLog.debug("contactTransferred - replace consult CRDR oldSessionID: " + consult_ccdr.sessionID + ", newSessionID: " + origSessionID);
            ContactRoutingDetailRecord consult_crdr = (ContactRoutingDetailRecord) ob;

            // The whole consult bucket is removed and only its last CRDR is re-filed under the new
            // leg's key, carrying the old leg's session ID and the new sequence number.
            removeCRDRBucket(consult_key);
            consult_crdr.setSessionID(origSessionID);
            consult_crdr.setSessionSeqNum(newSessionSeqNr);
            consult_key = new CC_CRDRKey(newContactID, newSessionSeqNr);
            addCRDR(consult_key, consult_crdr);

            //Move acdr and rsrcTable entry to changed sessionID, sessionSeqNr and contactID
            int rsrcID = consult_crdr.getPresentedRsrcID();
            // The consult's presented agent's ACDR is moved the same way: removed from rsrcTable
            // and acdrTable under the consult key, updated, then re-added under the new key.
            if (rsrcID != 0) {
              hrdmLog.debug(" DEVA contactTransferred - rsrcID for presented consult is not null");
              ACDRKey a_key = new ACDRKey(consultContactID, consultSessionSeqNr, rsrcID);
              ob = acdrTable.get(a_key);
              if (ob != null && ob instanceof AgentConnectionDetailRecord) {
                acdr = (AgentConnectionDetailRecord) ob;
                rsrcTable.remove(new Integer(rsrcID));
                removeACDRFromTables(a_key, acdr, rsrcID);
                acdr.setSessionID(origSessionID);
                acdr.setSessionSeqNum(newSessionSeqNr);
                acdr.setContactID(newContactID);
                a_key = new ACDRKey(newContactID, newSessionSeqNr, rsrcID);
                addACDRToTables(a_key, acdr, rsrcID);
                rsrcTable.put(new Integer(rsrcID), acdr);
                hrdmLog.debug(" DEVA contactTransferred - consult acdr changed to sessionID:" + origSessionID
                        + ", sessionSeqNum:" + newSessionSeqNr
                        + ", contactID:" + newContactID);
              } else {
                hrdmLog.debug(" DEVA contactTransferred - acdr for rsrcID for presented consult is null");

              }
            } else {
              hrdmLog.debug(" DEVA contactTransferred - rsrcID for presented consult is null");

            }
          }
        }
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactTransferred - throws exception ", e});
    }
  }

  //mark the contact as conferenced and merge the consult contact records into it
  public synchronized void contactConferenced(ContactEvent event) {
    try {
      Calendar calendar = new GregorianCalendar();
      int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactConferencedEvent ev = (ContactConferencedEvent) event;
      int contactID = ev.getContact().getICDContactID();
      long sessionID = getSessionId(ev.getContact());
      short sessionSeqNr = (short) getSeqNum(ev.getContact());
      hrdmLog.debug("contactConferenced - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr);
      Object ob = null;
      ContactCallDetailRecord ccdr = null;
      ContactCallDetailRecord consult_ccdr = null;
      CC_CRDRKey key = new CC_CRDRKey(contactID, sessionSeqNr);
      //first find call contact and put into 'conference mode'
      ob = ccdrTable.get(key);
      if (ob != null && ob instanceof ContactCallDetailRecord) {
        ccdr = (ContactCallDetailRecord) ob;
        // The conference flag makes the disposition HANDLED when this CCDR is later written by
        // contactDisconnected or contactTransferred.
        ccdr.setConference(true);
      }

      // The conferencing agent's hold since its last hold is added and the agent is back to
      // talking.
      if (ev.getConferencingResource() != null && ev.getConferencingResource() instanceof Resource) {
        Resource rsrc = (Resource) ev.getConferencingResource();
        int rsrcID = getNumericID(rsrc.getID());
        ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
        ob = acdrTable.get(a_key);
        if (ob != null && ob instanceof AgentConnectionDetailRecord) {
          AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) ob;
          //Add time from last hold to total amount of Hold
          long lastHoldTime = acdr.getLastHoldTime();
          acdr.increaseHoldTime((short) ((msGMC - lastHoldTime) / 1000L));
          acdr.setLastTalkTime(msGMC);
          acdr.setState(acdr.TALKING);
        }
      }

      //now retrieve the consult contact record and write it
      CC_CRDRKey consult_key = null;
      int consultContactID = 0;
      short consultSessionSeqNr = 0;
      long consultSessionID = 0;
      int consult_disposition = ABANDONED;
      // The consult CCDR is searched downward and written as HANDLED, as in contactTransferred.
      if (ev.getConsultContact() != null) {
        consultSessionID = getSessionId(ev.getConsultContact());
        consultSessionSeqNr = (short) getSeqNum(ev.getConsultContact());
        Contact consultContact = ev.getConsultContact().getAppContact();
        consultContactID = ev.getConsultContact().getICDContactID();
        hrdmLog.debug("contactConferenced - consultContactID: " + consultContactID + ", consultSessionSeqNr: " + consultSessionSeqNr);
        boolean found = false;//when found, the CCDR is found
        consult_key = null;
        ob = null;
        while (!found) {
          consult_key = new CC_CRDRKey(consultContactID, consultSessionSeqNr); //make key for looking up consult CCDR
          ob = ccdrTable.get(consult_key);
          if (ob != null && ob instanceof ContactCallDetailRecord) {
            found = true;
            consult_ccdr = (ContactCallDetailRecord) ob;
            consult_ccdr.setEndDateTime(timestamp);
            long start = consult_ccdr.getStartDateTimeMilliSec();
            consult_ccdr.setConnectTime((short) ((msGMC - start) / 1000L));
            if (consult_ccdr.getConference()) {
              consult_disposition = HANDLED;
            }
            //CRAINT: cruise control code
            if (consultContact.getContext() != null && consultContact.getContext().isHandled()) {
              consult_disposition = HANDLED;
            } //calling internal, when the call is an originating internal call, the disposition must be HANDLED
            else if (consult_ccdr.getContactType() == OUTGOING) {
              consult_disposition = HANDLED;
            } else {
              consult_disposition = ABANDONED;
            }
            consult_ccdr.setContactDisposition((byte) HANDLED);
            //write consult record to database
            writeCCDRToDatabase(consult_ccdr);
            ccdrTable.remove(consult_key);
            hrdmLog.debug("CCDR out of table " + removeCCDR++);
          }
          //CCDR is not present
          else {
            if (consultSessionSeqNr <= 0) {
              hrdmLog.debug("contactConferenced - We can not find CCDR, consultSessionSeqNr = 0");

              break;
            } else {
              hrdmLog.debug("contactConferenced - We can not find consult CCDR -> decrement sessionSeqNr");

              consultSessionSeqNr = (short) (consultSessionSeqNr - 1);

            }
          }
        } // end while not found CCDR
      } // end consult contact present in event

      // conferenced agent without consult CRDR: create an ACDR for the agent
      if (ev.getConferencedResource() != null && ev.getConferencedResource() instanceof Resource && (((Resource) ev.getConferencedResource()).getState() != Resource.LOGOFF_STATE) && !ev.getConferencedResource().equals(ev.getConferencingResource()) && (consult_key == null || getLastCRDR(consult_key) == null)) {
        // contact type 0 = IAQ
        if (((ContactEvent) ev).getContactType() == 0) {
          // For an IAQ contact the conferenced agent gets a new ACDR on this leg, started now and
          // TALKING or RINGING by the consult disposition. It is filed in acdrTable, rsrcTable and
          // the agent's reference list, and the agent joins the CCDR's connected agents.
          Resource rsrc = (Resource) ev.getConferencedResource();
          int rsrcID = getNumericID(rsrc.getID());
          AgentConnectionDetailRecord acdr = new AgentConnectionDetailRecord(sessionID, sessionSeqNr, contactID, rsrcID, profileID, ev.getContact().getICDContactIDStr());
          acdr.setStartDateTime(timestamp);
          acdr.setGmtOffset((short) (offset / 60000));
          if (consult_ccdr == null) {
            acdr.setLastTalkTime(msGMC);
            acdr.setState(acdr.TALKING);
          } else {
            if (consult_disposition == HANDLED) {
              acdr.setLastTalkTime(msGMC);
              acdr.setState(acdr.TALKING);
            } else {
              acdr.setStartRingTime(msGMC);
              acdr.setState(acdr.RINGING);
            }
          }
          ACDRKey a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
          addACDRToTables(a_key, acdr, rsrcID);
          rsrcTable.put(new Integer(rsrcID), acdr);
          hrdmLog.debug("RSRC in table " + createRSRC++);
          //an agent has been conferenced, thus set RsrcID on existing CCDR
          key = new CC_CRDRKey(contactID, sessionSeqNr);
          ob = ccdrTable.get(key);
          if (ob != null && ob instanceof ContactCallDetailRecord) {
            ccdr = (ContactCallDetailRecord) ob;
            ccdr.setConnectedAgent(rsrcID);
            addToListForRsrcID(ccdr, rsrcID);
          }
        }
      } // consult CRDR present: move it to the conferenced contact
      else if (((ev.getConferencedResource() != null && ev.getConferencedResource() instanceof String) || (ev.getConferencedResource() != null && ev.getConferencedResource() instanceof Resource && (((Resource) ev.getConferencedResource()).getState() != Resource.LOGOFF_STATE) && !ev.getConferencedResource().equals(ev.getConferencingResource()) && consult_key != null && getLastCRDR(consult_key) != null)) && consult_ccdr != null) {
        // Reached for a string conferenced resource, or for an agent with a consult CRDR, once a
        // consult CCDR was found. The consult's last CRDR and its presented agent's ACDR move to
        // this contact's key, as in contactTransferred, but rsrcTable is left as it is.
        ob = getLastCRDR(consult_key);
        if (ob != null && ob instanceof ContactRoutingDetailRecord) {
          ContactRoutingDetailRecord consult_crdr = (ContactRoutingDetailRecord) ob;

          removeCRDRBucket(consult_key);
          consult_crdr.setSessionID(sessionID);
          consult_crdr.setSessionSeqNum(sessionSeqNr);
          consult_key = new CC_CRDRKey(contactID, sessionSeqNr);
          addCRDR(consult_key, consult_crdr);


          //Move acdr entry to changed sessionID, sessionSeqNr and contactID
          int rsrcID = consult_crdr.getPresentedRsrcID();
          if (rsrcID != 0) {
            hrdmLog.debug(" contactConferenced - rsrcID for presented consult is not null");
            ACDRKey a_key = new ACDRKey(consultContactID, consultSessionSeqNr, rsrcID);
            ob = acdrTable.get(a_key);
            if (ob != null && ob instanceof AgentConnectionDetailRecord) {
              AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) ob;
              acdr.setSessionID(sessionID);
              acdr.setSessionSeqNum(sessionSeqNr);
              acdr.setContactID(contactID);
              removeACDRFromTables(a_key, acdr, rsrcID);
              a_key = new ACDRKey(contactID, sessionSeqNr, rsrcID);
              addACDRToTables(a_key, acdr, rsrcID);
              hrdmLog.debug(" contactConferenced - consult acdr changed to sessionID:" + sessionID
                      + ", sessionSeqNum:" + sessionSeqNr
                      + ", contactID:" + contactID);
            } else {
              hrdmLog.debug(" contactConferenced - acdr for rsrcID for presented consult is null");

            }
          } else {
            hrdmLog.debug(" contactConferenced - rsrcID for presented consult is null");

          }
        }
      }
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactConferenced - throws exception ", e});
    }

  }

  public synchronized void contactRejected(ContactEvent event) {
    // Rejected contacts are written at once and never stored in ccdrTable; the record ends at the
    // event time with connect time 0 and ABANDONED. The contact type follows the originator alone:
    // agent or device → INTERNAL, unknown → INCOMING.
    try {
      Calendar calendar = new GregorianCalendar();
      int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET); //offset in millisec
      long msGMC = ((TimedEvent) event).getTime().getTime(); //date in millisec, which is corrected to GMT
      Timestamp timestamp = new Timestamp(msGMC);
      ContactRejectedEvent ev = (ContactRejectedEvent) event;
      //rejected contacts get a CCDR but no CRDR
      Contact contact = ((ContactEvent) ev).getContact().getAppContact();
      int contactID = ((ContactEvent) ev).getContact().getICDContactID();
      CallContact callContact = (CallContact) contact;
      String callID = ((Contact) callContact).getImplId().toString();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      hrdmLog.debug("contactRejected - contactID: " + contactID + ", sessionSeqNr: " + sessionSeqNr + ", sessionID: " + sessionID);

      ContactCallDetailRecord ccdr = new ContactCallDetailRecord(sessionID, sessionSeqNr, profileID, contactID, ((ContactEvent) ev).getContact().getICDContactIDStr());
      ccdr.setStartDateTime(timestamp);
      ccdr.setGmtOffset((short) (offset / 60000));
      ccdr.setCallID(callID);
      String origCalledNr = callContact.getOriginalCalledNumber();
      if (origCalledNr != null) {
        ccdr.setOrigCalledNumber(origCalledNr);
      }
      String calledNr = callContact.getCalledNumber();
      setCalledNumber(ccdr, calledNr);
      String origDN = null;
      switch (ev.getOriginatorType()) {
        case 0: {
          ccdr.setOriginatorType(AGENT_TYPE);
          int origID = getNumericID(ev.getOriginatorId());
          ccdr.setOriginatorID(origID);
          ccdr.setOriginatorDN("");
          ccdr.setContactType((byte) INTERNAL);
          break;
        }
        case 1:
          ccdr.setOriginatorType(DEVICE_TYPE);
          origDN = callContact.getCallingNumber();
          ccdr.setOriginatorDN(origDN);
          ccdr.setOriginatorID(-1);
          ccdr.setContactType((byte) INTERNAL);
          break;
        case 2:
          ccdr.setOriginatorType(UNKNOWN_TYPE);
          origDN = callContact.getCallingNumber();
          ccdr.setOriginatorDN(origDN);
          ccdr.setOriginatorID(-1);
          ccdr.setContactType((byte) INCOMING);
          break;
        default:
          break;
      }
      // The rejecting type sets only the destination type; the destination ID is -1 in every
      // listed case.
      switch (ev.getRejectingType()) {
        case 0:
          //the rejecting agent is not known here
          ccdr.setDestinationType(AGENT_TYPE);
          ccdr.setDestinationID(-1);
          break;
        case 1:
          ccdr.setDestinationType(DEVICE_TYPE);
          ccdr.setDestinationID(-1);
          break;
        case 2:
          ccdr.setDestinationType(UNKNOWN_TYPE);
          ccdr.setDestinationID(-1);
          break;
        default:
          break;
      }
      setApplicationInfo(ccdr, contact);
      //set end time
      ccdr.setEndDateTime(timestamp);
      ccdr.setConnectTime((short) (0));
      ccdr.setContactDisposition((byte) ABANDONED);

      writeCCDRToDatabase(ccdr);
    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactRejected - throws exception ", e});
    }
  }

  public synchronized void contactTransformed(ContactEvent event) {
    // Re-files the contact's records from the old ICD contact ID to the new one at the same
    // sequence number. That covers the CCDR, the whole CRDR bucket with every record's IDs
    // updated, and the ACDR of the event's resource. Records at other sequence numbers keep the
    // old ID.
    try {
      ContactTransformedEvent ev = (ContactTransformedEvent) event;
      int newContactID = ((ContactEvent) ev).getContact().getICDContactID();
      int oldContactID = ev.getOldICDContactID();
      String newContactIDString = ((ContactEvent) ev).getContact().getICDContactIDStr();
      long sessionID = getSessionId(((ContactEvent) ev).getContact());
      short sessionSeqNr = (short) getSeqNum(((ContactEvent) ev).getContact());
      Resource rsrc = (Resource) ev.getResource();
      hrdmLog.debug("contactTransformed - newContactID: " + newContactID + ", oldContactID: " + oldContactID + ", sessionSeqNr: " + sessionSeqNr + ", newContactIDStr: " + newContactIDString);
      ContactCallDetailRecord ccdr = null;
      AgentConnectionDetailRecord acdr = null;
      //replace the contactID on all records of the contact
      CC_CRDRKey old_key = new CC_CRDRKey(oldContactID, sessionSeqNr);
      CC_CRDRKey new_key = new CC_CRDRKey(newContactID, sessionSeqNr);
      ACDRKey old_acdr_key = null;
      ACDRKey new_acdr_key = null;
      Object ob = ccdrTable.get(old_key);
      if (ob != null && ob instanceof ContactCallDetailRecord) {
        hrdmLog.debug("contactTransformed : WE FOUND the CCDR");
        ccdr = (ContactCallDetailRecord) ob;
        ccdr.setContactID(newContactID);
        ccdr.setContactIDStr(newContactIDString);
        // delete old entry and add new one
        ccdrTable.remove(old_key);
        ccdrTable.put(new_key, ccdr);
      }
      //now check if an CRDR entry is present
      ob = getLastCRDR(old_key);
      if (ob != null && ob instanceof ContactRoutingDetailRecord) {
        hrdmLog.debug("contactTransformed : WE FOUND the CRDR");
        LinkedList crdrList = removeCRDRBucket(old_key);
        if (crdrList != null) {
          ListIterator iterator = crdrList.listIterator(0);
          while (iterator.hasNext()) {
            ContactRoutingDetailRecord crdrItem = (ContactRoutingDetailRecord) iterator.next();
            crdrItem.setContactID(newContactID);
            crdrItem.setContactIDStr(newContactIDString);
          }
        }
        // The bucket goes back under the new key; a null bucket is logged by addCRDRBucket and
        // leaves no entry.
        addCRDRBucket(new_key, crdrList);
      }

      // Only the ACDR of the event's resource is re-keyed; other agents on the contact keep the
      // old key.
      if (rsrc != null) {
        int rsrcID = getNumericID(rsrc.getID());
        old_acdr_key = new ACDRKey(oldContactID, sessionSeqNr, rsrcID);
        new_acdr_key = new ACDRKey(newContactID, sessionSeqNr, rsrcID);
        ob = acdrTable.get(old_acdr_key);
        if (ob != null && ob instanceof AgentConnectionDetailRecord) {
          hrdmLog.debug("contactTransformed : WE FOUND the ACDR");
          acdr = (AgentConnectionDetailRecord) ob;
          acdr.setContactID(newContactID);
          acdr.setContactIDStr(newContactIDString);
          acdrTable.remove(old_acdr_key);
          acdrTable.put(new_acdr_key, acdr);
        }
      }


    } catch (Exception e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{"contactTransformed - throws exception ", e});
    }
  }

  /**
   * These callbacks do nothing; the events they receive produce no records.
   */
  public synchronized void contactTransformedDisconnected(ContactEvent event) {
  }

  public synchronized void contactTransformedQueued(ContactEvent event) {
  }

  public synchronized void contactTransformedRsrcDisconnected(ContactEvent event) {
  }

  public synchronized void contactTransformedConnected(ContactEvent event) {
  }

  public synchronized void contactServiceInitiated(ContactEvent event) {
  }

  public synchronized void contactRsrcRTPStarted(ContactEvent event) {
  }

  public synchronized void contactRsrcRTPStopped(ContactEvent event) {
  }

  /**
   * The three setters run only after all reads succeed, so any exception, such as a contact
   * without application or task, leaves all three application fields unset.
   */
  private void setApplicationInfo(ContactCallDetailRecord ccdr, Contact contact) {
    try {
      hrdmLog.debug("setApplicationInfo");
      int appID = contact.getApplication().getCfg().getId();
      hrdmLog.debug("setApplicationInfo - appID= " + appID);
      long appTaskID = contact.getTask().getId();
      hrdmLog.debug("setApplicationInfo - appTaskID= " + appTaskID);
      String appName = contact.getApplication().getName();
      hrdmLog.debug("setApplicationInfo - appName= " + appName);
      ccdr.setApplicationID(appID);
      ccdr.setApplicationName(appName);
      ccdr.setApplicationTaskID(appTaskID);
    } catch (Exception e) {
      hrdmLog.debug("setApplicationInfo - throws exception " + e);
    }
  }

  private void setCustomerSpecifiedVariables(ContactCallDetailRecord ccdr, Contact contact) {
    // Copies _ccdrVar1 to _ccdrVar10 from the session context. String.valueOf turns a missing
    // value into the text null, so a missing variable is skipped, and so is a value whose text is
    // null in any letter case. Without a session or context nothing is set.
    SessionContext context = contact.getSession() != null ? contact.getSession().getContext() : null;
    if (context != null) {
      Object ob = context.get(new String("_ccdrVar1"));
      String str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar1:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable1(str);
      }

      ob = context.get(new String("_ccdrVar2"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar2:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable2(str);
      }

      ob = context.get(new String("_ccdrVar3"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar3:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable3(str);
      }

      ob = context.get(new String("_ccdrVar4"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar4:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable4(str);
      }

      ob = context.get(new String("_ccdrVar5"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar5:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable5(str);
      }

      ob = context.get(new String("_ccdrVar6"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar6:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable6(str);
      }

      ob = context.get(new String("_ccdrVar7"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar7:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable7(str);
      }

      ob = context.get(new String("_ccdrVar8"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar8:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable8(str);
      }

      ob = context.get(new String("_ccdrVar9"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar9:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable9(str);
      }

      ob = context.get(new String("_ccdrVar10"));
      str = String.valueOf(ob);
      hrdmLog.debug("setCustomerSpecifiedVariables - _ccdrVar10:" + str);
      if (!str.equalsIgnoreCase("null")) {
        ccdr.setCustomVariable10(str);
      }
    } else {
      hrdmLog.debug("setCustomerSpecifiedVariables - context = null");
    }
  }

  // types: 0 = agent, 1 = device, 2 = unknown
  private byte findContactType(int originatorType, int destinationType) {
    // Event codes are 0 agent, 1 device, 2 unknown. An agent or device calling an agent or device
    // gives INTERNAL, and calling anything else gives OUTGOING. Any other originator calling an
    // agent or device gives INCOMING, otherwise INTERNAL. E.g. (2, 0) → INCOMING.
    hrdmLog.debug("findContactType - origType= " + originatorType + "  destType= " + destinationType);
    if (originatorType == 0 || originatorType == 1) {
      hrdmLog.debug("findContactType - origType = agent or device");
      if (destinationType == 0 || destinationType == 1) {
        hrdmLog.debug("findContactType - destType = agent or device -> INTERNAL");
        return (byte) INTERNAL;
      } else {
        hrdmLog.debug("findContactType - destType = unknown -> OUTGOING");
        return (byte) OUTGOING;
      }
    } else {
      hrdmLog.debug("findContactType - origType = unknown");
      if (destinationType == 0 || destinationType == 1) {
        hrdmLog.debug("findContactType - destType = agent or device -> INCOMING");
        return (byte) INCOMING;
      } else {
        hrdmLog.debug("findContactType - destType = unknown -> SHOULD NOT HAPPEN");
        return (byte) INTERNAL;
      }
    }
  }

  // maps the record type constants to event types before determining the contact type
  private byte findContactType(byte originatorType, byte destinationType) {
    // Maps the record codes AGENT_TYPE, DEVICE_TYPE and UNKNOWN_TYPE (1, 2, 3) to the event codes
    // 0, 1, 2 before deciding; any other value stays 0 and counts as agent. E.g. (UNKNOWN_TYPE,
    // AGENT_TYPE) → (2, 0) → INCOMING.
    int origType = 0;
    int destType = 0;
    if (originatorType == AGENT_TYPE) {
      origType = 0;
    }
    if (originatorType == DEVICE_TYPE) {
      origType = 1;
    }
    if (originatorType == UNKNOWN_TYPE) {
      origType = 2;
    }
    if (destinationType == AGENT_TYPE) {
      destType = 0;
    }
    if (destinationType == DEVICE_TYPE) {
      destType = 1;
    }
    if (destinationType == UNKNOWN_TYPE) {
      destType = 2;
    }
    return findContactType(origType, destType);
  }

  /**
   * Return LAST CRDR instance matching the key, or null if there is none.
   * @param crdrKey
   * @return ContactRoutingDetailRecord
   */
  public ContactRoutingDetailRecord getLastCRDR(CC_CRDRKey crdrKey) {
    // Never creates a bucket. A bucket that exists but is empty makes getLast throw; that is
    // logged and null returned, the same as for a missing bucket.
    if (hrdmLog.isEnabled(XDEBUG)) {
      hrdmLog.debug(XDEBUG, "HRDM.getLastCRDR(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">)");
    }

    // Get the appropriate list from crdrTable.  If the list does not exist, return null. (Do not create!)
    LinkedList crdrList = (LinkedList) crdrTable.get(crdrKey);
    if (crdrList != null) {
      try {
        ContactRoutingDetailRecord crdr = (ContactRoutingDetailRecord) crdrList.getLast();
        return crdr;
      } catch (NoSuchElementException e) {
        hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
        return null;
      }
    }
    if (hrdmLog.isEnabled(XDEBUG)) {
      hrdmLog.debug(XDEBUG, "HRDM.getLastCRDR(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">) returning null");
    }

    return null;
  }

  /**
   * This method adds a new CRDR instance to the CRDR linkedList associated with key
   * @param crdrKey
   * @param crdr
   */
  public void addCRDR(CC_CRDRKey crdrKey, ContactRoutingDetailRecord crdr) {
    // Appends, so the CRDR added last is the one getLastCRDR returns; the first CRDR for a key
    // creates the list.
    if (hrdmLog.isEnabled(XDEBUG)) {
      hrdmLog.debug(XDEBUG, "HRDM.addCRDR(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">, " + crdr.getStartDateTime() + ")");
    }

    // Get the appropriate list.  If it does not already exist, create it.
    LinkedList crdrList = (LinkedList) crdrTable.get(crdrKey);
    if (crdrList == null) {
      crdrList = new LinkedList();
      crdrList.add(crdr);
      crdrTable.put(crdrKey, crdrList);
    } else {
      crdrList.add(crdr);
    }
  }

  /**
   * Write all CRDRs of the bucket to the database and remove the bucket from the table.
   * @param crdrKey
   */
  public void writeCRDRBucket(CC_CRDRKey crdrKey) {
    // Queues the CRDRs in list order, then removes the key whether or not a bucket existed.
    if (hrdmLog.isEnabled(XDEBUG)) {
      hrdmLog.debug(XDEBUG, "HRDM.writeCRDRBucket(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">)");
    }

    LinkedList crdrList = (LinkedList) crdrTable.get(crdrKey);
    // write all CRDR's from bucket
    if (crdrList != null) {
      ListIterator iterator = crdrList.listIterator(0);
      while (iterator.hasNext()) {
        ContactRoutingDetailRecord crdr = (ContactRoutingDetailRecord) iterator.next();
        writeCRDRToDatabase(crdr);
      }
    } else {
      hrdmLog.debug("Not writing CRDR in HRDM.writeCRDRBucket(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">) because the bucket is null");

    }
    // delete bucket entry in hash table
    crdrTable.remove(crdrKey);
    if (hrdmLog.isEnabled(DEBUG)) {
      hrdmLog.debug("CRDR Out of Bucket(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">)");
    }

  }

  /**
   * add the CRDR Bucket to the crdrTable
   * @param crdrKey
   * @param crdrBucket
   */
  private void addCRDRBucket(CC_CRDRKey crdrKey, LinkedList crdrBucket) {
    if (hrdmLog.isEnabled(XDEBUG)) {
      hrdmLog.debug(XDEBUG, "HRDM.addCRDRBucket(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">)");
    }

    // Hashtable.put throws NullPointerException for a null bucket; it is caught and logged, and no
    // entry is made.
    try {
      // if the bucket object is null, we will get a 'NULL POINTER' exception
      crdrTable.put(crdrKey, crdrBucket);
    } catch (NullPointerException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
    }
  }

  /**
   * Remove the CRDRBucket from the crdrTable
   * @param crdrKey
   * @return the removed bucket, or null
   */
  private LinkedList removeCRDRBucket(CC_CRDRKey crdrKey) {
    if (hrdmLog.isEnabled(XDEBUG)) {
      hrdmLog.debug(XDEBUG, "HRDM.removeCRDRBucket(<" + crdrKey.getContactID() + "," + crdrKey.getSessionSeqNr() + ">)");
    }

    // Returns the removed bucket, or null when none was stored, so callers can re-file it under
    // another key.
    LinkedList crdrBucket = (LinkedList) crdrTable.get(crdrKey);
    crdrTable.remove(crdrKey);
    return crdrBucket;
  }

  private void startHRStatsDumpThread() {
  }

  private void stopHRStatsDumpThread() {
    // The field is cleared after stopping, so a second call does nothing.
    if (hrStatsDumpThread != null) {
      hrStatsDumpThread.stopWorking();
      hrStatsDumpThread = null;
    }
  }

  public void printStats() {
    StringBuffer stats = new StringBuffer();

    // The whole dump is built only when XDEBUG logging is enabled; otherwise the method does
    // nothing.
    if (hrdmLog.isEnabled(XDEBUG)) {
      stats.append("Dumping HR real time stats...");
      stats.append("\n");

      // Dump CCDR table
      stats.append("CCDR table contents:").append("\n");
      Enumeration ccdrElements = ccdrTable.elements();
      while (ccdrElements.hasMoreElements()) {
        ContactCallDetailRecord ccdr = (ContactCallDetailRecord) ccdrElements.nextElement();
        stats.append(ccdr.toString());
        stats.append("\n");
      }

      // Dump CRDR table
      stats.append("CRDR table contents:").append("\n");
      Enumeration crdrElements = crdrTable.elements();
      while (crdrElements.hasMoreElements()) {
        LinkedList crdrList = (LinkedList) crdrElements.nextElement();
        if (crdrList != null) {
          ListIterator iterator = crdrList.listIterator(0);
          while (iterator.hasNext()) {
            ContactRoutingDetailRecord crdr = (ContactRoutingDetailRecord) iterator.next();
            stats.append(crdr.toString());
            stats.append("\n");
          }
        }
      }

      // Dump ACDR table
      stats.append("ACDR table contents:").append("\n");
      Enumeration acdrElements = acdrTable.elements();
      while (acdrElements.hasMoreElements()) {
        AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) acdrElements.nextElement();
        stats.append(acdr.toString());
        stats.append("\n");
      }

      // Dump RSRC table
      stats.append("RSRC table contents:").append("\n");
      Enumeration rsrcElements = rsrcTable.elements();
      while (rsrcElements.hasMoreElements()) {
        AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) rsrcElements.nextElement();
        stats.append(acdr.toString());
        stats.append("\n");
      }


      // Dump rsrcIdReferenceTable table
      stats.append("rsrcIdReferenceTable table contents:").append("\n");
      Enumeration refElements = rsrcIdReferenceTable.elements();
      while (refElements.hasMoreElements()) {
        List recordList = (List) refElements.nextElement();
        Iterator i = recordList.iterator();
        while (i.hasNext()) {
          stats.append("RsrcID (" + i + "):").append("\n");
          HistoricalRecord hrRecord = (HistoricalRecord) i.next();
          stats.append(hrRecord.toString());
          stats.append("\n");
        }


      }


      hrdmLog.debug(XDEBUG, stats.toString());
    } // end if log enabled
  }

  /**
   * Remove ACDR from acdrTable and from the rsrcId references of the agent
   * @param a_key The key of the ACDR to be removed
   * @param acdr The ACDR to be removed
   * @param rsrcID The ID of the agent
   */
  public void removeACDRFromTables(ACDRKey a_key, AgentConnectionDetailRecord acdr, int rsrcID) {
    // Undoes both entries that addACDRToTables makes; key and rsrcID must be the ones the ACDR was
    // filed under, or the agent's list keeps the record.
    acdrTable.remove(a_key);
    removeFromListForRsrcID(acdr, rsrcID);
    hrdmLog.debug("ACDR out of table " + removeACDR++ + " " + acdr.getContactID() + "-" + acdr.sessionSeqNum + "-" + rsrcID);

  }

  /**
   * Replaces any ACDR with an equal key in acdrTable, and a matching ACDR (same session ID,
   * sequence number and resource ID) in the agent's list.
   */
  public void addACDRToTables(ACDRKey a_key, AgentConnectionDetailRecord acdr, int rsrcID) {
    acdrTable.put(a_key, acdr);
    addToListForRsrcID(acdr, rsrcID);
    hrdmLog.debug("ACDR in table " + createACDR++ + " " + acdr.getContactID() + "-" + acdr.sessionSeqNum + "-" + rsrcID);

  }

  public int getNumericID(String resourceID) {
    // Null or unknown string IDs give -1, which then flows into keys and records as the resource
    // ID.
    if (resourceID == null) {
      return -1;
    }
    Integer numIdInt = (Integer) numericIdTable.get(resourceID);
    if (numIdInt != null) {
      return numIdInt.intValue();
    } else {
      return -1;
    }
  }

  /*
  Since the resourceID of an agent can be modified, we need to update
  the rsrcId in every place it is referenced (ACDRs, rsrcTable, nonkwagents table, ...)
   */
  public synchronized void modifyRsrc(int oldID, int newID) {
    hrdmLog.debug("modifyRsrc - old ResourceID: " + oldID + ", new ResourceID: " + newID);
    // Records listed under the old ID are rewritten in place: a CCDR swaps the agent in its
    // connected list, a CRDR gets the new presented ID, and an ACDR gets the new ID and is
    // re-keyed in acdrTable. The list itself moves to the new ID, replacing any list already
    // stored there.
    Object ob = rsrcIdReferenceTable.get(new Integer(oldID));
    if (ob != null) {
      List recordList = (List) rsrcIdReferenceTable.remove(new Integer(oldID));
      //re-write the rsrcIDReference table entry
      rsrcIdReferenceTable.put(new Integer(newID), recordList);

      Iterator i = recordList.iterator();
      while (i.hasNext()) {
        hrdmLog.debug("modifyRsrc - modifying record " + i);
        HistoricalRecord hrRecord = (HistoricalRecord) i.next();
        if (hrRecord instanceof ContactCallDetailRecord) {
          ((ContactCallDetailRecord) hrRecord).removeConnectedAgent(oldID);
          ((ContactCallDetailRecord) hrRecord).setConnectedAgent(newID);
        } else if (hrRecord instanceof ContactRoutingDetailRecord) {
          ((ContactRoutingDetailRecord) hrRecord).setPresentedRsrcID(newID);
        } else if (hrRecord instanceof AgentConnectionDetailRecord) {
          ((AgentConnectionDetailRecord) hrRecord).setRsrcID(newID);
          //update acdrTable
          int contactID = ((AgentConnectionDetailRecord) hrRecord).getContactID();
          short sessionSeqNr = ((AgentConnectionDetailRecord) hrRecord).getSessionSeqNum();
          acdrTable.remove(new ACDRKey(contactID, sessionSeqNr, oldID));
          acdrTable.put(new ACDRKey(contactID, sessionSeqNr, newID), hrRecord);
        }
      }
    }
    //update rsrcTable
    ob = rsrcTable.remove(new Integer(oldID));
    // The agent's latest ACDR in rsrcTable moves to the new ID as well.
    if (ob != null && ob instanceof AgentConnectionDetailRecord) {
      AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) ob;
      rsrcTable.put(new Integer(newID), acdr);
    }
    //update non_kw_agents table
    // The new ID is added only when the old one was in non_kw_agents, so a KW agent stays KW
    // after a modify.
    if (non_kw_agents.remove(new Integer(oldID))) {
      non_kw_agents.add(new Integer(newID));
    }
  }

  /**
   * This method will add a new key, Value pair to the rsrcIDReferenceTable
   * in case the key does not yet exist.
   * It will add the record to the list if a pair already exists,
   * replacing a matching record of the same kind.
   *
   * @param record The record to add to the table
   * @param resID The ID of the resource
   */
  private synchronized void addToListForRsrcID(HistoricalRecord record, int resID) {
    // The first record for an agent creates an ArrayList, which removeFromListForRsrcID relies on
    // when it casts. A later record replaces a listed one of the same kind that matches it, and is
    // appended otherwise. ACDRs match by session ID, sequence number and resource ID; CCDRs by
    // session ID and sequence number; CRDRs by session ID, sequence number and start time.
    hrdmLog.debug("addToListForRsrcID - for ResourceID: " + resID + ", and record: " + record.toString() + ", recordPointer: " + record.hashCode());

    // if Map does NOT contain a list associated with the resourceID
    // create new list, and connect the resourceID to this new list.
    if (rsrcIdReferenceTable.containsKey(new Integer(resID)) == false) {
      List recordList = new ArrayList();
      recordList.add(record);
      rsrcIdReferenceTable.put(new Integer(resID), recordList);
    } //else add record to list
    else {
      List recordList = (List) rsrcIdReferenceTable.get(new Integer(resID));

      if (record instanceof AgentConnectionDetailRecord) {
        boolean present = false;
        AgentConnectionDetailRecord acdr = null;
        long sessionID = ((AgentConnectionDetailRecord) record).getSessionID();
        short sessionSeqNr = ((AgentConnectionDetailRecord) record).getSessionSeqNum();
        Iterator i = recordList.iterator();
        while (i.hasNext()) {
          HistoricalRecord hrRecord = (HistoricalRecord) i.next();
          if (hrRecord instanceof AgentConnectionDetailRecord) {
            acdr = (AgentConnectionDetailRecord) hrRecord;
            if (acdr.getSessionID() == sessionID && acdr.getSessionSeqNum() == sessionSeqNr && acdr.getRsrcID() == resID) {
              hrdmLog.debug("addToListForRsrcID - ACDR is present");
              present = true;
              break;
            }
          }
        }
        // The matched entry is removed before the new one is appended, even when both are the same
        // object, so the record moves to the end of the list.
        if (present) {
          recordList.remove(acdr);
          recordList.add(record);
        } else {
          hrdmLog.debug("addToListForRsrcID - ACDR was not yet present");
          recordList.add(record);
        }
      }

      else if (record instanceof ContactCallDetailRecord) {
        boolean present = false;
        ContactCallDetailRecord ccdr = null;
        long sessionID = ((ContactCallDetailRecord) record).getSessionID();
        short sessionSeqNr = ((ContactCallDetailRecord) record).getSessionSeqNum();
        Iterator i = recordList.iterator();
        while (i.hasNext()) {
          HistoricalRecord hrRecord = (HistoricalRecord) i.next();
          if (hrRecord instanceof ContactCallDetailRecord) {
            ccdr = (ContactCallDetailRecord) hrRecord;
            if (ccdr.getSessionID() == sessionID && ccdr.getSessionSeqNum() == sessionSeqNr) {
              hrdmLog.debug("addToListForRsrcID - CCDR is present");
              present = true;
              break;
            }
          }
        }
        if (present) {
          recordList.remove(ccdr);
          recordList.add(record);
        } else {
          hrdmLog.debug("addToListForRsrcID - CCDR was not yet present");
          recordList.add(record);
        }
      }

      else if (record instanceof ContactRoutingDetailRecord) {
        boolean present = false;
        ContactRoutingDetailRecord crdr = null;
        long sessionID = ((ContactRoutingDetailRecord) record).getSessionID();
        short sessionSeqNr = ((ContactRoutingDetailRecord) record).getSessionSeqNum();
        Timestamp startDateTime = ((ContactRoutingDetailRecord) record).getStartDateTime();
        Iterator i = recordList.iterator();
        while (i.hasNext()) {
          HistoricalRecord hrRecord = (HistoricalRecord) i.next();
          if (hrRecord instanceof ContactRoutingDetailRecord) {
            crdr = (ContactRoutingDetailRecord) hrRecord;
            // CRDRs of one leg are told apart by start time, since a leg can hold several.
            if (crdr.getSessionID() == sessionID && crdr.getSessionSeqNum() == sessionSeqNr && crdr.getStartDateTime().equals(startDateTime)) {
              hrdmLog.debug("addToListForRsrcID - CRDR is present");
              present = true;
              break;
            }
          }
        }
        if (present) {
          recordList.remove(crdr);
          recordList.add(record);
        } else {
          hrdmLog.debug("addToListForRsrcID - CRDR was not yet present");
          recordList.add(record);
        }
      }
    }
  }

  /**
   * Find rsrcID in table and remove the record from the List connected to this rsrcID
   * @param record The record to be removed
   * @param resID The ID of the resource
   */
  private synchronized void removeFromListForRsrcID(HistoricalRecord record, int resID) {
    // Nothing happens when the agent has no list; otherwise the first entry equal to the record is
    // removed, and an emptied list stays in the table.
    hrdmLog.debug("removeFromListForRsrcID - for ResourceID: " + resID + ", and record: " + record.toString() + ", recordPointer: " + record.hashCode());
    if (rsrcIdReferenceTable.containsKey(new Integer(resID)) == true) {
      //get ArrayList containing records of resourceID
      List recordList = (ArrayList) rsrcIdReferenceTable.get(new Integer(resID));

      recordList.remove(record);
    }
  }


  /**
   * Loop through every record and check if the corresponding contact is still present on RmCm level.
   * If found missing the first time, mark the record as mismatch. If found missing twice, write record and delete from table
   */
  public synchronized void cleanupRecords() {
    // Runs three passes, over CCDRs, CRDR buckets and ACDRs, asking ContactMgr for each record's
    // contact by its contact ID string; all passes use the same current timestamp.
    hrdmLog.debug("HRDM cleanupRecords()");
    Calendar calendar = new GregorianCalendar();
    long msGMC = calendar.getTime().getTime();
    Timestamp timestamp = new Timestamp(msGMC);
    ccdrTable.elements();
    //first loop through the ccdrTable
    Enumeration enumeration = ccdrTable.elements();
    // A CCDR whose contact is missing on two passes in a row is removed, given end time now and
    // connect time in seconds, and written; the first miss only marks it.
    while (enumeration.hasMoreElements()) {
      hrdmLog.debug("CCDR in table");
      ContactCallDetailRecord ccdr = (ContactCallDetailRecord) enumeration.nextElement();
      com.cisco.wf.subsystems.rmcm.Contact contact = ContactMgr.instance().getRmCmContact(ccdr.getContactIDStr());
      if (contact == null) {
        hrdmLog.debug("contact for ccdr is null in RmCm: contactID=" + ccdr.getContactID() + ", SessionID=" + ccdr.getSessionID() + ", SessionSeqNr=" + ccdr.getSessionSeqNum());
        if (ccdr.getMismatch() == true) {
          hrdmLog.debug("second mismatch -> write record");
          ccdrTable.remove(new CC_CRDRKey(ccdr.getContactID(), ccdr.getSessionSeqNum()));
          //write endtime and connection time before writing the record
          ccdr.setEndDateTime(timestamp);
          long start = ccdr.getStartDateTimeMilliSec();
          //turn MILLI into SECONDS
          ccdr.setConnectTime((short) ((msGMC - start) / 1000L));
          writeCCDRToDatabase(ccdr);
        } else {
          hrdmLog.debug("first mismatch -> mark record");
          ccdr.setMismatch();
        }
      } else {
        hrdmLog.debug("contact is not null");
      }
    }

    //Loop through the CRDR table
    Enumeration enumeration1 = crdrTable.elements();
    // Each record of a bucket is checked. If any record reached its second miss, every such record
    // is written and the bucket is removed, using the last such record's contact ID and sequence
    // number; records at their first miss are only marked.
    while (enumeration1.hasMoreElements()) {
      LinkedList crdrList = (LinkedList) enumeration1.nextElement();
      ListIterator iterator = crdrList.listIterator(0);
      boolean tempMismatch = false;
      int contactID = -1;
      short sessionSeqNr = 0;
      while (iterator.hasNext()) {
        ContactRoutingDetailRecord crdr = (ContactRoutingDetailRecord) iterator.next();
        com.cisco.wf.subsystems.rmcm.Contact contact = ContactMgr.instance().getRmCmContact(crdr.getContactIDStr());
        if (contact == null) {
          hrdmLog.debug("contact for crdr is null in RmCm: contactID=" + crdr.getContactID() + ", SessionID=" + crdr.getSessionID() + ", SessionSeqNr=" + crdr.getSessionSeqNum());
          if (crdr.getMismatch() == true) {
            tempMismatch = true;
            contactID = crdr.getContactID();
            sessionSeqNr = crdr.getSessionSeqNum();


            hrdmLog.debug("second mismatch -> write record");
            //write record to database
            writeCRDRToDatabase(crdr);
          } else {
            hrdmLog.debug("first mismatch -> mark record");
            crdr.setMismatch();
          }
        }
      }
      if (tempMismatch == true) {
        removeCRDRBucket(new CC_CRDRKey(contactID, sessionSeqNr));
      }
    }


    //Loop through the ACDR table
    Enumeration enumeration2 = acdrTable.elements();
    while (enumeration2.hasMoreElements()) {
      AgentConnectionDetailRecord acdr = (AgentConnectionDetailRecord) enumeration2.nextElement();
      com.cisco.wf.subsystems.rmcm.Contact contact = ContactMgr.instance().getRmCmContact(acdr.getContactIDStr());
      if (contact == null) {
        hrdmLog.debug("contact for acdr is null in RmCm: contactID=" + acdr.getContactID() + ", SessionID=" + acdr.getSessionID() + ", SessionSeqNr=" + acdr.getSessionSeqNum());
        // At the second miss the ACDR gets end time now and disconnected set. It is written and
        // removed only after a state event or for an agent outside non_kw_agents, and otherwise
        // left for the agent's next state change.
        if (acdr.getMismatch() == true) {
          hrdmLog.debug("second mismatch");
          acdr.setEndDateTime(timestamp);
          //we have to write 'disconnected' so that status can be changed properly
          acdr.setDisconnected(true);
          if (acdr.getStateEvent() || !non_kw_agents.contains(new Integer(acdr.getRsrcID()))) {
            hrdmLog.debug("second mismatch -> write record because state event received");
            //write record to database
            writeACDRToDatabase(acdr);
            removeACDRFromTables(new ACDRKey(acdr.getContactID(), acdr.getSessionSeqNum(), acdr.getRsrcID()), acdr, acdr.getRsrcID());
            rsrcTable.remove(new Integer(acdr.getRsrcID()));
          }
        } else {
          hrdmLog.debug("first mismatch -> mark record");
          acdr.setMismatch();
        }
      }
    }
  }

  private void readLocalProperties() {
    // A missing file, a read error or a non-numeric value each fall back to
    // setEngineStartStopTimesForExceptionCases; a key that is simply absent leaves its field
    // unchanged.
    FileInputStream file = null;
    try {
      file = new FileInputStream(PROPERTIES_FILE);
      props.load(file);
      String prop = null;
      prop = props.getProperty(ENGINE_START_TIME);
      if (prop != null) {
        engineStartTime = Long.valueOf(prop).longValue();
      }
      prop = props.getProperty(ENGINE_STOP_TIME);
      if (prop != null) {
        engineStopTime = Long.valueOf(prop).longValue();
      }
    } catch (FileNotFoundException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
      setEngineStartStopTimesForExceptionCases();
    } catch (IOException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
      setEngineStartStopTimesForExceptionCases();
    } catch (NumberFormatException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
      setEngineStartStopTimesForExceptionCases();
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException e) {
          hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
        }
      }
    }
  }

  // if flag = 1, write the engine startTime, if flag = 2, write the engine stop time.
  private void writeLocalProperties(int flag) {
    // Rewrites the whole file with every key in props: flag 1 updates the start time, 2 the stop
    // time, and any other value rewrites the stored values unchanged. Times are milliseconds since
    // the epoch.
    Calendar calendar = new GregorianCalendar();
    long msGMC = calendar.getTime().getTime(); //date in millisec, which is corrected to GMT
    Long time = new Long(msGMC);
    String header = "Please do not modify this file";
    FileOutputStream file = null;
    try {
      file = new FileOutputStream(PROPERTIES_FILE);
      if (flag == WRITE_ENGINE_START_TIME) {
        props.setProperty(ENGINE_START_TIME, time.toString());
      } else if (flag == WRITE_ENGINE_STOP_TIME) {
        props.setProperty(ENGINE_STOP_TIME, time.toString());
      }
      props.store(file, header);
    } catch (FileNotFoundException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
    } catch (IOException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
    } catch (NumberFormatException e) {
      hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException e) {
          hrdmLog.log("HRDM_EXCEPTION", new Object[]{e});
        }
      }
    }
  }

  /**
   * Fallback: the start is set to 604,800,000 ms (seven days) before now and the stop to 0.
   */
  public void setEngineStartStopTimesForExceptionCases() {
    Calendar calendar = new GregorianCalendar();
    long msGMC = calendar.getTime().getTime(); //date in millisec, which is corrected to GMT

    //the engine start time is msGMC - 7 days
    engineStartTime = msGMC - (1000L * 60 * 60 * 24 * 7);
    //engineStopTime is initialized to 0 since you don't want to remove entries based on the engine  time stamp
    engineStopTime = 0;

  }

  /**
   * getSessionId() returns the sessionId of the application contact's session,
   * or the sessionId of the rmCmContact object if the application contact has no session.
   * @param rmcmContact
   * @return long
   */
  public static long getSessionId(com.cisco.wf.subsystems.rmcm.Contact rmcmContact) {
    // Prefers the application contact's session ID and falls back to the contact's own when there
    // is no session; -1 is returned as is and only traced. The application contact must not be
    // null.
    long sid = -1;
    Session s = rmcmContact.getAppContact().getSession();
    if (s == null) {
      if (hrdmLog.isEnabled(XDEBUG)) {
        StringBuffer traceStr = new StringBuffer("HistoricalReportingDataManager:getSessionId() ");
        traceStr.append("AppContactId=").append(rmcmContact.getAppContact().getId()).append("has null session.");
        hrdmLog.debug(XDEBUG, traceStr.toString());
      }
      sid = rmcmContact.getSessionId();
    } else {
      sid = s.getId();
    }

    if (sid == -1) {
      if (hrdmLog.isEnabled(XDEBUG)) {
        StringBuffer traceStr = new StringBuffer("HistoricalReportingDataManager:getSessionId() returns -1");
        hrdmLog.debug(XDEBUG, traceStr.toString());
      }
    }

    return sid;
  }

  /**
   * getSeqNum() returns the sequence number
   * first from the AppContact and if that returns -1, then from the rmCmContact object
   * @param rmcmContact
   * @return int
   */
  public static int getSeqNum(com.cisco.wf.subsystems.rmcm.Contact rmcmContact) {
    // Takes the application contact's sequence number and falls back to the contact's own only
    // when that is -1; the result may still be -1.
    int seqNum = rmcmContact.getAppContact().getSeqNum();
    if (seqNum == -1) {
      if (hrdmLog.isEnabled(XDEBUG)) {
        StringBuffer traceStr = new StringBuffer("HistoricalReportingDataManager:getSeqNum() ");
        traceStr.append("AppContactId=").append(rmcmContact.getAppContact().getId()).append("has seqNum=-1");
        hrdmLog.debug(XDEBUG, traceStr.toString());
      }
      seqNum = rmcmContact.getSeqNum();
    }
    if (seqNum == -1) {
      if (hrdmLog.isEnabled(XDEBUG)) {
        StringBuffer traceStr = new StringBuffer("HistoricalReportingDataManager:getSeqNum() returns -1");
        hrdmLog.debug(XDEBUG, traceStr.toString());
      }
    }

    return seqNum;
  }

  /**
   * Agent destinations take the numeric agent ID and an empty DN; device and unknown destinations
   * take the presented number and ID -1; any other type leaves the CCDR unchanged.
   */
  private void setDestinationInfo(ContactCallDetailRecord ccdr, ContactPresentedEvent ev) {
    int destID = -1;
    String destDN = null;
    byte type = -1;
    // presented type: 0 = agent, 1 = device, 2 = unknown
    switch (ev.getPresentedType()) {
      case 0:
        type = AGENT_TYPE;
        ccdr.setDestinationType(type);
        destID = getNumericID(ev.getPresentedId());
        destDN = "";
        ccdr.setDestinationID(destID);
        ccdr.setDestinationDN(destDN);
        break;
      case 1:
        type = DEVICE_TYPE;
        ccdr.setDestinationType(type);
        destDN = ev.getPresentedNumber();
        destID = -1;
        ccdr.setDestinationDN(destDN);
        ccdr.setDestinationID(destID);
        break;
      case 2:
        type = UNKNOWN_TYPE;
        ccdr.setDestinationType(type);
        destDN = ev.getPresentedNumber();
        destID = -1;
        ccdr.setDestinationDN(destDN);
        ccdr.setDestinationID(destID);
        break;
      default:
        break;
    }
    hrdmLog.debug("contactPresented: setting destination type: " + type + " destination DN: " + destDN + " destination ID:" + destID);

  }

  /**
   * Same mapping from the connected event, and it also recomputes the contact type from the
   * record's originator and the new destination.
   */
  private void setDestinationInfo(ContactCallDetailRecord ccdr, ContactConnectedEvent ev) {
    int destID = -1;
    String destDN = null;
    byte type = -1;
    // connected type: 0 = agent, 1 = device, 2 = unknown
    switch (ev.getConnectedType()) {
      case 0:
        type = AGENT_TYPE;
        ccdr.setDestinationType(type);
        destID = getNumericID(ev.getConnectedId());
        destDN = "";
        ccdr.setDestinationID(destID);
        ccdr.setDestinationDN(destDN);
        ccdr.setContactType(findContactType(ccdr.getOriginatorType(), AGENT_TYPE));
        break;
      case 1:
        type = DEVICE_TYPE;
        ccdr.setDestinationType(type);
        destID = -1;
        destDN = ev.getConnectedNumber();
        ccdr.setDestinationDN(destDN);
        ccdr.setDestinationID(destID);
        ccdr.setContactType(findContactType(ccdr.getOriginatorType(), DEVICE_TYPE));
        break;
      case 2:
        type = UNKNOWN_TYPE;
        ccdr.setDestinationType(type);
        destID = -1;
        destDN = ev.getConnectedNumber();
        ccdr.setDestinationDN(destDN);
        ccdr.setDestinationID(destID);
        ccdr.setContactType(findContactType(ccdr.getOriginatorType(), UNKNOWN_TYPE));
        break;
      default:
        break;
    }
    hrdmLog.debug("contactConnected: setting destination type: " + type + " destination DN: " + destDN + " destination ID:" + destID);

  }

  /**
   * The current called number must be non-null for the check; a null candidate, a CTI-port number
   * or an already filled field leaves it unchanged.
   */
  private void setCalledNumber(ContactCallDetailRecord ccdr, String calledNr) {
    // the called number is only set once, and never to a CTI port
    if (ccdr.getCalledNumber().equalsIgnoreCase("") && calledNr != null && !RsrcMgr.instance().isCTIPort(calledNr)) {
      ccdr.setCalledNumber(calledNr);
      if (hrdmLog.isEnabled(DEBUG)) {
        hrdmLog.debug("setCalledNumber: setting called number : " + calledNr);
      }
    }
  }

  /**
   * Last known state and reason code of one resource, stored per string ID in rsrcStateTable;
   * rsrcStateChanged stores a new object on each change.
   */
  public class RsrcStateInfo {

    private int prevState;
    private short prevReasonCode;

    RsrcStateInfo(int state, short reasonCode) {
      prevState = state;
      prevReasonCode = reasonCode;
    }

    int getPrevState() {
      return prevState;
    }

    void setPrevState(int state) {
      prevState = state;
    }

    short getPrevReasonCode() {
      return prevReasonCode;
    }

    void setPrevReasonCode(short reasonCode) {
      prevReasonCode = reasonCode;
    }
  }

  /**
   * Key of acdrTable: two keys are equal when contact ID, session sequence number and numeric
   * resource ID all match.
   */
  public class ACDRKey {

    private short sessionSeqNr;
    private int rsrcID;
    private int contactID;

    ACDRKey(int contactID, short sessionSeqNr, int rsrcID) {
      this.contactID = contactID;
      this.sessionSeqNr = sessionSeqNr;
      this.rsrcID = rsrcID;
    }

    public short getSessionSeqNr() {
      return this.sessionSeqNr;
    }

    public int getContactID() {
      return this.contactID;
    }

    public int getRsrcID() {
      return this.rsrcID;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof ACDRKey) {
        ACDRKey acdrObj = (ACDRKey) obj;
        if (acdrObj.getContactID() == this.contactID && acdrObj.getSessionSeqNr() == this.sessionSeqNr && acdrObj.getRsrcID() == this.rsrcID) {
          return true;
        } else {
          return false;
        }
      }
      return false;
    }

    /**
     * Every key hashes to 1, so Hashtable lookups compare keys with equals one by one; any change
     * must keep equal keys hashing equally.
     */
    @Override
    public int hashCode() {
      // The following defeats the point of hashing, but works...
      return 1;
    }
  }

  /**
   * Key of ccdrTable and crdrTable: two keys are equal when contact ID and session sequence number
   * match. getContactID widens the int to long, and equals compares that against the int field
   * without loss.
   */
  public class CC_CRDRKey {

    private short sessionSeqNr;
    private int contactID;

    CC_CRDRKey(int contactID, short sessionSeqNr) {
      this.contactID = contactID;
      this.sessionSeqNr = sessionSeqNr;
    }

    public long getContactID() {
      return this.contactID;
    }

    public short getSessionSeqNr() {
      return this.sessionSeqNr;
    }

    @Override
    public boolean equals(Object obj) {
      boolean returntype = false;
      if (obj instanceof CC_CRDRKey) {
        CC_CRDRKey cc_crdrObj = (CC_CRDRKey) obj;
        if (cc_crdrObj.getContactID() == this.contactID && cc_crdrObj.getSessionSeqNr() == this.sessionSeqNr) {
          returntype = true;
        }
      }
      return returntype;
    }

    /**
     * Same constant hash as ACDRKey, with the same rule for any change.
     */
    @Override
    public int hashCode() {
      // The following defeats the point of hashing, but works...
      return 1;
    }
  }
}
