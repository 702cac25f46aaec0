package com.cisco.wfframework.obj;

import com.cisco.util.DoublyLinkedList;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Represents a WFWorkflow that is executing.
 */
public abstract class WFWorkflowTask extends WFTask implements com.cisco.wfapi.WFWorkflowTask
{	
	public class WFStackEntry {
		protected WFWorkflow	workflow;
		protected WFStep		stepPointer;
		protected WFWorkflowContext context;
		protected Hashtable		parameterMap;
		protected WFStackEntry	parentWFStackEntry;
		protected int			numExecutedSteps=0;
		protected boolean		uninterruptible = false;
		protected DoublyLinkedList exceptionhandlers =  new DoublyLinkedList();
	
		public WFStackEntry()
		{}
		
		public void setStepPointer(WFStep stepNext) {
			stepPointer = stepNext;
		}			
		public WFStackEntry getParentStackEntry() {
			return parentWFStackEntry;
		}
		public DoublyLinkedList getExceptionHandlers() {
			return exceptionhandlers;
		}
		public WFWorkflowContext getContext()
		{
			return context;
		}
		public boolean isUninterruptible()
		{
			return uninterruptible;
		}
		
		public WFWorkflow getWorkflow()
		{
			return workflow;
		}
	}
	
	protected WFStep stepCurrent;
	protected DoublyLinkedList executionStack;
	protected int stackDepth;

	public static final int MAX_STACK_DEPTH=256;
	protected WFWorkflowContext contextPrivate;
	protected String topMostWorkflowName;	

	/**
	 * Creates a WFWorkflowTask object with the specified ID and start time.
	 * @param id The ID of the WFWorkflowTask object.
	 * @param time The start time of the WFWorkflowTask object.
	 */
	public WFWorkflowTask(long id, long time)
	{
		super(id,time);
	}
/**
 * Creates a WFWorkflowTask from another WFWorkflowTask. Extreme caution needs to be taken
 * with using this constructor. Only the following variables are copied:
 * . The entire stack and its depth.
 * . stepCurrent.
 * . contextPrivate, topMostWorkflowName.
 */
	public WFWorkflowTask( WFWorkflowTask task )
	{
		super(task.getID(),task.getStartTimeMillis() );
		// The stack is shared, not copied, so pushes and pops through either task change both.
		executionStack = task.executionStack;
		stackDepth = task.stackDepth;
		stepCurrent = task.stepCurrent;
		contextPrivate = task.contextPrivate;
		topMostWorkflowName=task.topMostWorkflowName;
	}

/**
 * Creates a WFWorkflowTask from a Workflow.
 * @param workflow The Workflow to execute this task.
 */
	public WFWorkflowTask( WFWorkflow workflow )
	{
		executionStack= new DoublyLinkedList();
		// To create a new Stack Entry
		try{ pushSubWorkflow(workflow,null); }
		catch(WFRuntimeException e){ }
		stepCurrent = workflow.getStartStep();
		// The private context comes from the root workflow's private definition, while each stack
		// entry gets its own context from the ordinary definition.
		contextPrivate = ((WFWorkflowContextDefinition)workflow.getWorkflowContextDefinitionPrivate()).createRuntimeContext();
	}

	/**
	 * Sleeps for the given number of milliseconds; the interruptible flag is not used.
	 */
	public void sleep(long millis, boolean interruptible) throws WFExecutionException, InterruptedException {
		Thread.sleep(millis);
	}
	
	public WFStackEntry getTopWFStackEntry() {
		return (WFStackEntry) executionStack.getFirst();
	}
	public WFStep getNextStep() {
		return getTopWFStackEntry().stepPointer;
	}
	public int getStackDepth(){
		return stackDepth;
	}
	public WFStackEntry pushSubWorkflow( com.cisco.wfapi.WFWorkflow workflow, Hashtable map )throws WFExecutionException
	{return pushSubWorkflow(workflow, map, false);
	}
			
