package com.cisco.ged125.impl;

import com.cisco.ged125.ConnectRequest;
import com.cisco.ged125.ConnectToResourceRequest;
import com.cisco.ged125.InvalidCallVariableException;
import com.cisco.ged125.InvalidExpCallVariableException;
import com.cisco.ged125.InvalidScriptException;
import com.cisco.ged125.MicroappCollectData;
import com.cisco.ged125.MicroappContext;
import com.cisco.ged125.MicroappException;
import com.cisco.ged125.MicroappMenu;
import com.cisco.ged125.MicroappPlay;
import com.cisco.ged125.MicroappRequest;
import com.cisco.ged125.MicroappSystemException;
import com.cisco.ged125.NotCancelledException;
import com.cisco.ged125.ReleaseRequest;
import com.cisco.ged125.RequestRefusedException;
import com.cisco.ged125.RouteInfo;
import com.cisco.ged125.RouteNotAcceptedException;
import com.cisco.ged125.ScriptRequest;
import com.cisco.ged125.ServiceControlCall;
import com.cisco.ged125.ServiceControlCallback;
import com.cisco.ged125.ServiceControlException;
import com.cisco.ged125.ServiceControlRequest;
import com.cisco.ged125.ServiceTimeoutException;
import com.cisco.ged125.TemporaryConnectRequest;
import com.cisco.ged125.io.Ged125Cancel;
import com.cisco.ged125.io.Ged125Connect;
import com.cisco.ged125.io.Ged125ConnectToResource;
import com.cisco.ged125.io.Ged125DialogueFailureConf;
import com.cisco.ged125.io.Ged125DialogueFailureEvent;
import com.cisco.ged125.io.Ged125EventReport;
import com.cisco.ged125.io.Ged125ExpCallVarArray;
import com.cisco.ged125.io.Ged125ExpCallVarValue;
import com.cisco.ged125.io.Ged125ExpCallVariable;
import com.cisco.ged125.io.Ged125MediaType;
import com.cisco.ged125.io.Ged125Message;
import com.cisco.ged125.io.Ged125MessageConstants;
import com.cisco.ged125.io.Ged125MicroappContext;
import com.cisco.ged125.io.Ged125MicroappMenu;
import com.cisco.ged125.io.Ged125MicroappPlay;
import com.cisco.ged125.io.Ged125MicroappRequest;
import com.cisco.ged125.io.Ged125MicroappResult;
import com.cisco.ged125.io.Ged125NewCall;
import com.cisco.ged125.io.Ged125Release;
import com.cisco.ged125.io.Ged125RequestInstruction;
import com.cisco.ged125.io.Ged125ResourceConnected;
import com.cisco.ged125.io.Ged125RunScriptReq;
import com.cisco.ged125.io.Ged125RunScriptResult;
import com.cisco.ged125.io.Ged125ServiceControlInvokeMessage;
import com.cisco.ged125.io.Ged125ServiceControlMessage;
import com.cisco.ged125.io.Ged125TemporaryConnect;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A call under ICM service control: the GED-125 dialogue of one call. The
 * dialogue id is the call id. The dialogue starts with NEW_CALL, or with
 * REQUEST_INSTRUCTION for an inbound (translation routed) call, and ends when
 * the call is cleared, released or aborted, or the ICM reports a dialogue
 * failure. The ICM's requests are handed to the callback as
 * ServiceControlRequests, which answer the ICM once when they complete,
 * fail or are rejected; a second answer throws IllegalStateException.
 */
