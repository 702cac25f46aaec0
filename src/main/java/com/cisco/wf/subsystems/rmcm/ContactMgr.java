/*
 * Keeps one ContactMgr, two static tables keyed by ICD contact ID string (ID to resource, ID to
 * RmCm contact), and a message queue served by a separate processor thread. init() must run before
 * offerResource or processTransformation, because it creates the queue, registers a contact
 * initializer and starts that thread. The initializer attaches an ICDChannel to every new call
 * contact, and associateAppWithRmCmContact later links channel, application contact and RmCm
 * contact. offerResource blocks its caller on a response object until the queue's processor
 * answers. processTransformation re-keys a contact under its new ID, then posts an event request
 * to the same queue.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.License.License;
import com.cisco.call.CallListener;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.ContactInitializer;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.Session;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.callcontrol.CallImpl;
import com.cisco.wf.subsystems.jtapi.JTAPICallContact;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransformedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.OfferRsrcReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RmCmMsgResponse;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ContactMgr extends IAQPrivateVariables implements LogLevels, LogRealTimeFailures, Mnemonics, DataStructureMonitor, Constants
{

  /**
   * Queuing criterion value for first-in, first-out ordering.
   */
  public static final int CONTACT_QUEUING_CRITERIA_FIFO = 1;

  private static String SUB_FACILITY_NAME = "SS_CM";

     /** Type starting call monitoring request response */
  public static int START_MONITOR_REQ_ERROR       = 0;
  /**
   * Result codes for a start-monitoring request; these and the stop codes below are static but not
   * final, so any code can reassign them.
   */
  public static int START_MONITOR_REQ_WAITING     = 1;
  public static int START_MONITOR_REQ_STARTED     = 2;

    /** Type stop call monitoring request response */
  public static int STOP_MONITOR_REQ_OK           = 3;
  public static int STOP_MONITOR_REQ_ERROR        = 4;

  /**
   * Scenario codes passed as processTransformation's last argument; only ONE and THREE make it
   * move the endpoint association to the new contact ID.
   */
  public static final int TRANSFORMED_SCENARIO_ONE   = 1;
  public static final int TRANSFORMED_SCENARIO_TWO   = 2;
  public static final int TRANSFORMED_SCENARIO_THREE = 3;

  /**
   * Starts false and changes only through setCanMonitoring.
   */
  private boolean canMonitoring = false;
  private static ContactMgr instance = null;

  /**
   * Static, but assigned only by the constructor, so trace and cmLog stay null until instance()
   * has run once; the static table methods below log through cmLog and rely on that.
   */
  public static WFTracingLog trace = null;
  public static Log cmLog          = null;
  /**
   * Created by init() and set to null by destroy(); offerResource, processTransformation and
   * checkData all dereference it.
   */
  private static MsgQ cmMsgQ = null;
  private static Thread msgProcessingThread = null;
  /**
   * cmWf and invoker are set only when the license checkout in init() succeeds; otherwise they
   * keep their earlier values, which start out null.
   */
  private static WFWorkflow cmWf = null;
  private static WFInvoker invoker = null;

    /**
     * Maps an ICD contact ID string to its resource object; processTransformation casts the value
     * to a String device ID. Hashtable synchronizes each call and throws NullPointerException on a
     * null key or value.
     */
    private static Hashtable ContactToResourceTable = new Hashtable();

    /**
     * Maps an ICD contact ID string to its RmCm Contact; addRmCmContact filters out nulls before
     * putting.
     */
    private static Hashtable MappingIdToContactTable = new Hashtable();

  /**
   * Registers a tracing service named SS_CM with the subsystem's container and fetches the
   * matching log; this requires SubsystemRmCm.instance() to be a WFGenericSubsystem.
   */
  private ContactMgr()
  {
    if(instance == null) instance = this;

    WFSubsystemContainer subsysContainer = ((WFGenericSubsystem)SubsystemRmCm.instance()).getContainer();
    trace = subsysContainer.addTracingService(SUB_FACILITY_NAME);
    cmLog = Log.getLog(SUB_FACILITY_NAME);
  }

  /**
   * Creates the singleton lazily on the first call; every later call returns that same object.
   */
  public static ContactMgr instance()
  {
    if(instance == null)
    {
      instance = new ContactMgr();
    }

    return instance;
  }

    /**
     * Prints the queue's last and maximum sizes and both table sizes; cmMsgQ is null before init()
     * and after destroy(), so it can only be called while the manager is running.
     */
    public void checkData(PrintWriter pw)
    {
      pw.println("Last size of ContactMgr.cmMsgQ: " + this.cmMsgQ.getLastSize());
      pw.println("Max size of ContactMgr.cmMsgQ: " + this.cmMsgQ.getMaxSize());
      pw.println("Size of ContactMgr.ContactToResourceTable: " + ContactMgr.ContactToResourceTable.size());
      pw.println("Size of ContactMgr.MappingIdToContactTable: " + ContactMgr.MappingIdToContactTable.size());
    }

    /**
     * Returns null when no resource is stored for the ID. With XDEBUG on, the table is looked up
     * twice, once for the log line and once for the result.
     */
    public static Object getResourceFromContact(String icdContactIDStr)
    {
        if (cmLog.isEnabled(LogLevels.XDEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.getResourceFromContact(");
            sb.append(icdContactIDStr + ") returns ");
            sb.append(ContactMgr.ContactToResourceTable.get(icdContactIDStr));
            cmLog.debug(LogLevels.XDEBUG, sb.toString());
        }
        return ContactMgr.ContactToResourceTable.get(icdContactIDStr);
    }

    /**
     * Replaces any resource already stored under the same ID.
     */
    public static void addResourceToContact(String icdContactIDStr, Object resource)
    {
        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.addResourceToContact(");
            sb.append(icdContactIDStr).append(", ").append(resource).append(")");
            cmLog.debug(sb.toString());
        }
        ContactMgr.ContactToResourceTable.put(icdContactIDStr, resource);
    }

    /**
     * Removing an ID that has no entry leaves the table unchanged.
     */
    public static void removeContactResourceTuple(String icdContactIDStr)
    {
        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.removeContactResourceTuple(");
            sb.append(icdContactIDStr).append(") ");
            sb.append("removing resource ").append(ContactMgr.ContactToResourceTable.get(icdContactIDStr));
            cmLog.debug(sb.toString());
        }
        ContactMgr.ContactToResourceTable.remove(icdContactIDStr);
    }

    /**
     * Acts only when the ID maps to a CallContact; an unknown ID gives null, fails the instanceof
     * test and does nothing. Neither table entry for the ID is removed here.
     */
    public static void cleanupContact(String icdContactIDStr, boolean dequeue)
    {
        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.cleanupContact(");
            sb.append(icdContactIDStr);
            sb.append(") cleaning up contact ");
            cmLog.debug(sb.toString());
        }

        ContactMgr.instance();
        Contact contact = getRmCmContact(icdContactIDStr);

        if (contact instanceof CallContact)
        {
            CallContact callContact = (CallContact)contact;
            // The disconnected event is stamped with the current time, and the event is posted
            // before any dequeue.
            ContactEventsGenerator.postContactDisconnectedEvent(callContact, callContact.getContactType(), new Date());
            if ( dequeue ) callContact.dequeueAll(4);
            ContactEndpointAssoc.remove(icdContactIDStr);
        }
    }


    /**
     * Returns null for an ID that has no mapping, after logging the outcome at DEBUG.
     */
    public static Contact getRmCmContact(String icdContactIDStr)
    {
        Contact contact = (Contact)ContactMgr.MappingIdToContactTable.get(icdContactIDStr);

        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.getRmCmContact(");
            sb.append(icdContactIDStr);
            sb.append(") ");
            if ( contact != null)
            {
                sb.append("returns ");
                sb.append(contact.getICDContactID()).append(" [").append(contact.getICDContactIDStr()).append("]");
            }
            else sb.append("returns null");
            cmLog.debug(sb.toString());
        }
        return contact;

    }

    /**
     * A null contact or a null ID is logged and ignored rather than passed to Hashtable.put, which
     * would throw. A repeated ID replaces the earlier contact.
     */
    public static void addRmCmContact(String icdContactIDStr, Contact rmcmContact)
    {
        if (rmcmContact == null)
        {
            if (cmLog.isEnabled(LogLevels.DEBUG))
            {
                StringBuffer sb = new StringBuffer("rmcmContact is null in ContactMgr.addRmCmContact(");
                sb.append(icdContactIDStr).append(", null) ");
                sb.append("so not adding contact");
                cmLog.debug(sb.toString());
            }
            return;
        }
        if (icdContactIDStr == null)
        {
            if (cmLog.isEnabled(LogLevels.DEBUG))
            {
                StringBuffer sb = new StringBuffer("contactId is null in ContactMgr.addRmCmContact(null, ");
                sb.append(rmcmContact.getICDContactID()).append(" [").append(rmcmContact.getICDContactIDStr()).append("]");
                sb.append(") so not adding contact");
                cmLog.debug(sb.toString());
            }
            return;
        }
        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.addRmCmContact(");
            sb.append(icdContactIDStr).append(", ");
            sb.append(rmcmContact.getICDContactID()).append(" [").append(rmcmContact.getICDContactIDStr()).append("]");
            sb.append(")");
            cmLog.debug(sb.toString());
        }
        ContactMgr.MappingIdToContactTable.put(icdContactIDStr, rmcmContact);
    }


    /**
     * An ID with no entry leaves the table unchanged.
     */
    public static void removeRmCmContact(String icdContactIDStr)
    {
        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.removeRmCmContact(");
            sb.append(icdContactIDStr).append(")");
            cmLog.debug(sb.toString());
        }
        ContactMgr.MappingIdToContactTable.remove(icdContactIDStr);
    }

  /**
   * Order matters here: the queue exists before the processor thread starts, and the thread is
   * started last. If the workflow fails to load, the exception leaves the queue created and the
   * initializer registered, but no thread running.
   */
  public final synchronized void init() throws WFSubsystemException
  {
  cmMsgQ = new MsgQ();

  //this allows us to create our own Contact derivations
    com.cisco.contact.Contact.addInitializer(new ContactInitializer() {
      // Runs for each application contact created after registration; only call contacts receive a
      // channel, and anything else is just logged at DEBUG.
      public void init(com.cisco.contact.Contact appContact)
      {
        if (appContact instanceof com.cisco.call.CallContact)
        {

  //An agent call contact only gets an empty ICDChannel attached.  Any other call
  //contact gets a new RmCm CallContact wrapped by an ICDContactAdapter, which is
  //added to the application contact along with a new ICDChannel.
            if (appContact instanceof AgentCallContact)
            {
              // An agent call contact gets a channel holding no RmCm contact and is added with no
              // adapter; associateAppWithRmCmContact can set the RmCm contact on the channel
              // later.
              ICDChannel icdChannel = new ICDChannel(null);
              try
              {
                // Exceptions are logged and swallowed so that creating the contact still succeeds,
                // just without the channel.
                instance().addICDChannel((com.cisco.call.CallContact)appContact,icdChannel,null);
              }
              catch (DuplicateChannelException dupEx)
              {
                cmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {getModuleInfo(), dupEx, appContact});
              }
              catch (Exception otherEx)
              {
                cmLog.log("CAUGHT_EXCEPTION", new Object[] {getModuleInfo(), otherEx});
              }
            }       // if AgentCallContact
            else
            {
              // Builds a RmCm CallContact wrapping the application contact with contact type 0.
              // The adapter points to both objects, the RmCm contact keeps the adapter, and the
              // channel holds the RmCm contact.
              CallContact icdContact = new CallContact((com.cisco.call.CallContact)appContact);
              icdContact.setContactType(0);
              ICDContactAdapter contactAdapter = new ICDContactAdapter(appContact, icdContact);
              icdContact.setICDContactAdapter(contactAdapter);
              ICDChannel icdChannel = new ICDChannel(icdContact);
              try
              {
                instance().addICDChannel((com.cisco.call.CallContact)appContact,icdChannel,contactAdapter);
              }
              catch (DuplicateChannelException dupEx)
              {
                cmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {getModuleInfo(), dupEx, appContact});
              }
              catch (Exception otherEx)
              {
                cmLog.log("DUPLICATE_CHANNEL_EXCEPTION", new Object[] {getModuleInfo(), otherEx, appContact});
              }
            }       // if other contact types
        } //end if instance
        else
        {
          if (cmLog.isEnabled(DEBUG))
            cmLog.debug("Contact Manager received unknown contact.");
        }

        return;
      }
    });

    License lic = new License();

    // Workflow support depends on the ICD license: only when checkout succeeds are the invoker
    // fetched and cm.aef loaded. A load failure is logged and rethrown as WFSubsystemException,
    // which stops init().
    if (lic.checkout("ICD"))
    {
      invoker = ((WFInvokingSubsystem)SubsystemRmCm.instance()).getInvoker();
      try
      {
        cmWf = invoker.loadWorkflow("cm.aef");
      }
      catch (WFException wfEx)
      {
        cmLog.log("UNABLE_LOAD_WF", new Object[] {getModuleInfo()});
        throw new WFSubsystemException("Unable to load CM workflow");
      }
    }
    // Started after the queue exists, so the processor never sees a null queue at start-up.
    msgProcessingThread = new Thread(new ContactMgrMsgProcessor(), "ContactMgrMsgProcessor");
    msgProcessingThread.start();

    if (cmLog.isEnabled(DEBUG))
    {
      cmLog.debug("Contact Manager Initialized.");
    }
  }

  /**
   * Interrupts the processor thread and waits for it to end before dropping the workflow and the
   * queue. If this thread is interrupted while waiting, shutdown messages are logged and the
   * fields are cleared anyway.
   */
  public final synchronized void destroy()
  {
    if (msgProcessingThread != null)
    {
      msgProcessingThread.interrupt();

      try
      {
        msgProcessingThread.join();
      }
      catch (InterruptedException e)
      {
        cmLog.log("SS_SHUTDOWN");
        cmLog.log("ModuleStop",
                  new Object[] {getModuleInfo()});
      }
    }
    cmWf = null;
    cmMsgQ = null;
  }

  public void setCanMonitoring(boolean monitoringfalg){
    canMonitoring = monitoringfalg;
  }

  public boolean canMonitoring(){
    return canMonitoring;
  }

  /**
   * Null unless a licensed init() has run.
   */
  public WFInvoker getInvoker()
  {
    return invoker;
  }

  public MsgQ getCmMsgQ()
  {
    return cmMsgQ;
  }

  public WFWorkflow getCmWf()
  {
    return cmWf;
  }

  /****************************************************************************
   * Function: offerResource
   *
   * Input:   Resource rsrc - resource being offered
   *
   * Returns: Contact - a contact needing service
   *
   * Description:
   * A resource is offering to service a contact.
   *
   * Posts an offer request to the message processor and waits for its answer.
   * Returns the matching contact, or null if no contact is waiting.
   *
   *****************************************************************************/
  public Contact offerResource(Resource rsrc)
  {
        // Checks only that the resource has a non-null first ESD; each empty or null case returns
        // null before anything is posted to the queue.
        if (cmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.offerResource(");
            sb.append(rsrc.getID()).append(")");
            cmLog.debug(sb.toString());
        }

        // Check the ESD first before offering anything to
        // the agent. If there is no ESD, return
        Vector esds = rsrc.getESDs();

        if (esds == null)
        {
            if (cmLog.isEnabled(LogLevels.DEBUG))
            {
                StringBuffer sb = new StringBuffer("returning null from ContactMgr.offerResource(");
                sb.append(rsrc.getID()).append(") because esds is null");
                cmLog.debug(sb.toString());
            }
            return null;
        }
        if (esds.size() == 0)
        {
            if (cmLog.isEnabled(LogLevels.DEBUG))
            {
                StringBuffer sb = new StringBuffer("returning null from ContactMgr.offerResource(");
                sb.append(rsrc.getID()).append(") because esds.size() is 0");
                cmLog.debug(sb.toString());
            }
            return null;
        }

        // Only the first ESD is checked; any further ESDs are not looked at here.
        ESD esd = (ESD)esds.elementAt(0);

        if( esd == null )
        {
         return null;
        }

  //The above is just a sanity check

  //Check to see if highest priority contact can be serviced
  Vector vect = new Vector();
        // A one-slot result vector whose slot 0 starts as null. If the processor leaves it unset,
        // the caller sees "no waiting contacts".
        vect.setSize(1);
        RmCmMsgResponse resp = new RmCmMsgResponse(vect);

  // Posting while holding resp's monitor means a responder that locks resp before notifying cannot
  // do so until this thread is already waiting. The wait has no timeout.
  synchronized(resp)
  {
   cmMsgQ.post(new OfferRsrcReqMsg(null, rsrc, resp));

   try
   {
    resp.wait();
   }
   catch(InterruptedException e)
   {
   // Being interrupted while waiting gives up on the offer and returns null.
   if (cmLog.isEnabled(LogLevels.DEBUG))
   {
        cmLog.debug("offerResource interrupted",e);
    }
    return null;
   }
  }

        // Slot 0 holds either null, meaning no contact, or the contact chosen for this resource.
        Object obj = resp.getResultObjects().elementAt(0);
        if (obj == null)
        {
            if (cmLog.isEnabled(LogLevels.DEBUG))
            {
                StringBuffer sb = new StringBuffer("returning null from ContactMgr.offerResource(");
                sb.append(rsrc.getID()).append(") because there are no waiting contacts");
                cmLog.debug(sb.toString());
            }
            return null;
        }
        else
        {
            Contact contact = (Contact)obj;
            if (cmLog.isEnabled(DEBUG))
            {
                StringBuffer sb = new StringBuffer("returning ");
                sb.append(contact.getICDContactID()).append(" [").append(contact.getICDContactIDStr()).append("]");
                sb.append(" from ContactMgr.offerResource(").append(rsrc.getID()).append(")");
                cmLog.debug(sb.toString());
            }
            return (Contact)obj;
        }
  }

  /**
   * Walks the mesh list from its front element, which is a dummy and is skipped, following getNext
   * with the list's own ID. It logs each call contact's ID, IAQ state and abandoned flag when
   * DEBUG is on, and stops at a null element or a null object. It expects at least one element
   * after the dummy.
   */
  private void printQueuedContacts(MeshList cq)
  {
    int listID = cq.getListId();

    MeshListElement dummy = cq.getFrontMLE();

    MeshListElement ele =  dummy.getNext(listID);
    CallContact contact = (CallContact)ele.getObject();

    while(contact != null)
    {
      if (cmLog.isEnabled(LogLevels.DEBUG))
      {
        StringBuffer sb = new StringBuffer("Contact ID: ");
        sb.append(contact.getContactId()).append(" iaq State: ").append(contact.getIaqState());
        sb.append(" Abandoned ").append(contact.isAbandoned());
        cmLog.debug(sb.toString());
      }
      ele = ele.getNext(listID);
      if(ele == null) contact = null;
      else contact = (CallContact)ele.getObject();
    }
  }

  /****************************************************************************
   * Function: addICDChannel
   *
   * Input:   Contact - the new contact object that needs an ICDChannel Added
   *          ICDChannel - the newly created ICDChannel
   *          ICDContactAdapter - null for an agent call contact, otherwise the
   *                              adapter of an agentless call contact.
   *
   * Returns: void
   *
   * Description:
   * Adds the ICDChannel to the Contact, once with the adapter and once as a
   * call channel whose controller is kept by the ICDChannel.
   *
   *****************************************************************************/

  public void addICDChannel(com.cisco.call.CallContact appContact,
                            ICDChannel icdChannel,
                            ICDContactAdapter adapter) throws DuplicateChannelException, ChannelExecutionException
  {
  ((com.cisco.contact.Contact)appContact).addChannel(icdChannel, adapter);
  // The same channel is then added a second time as a call channel with no listener; the returned
  // controller is kept on the channel so the channel can act on the call.
  com.cisco.call.CallContact.Controller controller = appContact.addChannel(icdChannel, (CallListener)null);
  icdChannel.setController(controller);
  return;
  }

  /****************************************************************************
   * Function: associateAppWithRmCmContact
   *
   * Input:   Contact - the application contact object to associate
   *          ICDContact - the RMCM contact object to associate
   *          ICDContactAdapter - if not null, it is set on the RMCM contact
   *                              and gets the RMCM contact as its source.
   * Returns: void
   *
   * Description:
   * Associates an application contact with the RMCM contact.  Also sets the
   * RMCM contact on the ICDChannel attached to the application contact.
   *
   *****************************************************************************/
  public void associateAppWithRmCmContact(com.cisco.call.CallContact appContact,
                            CallContact rmcmContact,
                            ICDContactAdapter adapter)
  {
    // A null application contact or RmCm contact is logged at DEBUG and ignored, and nothing is
    // linked.
    if (appContact == null)
    {
      if (cmLog.isEnabled(DEBUG))
      {
        StringBuffer sb = new StringBuffer("Ignoring ContactMgr.associateAppWithRmCmContact()");
        sb.append(" because appContact is null");
        cmLog.debug(sb.toString());
      }
      return;
    }

    if (rmcmContact == null)
    {
      if (cmLog.isEnabled(DEBUG))
      {
        StringBuffer sb = new StringBuffer("Ignoring ContactMgr.associateAppWithRmCmContact()");
        sb.append(" because rmcmContact is null");
        cmLog.debug(sb.toString());
      }
      return;
    }

    if (cmLog.isEnabled(XDEBUG))
    {
      StringBuffer sb = new StringBuffer("ContactMgr.associateAppWithRmCmContact(");
      sb.append(((com.cisco.contact.Contact)appContact).getId()).append(", ");
      sb.append(rmcmContact.getICDContactID()).append(" [").append(rmcmContact.getICDContactIDStr()).append("]");
      sb.append(")");
      cmLog.debug(XDEBUG, sb.toString());
    }

    ICDChannel icdChannel = null;
    try
    {
      // The channel is found by its class; an inactive contact is logged and leaves icdChannel
      // null.
      icdChannel = (ICDChannel)((com.cisco.contact.Contact)appContact).getChannel(ICDChannel.class);
    }
    catch (ContactInactiveException ciEx)
    {
      cmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] {instance().getModuleInfo(), ciEx, appContact});
    }
    if ( icdChannel != null )
    {
      icdChannel.setICDContact(rmcmContact);
    }
    else
      if (cmLog.isEnabled(DEBUG))
      {
        StringBuffer sb = new StringBuffer("ICDChannel is null in ContactMgr.associateAppWithRmCmContact(");
        sb.append(((com.cisco.contact.Contact)appContact).getId()).append(", ");
        sb.append(rmcmContact.getICDContactID()).append(" [").append(rmcmContact.getICDContactIDStr()).append("]");
        sb.append(")");
        cmLog.debug(XDEBUG, sb.toString());
      }

                // The RmCm contact is linked back to the application contact even when no channel
                // was found.
                rmcmContact.setAppContact(appContact);

    // With an adapter, the link runs both ways: the RmCm contact keeps the adapter, and the
    // adapter takes the RmCm contact as its source contact.
    if (adapter != null)
    {
      rmcmContact.setICDContactAdapter(adapter);
      adapter.setIefSourceContact(rmcmContact);
    }
  }

  /**************************************************************************
   * Adds <code>appContact</code> to <code>session</code>.
   *
   * @param  appContact application contact being added.
   * @param  session the session to associate
   * @param  freeze flag passed on to the session with the contact
   * @throws IllegalSessionStateException if <code>session</code> is in an illegal state
   * @throws IllegalContactStateException if <code>appContact</code> is in an illegal state
   ******************************************************************************/
  public void addAppContactToSession(AgentCallContact appContact, Session session, boolean freeze)
    throws IllegalSessionStateException, IllegalContactStateException
  {
    // A null argument throws NullPointerException before anything is logged or passed to the
    // session.
    if(session == null || appContact == null)
     {
       throw new NullPointerException("invalid null session or appContact object");
     }

    if (cmLog.isEnabled(DEBUG))
    {
        StringBuffer sb =  new StringBuffer("ContactMgr.addAppContactToSession(");
        sb.append(((com.cisco.contact.Contact)appContact).getId()).append(", ");
        sb.append(session.getId()).append(", ");
        sb.append(freeze).append(")");
        cmLog.debug(sb.toString());
    }

     // The freeze flag is passed on to the session unchanged.
     session.addContact(appContact, freeze);
  }

  /*************************************************************************
   * Replaces <code>origAppContact</code>
   * with <code>newAppContact</code> in
   * <code>session</code>.
   *
   * @param  origAppContact original application contact.
   * @param  newAppContact new application contact
   * @param  session session to associate
   * @throws IllegalSessionStateException if <code>session</code> is in an illegal state
   * @throws IllegalContactStateException if <code>origAppContact</code> or <code>newAppContact</code> is in an illegal state
   *************************************************************************/
  public void replaceAppContactsInSession(
      com.cisco.contact.Contact origAppContact, com.cisco.contact.Contact newAppContact, Session session )
    throws IllegalSessionStateException, IllegalContactStateException
  {
    // A null argument throws NullPointerException before anything is logged or passed to the
    // session.
    if(session == null || origAppContact == null || newAppContact == null)
    {
      throw new NullPointerException("invalid null session or appContact object");
    }


    if (cmLog.isEnabled(DEBUG))
    {
      StringBuffer sb =  new StringBuffer("ContactMgr.replaceAppContactsInSession(");
      sb.append(origAppContact.getId()).append(", ");
      sb.append(newAppContact.getId()).append(", ");
      sb.append(session.getId()).append(")");
      cmLog.debug(sb.toString());
    }

    session.replaceContact(origAppContact, newAppContact);
  }

  /**
   * Calls instance() first so that the constructor has set trace before it is returned.
   */
  WFTracingLog getTracingLog()
  {
    instance();
    return trace;
  }

  Log getLogObject()
  {
    instance();
    return cmLog;
  }

  /**
   * Module label passed as the first parameter of this class's log messages.
   */
  public static String getModuleInfo()
  {
    return "CM component";
  }


    /**
     * Moves an RmCm contact from its old call ID to a new one: the contact's own IDs, the
     * ID-to-contact table, the resource's contact list, the transformed-event request and, for
     * some scenarios, the endpoint association. Example: old "100" becomes new "200", so
     * afterwards getRmCmContact("100") returns null and getRmCmContact("200") returns the contact.
     */
    public void processTransformation(Contact rmCMContact, Resource rsrc,
                                      int oldCallID, String oldICDCallIDstr,
                                      int newCallID, String newICDCallIDstr,
                                      Object callControlImplObject, Date connectionDate, int transformedscenario)
    {
        if(cmLog.isEnabled(LogLevels.XDEBUG))
        {
            StringBuffer sb = new StringBuffer("ContactMgr.processTransformation ");
            sb.append("Old contact ID:").append(oldCallID).append(" [").append(oldICDCallIDstr).append("]");
            sb.append("New contact ID:").append(newCallID).append("[").append(newICDCallIDstr).append("]");
            cmLog.debug(LogLevels.XDEBUG, sb.toString());
        }

        //set the new Contact ID and the new Contact ID string in the RmCm contact
        ((CallContact)rmCMContact).setICDContactID(newCallID);
        ((CallContact)rmCMContact).setICDContactIDStr(newICDCallIDstr);


        //Update maps with new info for contact
        ContactMgr.removeRmCmContact(oldICDCallIDstr);
        // The old key is removed before the new one is added, so an equal old and new ID still
        // ends up mapped. A null new ID is dropped by addRmCmContact, leaving the contact
        // unmapped.
        ContactMgr.addRmCmContact(newICDCallIDstr, rmCMContact);

        // Update the contact mapped to the Resource object
        if (rsrc != null)
        {
            // Every resource drops the old ID, but only an Agent adds the contact back under its
            // new ID.
            rsrc.removeContact(oldICDCallIDstr);
            if(rsrc instanceof Agent)
            {
                ((Agent)rsrc).addContact(rmCMContact, 0, callControlImplObject, false);
            }
        }

      //fire the contact transformed event
      cmMsgQ.post(new CMFireContactTransformedEventReqMsg(rmCMContact, rsrc, 0, oldCallID, oldICDCallIDstr, connectionDate));

        // Move the CTI port mapping from the old contact ID to the new one (scenarios 1 and 3 only).
        if (transformedscenario == TRANSFORMED_SCENARIO_ONE || transformedscenario == TRANSFORMED_SCENARIO_THREE)
        {
            // Reads the device ID stored under the old contact ID, then re-registers it under the
            // new ID. For scenario TWO the endpoint association keeps the old ID.
            String ctiDeviceID = (String)ContactMgr.getResourceFromContact(oldICDCallIDstr);
            ContactEndpointAssoc.remove(oldICDCallIDstr);
            ContactEndpointAssoc.add(newICDCallIDstr, ctiDeviceID);
        }
    }

    /**
     * Check whether the contact is a call control or JTAPI contact.
     */
    public static boolean isAppContactExternal(com.cisco.contact.Contact ct)
    {
        // Casting to Object lets these instanceof checks compile however CallImpl and
        // JTAPICallContact relate to the contact type.
        return ((Object)ct instanceof CallImpl || (Object)ct instanceof JTAPICallContact);
    }
}