	public WFStackEntry pushSubWorkflow( com.cisco.wfapi.WFWorkflow workflow, Hashtable map, boolean uninterruptible )throws WFExecutionException
	{
		// The depth limit caps nesting at 256 entries, so runaway recursive sub-workflow calls
		// fail with an exception instead of growing without bound.
		if( stackDepth==MAX_STACK_DEPTH)
			throw new WFMaxStackDepthExceededException(MAX_STACK_DEPTH);

		WFWorkflow wf = (WFWorkflow) workflow;
		WFStackEntry top = new WFStackEntry();
		top.workflow = wf;
		top.stepPointer = wf.getStartStep();
		top.context = wf.getWorkflowContextDefinition().createRuntimeContext();
		top.numExecutedSteps = 0;
		top.parameterMap = map;
		top.uninterruptible = uninterruptible;
		// The new entry's parent is the previous top; the first push has no top, and getFirst
		// throws, which gives a null parent.
		try{ top.parentWFStackEntry = (WFStackEntry)executionStack.getFirst(); }
		catch(NoSuchElementException e) {
			top.parentWFStackEntry = null;
		}
		executionStack.addFirst(top); 
		stackDepth++;
				
		// Only the first push records the name, so getWorkflowName keeps returning the outermost
		// workflow while nested ones run.
		if(stackDepth==1)
			topMostWorkflowName = workflow.getName();
		return top;
	}
	public WFStackEntry popSubWorkflow()
	{
		WFStackEntry e = (WFStackEntry)executionStack.removeFirst();
		stackDepth--;				
		return e;		
	}
			
	/**
	 * Keys are child context indexes as Integer, and the values are stored as-is; a non-Integer
	 * key throws ClassCastException.
	 */
	public void passINParameters( Hashtable map )
	{		
		WFStackEntry childContext = getTopWFStackEntry();
		WFStackEntry parentContext = childContext.getParentStackEntry();
		Enumeration e = map.keys();
		while(e.hasMoreElements()) {
			Object indexObject = e.nextElement();
			Object val = map.get(indexObject);
			int index =((Integer)(indexObject)).intValue();
			childContext.context.setValue(index, val);
		}
	}
			
