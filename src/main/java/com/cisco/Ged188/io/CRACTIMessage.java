/*
 * Defines the common base for CRA CTI messages and a registry that maps message type codes to the
 * concrete message classes. Each message keeps the parsed header it was built from and takes its
 * Message type from that header. toString and paramString format that header, writeMSG writes
 * nothing by default, and getDescription and getParams return empty defaults. The nested CLASSES
 * map is filled once, when that class is initialized, by loading each message class by name.
 * Lookups go through its static get methods. CTOR_PARAMS holds the header and input-stream class
 * objects, in that order.
 */
package com.cisco.Ged188.io;

import com.cisco.util.AbstractMultiLevelMap;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.msgq.Message;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Base class for all CRA CTI messages.
 */
public abstract class CRACTIMessage extends Message
  implements CRACTIMessageConstants {

  /**
   * Each element reuses the cached static field or loads the class by name and stores it there.
   * messageHeaderClass and inputStreamClass are declared further down with no initializer, so
   * these assignments are not overwritten when static initialization reaches them. If either class
   * is missing, classForName throws NoClassDefFoundError and initialization of CRACTIMessage
   * fails.
   */
  public final static Class[] CTOR_PARAMS = {
    CRACTIMessage.messageHeaderClass != null ? CRACTIMessage.messageHeaderClass
    : (messageHeaderClass = classForName("com.cisco.Ged188.io.CRACTIMessageHeader")),
    CRACTIMessage.inputStreamClass != null ? CRACTIMessage.inputStreamClass
    : (inputStreamClass = classForName("com.cisco.Ged188.io.CRACTIInputStream"))
  };

  /**
   * Final and possibly null: the no-argument constructor leaves it null. toString and paramString
   * read it, so they need an instance built with a header.
   */
  public final CRACTIMessageHeader mhdr;


  /**
   * Package-private, so only this package can create header-less messages. The Message type is set
   * to 0 because there is no header to take it from.
   */
  CRACTIMessage() {
    super(0);
    mhdr = null;
  }


  /**
   * The header must be non-null, since its type field is read in the super call before anything
   * else runs.
   */
  CRACTIMessage(CRACTIMessageHeader mhdr) {
    super(mhdr.type);
    this.mhdr = mhdr;
  }


  /**
   * The default writes nothing at all. A message type that must put fields on the stream needs its
   * own version of this method.
   */
  public void writeMSG(CRACTIOutputStream w)
    throws IOException {}


  /**
   * Output has the form typeString[params]. For example, for a header of length 12 the result is
   * the header's typeString, then "[length=12 type=", then the name GED188MSG gives for the type
   * code, then "]".
   */
  public String toString() {
    return new StringBuffer()
      .append(mhdr.typeString()).append("[").append(paramString()).append("]")
      .toString();
  }


  /**
   * Reports only header fields: the length as a number and the type code translated to a name by
   * GED188MSG.toString.
   */
  public String paramString() {
    return new StringBuffer()
      .append("length=").append(mhdr.length)
      .append(" type=").append(GED188MSG.toString(mhdr.type))
      .toString();
  }


  /**
   * Default description is null, so callers must handle a missing description.
   */
  public String getDescription() { return null; }
  /**
   * Returns a new, empty Hashtable (initial capacity 10) on every call, so callers can fill it
   * without affecting other calls.
   */
  public Hashtable getParams() { return new Hashtable(10); }


  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so that static
   * field initializers can use it without declaring exceptions. Only the exception's message is
   * carried over.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch(java.lang.ClassNotFoundException c) {
      throw new NoClassDefFoundError(c.getMessage());
    }
  }


  /**
   * Hash table of CRACTIMessage subtype class constants keyed by message type.
   */
  public static class CLASSES extends MultiLevelHashMap {
    /**
     * Created during initialization of CLASSES, which happens on the first call to a static get.
     * The constructor fills the whole map, so every lookup sees the complete table.
     */
    private static CLASSES instance = new CLASSES();

    private CLASSES() {
      super(50);

      // Every entry uses the same pattern: use the cached Class from the static field, or load it
      // by fully qualified name and cache it. One missing class aborts the constructor, which
      // makes initialization of CLASSES fail, and every later get call then fails with an Error.
      put(CONTROL_FAILURE_CONF,
        controlFailureConfClass != null ? controlFailureConfClass
        : (controlFailureConfClass =
            classForName("com.cisco.Ged188.io.CRACTIControlFailureConf")));

      put(AGENT_STATE_EVENT,
        agentStateEventClass != null ? agentStateEventClass
        : (agentStateEventClass =
            classForName("com.cisco.Ged188.io.CRACTIAgentStateEvent")));

      // Session Management

      put(OPEN_REQ,
        openReqClass != null ? openReqClass
        : (openReqClass = classForName("com.cisco.Ged188.io.CRACTIOpenReq")));

      // Every entry is registered with the single-key put, so it can be found only by its type
      // code.
      put(OPEN_CONF,
        openConfClass != null ? openConfClass
        : (openConfClass = classForName("com.cisco.Ged188.io.CRACTIOpenConf")));

      put(HEARTBEAT_REQ,
        heartbeatReqClass != null ? heartbeatReqClass
        : (heartbeatReqClass = classForName("com.cisco.Ged188.io.CRACTIHeartbeatReq")));

      put(HEARTBEAT_CONF,
        heartbeatConfClass != null ? heartbeatConfClass
        : (heartbeatConfClass = classForName("com.cisco.Ged188.io.CRACTIHeartbeatConf")));

      put(CLOSE_REQ,
        closeReqClass != null ? closeReqClass
        : (closeReqClass = classForName("com.cisco.Ged188.io.CRACTICloseReq")));

      put(CLOSE_CONF,
        closeConfClass != null ? closeConfClass
        : (closeConfClass = classForName("com.cisco.Ged188.io.CRACTICloseConf")));

      // Agent Management

      put(SET_AGENT_STATE_REQ,
        setAgentStateReqClass != null ? setAgentStateReqClass
        : (setAgentStateReqClass = classForName("com.cisco.Ged188.io.CRACTISetAgentStateReq")));

      put(SET_AGENT_STATE_CONF,
        setAgentStateConfClass != null ? setAgentStateConfClass
        : (setAgentStateConfClass = classForName("com.cisco.Ged188.io.CRACTISetAgentStateConf")));

      // Failure Confirmation Message
      put(FAILURE_CONF,
        failureConfClass != null ? failureConfClass
        : (failureConfClass =
            classForName("com.cisco.Ged188.io.CRACTIFailureConf")));

      // Call Event Messages

      put(CALL_DELIVERED_EVENT,
        callDeliveredEventClass != null ? callDeliveredEventClass
        : (callDeliveredEventClass = 
            classForName("com.cisco.Ged188.io.CRACTICallDeliveredEvent")));

      put(CALL_ESTABLISHED_EVENT,
        callEstablishedEventClass != null ? callEstablishedEventClass
        : (callEstablishedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallEstablishedEvent")));

      put(CALL_HELD_EVENT,
        callHeldEventClass != null ? callHeldEventClass
        : (callHeldEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallHeldEvent")));

      put(CALL_RETRIEVED_EVENT,
        callRetrievedEventClass != null ? callRetrievedEventClass
        : (callRetrievedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallRetrievedEvent")));

      put(CALL_CLEARED_EVENT,
        callClearedEventClass != null ? callClearedEventClass
        : (callClearedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallClearedEvent")));

      put(CALL_CONNECTION_CLEARED_EVENT,
        callConnectionClearedEventClass != null ? callConnectionClearedEventClass
        : (callConnectionClearedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallConnectionClearedEvent")));

      put(CALL_FAILED_EVENT,
        callFailedEventClass != null ? callFailedEventClass
        : (callFailedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallFailedEvent")));

      put(CALL_CONFERENCED_EVENT,
        callConferencedEventClass != null ? callConferencedEventClass
        : (callConferencedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallConferencedEvent")));

      put(CALL_TRANSFERRED_EVENT,
        callTransferredEventClass != null ? callTransferredEventClass
        : (callTransferredEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallTransferredEvent")));

      put(CALL_SERVICE_INITIATED_EVENT,
        callServiceInitiatedEventClass != null ? callServiceInitiatedEventClass
        : (callServiceInitiatedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallServiceInitiatedEvent")));

      put(CALL_QUEUED_EVENT,
        callQueuedEventClass != null ? callQueuedEventClass
        : (callQueuedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallQueuedEvent")));

      // System Event Messages

      put(SYSTEM_EVENT,
        systemEventClass != null ? systemEventClass
        : (systemEventClass =
            classForName("com.cisco.Ged188.io.CRACTISystemEvent")));

      put(AGENT_UPDATED_EVENT,
          agentUpdatedEventClass != null ? agentUpdatedEventClass
          : (agentUpdatedEventClass =
             classForName("com.cisco.Ged188.io.CRACTIAgentUpdatedEvent")));

      put(CSD_UPDATED_EVENT,
          csdUpdatedEventClass != null ? csdUpdatedEventClass
          : (csdUpdatedEventClass =
             classForName("com.cisco.Ged188.io.CRACTICSDUpdatedEvent")));

      put(CALL_DEQUEUED_EVENT,
          callDequeuedEventClass != null ? callDequeuedEventClass
          : (callDequeuedEventClass =
             classForName("com.cisco.Ged188.io.CRACTICallDequeuedEvent")));

      put(QUERY_CSD_STATISTICS_REQ,
          queryCsdStatisticsReqClass != null ? queryCsdStatisticsReqClass
          : (queryCsdStatisticsReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDStatisticsReq")));

      put(QUERY_CSD_STATISTICS_CONF,
          queryCsdStatisticsConfClass != null ? queryCsdStatisticsConfClass
          : (queryCsdStatisticsConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDStatisticsConf")));

      put(RTP_STARTED_EVENT,
          rtpStartedEventClass != null ? rtpStartedEventClass
          : (rtpStartedEventClass =
             classForName("com.cisco.Ged188.io.CRACTIRTPStartedEvent")));

      put(RTP_STOPPED_EVENT,
          rtpStoppedEventClass != null ? rtpStoppedEventClass
          : (rtpStoppedEventClass =
             classForName("com.cisco.Ged188.io.CRACTIRTPStoppedEvent")));

      put(QUERY_SUMMARY_STATISTICS_REQ,
          querySummaryStatisticsReqClass != null 
          ? querySummaryStatisticsReqClass
          : (querySummaryStatisticsReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQuerySummaryStatisticsReq")));

      put(QUERY_SUMMARY_STATISTICS_CONF,
          querySummaryStatisticsConfClass != null
          ? querySummaryStatisticsConfClass
          : (querySummaryStatisticsConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQuerySummaryStatisticsConf")));

      put(QUERY_CSD_AGENT_STATISTICS_REQ,
          queryCsdAgentStatisticsReqClass != null
          ? queryCsdAgentStatisticsReqClass
          : (queryCsdAgentStatisticsReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDAgentStatisticsReq")));

      put(QUERY_CSD_AGENT_STATISTICS_CONF,
          queryCsdAgentStatisticsConfClass != null
          ? queryCsdAgentStatisticsConfClass
          : (queryCsdAgentStatisticsConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDAgentStatisticsConf")));

      put(QUERY_AGENT_STATE_REQ,
          queryAgentStateReqClass != null 
          ? queryAgentStateReqClass
          : (queryAgentStateReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryAgentStateReq")));

      put(QUERY_AGENT_STATE_CONF,
          queryAgentStateConfClass != null
          ? queryAgentStateConfClass
          : (queryAgentStateConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryAgentStateConf")));
    }


    /**
     * Boxes the type code as an Integer key. The cast makes the call resolve against the
     * superclass map methods rather than these private int overloads.
     */
    private void put(int type, Class msgClass) {
      ((AbstractMultiLevelMap) this).put(new Integer(type), msgClass);
    }


    /**
     * Two-level form: the entry is stored under the type first and then under the subtype, both
     * boxed.
     */
    private void put(int type, int subtype, Class msgClass) {
      ((AbstractMultiLevelMap) this).put(new Integer(type), new Integer(subtype), msgClass);
    }


    /**
     * Relies on Integer value equality, so a new Integer with the same int finds the entry stored
     * by put. The result is cast back to Class.
     */
    public static Class get(int type) {
      return (Class) ((AbstractMultiLevelMap) instance).get(new Integer(type));
    }


    /**
     * Looks up the type level first and then the subtype within it, mirroring the three-argument
     * put.
     */
    public static Class get(int type, int subtype) {
      return (Class) ((AbstractMultiLevelMap) instance).get(new Integer(type), new Integer(subtype));
    }


    /**
     * Same conversion as the outer helper: a failed load becomes NoClassDefFoundError, which ends
     * the constructor that is filling the table.
     */
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      }
      catch(java.lang.ClassNotFoundException c) {
        throw new NoClassDefFoundError(c.getMessage());
      }
    }

    /**
     * The cache fields below have no initializer. Static initialization sets up instance first,
     * and the constructor's assignments to these fields then stay in place.
     */
    static Class controlFailureConfClass;
    static Class agentStateEventClass;
    static Class openReqClass;
    static Class openConfClass;
    static Class heartbeatReqClass;
    static Class heartbeatConfClass;
    static Class closeReqClass;
    static Class closeConfClass;
    static Class setAgentStateReqClass;
    static Class setAgentStateConfClass;
    static Class failureConfClass;
    static Class callDeliveredEventClass;
    static Class callEstablishedEventClass;
    static Class callHeldEventClass;
    static Class callRetrievedEventClass;
    static Class callClearedEventClass;
    static Class callConnectionClearedEventClass;
    static Class callFailedEventClass;
    static Class callConferencedEventClass;
    static Class callTransferredEventClass;
    static Class callServiceInitiatedEventClass;
    static Class callQueuedEventClass;
    static Class systemEventClass;
    static Class agentUpdatedEventClass;
    static Class csdUpdatedEventClass;
    static Class callDequeuedEventClass;
    static Class queryCsdStatisticsReqClass;
    static Class queryCsdStatisticsConfClass;
    static Class rtpStartedEventClass;
    static Class rtpStoppedEventClass;
    static Class querySummaryStatisticsReqClass;
    static Class querySummaryStatisticsConfClass;
    static Class queryCsdAgentStatisticsReqClass;
    static Class queryCsdAgentStatisticsConfClass;
    static Class queryAgentStateReqClass;
    static Class queryAgentStateConfClass;
  }


  /**
   * Caches filled by the CTOR_PARAMS initializer. They have no initializer of their own, so they
   * keep the loaded classes.
   */
  static Class messageHeaderClass;
  static Class inputStreamClass;
}
