/*
 * Turns debug-task creation into asynchronous requests. Each call queues a runnable on a shared
 * QueuedExecutor, whose worker thread runs it against the remote WorkflowDebugger and reports the
 * result to the registered listeners as a created or creation-failed event. Plain requests compile
 * the given workflow object first, while reactive requests name a workflow and wait on the server
 * for a matching task. A static flag admits one reactive request at a time: it is set when the
 * request is queued and cleared when its runnable finishes.
 */
package com.cisco.wfframework.editor.debugger;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.cisco.wfframework.obj.WFWorkflow;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Vector;

public class ConcurrentWorkflowDebugger
{
	/**
	 * Every access locks this Vector, and the fire methods keep that lock while calling each
	 * listener.
	 */
	protected Vector listeners=new Vector();
	protected class CreateTaskRunner implements Runnable
	{
		protected WFWorkflow wf=null;
		protected WorkflowDebuggerTaskListener wfdtl=null;
		protected WorkflowDebugger wfDbgr=null;
		protected CreateTaskRunner(WFWorkflow wf,WorkflowDebuggerTaskListener wfdtl)
		{
			this.wf=wf;
			this.wfdtl=wfdtl;
		}
		
		public void run()
		{
			// Any exception from compiling or from the remote call becomes a failure event
			// carrying that exception, so callers learn of errors only through listeners.
			try
			{
				wf.compile();
				WorkflowDebuggerTask tsk=dbgr.createDebugTask(wf,wfdtl);
				
				ActiveWFDebuggerEvent evt=new ActiveWFDebuggerEvent(tsk,null,wf,null);
				fireWorkflowDebuggerTaskCreated(evt);
			}
			catch(Exception excpt)
			{
				excpt.printStackTrace();
				ActiveWFDebuggerEvent evt=new ActiveWFDebuggerEvent(null,excpt,wf,"Task creation failed");
				fireWorkflowDebuggerTaskCreationFailed(evt);				
			}
		}
	}

	protected class CreateReactiveTaskRunner implements Runnable
	{
		protected String wfName=null;
		protected WorkflowDebuggerTaskListener wfdtl=null;
		protected long timeout=-1;
		
		protected CreateReactiveTaskRunner(String wfnm,long timeout,WorkflowDebuggerTaskListener wfdtl)
		{
			this.wfName=wfnm;
			this.wfdtl=wfdtl;
			this.timeout=timeout;
		}
		
		public void run()
		{
			try
			{
				WorkflowDebuggerTask tsk=dbgr.createReactiveDebugTask(wfName,timeout);
				// A null task comes back when the server wait yields no task; it is reported as a
				// failure with no exception attached.
				if(tsk!=null)
				{
					ReactiveWFDebuggerEvent evt=new ReactiveWFDebuggerEvent(tsk,null,wfName,null);
					fireWorkflowDebuggerTaskCreated(evt);
				}
				else
				{
					ReactiveWFDebuggerEvent evt=new ReactiveWFDebuggerEvent(null,null,wfName,"Reactive Script Debug Wait Time expired. Please try again.");
					fireWorkflowDebuggerTaskCreationFailed(evt);
				}
			}
			catch(Exception excpt)
			{
				excpt.printStackTrace();
				// Debugger exceptions, such as a wrapped remote failure, pass their own message
				// on; anything else gets a generic message.
				if(excpt instanceof WorkflowDebuggerException)
				{
					ReactiveWFDebuggerEvent evt=new ReactiveWFDebuggerEvent(null,excpt,wfName,excpt.getMessage());
					fireWorkflowDebuggerTaskCreationFailed(evt);
				}
				else
				{
					ReactiveWFDebuggerEvent evt=new ReactiveWFDebuggerEvent(null,excpt,wfName,"task attach failed");
					fireWorkflowDebuggerTaskCreationFailed(evt);
				}
			}
			finally
			{
					System.err.println("CUE: Ready for next reactive task");
					taskQueued=Boolean.FALSE;
			}
		}
	}
	
	protected WorkflowDebugger dbgr=null;
	
	public void addWorkflowDebuggerListener(WorkflowDebuggerListener wfdl)
	{
		synchronized(listeners)
		{
			listeners.addElement(wfdl);
		}	
	}
	
	public void createDebugTask(WFWorkflow wf,WorkflowDebuggerTaskListener wfdtl)
		throws WorkflowDebuggerException
	{
		try
		{
			// Returns once the request is queued, and the result reaches listeners later on the
			// executor thread. An interrupt during the hand-off is wrapped.
			qExec.execute(new CreateTaskRunner(wf,wfdtl));
		}
		catch(InterruptedException excpt)
		{
			throw new WorkflowDebuggerException("Could not accept request",excpt);
		}
	}
	
	
	
	protected void fireWorkflowDebuggerTaskCreated(WorkflowDebuggerEvent evt)
	{
		synchronized(listeners)
		{
			int listenersLen=listeners.size();
			WorkflowDebuggerListener listener=null;
			for(int i=0;i<listenersLen;i++)
			{
				listener=(WorkflowDebuggerListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskCreated(evt);
			}
		}
	}

	protected void fireWorkflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt)
	{
		synchronized(listeners)
		{
			int listenersLen=listeners.size();
			WorkflowDebuggerListener listener=null;
			for(int i=0;i<listenersLen;i++)
			{
				listener=(WorkflowDebuggerListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskCreationFailed(evt);
			}
		}
	}
	
	/**
	 * Static, so every instance shares one worker thread and requests run one after another in
	 * queue order. A reactive request waiting out its timeout delays everything queued behind it.
	 */
	protected static Executor qExec=new QueuedExecutor();
	
	public ConcurrentWorkflowDebugger(String rmihostname,int portno) throws RemoteException,NotBoundException,MalformedURLException
	{
		dbgr=new WorkflowDebugger(rmihostname,portno);
	}
	
	public void removeWorkflowDebuggerListener(WorkflowDebuggerListener wfdl)
	{
		synchronized(listeners)
		{
			listeners.removeElement(wfdl);
		}
	}

	public String[] getScripts() throws RemoteException 
	{
		return(dbgr.getScripts());
	}
	
	protected static Boolean taskQueued=Boolean.FALSE;
	public void createReactiveDebugTask(String wfnm,long timeout,WorkflowDebuggerTaskListener wfdtl)
		throws WorkflowDebuggerException
	{
		// Also static, so this check rejects a second reactive request from any instance, without
		// queueing it, until the earlier one finishes.
		if(taskQueued.booleanValue())
		{
			throw new WorkflowDebuggerException("Error: Another reactive debugging task is active. Please wait until timeout.",null);
		}
		
		try
		{
			taskQueued=Boolean.TRUE;
			qExec.execute(new CreateReactiveTaskRunner(wfnm,timeout,wfdtl));
		}
		catch(InterruptedException excpt)
		{
			throw new WorkflowDebuggerException("Could not accept request",excpt);
		}
	}
}
