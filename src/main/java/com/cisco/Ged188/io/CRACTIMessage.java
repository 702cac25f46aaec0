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
   * Each entry is resolved once and cached in a static field. This array is built before
   * messageHeaderClass and inputStreamClass are declared below. Those fields have no initializer,
   * so the values stored here survive. Giving them an explicit "= null" would clear them again
   * once this array is built.
   */
  public final static Class[] CTOR_PARAMS = {
    CRACTIMessage.messageHeaderClass != null ? CRACTIMessage.messageHeaderClass
    : (messageHeaderClass = classForName("com.cisco.Ged188.io.CRACTIMessageHeader")),
    CRACTIMessage.inputStreamClass != null ? CRACTIMessage.inputStreamClass
    : (inputStreamClass = classForName("com.cisco.Ged188.io.CRACTIInputStream"))
  };

  public final CRACTIMessageHeader mhdr;


  /**
   * Leaves mhdr null, so toString and paramString throw NullPointerException on an instance made
   * this way unless a subclass overrides them.
   */
  CRACTIMessage() {
    super(0);
    mhdr = null;
  }


  /**
   * The message type passed to Message comes from the header, so mhdr must not be null here.
   */
  CRACTIMessage(CRACTIMessageHeader mhdr) {
    super(mhdr.type);
    this.mhdr = mhdr;
  }


  /**
   * The base class writes no body. Subclasses that carry fields override this to serialize them.
   */
  public void writeMSG(CRACTIOutputStream w)
    throws IOException {}


  /**
   * The output has the form "<typeString>[<paramString>]". Subclasses extend paramString rather
   * than this method.
   */
  public String toString() {
    return new StringBuffer()
      .append(mhdr.typeString()).append("[").append(paramString()).append("]")
      .toString();
  }


  public String paramString() {
    return new StringBuffer()
      .append("length=").append(mhdr.length)
      .append(" type=").append(GED188MSG.toString(mhdr.type))
      .toString();
  }


  /**
   * Null means no description. Subclasses override this to supply one.
   */
  public String getDescription() { return null; }
  /**
   * Returns a new empty table on each call, so a caller may fill it without affecting other
   * callers.
   */
  public Hashtable getParams() { return new Hashtable(10); }


  /**
   * Wraps the checked ClassNotFoundException in an Error so this can be called from static field
   * initializers. A missing class then fails class initialization instead of leaving a null entry.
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
     * Built during class initialization, before the static Class fields declared below. Those
     * fields have no initializer, so the values cached by the constructor are kept. Adding "=
     * null" to them would clear the cache after the constructor has run.
     */
    private static CLASSES instance = new CLASSES();

    /**
     * Maps each message type to its concrete subclass. Each lookup is cached in the matching
     * static field. The puts are not in numeric order, so check for an existing type number before
     * adding a new one.
     */
    private CLASSES() {
      super(50);

      put(35,
        controlFailureConfClass != null ? controlFailureConfClass
        : (controlFailureConfClass =
            classForName("com.cisco.Ged188.io.CRACTIControlFailureConf")));

      put(30,
        agentStateEventClass != null ? agentStateEventClass
        : (agentStateEventClass =
            classForName("com.cisco.Ged188.io.CRACTIAgentStateEvent")));

      // Session Management

      put(3,
        openReqClass != null ? openReqClass
        : (openReqClass = classForName("com.cisco.Ged188.io.CRACTIOpenReq")));

      put(4,
        openConfClass != null ? openConfClass
        : (openConfClass = classForName("com.cisco.Ged188.io.CRACTIOpenConf")));

      put(5,
        heartbeatReqClass != null ? heartbeatReqClass
        : (heartbeatReqClass = classForName("com.cisco.Ged188.io.CRACTIHeartbeatReq")));

      put(6,
        heartbeatConfClass != null ? heartbeatConfClass
        : (heartbeatConfClass = classForName("com.cisco.Ged188.io.CRACTIHeartbeatConf")));

      put(7,
        closeReqClass != null ? closeReqClass
        : (closeReqClass = classForName("com.cisco.Ged188.io.CRACTICloseReq")));

      put(8,
        closeConfClass != null ? closeConfClass
        : (closeConfClass = classForName("com.cisco.Ged188.io.CRACTICloseConf")));

      // Agent Management

      put(38,
        setAgentStateReqClass != null ? setAgentStateReqClass
        : (setAgentStateReqClass = classForName("com.cisco.Ged188.io.CRACTISetAgentStateReq")));

      put(39,
        setAgentStateConfClass != null ? setAgentStateConfClass
        : (setAgentStateConfClass = classForName("com.cisco.Ged188.io.CRACTISetAgentStateConf")));

      // Failure Confirmation Message
      put(1,
        failureConfClass != null ? failureConfClass
        : (failureConfClass =
            classForName("com.cisco.Ged188.io.CRACTIFailureConf")));

      // Call Event Messages

      put(9,
        callDeliveredEventClass != null ? callDeliveredEventClass
        : (callDeliveredEventClass = 
            classForName("com.cisco.Ged188.io.CRACTICallDeliveredEvent")));

      put(10,
        callEstablishedEventClass != null ? callEstablishedEventClass
        : (callEstablishedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallEstablishedEvent")));

      put(11,
        callHeldEventClass != null ? callHeldEventClass
        : (callHeldEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallHeldEvent")));

      put(12,
        callRetrievedEventClass != null ? callRetrievedEventClass
        : (callRetrievedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallRetrievedEvent")));

      put(13,
        callClearedEventClass != null ? callClearedEventClass
        : (callClearedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallClearedEvent")));

      put(14,
        callConnectionClearedEventClass != null ? callConnectionClearedEventClass
        : (callConnectionClearedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallConnectionClearedEvent")));

      put(16,
        callFailedEventClass != null ? callFailedEventClass
        : (callFailedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallFailedEvent")));

      put(17,
        callConferencedEventClass != null ? callConferencedEventClass
        : (callConferencedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallConferencedEvent")));

      put(18,
        callTransferredEventClass != null ? callTransferredEventClass
        : (callTransferredEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallTransferredEvent")));

      put(20,
        callServiceInitiatedEventClass != null ? callServiceInitiatedEventClass
        : (callServiceInitiatedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallServiceInitiatedEvent")));

      put(21,
        callQueuedEventClass != null ? callQueuedEventClass
        : (callQueuedEventClass =
            classForName("com.cisco.Ged188.io.CRACTICallQueuedEvent")));

      // System Event Messages

      put(31,
        systemEventClass != null ? systemEventClass
        : (systemEventClass =
            classForName("com.cisco.Ged188.io.CRACTISystemEvent")));

      put(68,
          agentUpdatedEventClass != null ? agentUpdatedEventClass
          : (agentUpdatedEventClass =
             classForName("com.cisco.Ged188.io.CRACTIAgentUpdatedEvent")));

      put(69,
          csdUpdatedEventClass != null ? csdUpdatedEventClass
          : (csdUpdatedEventClass =
             classForName("com.cisco.Ged188.io.CRACTICSDUpdatedEvent")));

      put(86,
          callDequeuedEventClass != null ? callDequeuedEventClass
          : (callDequeuedEventClass =
             classForName("com.cisco.Ged188.io.CRACTICallDequeuedEvent")));

      put(114,
          queryCsdStatisticsReqClass != null ? queryCsdStatisticsReqClass
          : (queryCsdStatisticsReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDStatisticsReq")));

      put(115,
          queryCsdStatisticsConfClass != null ? queryCsdStatisticsConfClass
          : (queryCsdStatisticsConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDStatisticsConf")));

      put(116,
          rtpStartedEventClass != null ? rtpStartedEventClass
          : (rtpStartedEventClass =
             classForName("com.cisco.Ged188.io.CRACTIRTPStartedEvent")));

      put(117,
          rtpStoppedEventClass != null ? rtpStoppedEventClass
          : (rtpStoppedEventClass =
             classForName("com.cisco.Ged188.io.CRACTIRTPStoppedEvent")));

      put(118,
          querySummaryStatisticsReqClass != null 
          ? querySummaryStatisticsReqClass
          : (querySummaryStatisticsReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQuerySummaryStatisticsReq")));

      put(119,
          querySummaryStatisticsConfClass != null
          ? querySummaryStatisticsConfClass
          : (querySummaryStatisticsConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQuerySummaryStatisticsConf")));

      put(112,
          queryCsdAgentStatisticsReqClass != null
          ? queryCsdAgentStatisticsReqClass
          : (queryCsdAgentStatisticsReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDAgentStatisticsReq")));

      put(113,
          queryCsdAgentStatisticsConfClass != null
          ? queryCsdAgentStatisticsConfClass
          : (queryCsdAgentStatisticsConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryCSDAgentStatisticsConf")));

      put(36,
          queryAgentStateReqClass != null 
          ? queryAgentStateReqClass
          : (queryAgentStateReqClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryAgentStateReq")));

      put(37,
          queryAgentStateConfClass != null
          ? queryAgentStateConfClass
          : (queryAgentStateConfClass =
             classForName("com.cisco.Ged188.io.CRACTIQueryAgentStateConf")));
    }


    /**
     * The cast sends the call to the inherited one-key put. Without it, the call would resolve
     * back to these int overloads. Keys are boxed Integers, so lookups must box the type the same
     * way.
     */
    private void put(int type, Class msgClass) {
      ((AbstractMultiLevelMap) this).put(new Integer(type), msgClass);
    }


    /**
     * Two-level key: the type first, then the subtype. Nothing in this constructor registers a
     * subtype entry yet.
     */
    private void put(int type, int subtype, Class msgClass) {
      ((AbstractMultiLevelMap) this).put(new Integer(type), new Integer(subtype), msgClass);
    }


    /**
     * Uses the shared singleton. The type is boxed to match the Integer keys stored by put.
     */
    public static Class get(int type) {
      return (Class) ((AbstractMultiLevelMap) instance).get(new Integer(type));
    }


    /**
     * Looks up a type and subtype pair, as stored by the two-key put.
     */
    public static Class get(int type, int subtype) {
      return (Class) ((AbstractMultiLevelMap) instance).get(new Integer(type), new Integer(subtype));
    }


    /**
     * Same wrapping as the outer classForName: a missing subclass stops CLASSES from initializing
     * instead of yielding a null entry.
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
     * Cache fields filled by the constructor. They must stay without initializers; see the note on
     * instance.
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
   * Cache fields filled while CTOR_PARAMS is built. They must stay without initializers.
   */
  static Class messageHeaderClass;
  static Class inputStreamClass;
}