	/**
	 * Only entries whose value is an Integer are copied back, from child index key to parent index
	 * value; other entries are treated as input-only.
	 */
	public void passOUTParameters( WFStackEntry parentContext, WFStackEntry childContext )
	{
		Enumeration e = childContext.parameterMap.keys();
		while(e.hasMoreElements()) {
			Object indexObject1 = e.nextElement();
			Object indexObject2= childContext.parameterMap.get(indexObject1);
			if (indexObject2 instanceof Integer){
				int indexChild = ((Integer)(indexObject1)).intValue();
				int indexParent = ((Integer)(indexObject2)).intValue();
				parentContext.context.setValue(indexParent,childContext.context.getValue(indexChild));
			}
		}
	}	
	/**
	 * Dumps the WFWorkflowTask.
	 */
	public void dump(PrintWriter out)
	{
		super.dump(out);
		out.println( "Context:" );
		getTopWFStackEntry().context.dump( out );
		out.println( "Private Context:" );
		contextPrivate.dump( out );		
	}
	/**
	 * Execute the current workflow. This API provides the classic WorkflowEngine execute loop.
	 * @throws com.cisco.wfapi.WFRuntimeException
	 */
	public void execute() throws WFRuntimeException
	{
		if( stepCurrent==null )
		{
			throw new WFNoStartException( "Application: " + getCurrentWorkflowName() );
		}

		if( stepCurrent.isStartable()==false )
		{
			throw new WFStartNotStartableException( "Application: " + getCurrentWorkflowName() );
		}
		for (;;)
		{
			WFStep stepNext = null;
			try
			{
				// holds up the parent stackentry;
				WFStackEntry parentStackEntry = getTopWFStackEntry();
				WFConnection connection = executeStep( stepCurrent );
				// A null connection leaves the pointer alone; the null check below then throws
				// WFConnectionBrokenException.
				if( connection != null )
					parentStackEntry.setStepPointer( connection.getTo() );
				if( stepCurrent.isEndable() )
				{
					if( getStackDepth()==1 )
					{
						// top-level workflow complete!
						break;
					}
					else
					{
						// An endable step in a nested workflow copies mapped values back to the
						// caller and then pops, so getNextStep below reads the caller's saved step
						// pointer.
						passOUTParameters( parentStackEntry.getParentStackEntry(), parentStackEntry );
						popSubWorkflow();
					}					
				}

				if( connection == null )
				{
					throw new WFConnectionBrokenException( "Current step: " + stepCurrent.getDescription() );
				}
				stepNext = getNextStep();
			}
			catch (WFExecutionException e)
			{
				// Walk up the stack till you find an exception handler
				boolean bExceptionHandlerFound = false;
				// Handlers are searched from the innermost workflow outward, and each unmatched
				// level is popped; the top-level entry (depth 1) is never popped, so the outermost
				// workflow's handlers are always searched last.
				do
				{
					
					// Handlers are searched newest first, because setExceptionHandler adds them at
					// the front.
					Enumeration  enumeration = getTopWFStackEntry().getExceptionHandlers().elements();
					while (enumeration.hasMoreElements()) {
						WFExceptionHandler eh= ( WFExceptionHandler)enumeration.nextElement();
						try 
						{
							// A handler whose exception class can no longer be loaded is skipped
							// rather than failing the search.
							if (Class.forName(eh.getExceptionClass()).isInstance(e)) 
							{
								if((stepNext = eh.getExceptionStep(e)) != null)
								{
									String holder = eh.getExceptionHolder();
									// The holder variable is set only when its declared type and
									// the exception's class are related in either direction;
									// otherwise the handler still runs, but the holder is left
									// untouched.
									if ((holder != null) && (holder.length() != 0))
									{
										Class holderClass = getTopWFStackEntry().getContext().getType(holder);
										if (e.getClass().isAssignableFrom( holderClass ) )
										{
											getTopWFStackEntry().getContext().setValue(holder, e);
										}
										else if (holderClass.isAssignableFrom( e.getClass() ) )
										{
											getTopWFStackEntry().getContext().setValue(holder, e);
										}
									}
									bExceptionHandlerFound = true;
									break;
								}
							}
						}
						catch (ClassNotFoundException excep) {}
					}
					
					try {
						if(!bExceptionHandlerFound && getStackDepth()!=1)
						{
							popSubWorkflow();
							continue;
						}
					}  				
					catch( NoSuchElementException nsee){}
					break;
					
				} while( true );
					
					
				// With no handler found, the popped levels stay popped and the original exception
				// propagates out of execute.
				if( !bExceptionHandlerFound )	
				{
					throw e;
				}
				
			}
			if( stepNext == null )
			{
				throw new WFConnectionBrokenException( "Current step: " + stepCurrent.getDescription() );
			}
			stepCurrent = stepNext;
		}
	}

	/**
	 * Dispatches execution to a WFStep. This API also checks WFTask state variables
	 * before such execution.
	 * @param step The WFStep.
	 * @return The WFConnection that the execution results into, if applicable.
	 * @throws com.cisco.wfapi.WFRuntimeException
	 */	
	public WFConnection executeStep( WFStep step )
													throws WFRuntimeException
	{
		// A stop request is honoured only at an endable step, which then clears the flag and runs;
		// any other step throws, so a stopped task can still finish at an End step.
		if( isStopping() )
		{
			if( step.isEndable()==false )
			{
				throw new WFTaskStoppedExecutionException();
			}
			else
			{
				super.isStopping = false;
			}
		}
		getTopWFStackEntry().numExecutedSteps++;
		return step.execute( this );
	}

	/**
	 * Returns the WFStep object that is currently being executed.
	 * @return The currently executing step.
	 */
	public WFStep getCurrentStep()
	{
		return stepCurrent;
	}

	/**
	 * Returns the WFContext object for this WFWorkflowTask.
	 * @return The WFContext object for this WFWorkflowTask.
	 */
	public WFContext getContext()
	{
		return getTopWFStackEntry().context;
	}

	protected WFWorkflowContext getContextImpl()
	{
		return getTopWFStackEntry().context;
	}