class ServiceControlCallImpl extends CallImpl
  implements ServiceControlCall, Ged125MessageConstants, LogLevels
{
  private final PerfDialogueCounter.Dialogue perf;

  private ServiceControlCallback callback = null;
  /** requests received before a callback was set */
  private final List pending = new ArrayList();
  /** script and microapp requests not answered yet, by invoke id */
  private final Map requests = new HashMap();
  private Ged125MicroappContext context = null;

  /**
   * Sequence numbers are pre-incremented, so the first message sent carries 1.
   */
  private int sendSeqNo = 0;
  /**
   * -1 means nothing received yet; the first ICM sequence number is accepted unchecked.
   */
  private int recvSeqNo = -1;
  private boolean started = false;
  private boolean released = false;
  private boolean ended = false;

  //---------------------------------------------------------------------------
  ServiceControlCallImpl(ProviderImpl provider, int id, TrunkImpl trunk, ServiceImpl service,
                         boolean inbound, PerfDialogueCounter.Dialogue perf)
  {
    super(provider, id, trunk, service, inbound);
    this.perf = perf;
  }

  public boolean isPreRouted()
  {
    return false;
  }

  /**
   * Replacing a different callback is logged but still done. Setting null leaves later requests
   * queued in pending until a callback is set again.
   */
  public void setCallback(ServiceControlCallback callback)
  {
    List deliver;
    synchronized (this)
    {
      if (this.callback != null && callback != null && this.callback != callback)
      {
        provider.log.log(Mnemonics.CALLBACK_ALREADY_INIT, new Object[] {new Integer(getId())});
      }
      this.callback = callback;
      if (callback == null)
        return;
      // The queue is copied and cleared under the lock, so each pending request is delivered once
      // even if two setCallback calls race.
      deliver = new ArrayList(pending);
      pending.clear();
    }
    // Delivery runs outside the lock so callback code never holds this call's monitor.
    for (Iterator i = deliver.iterator(); i.hasNext(); )
      deliver((ServiceControlRequest) i.next());
  }

  //---------------------------------------------------------------------------
  // call events
  //---------------------------------------------------------------------------
  public void delivered()
  {
    begin(true);
  }

  public void originated()
  {
    begin(false);
  }

  /**
   * Starts the dialogue: NEW_CALL, or REQUEST_INSTRUCTION for an inbound
   * call.
   */
  private void begin(boolean in)
  {
    synchronized (this)
    {
      // Only the first of delivered() or originated() starts the dialogue; a second call throws.
      if (started)
      {
        provider.log.log(Mnemonics.CALL_ALREADY_INIT, new Object[] {new Integer(getId())});
        throw new IllegalStateException("call already started: " + getId());
      }
      started = true;
    }
    start(in);
    int trunkGroupId = ((TrunkGroupImpl) getTrunk().getGroup()).getId();
    int trunkNumber = getTrunk().getNumber();
    int serviceId = getService().getId();
    Ged125Message msg;
    synchronized (this)
    {
      if (isInbound())
        msg = new Ged125RequestInstruction(getId(), nextSeqNo(), trunkGroupId, trunkNumber,
                                           serviceId, getCorrelationId(), getANI(),
                                           getUserToUserInfo(), getCalledNumber(), getDNIS());
      else
        msg = new Ged125NewCall(getId(), nextSeqNo(), trunkGroupId, trunkNumber, serviceId,
                                getDialedNumber() == null ? "" : getDialedNumber(), getANI(),
                                getUserToUserInfo(), getCalledNumber(), getDNIS(), getCED(),
                                callVariables(), eccs());
    }
    send(msg);
  }

  public void answered()
  {
    // No ANSWER is sent before the dialogue starts, after RELEASE or after it ended.
    if (isActive())
      send(new Ged125EventReport(getId(), nextSeqNo(), 4 /* ANSWER */));
  }

  public void cleared(int cause)
  {
    if (isActive())
    {
      // causes past CAUSE_TIMEOUT have no event report cause code
      Integer causeCode = (cause >= 1 && cause <= 12) ? new Integer(cause) : null;
      // Only CAUSE_CALL_ABANDONED maps to ABANDON; every other cause reports DISCONNECT.
      send(new Ged125EventReport(getId(), nextSeqNo(),
                                 cause == CAUSE_CALL_ABANDONED ? 5 /* ABANDON */ : 6 /* DISCONNECT */,
                                 causeCode));
    }
    // Runs even when the dialogue is no longer active; end() does nothing the second time.
    end();
  }

  public void abort(ServiceControlException e)
  {
    provider.log.log(Mnemonics.ABORTING_CALL, new Object[] {new Integer(getId()), e});
    // The failure event goes out only while active; end() hands back the callback only once, so
    // cb.abort() runs at most once per call.
    if (isActive())
      send(new Ged125DialogueFailureEvent(getId(), nextSeqNo(), errorCode(e)));
    ServiceControlCallback cb = end();
    if (cb != null)
      cb.abort();
  }

  //---------------------------------------------------------------------------
  // The ICM session of the dialogue was lost.
  void lost()
  {
    // No message is sent because the ICM session is gone.
    perf.lost();
    ServiceControlCallback cb = end();
    if (cb != null)
      cb.abort();
  }

  //---------------------------------------------------------------------------
  // dialogue state
  //---------------------------------------------------------------------------
  private synchronized boolean isActive()
  {
    // After RELEASE the dialogue is not active even though it has not ended.
    return started && !released && !ended;
  }

  private synchronized int nextSeqNo()
  {
    return ++sendSeqNo;
  }

  /**
   * Ends the dialogue once, and the call with it.
   * @return the callback, if the dialogue was still going
   */
  private ServiceControlCallback end()
  {
    ServiceControlCallback cb;
    synchronized (this)
    {
      if (ended)
        return null;
      // Dropping queued and open requests means a later setCallback delivers nothing and CANCELs
      // find no request.
      ended = true;
      cb = callback;
      requests.clear();
      pending.clear();
    }
    // Counting and clearing the call run outside the lock.
    perf.done();
    clear();
    return cb;
  }

  private void send(Ged125Message msg)
  {
    perf.sent(msg);
    provider.send(msg);
  }

  /**
   * @return the call variables to send, null if none is set
   */
  private String[] callVariables()
  {
    List vars = getAllVariables();
    return (vars == null) ? null : (String[]) vars.toArray(new String[vars.size()]);
  }

  /**
   * @return the expanded call variables to send, by their registered ids
   */
  private Ged125ExpCallVariable[] eccs()
  {
    Map vars = getAllExpVariables();
    if (vars == null)
      return null;
    List list = new ArrayList();
    for (Iterator i = vars.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry e = (Map.Entry) i.next();
      int id = provider.getExpCallVariableId((String) e.getKey());
      // A name with no registered id (negative) is not sent.
      if (id < 0)
        continue;
      if (e.getValue() instanceof List)
      {
        List values = (List) e.getValue();
        // A list is sent element by element with its position as index; null elements are skipped.
        // The index is sent as a short.
        for (int index = 0; index < values.size(); index++)
          if (values.get(index) != null)
            list.add(new Ged125ExpCallVarArray(id, (short) index, (String) values.get(index)));
      }
      else if (e.getValue() != null)
        list.add(new Ged125ExpCallVarValue(id, (String) e.getValue()));
    }
    // An empty array, not null, when variables exist but none can be sent.
    return (Ged125ExpCallVariable[]) list.toArray(new Ged125ExpCallVariable[list.size()]);
  }

  /**
   * Stores the call variables and expanded call variables an ICM request
   * carries.
   */
  private void setVariables(Ged125Message msg, Iterator eccs)
  {
    // Call variables 1 to 10; a null value leaves the stored one as it is.
    for (int i = 1; i <= 10; i++)
    {
      String value = callVariable(msg, i);
      if (value != null)
        setVariable(i, value);
    }
    while (eccs.hasNext())
    {
      Ged125ExpCallVariable ecc = (Ged125ExpCallVariable) eccs.next();
      String name = provider.getExpCallVariableName(ecc.id);
      if (name == null)
      {
        // Expanded variables with an id that has no registered name are logged and skipped.
        provider.log.log(Mnemonics.UNREGISTERED_ECC_VAR, new Object[] {new Integer(ecc.id), new Integer(getId())});
        continue;
      }
      if (ecc instanceof Ged125ExpCallVarArray)
        setExpVariable(name, ((Ged125ExpCallVarArray) ecc).index, ((Ged125ExpCallVarArray) ecc).value);
      else if (ecc instanceof Ged125ExpCallVarValue)
        setExpVariable(name, ((Ged125ExpCallVarValue) ecc).value);
      else
        provider.log.log(Mnemonics.UNEXPECTED_ECC_FIELD, new Object[] {ecc, new Integer(getId())});
    }
  }

  private static String callVariable(Ged125Message msg, int i)
  {
    if (msg instanceof Ged125RunScriptReq) return ((Ged125RunScriptReq) msg).callVariable(i);
    if (msg instanceof Ged125Connect) return ((Ged125Connect) msg).callVariable(i);
    if (msg instanceof Ged125ConnectToResource) return ((Ged125ConnectToResource) msg).callVariable(i);
    if (msg instanceof Ged125TemporaryConnect) return ((Ged125TemporaryConnect) msg).callVariable(i);
    if (msg instanceof Ged125MicroappPlay) return ((Ged125MicroappPlay) msg).callVariable(i);
    if (msg instanceof Ged125MicroappMenu) return ((Ged125MicroappMenu) msg).callVariable(i);
    if (msg instanceof com.cisco.ged125.io.Ged125MicroappCollectData)
      return ((com.cisco.ged125.io.Ged125MicroappCollectData) msg).callVariable(i);
    // Message types without call variables yield null, so nothing is stored.
    return null;
  }

  /**
   * The status code that reports a service control exception to the ICM.
   */
  static int errorCode(ServiceControlException e)
  {
    // First match wins; any other exception reports E_UNSPECIFIED_FAILURE.
    if (e instanceof ServiceTimeoutException) return E_TIMEOUT;
    if (e instanceof InvalidScriptException) return E_INVALID_SCRIPT;
    if (e instanceof InvalidCallVariableException) return E_INVALID_CALL_VARIABLE;
    if (e instanceof InvalidExpCallVariableException) return E_INVALID_ECC_VARIABLE;
    if (e instanceof RequestRefusedException) return E_REQUEST_REFUSED;
    if (e instanceof NotCancelledException) return E_OPERATION_NOT_CANCELLED;
    if (e instanceof RouteNotAcceptedException) return E_ROUTE_NOT_ACCEPTED;
    return E_UNSPECIFIED_FAILURE;
  }

  //---------------------------------------------------------------------------
  // ICM messages of this dialogue
  //---------------------------------------------------------------------------
  void received(Ged125ServiceControlMessage msg)
  {
    synchronized (this)
    {
      // A sequence gap is only logged; the message is still handled and the next expected number
      // follows the one just received.
      if (recvSeqNo >= 0 && msg.schdr.sendSeqNo != recvSeqNo + 1)
        provider.log.log(Mnemonics.INVALID_SEQ_NUM, new Object[] {
          new Integer(msg.schdr.sendSeqNo), new Integer(recvSeqNo + 1), new Integer(getId())});
      recvSeqNo = msg.schdr.sendSeqNo;
    }
    // Messages before start, after RELEASE or after the end are refused with
    // E_INVALID_DIALOGUE_ID.
    if (!isActive())
    {
      provider.log.log(Mnemonics.CALL_NOT_INIT, new Object[] {new Integer(getId()), msg});
      refuse(msg, E_INVALID_DIALOGUE_ID);
      return;
    }
    perf.received(msg);

    ServiceControlRequest req = null;
    switch (msg.schdr.subtype)
    {
      case RUN_SCRIPT_REQ:
      {
        Ged125RunScriptReq rmsg = (Ged125RunScriptReq) msg;
        // Variables, ANI and CED are stored before the request exists so the callback sees them;
        // null ANI or CED keep the current values.
        setVariables(rmsg, rmsg.eccs());
        if (rmsg.ani != null) setANI(rmsg.ani);
        if (rmsg.ced != null) setCED(rmsg.ced);
        req = new Script(rmsg);
        break;
      }
      case MICROAPP_CONTEXT:
        synchronized (this)
        {
          // Kept for the following microapp requests and replaced by the next context; it gets no
          // answer.
          context = (Ged125MicroappContext) msg;
        }
        return;
      case MICROAPP_PLAY:
      case MICROAPP_COLLECT_DATA:
      case MICROAPP_MENU:
      {
        Ged125MicroappContext cmsg;
        synchronized (this)
        {
          cmsg = context;
        }
        // The message class picks the request; anything not play or menu is taken as collect data.
        if (msg instanceof Ged125MicroappPlay)
        {
          setVariables(msg, ((Ged125MicroappPlay) msg).eccs());
          req = new Play((Ged125MicroappPlay) msg, cmsg);
        }
        else if (msg instanceof Ged125MicroappMenu)
        {
          setVariables(msg, ((Ged125MicroappMenu) msg).eccs());
          req = new Menu((Ged125MicroappMenu) msg, cmsg);
        }
        else
        {
          com.cisco.ged125.io.Ged125MicroappCollectData cd = (com.cisco.ged125.io.Ged125MicroappCollectData) msg;
          setVariables(msg, cd.eccs());
          req = new CollectData(cd, cmsg);
        }
        // Without a context the request is answered at once with a failed MICROAPP_RESULT and is
        // never registered or delivered.
        if (cmsg == null)
        {
          provider.log.log(Mnemonics.UNEXPECTED_ICM_MSG, new Object[] {msg, new Integer(getId())});
          ((Microapp) req).fail(new MicroappSystemException("no microapp context"));
          return;
        }
        break;
      }
      case CANCEL:
        cancel((Ged125Cancel) msg);
        return;
      case CONNECT:
        setVariables(msg, ((Ged125Connect) msg).eccs());
        req = new Connect((Ged125Connect) msg);
        break;
      case CONNECT_TO_RESOURCE:
        setVariables(msg, ((Ged125ConnectToResource) msg).eccs());
        req = new ConnectToResource((Ged125ConnectToResource) msg);
        break;
      case TEMPORARY_CONNECT:
        setVariables(msg, ((Ged125TemporaryConnect) msg).eccs());
        req = new TemporaryConnect((Ged125TemporaryConnect) msg);
        break;
      case RELEASE:
        // The Release constructor marks the call released, so from here the dialogue is inactive.
        req = new Release((Ged125Release) msg);
        break;
      case DIALOGUE_FAILURE_CONF:
      case DIALOGUE_FAILURE_EVENT:
      {
        provider.log.log(Mnemonics.ABORTING_CALL, new Object[] {new Integer(getId()), msg});
        // A dialogue failure from the ICM ends the dialogue without any reply.
        perf.failure(null, msg);
        ServiceControlCallback cb = end();
        if (cb != null)
          cb.abort();
        return;
      }
      default:
        provider.log.log(Mnemonics.UNEXPECTED_ICM_MSG, new Object[] {msg, new Integer(getId())});
        refuse(msg, E_INVALID_MESSAGE_TYPE);
        return;
    }

    // Only script and microapp requests can be cancelled, and they are registered before delivery
    // so a CANCEL arriving during the callback finds them.
    if (req instanceof Script || req instanceof Microapp)
      synchronized (this)
      {
        requests.put(new Long(req.getId()), req);
      }

    boolean now;
    // The callback check and queuing share one lock so setCallback cannot miss the request.
    synchronized (this)
    {
      now = (callback != null);
      if (!now)
        pending.add(req);
    }
    if (now)
      deliver(req);
  }

  /**
   * Refuses an ICM message: DIALOGUE_FAILURE_CONF for a message with an
   * invoke id, DIALOGUE_FAILURE_EVENT otherwise.
   */
  Ged125Message refuse(Ged125ServiceControlMessage msg, int errorCode)
  {
    Ged125Message fmsg;
    if (msg instanceof Ged125ServiceControlInvokeMessage)
      fmsg = new Ged125DialogueFailureConf((Ged125ServiceControlInvokeMessage) msg, nextSeqNo(), errorCode);
    else
      fmsg = new Ged125DialogueFailureEvent(msg, nextSeqNo(), errorCode);
    // Sent directly, not through send(), so the caller reports it to perf with the request.
    provider.send(fmsg);
    return fmsg;
  }

  /**
   * Hands a request to the callback; what the callback throws rejects it.
   */
  private void deliver(ServiceControlRequest req)
  {
    ServiceControlCallback cb;
    synchronized (this)
    {
      cb = callback;
    }
    try
    {
      // ConnectToResource and TemporaryConnect are checked before ConnectRequest because they are
      // ConnectRequests too.
      if (req instanceof ScriptRequest)
        cb.run((ScriptRequest) req);
      else if (req instanceof MicroappRequest)
        cb.run((MicroappRequest) req);
      else if (req instanceof ConnectToResourceRequest)
        cb.connectToResource((ConnectToResourceRequest) req);
      else if (req instanceof TemporaryConnectRequest)
        cb.temporaryConnect((TemporaryConnectRequest) req);
      else if (req instanceof ConnectRequest)
        cb.connect((ConnectRequest) req);
      else if (req instanceof ReleaseRequest)
        cb.release((ReleaseRequest) req);
    }
    catch (ServiceControlException e)
    {
      try
      {
        // IllegalStateException means the callback answered before throwing; that first answer
        // stands.
        req.reject(e);
      }
      catch (IllegalStateException ise)
      {
      }
    }
    catch (MicroappException e)
    {
      try
      {
        ((MicroappRequest) req).fail(e);
      }
      catch (IllegalStateException ise)
      {
      }
    }
  }

  /**
   * CANCEL of a script or microapp request: the callback cancels it, and
   * the CANCEL is answered when the request is cancelled or the callback
   * refuses.
   */
  private void cancel(Ged125Cancel cmsg)
  {
    Request req;
    ServiceControlCallback cb;
    synchronized (this)
    {
      // Recording the CANCEL under the lock lets cancelled() answer it as well.
      req = (Request) requests.get(new Long(cmsg.requestId));
      cb = callback;
      if (req != null)
        req.cancel = cmsg;
    }
    if (req == null)
    {
      // An unknown or already answered invoke id is refused with E_INVALID_INVOKEID.
      provider.send(new Ged125DialogueFailureConf(cmsg, nextSeqNo(), E_INVALID_INVOKEID));
      return;
    }
    if (cb == null)
    {
      synchronized (this)
      {
        // Without a callback the request is still queued; it is dropped and cancelled here, never
        // delivered.
        pending.remove(req);
      }
      req.cancelled();
      return;
    }
    try
    {
      if (req instanceof ScriptRequest)
        cb.cancel((ScriptRequest) req);
      else
        cb.cancel((MicroappRequest) req);
    }
    catch (ServiceControlException e)
    {
      synchronized (this)
      {
        // If cancelled() already took this CANCEL it was answered there and must not be answered
        // twice.
        if (req.cancel != cmsg)
          return;
        req.cancel = null;
      }
      provider.send(new Ged125DialogueFailureConf(cmsg, nextSeqNo(), errorCode(e)));
    }
  }

  //---------------------------------------------------------------------------
  // requests
  //---------------------------------------------------------------------------

  /**
   * An ICM request of this call, answered once.
   */
  abstract class Request implements ServiceControlRequest
  {
    final Ged125ServiceControlMessage msg;
    /** the CANCEL of this request, if one arrived */
    Ged125Cancel cancel = null;
    private boolean answered = false;

    Request(Ged125ServiceControlMessage msg)
    {
      this.msg = msg;
    }

    public long getId()
    {
      // The invoke id, or the sequence number for messages without one; this is the key in
      // requests.
      return (msg instanceof Ged125ServiceControlInvokeMessage)
        ? ((Ged125ServiceControlInvokeMessage) msg).invokeId : msg.schdr.sendSeqNo;
    }

    public ServiceControlCall getCall()
    {
      return ServiceControlCallImpl.this;
    }

    /**
     * Marks the request answered.
     * @throws IllegalStateException if it already was
     */
    final void answer()
    {
      // Under the call's lock because requests is guarded by it.
      synchronized (ServiceControlCallImpl.this)
      {
        if (answered)
          throw new IllegalStateException("request already answered: " + msg);
        answered = true;
        requests.remove(new Long(getId()));
      }
    }

    public void reject(ServiceControlException e)
    {
      // Marking first makes a second answer throw before anything is sent.
      answer();
      perf.failure(msg, refuse(msg, errorCode(e)));
    }

    public void cancelled()
    {
      Ged125Cancel cmsg;
      answer();
      synchronized (ServiceControlCallImpl.this)
      {
        cmsg = cancel;
        cancel = null;
      }
      // The request is refused with E_OPERATION_CANCELLED first, then the CANCEL, if one arrived,
      // is confirmed with the same code.
      perf.failure(msg, refuse(msg, E_OPERATION_CANCELLED));
      if (cmsg != null)
      {
        Ged125DialogueFailureConf conf = new Ged125DialogueFailureConf(cmsg, nextSeqNo(), E_OPERATION_CANCELLED);
        perf.failure(cmsg, conf);
        provider.send(conf);
      }
    }

    public String toString()
    {
      return msg.toString();
    }
  }

  /**
   * RUN_SCRIPT_REQ, answered by RUN_SCRIPT_RESULT with the call's CED and
   * variables.
   */
  class Script extends Request implements ScriptRequest
  {
    Script(Ged125RunScriptReq msg)
    {
      super(msg);
    }

    public String getScriptId()
    {
      return ((Ged125RunScriptReq) msg).scriptId;
    }

    public String getScriptConfiguration()
    {
      return ((Ged125RunScriptReq) msg).scriptConfiguration;
    }

    public void completed(boolean result)
    {
      // The one-argument form passes no newTransaction value (null).
      result(result, null);
    }

    public void completed(boolean result, boolean newTransaction)
    {
      result(result, newTransaction ? Boolean.TRUE : Boolean.FALSE);
    }

    private void result(boolean result, Boolean newTransaction)
    {
      answer();
      // The result carries the current CED and variables, so values set by the callback go back to
      // the ICM.
      send(new Ged125RunScriptResult((Ged125RunScriptReq) msg, nextSeqNo(), result, getCED(),
                                     callVariables(), eccs(), newTransaction));
    }
  }

  /**
   * A microapp request, answered by MICROAPP_RESULT.
   */
  abstract class Microapp extends Request implements MicroappRequest
  {
    private final Ged125MicroappContext cmsg;

    Microapp(Ged125MicroappRequest msg, Ged125MicroappContext cmsg)
    {
      super(msg);
      this.cmsg = cmsg;
    }

    public MicroappContext getContext()
    {
      // A new wrapper on each call.
      return new MicroappContextImpl(cmsg);
    }

    public void completed()
    {
      answer();
      // Status 0 with no error text.
      send(new Ged125MicroappResult((Ged125MicroappRequest) msg, nextSeqNo(), 0, getCED(), null,
                                    callVariables(), eccs()));
    }

    public void fail(MicroappException ex)
    {
      answer();
      send(new Ged125MicroappResult((Ged125MicroappRequest) msg, nextSeqNo(), ex.getErrorCode(),
                                    getCED(), ex.getMessage(), callVariables(), eccs()));
    }
  }

  /**
   * MICROAPP_PLAY: the media arrive with the request, so the request is
   * never asynchronous.
   */
  class Play extends Microapp implements MicroappPlay
  {
    Play(Ged125MicroappPlay msg, Ged125MicroappContext cmsg)
    {
      super(msg, cmsg);
    }

    public boolean isAsynchronous()
    {
      return false;
    }

    public boolean getBargeIn()
    {
      return ((Ged125MicroappPlay) msg).bargeIn;
    }

    public Iterator getPrompts()
    {
      return ((Ged125MicroappPlay) msg).media();
    }

    public void getPrompts(MicroappPlay.Callback cb)
    {
      // All media are handed over at once.
      cb.play(getPrompts(), true);
    }
  }

  /**
   * MICROAPP_COLLECT_DATA; the timeouts arrive in seconds.
   */
  class CollectData extends Microapp implements MicroappCollectData
  {
    CollectData(com.cisco.ged125.io.Ged125MicroappCollectData msg, Ged125MicroappContext cmsg)
    {
      super(msg, cmsg);
    }

    private com.cisco.ged125.io.Ged125MicroappCollectData cmsg()
    {
      return (com.cisco.ged125.io.Ged125MicroappCollectData) msg;
    }

    public boolean getBargeIn() { return cmsg().bargeIn; }
    public String getTerminatingKeys() { return DTMF_KEY.toString(cmsg().dtmfTerminationKey); }
    /**
     * Seconds to milliseconds in long arithmetic; 5 becomes 5000.
     */
    public long getInitialTimeout() { return cmsg().noEntryTimeout * 1000L; }
    public long getInterdigitTimeout() { return cmsg().interdigitTimeout * 1000L; }
    public int getMaxTimeoutAttempts() { return cmsg().numNoEntryTries; }
    public int getMaxErrorAttempts() { return cmsg().numInvalidEntryTries; }
    public int getMinDigits() { return cmsg().minLength; }
    public int getMaxDigits() { return cmsg().maxLength; }
    public boolean isASRAllowed() { return cmsg().asrAllowed; }
    public Ged125MediaType getInitialPrompt() { return cmsg().initialPrompt; }
    public Ged125MediaType getErrorPrompt() { return cmsg().invalidEntryPrompt; }
    public Ged125MediaType getTimeoutPrompt() { return cmsg().timeoutPrompt; }
    public String getASRGrammar() { return cmsg().asrGrammar; }
  }

  /**
   * MICROAPP_MENU; the timeout arrives in seconds.
   */
  class Menu extends Microapp implements MicroappMenu
  {
    Menu(Ged125MicroappMenu msg, Ged125MicroappContext cmsg)
    {
      super(msg, cmsg);
    }

    private Ged125MicroappMenu mmsg()
    {
      return (Ged125MicroappMenu) msg;
    }

    public boolean getBargeIn() { return mmsg().bargeIn; }
    public String getMenuKeys() { return DTMF_KEY.toString(mmsg().menuKeys); }
    public long getInitialTimeout() { return mmsg().noEntryTimeout * 1000L; }
    public int getMaxTimeoutAttempts() { return mmsg().numNoEntryTries; }
    public int getMaxErrorAttempts() { return mmsg().numInvalidEntryTries; }
    public boolean isASRAllowed() { return mmsg().asrAllowed; }
    public Ged125MediaType getInitialPrompt() { return mmsg().initialPrompt; }
    public Ged125MediaType getErrorPrompt() { return mmsg().invalidEntryPrompt; }
    public Ged125MediaType getTimeoutPrompt() { return mmsg().timeoutPrompt; }
    public String getASRGrammar() { return mmsg().asrGrammar; }
  }

  /**
   * CONNECT; a failed connect is reported by an EVENT_REPORT.
   */
  class Connect extends Request implements ConnectRequest
  {
    Connect(Ged125ServiceControlMessage msg)
    {
      super(msg);
    }

    public int getLabelType()
    {
      return ((Ged125Connect) msg).labelType;
    }

    public String getLabel()
    {
      return ((Ged125Connect) msg).label;
    }

    public void failed(int eventCode)
    {
      // The code is converted before answer(), so a failed conversion leaves the request
      // unanswered.
      int icmEventCode = ConnectRequest.EVENT_CODE.toICMEventCode(eventCode);
      answer();
      send(new Ged125EventReport(ServiceControlCallImpl.this.getId(), nextSeqNo(), icmEventCode));
    }
  }

  /**
   * CONNECT_TO_RESOURCE, answered by RESOURCE_CONNECTED.
   */
  class ConnectToResource extends Connect implements ConnectToResourceRequest
  {
    ConnectToResource(Ged125ConnectToResource msg)
    {
      super(msg);
    }

    public int getLabelType()
    {
      // Always a normal label.
      return RouteInfo.NORMAL_LABEL;
    }

    public String getLabel()
    {
      return ((Ged125ConnectToResource) msg).label;
    }

    public void connected()
    {
      answer();
      send(new Ged125ResourceConnected((Ged125ConnectToResource) msg, nextSeqNo()));
    }
  }

  /**
   * TEMPORARY_CONNECT.
   */
  class TemporaryConnect extends Connect implements TemporaryConnectRequest
  {
    TemporaryConnect(Ged125TemporaryConnect msg)
    {
      super(msg);
    }

    public int getLabelType()
    {
      return RouteInfo.NORMAL_LABEL;
    }

    public String getLabel()
    {
      return ((Ged125TemporaryConnect) msg).label;
    }
  }

  /**
   * RELEASE; the dialogue ends with it.
   */
  class Release extends Request implements ReleaseRequest
  {
    Release(Ged125Release msg)
    {
      super(msg);
      synchronized (ServiceControlCallImpl.this)
      {
        // Set when the message arrives, before the callback sees the request.
        released = true;
      }
    }

    public int getCause()
    {
      return ((Ged125Release) msg).cause;
    }
  }
}
