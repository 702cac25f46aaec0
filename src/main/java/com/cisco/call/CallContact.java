/*
 * Models a telephone call as a contact: it adds call numbers and arrival details to the base
 * Contact, makes its state changes produce CallEvent objects, and ends calls through the attached
 * CallControlChannel. Static helpers find active calls and register listeners for every call,
 * while instance methods register listeners for this call only. A control channel attaches through
 * addChannel and gets back the call's Controller, through which it sets the calling number, ANI
 * and CED; those setters only take effect while the contact is active. Nested classes give
 * call-specific state names and convert arrival, departure, consult and treatment codes to and
 * from strings.
 */
package com.cisco.call;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.resource.Resource;
import com.cisco.session.Session;

import java.util.Iterator;

/**
 * 表示呼叫類型的聯絡人。
 *
 */
public abstract class CallContact extends Contact
{
  /**
   * Prompt that abort plays on the call control channel before the call is marked aborted.
   */
  public static final Playable TREATMENT = new SystemPrompt("UNRECOV_ERROR");
  /**
   * Shared state instances whose getName values carry the CALL_ prefix used throughout this class.
   */
  public static final State ANSWERED = new AnsweredImpl();
  public static final State INITIATED = new InitiatedImpl();
  public static final State RECEIVED = new ReceivedImpl();
  /**
   * One Controller per call; addChannel returns this same instance every time it succeeds.
   */
  private final Controller controller = new Controller();
  /**
   * The calling number, ANI and CED stay null until a control channel sets them while the contact
   * is active.
   */
  private String cgn = null;
  private String ani = null;
  private String ced = null;

  /**
   * 傳回目前作用中的呼叫。
   */
  public static final Iterator getCalls()
  {
    // The Class object is looked up on first use and kept in a static field, so later calls skip
    // Class.forName; getContacts receives it to restrict the result to calls.
    return getContacts(callContactClass == null ? callContactClass=classForName("com.cisco.call.CallContact") : callContactClass);
  }
  /**
   * 傳回作用中呼叫對應於 contactId。
   */
  public static final CallContact getCall(int contactId)
  {
    // Returns null both when no active contact has this id and when the contact found is not a
    // call.
    Contact c = getContact(contactId);
    return (c instanceof CallContact) ? (CallContact)c : null;
  }
  /**
   * 傳回作用中呼叫對應於 Channel typename 和 implId。
   */
  public static final CallContact getCall(String typename, Object implId)
  {
    // Same null rule as the lookup by id, keyed instead by channel type name and implementation
    // id.
    Contact c = getContact(typename, implId);
    return (c instanceof CallContact) ? (CallContact)c : null;
  }
  /**
   * 為所有呼叫事件註冊新接聽程式。 
   */
  public static final void addAllCallListener(CallListener listener)
  {
    // Registers without a contact argument, so the listener hears CallEvent events from every
    // call; addCallListener passes this to limit it to one call.
    addListener(listener, callEventClass==null ? callEventClass=classForName("com.cisco.call.CallEvent") : callEventClass);
  }
  /**
   * 取消註冊所有呼叫事件的接聽程式。
   */
  public static final boolean removeAllCallListener(CallListener listener)
  {
    return removeListener(listener, callEventClass==null ? callEventClass=classForName("com.cisco.call.CallEvent") : callEventClass);
  }

  /**
   * 建構新的呼叫聯絡人。
   */
  protected CallContact()
  {
    super();
  }
  protected CallContact(String typename)
  {
    super(typename);
  }
  protected CallContact(String typename, Object implId)
  {
    super(typename, implId);
  }
  protected CallContact(String typename, Application application)
  {
    super(typename, application);
  }
  protected CallContact(String typename, Object implId, Application application)
  {
    super(typename, implId, application);
  }
  protected CallContact(String typename, Object implId, Application application, long time)
  {
    super(typename, implId, application, time);
  }
  protected CallContact(String typename, ApplicationTask task)
  {
    super(typename, task);
  }
  protected CallContact(String typename, Object implId, ApplicationTask task)
  {
    super(typename, implId, task);
  }
  protected CallContact(String typename, Object implId, ApplicationTask task, long time)
  {
    super(typename, implId, task, time);
  }

