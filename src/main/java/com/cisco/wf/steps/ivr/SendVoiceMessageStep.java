package com.cisco.wf.steps.ivr;

import com.cisco.aesop.sysdb.attrValue;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.AbstractPromptContext;
import com.cisco.prompt.AesopDatabase;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.prompt.UserPrompt;
import com.cisco.wf.media.AesopSimpleAudioDocument;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Workflow step that records a prompt into an audio document and posts the sender, recipient,
 * document oid and length to the voicemail sysdb entry. Output 0 is Successful and output 1 is
 * Unsuccessful.
 */
public class SendVoiceMessageStep extends CoreIVRStep implements Mnemonics,Constants, LogLevels 
{

    // step constants
	static final String STEP_NAME = "Send Voice Message";
	private static final long serialVersionUID=  -5246011746244017645L;
	
	// Input Field(s)
	// sender mailbox
	private String senderMbxVarName = "";
	// recipient mailbox
	private String recMbxVarName = "";
	

   /**
    * The indexes are transient and are rebuilt by preprocess(). They are -1 when the matching
    * variable name is empty.
    */
   private transient int senderMbxVarIndex = -1;
   private transient int recMbxVarIndex = -1;
	
   /**
    * Assigned only in preprocess(), so execute() and the prompt context must not run before
    * preprocess().
    */
   protected transient Log mcLog;
	
	// The prompt/dtmf display string
	private transient Expression promptDTMFExpr = null;
	/**
	 * Only the formula is serialized. The Expression is rebuilt from it in preprocess().
	 */
	private String promptDTMFFormula = "";

	// cached class objects for the expected expression types
	static Class stringClass;
	static Class playableClass;
	static Class promptClass;
	static Class documentClass;

	
   public SendVoiceMessageStep() {
      super();
      // Output point order matters: myExecute returns 0 for Successful and 1 for Unsuccessful.
      setNumberOfOutputPoints(2);
      setOutputLabelAt(0, "Successful");
      setOutputLabelAt(1, "Unsuccessful");
   }
    
/**
 * Execute SendVoiceMessage Step.
 *  Builds an audio message from the prompt and hands it to
 *  the voicemail system for the recipient mailbox.
 * 
 *
 * @param  task   the task to be executed.
 */
   
   public int execute(WFWorkflowTask task) throws WFExecutionException 
   {
	   // log the fact we are in execute
	    if (mcLog.isEnabled(DEBUG)) {
    		mcLog.debug("Task:" + task.getID() + " Executing SendVoiceMessageStep");
	    }

	    return myExecute(task);
   }

