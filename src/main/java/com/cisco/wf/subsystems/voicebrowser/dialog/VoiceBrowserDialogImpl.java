/*
 * Runs a voice browser session as a dialog object on a media channel and returns what the session
 * collected as a Result. invoke() registers this object with the channel, resolves the contact
 * control channel, and then either passes this object to the contact's application task through
 * doInterruptible or calls run() directly; the registration is cleared when it returns. run()
 * builds a DTMF dialog services adapter, call control and a VoiceBrowser, then starts a session on
 * a URIRequest built from a Document or a URL with parameters. abort() and interrupt() may arrive
 * from other threads: they store reasons in volatile fields and interrupt the browser, and run()'s
 * finally block turns those reasons into thrown exceptions. receiveDTMF() forwards digits to the
 * adapter once run() has created it.
 */
package com.cisco.wf.subsystems.voicebrowser.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.InterruptibleAction;
import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.AbstractDialogObject;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.VoiceBrowserDialog;
import com.cisco.doc.Document;
import com.cisco.locale.AppLocale;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.util.VBLog;
import com.cisco.voicebrowser.VBException;
import com.cisco.voicebrowser.VBExecutionException;
import com.cisco.voicebrowser.VoiceBrowser;
import com.cisco.voicebrowser.browser.URIRequest;
import com.cisco.voicebrowser.core.CallControl;
import com.cisco.voicebrowser.core.Container;
import com.cisco.voicebrowser.core.DialogServicesAdapter;
import com.cisco.voicebrowser.util.NameValuePair;
import com.cisco.voicebrowser.util.Params;
import com.cisco.voicebrowser.util.TaskIdLog;
import com.cisco.voicebrowser.wf.WFCallControlImpl;
import com.cisco.voicebrowser.wf.WFContainerImpl;
import com.cisco.voicebrowser.wf.WFDTMFDialogServicesAdapterImpl;
import com.cisco.wf.dialog.IVRDialogObject;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wfapi.WFTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VoiceBrowserDialogImpl extends AbstractDialogObject implements VoiceBrowserDialog,IVRDialogObject,InterruptibleAction {
	/** cLog represents the (call/task) specific logger. It is initialized
	 *  in constructor itself.
	 */
	private long id = -1;
	private URL uri = null;
	private Document document; 
	private VoiceBrowser vb = null;
	private VBLog cLog;
	private final String DEFAULTCOMPILATIONCONFIG = "DefaultCompilationConfig"; 
	private final String DEFAULT_LOCALE_PROPERTY ="default.locale";
   
    protected volatile ApplicationException abortReason     = null;
    protected volatile ApplicationInterruption interruptReason = null;
    /**
     * True until run() starts and again once run() ends, so interrupt() only records a reason
     * while a session is being set up or running.
     */
    private boolean hasFinished = true;
    private DialogServicesAdapter dialogServices = null;
    private MediaDialogChannel mediaChannel;
    private ContactControlChannel contactControlChannel; 
    /**
     * Each entry is copied into the URIRequest with its key and value cast to String, so entries
     * that are not Strings make run() fail with a ClassCastException.
     */
    private Map reqParams = null;
    /**
     * Applied only when the request is built from the URI; document requests ignore it.
     */
    private String reqMethod = "GET"; // default value
    /**
     * Created on first add, so getCollectVariables() returns null until a name has been added.
     */
    private ArrayList varList = null;
    /**
     * Static cache shared by all instances, filled the first time invoke() resolves the class by
     * name.
     */
    static Class contactControlChannelClass;
    
    public class Result implements VoiceBrowserDialog.Result{
		HashMap map = null;
		String  expression = null;

    	public Result() {
        	map = new HashMap();
		}
    	/**
    	 * Later pairs with the same name overwrite earlier ones; null params leave the map empty.
    	 */
    	protected void setCollectedVariables (Params params) {
    		if (params != null) {
				Enumeration enumeration = params.elements();
				NameValuePair pair = null;
				while (enumeration.hasMoreElements()) {
					pair = (NameValuePair) enumeration.nextElement();
					map.put(pair.name, pair.value);
				}
    		}
		}
    	protected void setExitExpression(String expression) {
			this.expression = expression;
    	}
		public Map getCollectedVariables() {
			return map;
		}
		public String getExitExpression() {
			return expression;
		}
		
		public void appendTo(PromptQueue queue, PromptContext context)
				throws PromptException {
			// nothing to append
		}
		public DialogObject getDialogObject() {
			return null;
		}
	}
    
    
    
	/**
	 * Fails with NullPointerException unless the container reports state 1. If there is no current
	 * task, the NullPointerException is caught and logged, and the id keeps -1.
	 */
	public VoiceBrowserDialogImpl() {
		Container ct = WFContainerImpl.getInstance();
		
		//Check whether the container is initialized (state 1)
		if (ct.getState() != 1) {
			throw new NullPointerException("Voice Browser Subsystem not initialized");
		}
        cLog = ct.getContainerLog();
        
        this.interruptReason = null;
        WFTask wftask; 
		// get the unique ID for this call, we need it as trace id
		try {
    		ApplicationTask  task = ApplicationTask.currentTask();
    		wftask = task.getTask();
    		this.id = wftask.getID();
		}catch (NullPointerException e) {
			cLog.trace("Unable to get task id",e);

		}
		
		// The wrap comes after the id lookup so that every later trace from this object carries
		// the task id.
		cLog = new TaskIdLog(cLog);
		((TaskIdLog)cLog).setTaskId(this.id);
	}

	public void setChannel(MediaDialogChannel mediaChannel) {
		this.mediaChannel = mediaChannel;
	}
	/**
	 * Throws instead of returning null, so invoke(), abort() and run()'s cleanup all require
	 * setChannel() to have been called first.
	 */
	public MediaDialogChannel getChannel() {
		if (mediaChannel != null) {
			return mediaChannel;
		}
		throw new NullPointerException();
	}
	public void setContactControlChannel(ContactControlChannel contactControlChannel) {
		this.contactControlChannel = contactControlChannel;
		
	}
	public ContactControlChannel getContactControlChannel() {
		if (contactControlChannel != null) {
			return contactControlChannel;
		}
		throw new NullPointerException();
	}
	public void setURI(URL uri) {
		this.uri = uri;
	}
	public URL getURI() {
		return uri;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document doc) {
		this.document = doc;
	}
	public void setRequestParameters(Map reqParams){
		this.reqParams = reqParams;
	}
	public void setRquestMethod(String reqMethod) {
		this.reqMethod = reqMethod;
	}

	public void addCollectVariable(String name) {
		if (varList == null){
			varList = new ArrayList();
		}
		varList.add(name);
	}

	public void addCollectVariables(Collection names) {
		if (varList == null){
			varList = new ArrayList();
		}
		varList.addAll(names);
	}

	public Collection getCollectVariables() {
		return varList;
	}

	public void removeCollectVariable(String name) {
		varList.remove(name);
	}

	/**
	 * Before run() has created the dialog services, the key is left to the channel's DTMF buffer.
	 */
	public boolean receiveDTMF(String digit) {		
		cLog.trace("VoiceBrowserDialogImpl: Entering receiveDTMF() : received DTMF digit = " + digit);
		// Short-circuits: with no adapter yet, the method returns true without injecting anything.
		boolean ret = (dialogServices == null) || dialogServices.injectDTMF(digit);
		cLog.trace("VoiceBrowserDialogImpl: Exiting receiveDTMF() : received DTMF digit = " + digit + ", ret=" + ret);
		return ret;
	}
	

	/**
	 * Order: abort the adapter, abort the superclass, wake any DTMF wait in the channel buffer,
	 * record the reason, interrupt the browser if allowed, and finally detach from the channel.
	 */
	public void abort(ApplicationException reason) {
		if (dialogServices instanceof WFDTMFDialogServicesAdapterImpl) {
			((WFDTMFDialogServicesAdapterImpl)dialogServices).abort(reason);
		}
		
		super.abort(reason);
		cLog.trace("VoiceBrowserDialogImpl: abort() reason="+reason);
		
		// we need to abort channel incase it is waiting for DTMF
		getChannel().getDtmfBuffer().handleApplicationException(reason);

		abortReason = reason;

    	boolean bAbort = true;
    	// Both branches clear bAbort, so any ContactInactiveException, whether from a transfer or
    	// not, leaves the browser running; only the trace text differs.
    	if (reason != null && (Object) reason instanceof ContactInactiveException) {
			Contact.State state = ((ContactInactiveException)(Object)reason).getContact().getState();
			if (state instanceof CallContact.Transferred) {
				bAbort = false;
				cLog.trace("Abort is ignored because it is called due to successful transfer to : "+state.toString());
			}else {
				bAbort = false;
				cLog.trace("Abort is ignored because it is called due to ContactInactiveException");				
			}
    	}

    	// vb is null until run() creates it, so an abort that arrives before that point only
    	// records the reason.
    	if (vb != null && bAbort) {
    		vb.interruptVB();		    		
    	}
	 	    	
		getChannel().clearDialogObject(this);

	}
    
    
    public DialogObject.Result invoke() throws InterruptedException, ApplicationException {
    	try {
    		// setup the VBDialogImpl in the mediaChannel
    		getChannel().setDialogObject(this);
			// Channel registration comes first so the channel routes DTMF to receiveDTMF() during
			// the session.
			setContactControlChannel((ContactControlChannel) (Object) getChannel().getContact().getChannel(
					contactControlChannelClass != null ? contactControlChannelClass : (contactControlChannelClass = classForName("com.cisco.contact.ContactControlChannel"))));
    		// Ask the AT (if available) to execute this as an interruptible DialogObject,
    		// otherwise run it directly.
    		if (isInterruptible()) {
    			ApplicationTask at = getChannel().getContact().getTask();
    			// The task is used only when setInterruptible(true) was set and the contact has a
    			// task; otherwise control falls through to the direct call.
    			if (at != null) return (DialogObject.Result)at.doInterruptible(this);
			  }
		    // cleanup the old interrupted reason.
		    this.interruptReason = null;
    		return (DialogObject.Result) run();
    	} finally {
    		// clear the DialogObject from the mediaChannel
    		getChannel().clearDialogObject(this);
    		
    	}
    }
    
    public Object run() throws ApplicationException, ApplicationInterruption  {
    	VoiceBrowserDialogImpl.Result result = null;
    	
		try {
		    hasFinished = false;
			// A channel that supports ASR is rejected before any browser objects are built.
			if (mediaChannel.isASRSupported()) {
				throw new VBExecutionException("No ASR Support with CUE");
			}
			cLog.trace("VoiceBrowserDialogImpl: Instantiating new WFDTMFDialogServicesAdapterImpl");
			dialogServices = new WFDTMFDialogServicesAdapterImpl(mediaChannel);
			result = new VoiceBrowserDialogImpl.Result();
		
			// The adapter was just assigned a new object, so this block always runs.
			if (dialogServices != null) {
				
				CallControl cc = new WFCallControlImpl(getContactControlChannel());
				//setting the locale configuration
				cLog.trace("Here is the DefaultCompilationConfig set in the JVM "+ System.getProperty(this.DEFAULTCOMPILATIONCONFIG,"junk"));
				// The locale value is written to a JVM-wide system property before the
				// VoiceBrowser is built, so every other thread in the JVM sees the change.
				String defCompConfig = new AppLocale().getProperty(DEFAULT_LOCALE_PROPERTY);
			    cLog.trace("DefaultCompilationConfig will be set to "+defCompConfig);
			    System.setProperty(DEFAULTCOMPILATIONCONFIG,defCompConfig);
			    cLog.trace("DefaultCompilationConfig is now set to JVM "+ System.getProperty(DEFAULTCOMPILATIONCONFIG,"junk"));
				vb = new VoiceBrowser(id,cc,dialogServices);
				
				vb.setLanguage(getChannel().getContact().getContext().getLocale());
				
				URL currentPathURI = WFContainerImpl.getInstance().getCurrentPathURI();
				cLog.trace("Here creating currentPathURI="+currentPathURI.toString());
				URIRequest uriReq = null;
				// A Document takes precedence over the URI. If neither is set, uri.toString()
				// throws NullPointerException.
				if(this.getDocument() != null){
					cLog.trace("Here invoking based on document.");
					uriReq = new URIRequest(currentPathURI,this.getDocument());
				}else{
					cLog.trace("Here invoking based on uri.");
					uriReq = new URIRequest(currentPathURI,this.uri.toString());
					uriReq.setMethod(this.reqMethod);
				}

				if(this.reqParams != null){
					Iterator iterator = this.reqParams.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry)iterator.next();
						uriReq.addParameter((String)entry.getKey(),(String)entry.getValue());
					}
				}
					// This abort check comes after setup, so an abort that arrived during setup
					// stops the run before the session starts.
					isAborted();
					vb.invokeVBSession(uriReq);
					// Return params are copied into the result, and the exit expression is stored
					// as a string only when the browser returned one.
					Params returnParams = vb.getReturnParams();
					result.setCollectedVariables(returnParams);
					Object expr = vb.getReturnExpr();
					if(expr != null)
						result.setExitExpression(expr.toString());
				}
			
		}catch( VBException vbe ){
			if(cLog.isDebugTraceEnabled())
				cLog.trace("Voice Browser exit with error: ",vbe);
			// VBExceptions are wrapped in ApplicationException; RuntimeExceptions are logged and
			// rethrown unchanged.
			throw new ApplicationException("Voice Browser exit with error",vbe);
		}catch(RuntimeException th){
			if(cLog.isDebugTraceEnabled()) {
				cLog.trace("Voice Browser Dialog Object: Unexpected uncaught exception: ", th);
			}
			throw th;
		}finally{
			// hasFinished is set first so that later interrupt() calls are ignored. An exception
			// thrown here by isAborted() or isInterrupted() replaces any exception from the try
			// block.
			hasFinished = true;
			mediaChannel.isAbortedPublic();
			isAborted(); // Allow an ApplicationException to bubble up!
			isInterrupted();
		}
		return result;
    }

    /**
     * Method to check to see if an interrupt() method was called on this DialogObject.
     * The interruption stored by the interrupt() method is reset on every call to this
     * method.
     */
    private void isInterrupted() throws ApplicationInterruption {
		// Read-and-reset ensures each interruption is thrown at most once; the adapter and the
		// DTMF buffer are cleared even when nothing is pending.
		ApplicationInterruption tempAi = interruptReason;
		interruptReason = null;
		
		if (dialogServices != null) {
            // cascade to the DialogServices
            dialogServices.clearInterruption();
        }
		getChannel().getDtmfBuffer().clearInterruption();
		
		if (tempAi != null) {
         throw tempAi;
    	}
    }

    
    public void setContinueOnPromptErrors(boolean cont) {
    	if(cLog.isDebugTraceEnabled())
    		cLog.trace("VoiceBrowserDialogImpl:setContinueOnPromptErrors:: this method should never be called, it is dummy method");
    }

    public boolean continueOnPromptErrors() {
    	if(cLog.isDebugTraceEnabled())
    		cLog.trace("VoiceBrowserDialogImpl:continueOnPromptErrors():: this method should never be called, it is dummy method");
    	return true ;
    }

    
    public void interrupt(ApplicationInterruption interruption) {
    	cLog.trace("VoiceBrowserDialogImpl.interrupt() : Interrupt is called in ");
        if (!hasFinished) {
            // The stored reason is thrown later by isInterrupted() in run()'s finally block.
            interruptReason = interruption;
            if (vb != null) {
               vb.interruptVB();		    		
            }
            if (dialogServices != null)
            {
               dialogServices.interrupt(interruption);
            }
        }
    }

    private boolean bInterruptible = false;
    // Whether the DO is interruptible.
    public void setInterruptible(boolean bInterruptible) { this.bInterruptible = bInterruptible; }
    public boolean isInterruptible() { return bInterruptible; }

    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, which is unchecked, so invoke()
     * does not have to declare it.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