  /**
   * 建構聯絡人相關的事件物件。
   */
  protected ContactEvent createEvent(State state)
  {
    // Overriding the factory makes the base Contact emit CallEvent objects for this contact's
    // state changes.
    return new CallEvent(this, state);
  }
  /**
   *  建構聯絡人相關的事件物件。
   */
  protected ContactEvent createEvent(int id, int reason, Throwable exception, ApplicationTask task,
    Channel[] channels, Object lastImplId, Session lastSession, int lastSeqNo)
  {
    return new CallEvent(this, id, reason, exception, task, channels, lastImplId, lastSession, lastSeqNo);
  }

  /**
   * 實作應用程式相關聯絡人終止邏輯。
   * 如果聯絡人仍作用中，則會將狀態設為 Disconnected。
   */
  protected void terminate(ApplicationTask task)
  {
    // Nothing happens once the contact is inactive. Otherwise the call is accepted with a timeout
    // of 5000 before disconnect, and an ApplicationException from either step is swallowed.
    // ContactInactiveException covers the contact ending during the lookup or the calls. The
    // finally block still moves a contact that is active to Disconnected with isRemote false, so
    // terminate ends with the contact out of the active state even when the channel is missing or
    // fails.
    if(isActive()) {
      try {
        CallControlChannel ccc =
          (CallControlChannel) getChannel(callControlChannelClass==null
            ?  callControlChannelClass=classForName("com.cisco.call.CallControlChannel") : callControlChannelClass);
        if(ccc != null)
          try {
            ccc.accept(5000); //make sure accept.
            ccc.disconnect();
          }
          catch(ApplicationException ae) {
          }
      }
      catch(ContactInactiveException cie) {
      }
      finally {
        if(isActive())
          setState(createState(new DisconnectedImpl(false)));
      }
    }
  }
  /**
   * 實作應用程式相關聯絡人中止邏輯。
   * 如果聯絡人仍作用中，則會將狀態設為 Aborted。
   */
  protected void abort(ApplicationTask task, ApplicationException reason)
  {
    // Escalates step by step: accept, then play TREATMENT; if either fails, disconnect with
    // FASTBUSY; if that fails, disconnect with no treatment. Each fallback runs only while the
    // contact is still active. When the announcement succeeds, no disconnect is issued here. The
    // finally block sets the Aborted state carrying the given reason if the contact is still
    // active.
    if(isActive()) {
      try {
        CallControlChannel ccc =
          (CallControlChannel) getChannel(callControlChannelClass==null
            ?  callControlChannelClass=classForName("com.cisco.call.CallControlChannel") : callControlChannelClass);
        if(ccc != null)
          try {
            ccc.accept(5000); //make sure accept.
            ccc.announcement(TREATMENT);
          }
          catch(ApplicationException e) {
            if(isActive())
              try {
                ccc.disconnect(Treatment.FASTBUSY);
              }
              catch(ApplicationException ae) { // disconnect
                if(isActive())
                  try {
                    ccc.disconnect();
                  }
                  catch(ApplicationException aae) {
                  }
              }
          }
      }
      catch(ContactInactiveException cie) {
      }
      finally {
        if(isActive())
          setState(createState(new AbortedImpl(reason)));
      }
    }
  }

  /**
   * Falls back to a readable label for codes Arrival does not name; for example a type of 15 gives
   * "unknown arrival: 15".
   */
  protected String getArrivalTypeString(int type)
  {
    String s = Arrival.toString(type);
    return (s != null) ? s : "unknown arrival: " + type;
  }

  /**
   * 讓控制通道能夠設定儲存在此呼叫中的欄位；僅在聯絡人作用中時更新。
   */
  protected final void setCallingNumber(String cgn)
  {
    // Values offered after the contact goes inactive are dropped, so the fields keep what was last
    // set while the call was active.
    if(isActive())
      this.cgn = cgn;
  }
  protected final void setANI(String ani)
  {
    if(isActive())
      this.ani = ani;
  }
  protected final void setCED(String ced)
  {
    if(isActive())
      this.ced = ced;
  }