   protected int myExecute(WFWorkflowTask task) throws WFExecutionException
   {
	    String errMessage = null;
	    Contact contact = null;
	    AesopDatabase aesopDb = null;
	    long taskId = task.getID();
	    String senderMbk = null;
	    String recMbk = null;
	    String strTaskId = String.valueOf(taskId);
	    String oid = null;
	    int msgSize = 0;
	    Playable msgPrompt = null;
	    
	    if (mcLog.isEnabled(DEBUG)) {
    		mcLog.debug("Task:" + taskId + " SendVoiceMessageStep: myExecute");
	    }
	    
	    WFContext context = task.getContext();

		// Get sender mailbox
	   senderMbk = (String) context.getValue(senderMbxVarName);
	   // A missing sender is sent as an empty string, so the sysdb record still has four
	   // colon-separated fields.
	   if (senderMbk == null) { senderMbk = ""; }
	   	   
		// Get recipient mailbox
	   recMbk = (String) context.getValue(recMbxVarName);
	   // A missing recipient is a normal failure path, not an exception. It takes the Unsuccessful
	   // output.
	   if ((recMbk == null) || (recMbk.equals(""))) { 
			// log no message
			errMessage = "Task:" + taskId + " SendVoiceMessageStep: Recipient ID not provided" + task.getClass().getName();
		    if (mcLog.isEnabled(DEBUG)) {
	    		mcLog.debug(errMessage);
		    }
		    
		    // go to the Unsuccessful output
		    return 1;
	   }
	   
	    // a prompt expression is required
	   if (promptDTMFExpr == null) {
			errMessage = "Task:" + taskId + " SendVoiceMessageStep: Prompt not provided: " + task.getClass().getName();
		    if (mcLog.isEnabled(DEBUG)) {
	    		mcLog.debug(errMessage);
		    }
		    
		    // go to the Unsuccessful output
		    return 1;
	   }

	   
   	// get an instance to the prompting context
   	AbstractPromptContext promptContext;

   	// check to make sure that the task is a
   	// WFAppTask (trigger is ContactApplicationTrigger)
   	if (task instanceof WFAppTask) {
   		ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();

   		// at this point, check to make sure the trigger is a
		// contactApplicationTrigger
		if (trigger instanceof ContactApplicationTrigger) {
			// this app task has a contact attached to it; get the
			// contact
			contact = ((ContactApplicationTrigger) trigger).getContact();
		} else {
			errMessage = "Task:" + taskId + " SendVoiceMessageStep: Wrong trigger type: " + trigger.getClass().getName();
			if (mcLog.isEnabled(DEBUG)) {
				mcLog.debug(errMessage);
			}
			// A wrong trigger type throws instead of taking the Unsuccessful output, so the
			// workflow cannot route around it.
			throw new WFExecutionException(errMessage);
		}

		if (mcLog.isEnabled(DEBUG)) {
	   		mcLog.debug("Task:" + taskId + " SendVoiceMessageStep: " + "Sending message from: " + senderMbk + " to: " + recMbk);
		}
   		
		// createPrompt may throw WFEvaluationException for an undefined or unsupported prompt
		// type. The null check below handles a prompt that evaluated to null.
		msgPrompt = createPrompt(context, promptDTMFExpr);
		// fail if no prompt could be created
		if (msgPrompt == null) { 
					errMessage = "Task:" + taskId + " SendVoiceMessageStep: msgPrompt is null";
					if (mcLog.isEnabled(DEBUG)) {
						mcLog.debug(errMessage);
					}

					// go to the Unsuccessful output
					return 1;
		}
	
		// set up the promptContext to use the contact
		promptContext = new ContactPromptContext(this, contact);
		SimplePromptQueue promptQ = new SimplePromptQueue();

		try {
			msgPrompt.appendTo(promptQ, promptContext);
		} catch (PromptException pe) { 

			errMessage = "Task:" + taskId + " SendVoiceMessageStep: Prompt Exception: " + task.getClass().getName();
			if (mcLog.isEnabled(DEBUG)) {
				mcLog.debug(errMessage);
			}

			// The exception is rethrown after logging, so a prompt failure aborts the step instead
			// of going to output 1.
			throw pe;
		}

		// An empty queue would produce an empty message, so it is treated as a failure.
		if (promptQ.size() == 0) {
			// promptQ size is 0
					errMessage = "Task:" + taskId + " SendVoiceMessageStep: " + "Prompt Q is empty.";
					if (mcLog.isEnabled(DEBUG)) {
						mcLog.debug(errMessage);
					}

					// go to the Unsuccessful output
					return 1;
		}
		
		// read the prompt streams into a new message
		Iterator promptStreams =  promptQ.getStreams();
							
		try {
		    // Set input streams	    
		    Vector iStreams = new java.util.Vector();
		    while (promptStreams.hasNext()) {
		  		// Each stream is wrapped as WAV before concatenation. All streams are read in
		  		// queue order into one document.
		  		iStreams.addElement(new WavAudioInputStream((java.io.InputStream) promptStreams.next()));
		    }
		    java.util.Enumeration e = iStreams.elements();
		    
		    // combine prompts into single stream
		    java.io.SequenceInputStream sInStream = new java.io.SequenceInputStream(e);  
		
		    // Create audio document
		    AesopSimpleAudioDocument doc = new AesopSimpleAudioDocument();
		    // The document format is fixed here. All prompt audio is appended into this single
		    // format.
		    doc.initialize(new AudioFormat(7));
		    
		    // cycle around reading message into document
		    byte[] content = new byte[8192];
		    int len = 0;
		    long totalLength = 0L;
		    // This loop reads until end of stream. A zero-length read is skipped rather than
		    // appended.
		    while ( len != -1 ) {
		        len = sInStream.read(content);
		        if (len > 0) {
		          doc.append(content, 0, len);
		        }
		    }
		    // close doc
		    oid = doc.getOid();
		    // The oid and length are read before close(), because they are needed for the sysdb
		    // record below.
		    totalLength = doc.getLength();
			doc.close();

			if (mcLog.isEnabled(DEBUG)) {
		    	errMessage = "Task:" + taskId + " SendVoiceMessageStep: " + "Done appending to audio doc, size=" + totalLength;
	    		mcLog.debug(errMessage);
		    }
			
	   	    // open sysdb and add entry for message
		    sysdbAccess sac = new sysdbAccess("/sw/apps/Voicemail");
		    
		    // The value format is sender:recipient:oid:length, for example ":1001:<oid>:16000"
		    // when the sender is empty. A colon inside a mailbox value would shift these fields.
		    sac.set("sendMessage", "msgInfo", 
		    		new attrValue(senderMbk + ":" + recMbk + ":" + oid + ":" + totalLength)
		    );
		    
    } catch (Exception ex) {
			// Any document or sysdb failure takes the Unsuccessful output. A document already
			// created is not removed here.
			errMessage = "Task:" + taskId + " SendVoiceMessageStep: " + "Exception writing large object or sysdb:" + ex;
			if (mcLog.isEnabled(DEBUG)) {
				mcLog.debug(errMessage);
			}

			// go to the Unsuccessful output
			return 1;
		}

	    return 0;
	}
	    // Reached only when the task is not a WFAppTask. Such a task cannot carry a contact, so
	    // the step throws.
	    errMessage = "Task:" + taskId + " SendVoiceMessageStep: Wrong task type: " + task.getClass().getName();
	    if (mcLog.isEnabled(DEBUG)) {
	    	mcLog.debug(errMessage);
	    }
	    throw new WFExecutionException(errMessage);
   }