	/**
	 * Returns the private WFContext object for this WFWorkflowTask.
	 * @return The WFContext object for this WFWorkflowTask.
	 */
	public WFContext getContextPrivate()
	{
		return contextPrivate; 
	}

	
	/**
	 * Adds an exception handler to the WFWorkflowTask. This provides recovery
	 * logic when an exception occurs.
	 * @param handler The handler (class name, holder, step).
	 */
	protected void setExceptionHandler( WFExceptionHandler handler )
	{
		// Removing first keeps one handler per equal entry and moves a re-registered handler to
		// the front.
		getTopWFStackEntry().exceptionhandlers.remove( handler );
		getTopWFStackEntry().exceptionhandlers.addFirst( handler );
	}
	
	/**
	 * Adds an exception handler to the WFWorkflowTask. This provides recovery
	 * logic when an exception occurs.
	 * @param exceptionClassName The name of the exception to handle.
	 * @param exceptionLabel The name of the Label step to be executed when the exception occurs.
	 * @param exceptionHolder The string name used to hold the exception variable. This is optional.
	 */
	public void setExceptionHandler(String exceptionClassName, String exceptionLabel, String exceptionHolder)
								throws WFRuntimeException
	{
		try
		{
			// Loading the class up front makes an unknown exception name fail at registration, not
			// when an exception is being matched.
			Class.forName(exceptionClassName);
			WFStep whichLabelStep = resolveLabelStep(exceptionLabel);
			if( whichLabelStep == null )
			{
				throw new WFConnectionBrokenException( "Current step: " + stepCurrent.getDescription() );
			}
			setExceptionHandler(new WFExceptionHandler(exceptionClassName, whichLabelStep, exceptionHolder));
		}
		catch( ClassNotFoundException excep )
		{
			throw new WFExceptionClassNotFoundException( exceptionClassName );
		}
	}

	/**
	 * Clears an exception handler from the exception handler list. If the handler
	 * is not found, then this method fails silently.
	 * @param strExceptionClass The Exception handler to clear.
	 */
	public void clearExceptionHandler(String strExceptionClass)
									throws WFRuntimeException
	{
		// Matching is by a handler built from the class name alone, so it relies on
		// WFExceptionHandler equality ignoring the step and holder.
		if (getTopWFStackEntry().exceptionhandlers.remove(new WFExceptionHandler(strExceptionClass, null, null)) == true)
		{
		}
		else
		{
		}
	}

	/**
	 * Finds a Label step with the given name.
	 * @param labelName The name of the label.
	 * @return The step with the given name, or null if it is not found.
	 */
	private WFStep resolveLabelStep(String labelName)
	{
		
		// Labels are resolved only within the workflow on top of the stack, so a handler cannot
		// jump into a caller's steps.
		Enumeration e = getTopWFStackEntry().workflow.getSteps();
		while( e.hasMoreElements() )
		{	
			WFStep stp = (WFStep)e.nextElement();
			if( stp.isLabel() )
			{
				if( stp.getLabel().compareTo( labelName ) == 0 )
					return stp;
			}
		}
		return null;
	}

	/**
	 * Sets the current step.
	 * @param stepCurrent The step to execute.
	 */
	protected void setCurrentStep(WFStep stepCurrent)
	{
		this.stepCurrent = stepCurrent;
	}

	public WFWorkflow getWorkflow()
	{
		return getTopWFStackEntry().workflow;
	}

	/**
	 * Returns the name of the workflow currently on top of the execution stack.
	 * @return The name of the currently executing workflow.
	 */
	public String getCurrentWorkflowName()
	{
		return getTopWFStackEntry().workflow.getName();
	}
	
	/**
	 * Returns the name of the top-most workflow of this WFWorkflowTask.
	 * @return The name of the top-most workflow.
	 */
	public String  getWorkflowName()
	{
		return topMostWorkflowName;
	}

	/**
	 * Gets the number of executed steps.
	 * @return The number of executed steps.
	 */
	public int getNumExecutedSteps() 
	{
		return getTopWFStackEntry().numExecutedSteps;
	}
	}