  /**
   * 傳回原始被叫號碼。
   */
  public abstract String getOriginalCalledNumber();
  /**
   * 傳回原始撥出的號碼。
   */
  public abstract String getOriginalDialedNumber();
  /**
   * 傳回被叫號碼。
   */
  public abstract String getCalledNumber();
  /**
   * 傳回撥出的號碼。
   */
  public abstract String getDialedNumber();
  /**
   * 傳回呼出者號碼(CGN)，如果未設定則傳回 null。
   */
  public final String getCallingNumber() { return cgn; }
  /**
   * 傳回最後重新導向的號碼。
   */
  public abstract String getLastRedirectedNumber();
  /**
   * 傳回 ANI，如果未設定則為 null。
   */
  public final String getANI() { return ani; }
  /**
   * 傳回 CLID。
   */
  public abstract String getCLID();
  /**
   * 傳回 DNIS。
   */
  public abstract String getDNIS();
  /**
   * 傳回最後重新導向號碼的語音信箱號碼。
   */
  public abstract String getLrdVoiceMailboxNumber();
  /**
   * 傳回原始被叫號碼的語音信箱號碼。
   */
  public abstract String getOcnVoiceMailboxNumber();
  /**
   * 傳回被重新導向的號碼 (RDNIS)。
   */
  public abstract String getRDNIS();
  /**
   * 傳回表示呼叫到達方式的 int，值為 <code>Arrival</code> 中的常數。
   */
  public abstract int getArrivalType();
  /**
   * 以字串形式傳回來電類型的表示法。
   * @see #getArrivalType().
   * @see #getArrivalTypeString(int).
   */
  public final String getArrivalTypeString() { return getArrivalTypeString(getArrivalType()); }
  /**
   * 傳回使用者對使用者資訊 (UUI)。
   */
  public abstract String getUserToUserInfo();
  /**
   * 傳回 CED，如果未設定則為 null。
   */
  public final String getCED() { return ced; }
  /**
   * 傳回指定名稱的網路資訊。
   */
  public abstract Object getNetworkInfo(String name);
  /**
   * 傳回 ANI II 數字。
   */
  public abstract String getANIIIDigits();

  /**
   * 與 Contact 相同地新增通道，但會傳回此呼叫的 Controller 物件。
   */
  public final Controller addChannel(Channel channel, CallListener listener) throws ChannelExecutionException
  {
    // Delegates to Contact.addChannel; if that throws ChannelExecutionException, no Controller is
    // handed out.
    super.addChannel(channel, listener);
    return controller;
  }