   public String getDescription() {
	 return new String(STEP_NAME + " (sender: " + 
				senderMbxVarName + ", recipient: " + recMbxVarName + ", prompt: " +
				promptDTMFFormula + ")");  
   }

// Sender Mailbox Name accessor methods
   void setSenderMbxVarName(String varName) {
      senderMbxVarName = varName;
      // Listeners are notified because getDescription() includes this name.
      super.informDescriptionListeners();
   }
   
   public String getSenderMbxVarName() {
      return senderMbxVarName;
   }

// Recipient Mailbox Name accessor methods
   void setRecMbxVarName(String varName) {
      recMbxVarName = varName;
      super.informDescriptionListeners();
   }
   
   public String getRecMbxVarName() {
      return recMbxVarName;
   }


   // ** Prompt Expression Accessor Methods
   public void setPromptDTMFExpr(Expression expr) {
      promptDTMFExpr = expr;
      // The formula is kept in step with the expression, so that it can be serialized. A null expr
      // throws here.
      promptDTMFFormula = expr.getFormula();
   }
   
   public String getPromptDTMFFormula() {return promptDTMFFormula;}
   
   public void setPromptDTMFFormula(String formula) {
      // Only the text is set here. The Expression is built from it later in preprocess().
      promptDTMFFormula = formula;
   }



	/**
	 * Compile-time checks report errors and never throw. The sender variable is checked only when
	 * non-empty, but the recipient variable is always checked.
	 */
	public void compile(CompilationReport report)
	{
		String errMsg;
		WFContextDefinition context = getContainer().getContextDefinition();
		
		// Check if sender mailbox variable name is valid
		if ( senderMbxVarName != null && !senderMbxVarName.equals("") ) {
			// check if defined
			if ( !context.contains(senderMbxVarName) ) {
				errMsg = "SendVoiceMessageStep: Variable '" + senderMbxVarName + "' is not defined";
				report.addCompileError(errMsg, CompilationReport.ERROR_LEVEL1);
			}
		}
		
		// Check if recipient mailbox variable name is valid
		if ( !context.contains(recMbxVarName) ) {
			errMsg = "SendVoiceMessageStep: Variable '" + recMbxVarName + "' is not defined";
			report.addCompileError(errMsg, CompilationReport.ERROR_LEVEL1);
		}

		// Check if Prompt/DTMF formula is valid
		if ((promptDTMFFormula != null) && (promptDTMFFormula.length() > 0)) {
			try {
				Expression expr = new Expression();
				// Only String and Playable are allowed at compile time, matching the two types
				// createPrompt accepts at run time.
				Class[] expectedTypes = {stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), playableClass != null ? playableClass : (playableClass = class$("com.cisco.prompt.Playable"))};
				expr.validate(context, promptDTMFFormula, expectedTypes, false);
				Class returnValue = expr.typeCheck(context);

			} catch (WFSemanticException e) {
				report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
			catch (Exception e) {
				report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
		} else {
			// An empty or null formula is always a compile error, because execute() needs a
			// prompt.
			report.addCompileError("Invalid Expression for Prompt/DTMF Input", CompilationReport.ERROR_LEVEL1);
		}

	  }
  
  public void preprocess() throws WFPreprocessException 
  {
		// The log is obtained here, so this method must run before execute().
		mcLog = Log.getLog("STEP_MEDIA_CONTROL");

		// Preprocess the step input and output data structures.
		if ( !senderMbxVarName.equals("") )
			senderMbxVarIndex = preprocessPublic(senderMbxVarName);
		else
			senderMbxVarIndex = -1;
			
		if ( !recMbxVarName.equals("") )
			recMbxVarIndex = preprocessPublic(recMbxVarName);
		else
			recMbxVarIndex = -1;

		// Preprocess Expression
		try {
			WFContextDefinition context = getContainer().getContextDefinition();
			promptDTMFExpr = new Expression();
			// This list is broader than the compile-time list. Results other than String or
			// Playable pass preprocessing but fail in createPrompt with a type mismatch.
			Class[] expectedTypes = {stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), promptClass != null ? promptClass : (promptClass = class$("com.cisco.wf.steps.ivr.Prompt")), playableClass != null ? playableClass : (playableClass = class$("com.cisco.prompt.Playable")), documentClass != null ? documentClass : (documentClass = class$("com.cisco.doc.Document"))};
			promptDTMFExpr.validate(context, promptDTMFFormula, expectedTypes, false);
			promptDTMFExpr.preprocess(context);

    } catch (WFPreprocessException e) {
		  throw e;

    } catch (Exception e) {
		  // Other failures are wrapped so that callers see only WFPreprocessException.
		  throw new WFPreprocessException(e.getMessage(), e);
    }
  }