  /**
   * 向個別呼叫註冊新接聽程式。
   */
  public final void addCallListener(CallListener listener)
  {
    // Passing this scopes the listener to events from this call only; removeCallListener must pass
    // the same listener to undo it.
    addListener(listener, callEventClass==null ? callEventClass=classForName("com.cisco.call.CallEvent") : callEventClass, this);
  }
  /**
   * 取消向個別呼叫事件註冊的接聽程式。
   */
  public final boolean removeCallListener(CallListener listener)
  {
    return removeListener(listener, callEventClass==null ? callEventClass=classForName("com.cisco.call.CallEvent") : callEventClass, this);
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("CallContact");
    buffer.append('[').append(paramString()).append(']');
    return buffer.toString();
  }
  /**
   * Appends every call field after the base Contact fields by calling the abstract getters, so
   * subclass getters run whenever the call is printed; a null field prints as "null".
   */
  public String paramString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.paramString())
          .append(",cn=").append(getCalledNumber())
          .append(",dn=").append(getDialedNumber())
          .append(",cgn=").append(getCallingNumber())
          .append(",ani=").append(getANI())
          .append(",dnis=").append(getDNIS())
          .append(",clid=").append(getCLID())
          .append(",atype=").append(getArrivalTypeString())
          .append(",lrd=").append(getLastRedirectedNumber())
          .append(",ocn=").append(getOriginalCalledNumber())
          .append(",odn=").append(getOriginalDialedNumber())
          .append(",uui=").append(getUserToUserInfo())
          .append(",aniii=").append(getANIIIDigits())
          .append(",ced=").append(getCED())
          .append(",lrvmn=").append(getLrdVoiceMailboxNumber())
          .append(",ocvmn=").append(getOcnVoiceMailboxNumber());
    return buffer.toString();
  }

  /**
   * 由 addChannel 傳回，讓控制通道能夠讀取與設定此呼叫的欄位。
   */
  public final class Controller
  {
    /**
     * The private constructor means the only instance is the one created for the call's controller
     * field and returned by addChannel.
     */
    private Controller() {}
    /**
     * Setters go through the enclosing call's active check, while getters read the fields
     * directly.
     */
    public void setCallingNumber(String cgn) { CallContact.this.setCallingNumber(cgn); }
    public final String getCallingNumber() { return CallContact.this.cgn; }
    public void setANI(String ani) { CallContact.this.setANI(ani); }
    public String getANI() { return CallContact.this.ani; }
    public void setCED(String ced) { CallContact.this.setCED(ced); }
    public String getCED() { return CallContact.this.ced; }
  }
  /**
   * 透過將 getName 覆寫為 CALL_CONNECTED，表示已連線的呼叫。
   */
  public static final class ConnectedImpl extends Contact.ConnectedImpl
  {
    public ConnectedImpl(Resource resource)
    {
      super(resource);
    }
    public String getName()
    {
      return "CALL_CONNECTED";
    }
  }

  /**
   * 透過將 getName 覆寫為 CALL_ABORTED，表示已中止的呼叫。
   */
  public static final class AbortedImpl extends Contact.AbortedImpl implements Contact.Aborted
  {
    public AbortedImpl(int reason)
    {
      super(reason);
    }
    public AbortedImpl(Throwable t)
    {
      super(t);
    }
    public String getName()
    {
      return "CALL_ABORTED";
    }
  }
  /**
   * 透過將 getName 覆寫為 CALL_REJECTED，表示已拒絕的呼叫。
   */
  public static final class RejectedImpl extends Contact.RejectedImpl
  {
    public RejectedImpl(int reason)
    {
      super(reason);
    }
    public RejectedImpl(Throwable t)
    {
      super(t);
    }
    public String getName()
    {
      return "CALL_REJECTED";
    }
  }
  /**
   * 透過將 getName 覆寫為 CALL_DISCONNECTED，表示已中斷連線的呼叫。
   */
  public static final class DisconnectedImpl extends Contact.TerminatedImpl implements Disconnected
  {
    /**
     * Treatment code from CallContact.Treatment; it is NONE when the state is built from the
     * isRemote flag.
     */
    private final int treatment;
    public DisconnectedImpl(boolean isRemote)
    {
      super(isRemote);
      this.treatment = Treatment.NONE;
    }
    public DisconnectedImpl(int treatment)
    {
      super(false);
      this.treatment = treatment;
    }
    public int getTreatment()
    {
      return treatment;
    }
    public String getName()
    {
      return "CALL_DISCONNECTED";
    }
    public String toString()
    {
      // A remote disconnect uses the superclass text, while a local one shows its treatment; for
      // example new DisconnectedImpl(Treatment.FASTBUSY) prints
      // "CALL_DISCONNECTED,treatment=FASTBUSY".
      return isRemote() ? super.toString() : getName() + ",treatment=" + Treatment.toString(treatment);
    }
  }
  public interface Disconnected extends Contact.Terminated
  {
    /**
     * 傳回中斷連線時使用的處置方式。
     * 參見 <code>Treatment.fromString</code> 和 <code>Treatment.toString</code>。
     */
    public int getTreatment();
  }
  /**
   * 用 getName 覆寫 CALL_ANSWERED，表示已接聽的呼叫。
   */
  public static final class AnsweredImpl extends Contact.AcceptedImpl
  {
    public String getName()
    {
      return "CALL_ANSWERED";
    }
  }
  /**
   * 用 getName 覆寫 CALL_RECEIVED，表示已接收的呼叫。
   */
  public static final class ReceivedImpl extends Contact.ReceivedImpl
  {
    public String getName()
    {
      return "CALL_RECEIVED";
    }
  }
  /**
   * 用 getName 覆寫 CALL_INITIATED，表示將起始的呼叫。
   */
  public static final class InitiatedImpl extends Contact.InitiatedImpl
  {
    public String getName()
    {
      return "CALL_INITIATED";
    }
  }
  /**
   * 透過將 getName 覆寫為 CALL_TRANSFERRED，表示已轉接的呼叫。
   */
  public static final class TransferredImpl implements CallContact.Transferred
  {
    private String destination = null;
    private int departureType = Departure.UNKNOWN;
    /**
     * A transfer whose departure type is not given records Departure.UNKNOWN.
     */
    public TransferredImpl(String destination)
    {
      this(destination, Departure.UNKNOWN);
    }
    public TransferredImpl(String destination, int departureType)
    {
      this.destination = destination;
      this.departureType = departureType;
    }
    public String getName()
    {
      return "CALL_TRANSFERRED";
    }
    public String toString()
    {
      // For example, destination "2000" with BLIND_TRANSFER gives
      // "CALL_TRANSFERRED,destination=2000,departure type=BLIND_TRANSFER".
      return getName() + ",destination=" + destination + ",departure type=" + Departure.toString(departureType);
    }
    /**
     * A transfer is always reported as local, never as remote.
     */
    public boolean isRemote()
    {
      return false;
    }
    public String getDestination() { return destination; }
    public int getDepartureType() { return departureType; }
  }
  public interface Transferred extends Contact.Terminated
  {
    /**
     * 傳回轉接的目的地。
     */
    public String getDestination();
    /**
     * 傳回與呼叫聯絡人關聯的離開類型。
     * 參見 <code>Departure.toString</code> 和 <code>Departure.fromString</code>。
     */
    public int getDepartureType();
  }
  /**
   * 字串和 int 表示法之間的轉換標準為 <a href='CallContact.html#getArrivalType()'>getArrivalType<a>。
   */
  public static class Arrival
  {
    /**
     * Arrival codes run from 1 to 14, so 0 is not a valid arrival type. toString returns null for
     * any other code, and fromString returns -1 for a name it does not match exactly, including
     * null or a different case.
     */
    public static final int UNKNOWN              = 0x01;
    public static final int DIRECT               = 0x02;
    public static final int TRANSFER             = 0x03;
    public static final int FORWARD_NO_ANSWER    = 0x04;
    public static final int FORWARD_BUSY         = 0x05;
    public static final int FORWARD_ALL          = 0x06;
    public static final int REDIRECT             = 0x07;
    public static final int OUTBOUND             = 0x08;
    public static final int TIME_OF_DAY          = 0x09;
    public static final int DO_NOT_DISTURB       = 0x0A;
    public static final int FOLLOW_ME            = 0x0B;
    public static final int OUT_OF_SERVICE       = 0x0C;
    public static final int AWAY                 = 0x0D;
    public static final int BLIND_TRANSFER       = 0x0E;
    public static final String toString(int type)
    {
      switch(type) {
        case UNKNOWN:           return "UNKNOWN";
        case DIRECT:            return "DIRECT";
        case TRANSFER:          return "TRANSFER";
        case FORWARD_NO_ANSWER: return "FORWARD_NO_ANSWER";
        case FORWARD_BUSY:      return "FORWARD_BUSY";
        case FORWARD_ALL:       return "FORWARD_ALL";
        case REDIRECT:          return "REDIRECT";
        case OUTBOUND:          return "OUTBOUND";
        case TIME_OF_DAY:       return "TIME_OF_DAY";
        case DO_NOT_DISTURB:    return "DO_NOT_DISTURB";
        case FOLLOW_ME:         return "FOLLOW_ME";
        case OUT_OF_SERVICE:    return "OUT_OF_SERVICE";
        case AWAY:              return "AWAY";
        case BLIND_TRANSFER:    return "BLIND_TRANSFER";
      }
      return null;
    }
    public static final int fromString(String type)
    {
      if("UNKNOWN".equals(type))           return UNKNOWN;
      if("DIRECT".equals(type))            return DIRECT;
      if("TRANSFER".equals(type))          return TRANSFER;
      if("FORWARD_NO_ANSWER".equals(type)) return FORWARD_NO_ANSWER;
      if("FORWARD_BUSY".equals(type))      return FORWARD_BUSY;
      if("FORWARD_ALL".equals(type))       return FORWARD_ALL;
      if("REDIRECT".equals(type))          return REDIRECT;
      if("OUTBOUND".equals(type))          return OUTBOUND;
      if("TIME_OF_DAY".equals(type))       return TIME_OF_DAY;
      if("DO_NOT_DISTURB".equals(type))    return DO_NOT_DISTURB;
      if("FOLLOW_ME".equals(type))         return FOLLOW_ME;
      if("OUT_OF_SERVICE".equals(type))    return OUT_OF_SERVICE;
      if("AWAY".equals(type))              return AWAY;
      if("BLIND_TRANSFER".equals(type))    return BLIND_TRANSFER;
      return -1;
    }
  }
  /**
   * 字串和 int 表示法之間的轉換標準為 <a href='CallContact.Transferred.html#getDepartureType()'>getDepartureType<a>。
   */
  public static class Departure
  {
    /**
     * Departure codes run from 1 to 6 and convert with the same null and -1 rules as Arrival.
     */
    public static final int UNKNOWN              = 0x01;
    public static final int ANNOUNCEMENT         = 0x02;
    public static final int CONSULT_TRANSFER     = 0x03;
    public static final int REDIRECT             = 0x04;
    public static final int BLIND_TRANSFER       = 0x05;
    public static final int TAKEBACK_AND_TRANSFER = 0x06;
    public static final String toString(int type)
    {
      switch(type) {
        case UNKNOWN:              return "UNKNOWN";
        case ANNOUNCEMENT:         return "ANNOUNCEMENT";
        case CONSULT_TRANSFER:     return "CONSULT_TRANSFER";
        case REDIRECT:             return "REDIRECT";
        case BLIND_TRANSFER:       return "BLIND_TRANSFER";
        case TAKEBACK_AND_TRANSFER:return "TAKEBACK_AND_TRANSFER";
      }
      return null;
    }
    public static final int fromString(String type)
    {
      if("UNKNOWN".equals(type))                 return UNKNOWN;
      if("ANNOUNCEMENT".equals(type))            return ANNOUNCEMENT;
      if("CONSULT_TRANSFER".equals(type))        return CONSULT_TRANSFER;
      if("REDIRECT".equals(type))                return REDIRECT;
      if("BLIND_TRANSFER".equals(type))          return BLIND_TRANSFER;
      if("TAKEBACK_AND_TRANSFER".equals(type))   return TAKEBACK_AND_TRANSFER;
      return -1;
    }
  }  
  public static class Consult
  {
    /**
     * Criteria passed to consultTransfer; names that are not matched exactly, or null, convert to
     * -1.
     */
    public static final int RINGING = 1;
    public static final int ANSWERED = 2;
    public static final String toString(int criteria)
    {
      switch(criteria) {
        case RINGING:           return "RINGING";
        case ANSWERED:          return "ANSWERED";
      }
      return null;
    }
    public static final int fromString(String criteria)
    {
      if("RINGING".equals(criteria)) return RINGING;
      if("ANSWERED".equals(criteria)) return ANSWERED;
      return -1;
    }
  }
  public static class Treatment
  {
    /**
     * Unlike Arrival and Departure, treatment codes start at 0, with NONE as 0, which the
     * no-argument disconnect paths use.
     */
    public static final int NONE        = 0;
    public static final int RNA         = 1;
    public static final int BUSY        = 2;
    public static final int FASTBUSY    = 3;
    public static final int DIALTONE    = 4;
    public static final String toString(int treatment)
    {
      switch(treatment) {
        case NONE:        return "NONE";
        case RNA:         return "RNA";
        case BUSY:        return "BUSY";
        case FASTBUSY:    return "FASTBUSY";
        case DIALTONE:    return "DIALTONE";
      }
      return null;
    }
    public static final int fromString(String treatment)
    {
      if("NONE".equals(treatment)) return NONE;
      if("RNA".equals(treatment)) return RNA;
      if("BUSY".equals(treatment)) return BUSY;
      if("FASTBUSY".equals(treatment)) return FASTBUSY;
      if("DIALTONE".equals(treatment)) return DIALTONE;
      return -1;
    }
  }

  /**
   * Lazily filled caches of Class objects shared by the static and instance lookups above; each is
   * assigned from classForName the first time it is needed.
   */
  static Class callContactClass = null;
  static Class callEventClass = null;
  static Class callControlChannelClass = null;
  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, which is unchecked, so the lookups
   * above need no throws clause; only the message is kept, not the original exception as a cause.
   */
  static Class classForName(String classname)
  {
    try {
      return Class.forName(classname);
    }
    catch(ClassNotFoundException e) {
      NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
      throw error;
    }
  }
}