  /**
   * Returns a Playable for a String or Playable result. Any other type throws. A null Playable
   * result is returned as null.
   */
  private Playable createPrompt(WFContext context, Expression promptExpr) throws WFEvaluationException {
		Class promptClass = null;
		Playable prompt = null;
		try {
			promptClass = promptExpr.typeCheck(context);

			if (promptClass == null) {
				String errMessage = "SendVoiceMessageStep: CreatePrompt: Prompt undefined";
				mcLog.debug(errMessage);
				throw new WFEvaluationException("Prompt Undefined");
			}
			//  a plain string becomes a user prompt
			if ((promptClass.getName()).compareTo("java.lang.String") == 0) {
				String stringPrompt  = (String) promptExpr.evaluate(context);
				prompt = new UserPrompt (stringPrompt);

			} else if (Playable.class.isAssignableFrom(promptClass)) {
				prompt = (Playable) promptExpr.evaluate(context);

			} else {
				throw new WFEvaluationException("Prompt type mismatch: " + promptClass.getName());
			}
			
		} catch (WFSemanticException e) {
			throw new WFEvaluationException(e.getMessage() + "for Prompt", e);
		}
		return prompt;
	}

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException 
  {
    int objectVersion = in.readInt();

    // Data with any other version is skipped silently and the fields keep their defaults. The
    // remaining stream bytes are not consumed.
    if (objectVersion == this.getVersionID()) {
      this.readObjectCurrentVersion(in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException 
  {
    // The version is written first. readObject relies on it to decide whether to read the fields.
    out.writeInt(this.getVersionID());
    this.writeObjectCurrentVersion(out);
  }

  /**
   * The read order must match writeObjectCurrentVersion: sender, then recipient, then formula.
   */
  private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException 
  {
    senderMbxVarName = (String) stream.readObject();
    recMbxVarName = (String) stream.readObject();

    promptDTMFFormula = (String) stream.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException 
  {
    stream.writeObject(senderMbxVarName);
    stream.writeObject(recMbxVarName);
    stream.writeObject(promptDTMFFormula);

    }

    private final static int CURRENT_VERSION = 1;

    private int getVersionID() 
    {
      return CURRENT_VERSION;
    }

  
  /**
   * Loads a class by name. A missing class becomes NoClassDefFoundError.
   */
  static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Forwards every prompt-context call to the contact's own context. A null contact or context
     * is swallowed and logged, and the method then returns null or false.
     */
    static class ContactPromptContext extends AbstractPromptContext 
    {
    	/*
		 *	The SendVoiceMessageStep that owns this prompt context.
		 */
		private final SendVoiceMessageStep owner;

		/*
		 *	The contact that makes up the prompt context.
		 */
		private Contact myContact;

		/*
		 *	Creates a prompt context for the given contact.
		 *
		 *	@param steps	The SendVoiceMessageStep that owns this prompt context.
		 *	@param contact	The contact that makes up the prompt context.
		 */
		protected ContactPromptContext(SendVoiceMessageStep steps, Contact contact) {
			this.owner = steps;
			this.myContact = null;
			// The contact may be null here. Each method below then catches the
			// NullPointerException instead of failing.
			this.myContact = contact;
		}


		/*
		 *	Adds an override locale to the current prompt context.
		 * 
		 *	@param	l	The new override locale.
		 */
		 public void addOverride(Locale l) {
			try {
				myContact.getContext().addOverride(l);
			}
			catch (NullPointerException e) {
				// Only NullPointerException is caught. Other exceptions from the contact context
				// propagate.
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.addOverride(). Exception: " + e);
				}
			}
		}


		/*
		 *	Returns true if this prompt context contains a mapping for the specified key.
		 *
		 *	@param	key	The key whose presence in this Map is to be tested.
		 */
		 public boolean containsKey(String key) {
			boolean result = false;

			try {
				result = myContact.getContext().containsKey(key);
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.containsKey(). Exception: " + e);
				}
			}

			return result;
		}


		/*
		 *	Returns the value to which this prompt context maps the specified key.
		 *
		 *	@param	key	The key whose associated value is to be returned.
		 */
		 public Object get(String key) {
			Object result = null;

			try {
				result = myContact.getContext().get(key);
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.get(). Exception: " + e);
				}
			}

			return result;
		}


		/*
		 *	Gets the current locale of this prompt context.
		 */
		 public Locale getLocale() {
			Locale result = null;

			try {
				result = myContact.getContext().getLocale();
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.getLocale(). Exception: " + e);
				}
			}

			return result;
		}


		/*
		 *	Gets the current locales of this prompt context.
		 */
		 public Locale[] getLocales() {
			Locale[] result = null;

			try {
				result = myContact.getContext().getLocales();
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.getLocales(). Exception: " + e);
				}
			}

			return result;
		}





		/*
		 *	Associates the specified value with the specified key in this prompt context.
		 *
		 *	@param	key		The key with which the specified value is to be associated.
		 *	@param	value	The value to be associated with the specified key.
		 */
		 public Object put(String key, Object value) {
			Object result = null;

			try {
				result = myContact.getContext().put(key, value);
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.put(). Exception: " + e);
				}
			}

			return result;
		}


		/*
		 *	Removes the mapping for this key from this Map if present.
		 *
		 *	@param	key	The key whose mapping is to be removed from the Map.
		 */
		 public Object remove(String key) {
			Object result = null;

			try {
				result = myContact.getContext().remove(key);
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.remove(). Exception: " + e);
				}
			}

			return result;
		}


		/*
		 *	Removes the current override locale.
		 */
		 public void removeOverride() {
			try {
				myContact.getContext().removeOverride();
			}
			catch (NullPointerException e) {
				if (owner.mcLog.isEnabled(DEBUG)) {
					owner.mcLog.debug("Exception in ContactPromptContext.removeOverride(). Exception: " + e);
				}
			}
		}
    } // end class ContactPromptContext
}
