/*
 * Client for the remote workflow engine's debug interface over RMI. The constructor looks the
 * engine up under a fixed name on the given host and port, retrying on remote errors, then fetches
 * the debug interface every other method uses. Tasks come either from starting a given workflow on
 * the server or from waiting for the server to start a named one.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class WorkflowDebugger
{
	/**
	 * A RemoteException is retried until i reaches this value, so the lookup runs at most four
	 * times (i=0,1,2,3) and the last failure is rethrown.
	 */
	private final static int MAX_RETRY=3;
	RemoteWorkflowEngine remoteEng=null;
	RemoteDebug remoteDbg=null;
	
	public WorkflowDebuggerTask createDebugTask(WFWorkflow wf,WorkflowDebuggerTaskListener wfdtl) 
		throws RemoteException,WFPreprocessException
	{
		try
		{
			RemoteWorkflowTask remoteDbgTask=remoteDbg.startWorkflowTask(wf);
			return(new WorkflowDebuggerTask(wf,remoteDbgTask,wfdtl));
		}
		catch(WFPreprocessException e)
		{
			String msg = e.getLocalizedMessage();
			// Sub-workflow load failures get an explanatory prefix; the rethrown exception carries
			// only the message, not the original exception.
			if((e.getMessage()).indexOf("Failed to load the sub-workflow")!=-1)
				msg = "Can not debug scripts having sub-workflows in non-reactive debugging mode.\n\n"+e.getLocalizedMessage();
		
			throw new WFPreprocessException(msg);
		}
	}
	
	public WorkflowDebugger(String rmihostname,int rmiportno) throws RemoteException,NotBoundException,MalformedURLException
	{
		String progid="com.cisco.wfframework.remote.engine.RemoteWorkflowEngine";
		String lookupStr="rmi://"+rmihostname+":"+rmiportno+"/"+progid;
		
		// These property changes apply to the whole JVM, so every later RMI or socket connection
		// in the process loses HTTP fallback and SOCKS proxying.
		System.getProperties().put("java.rmi.server.disableHttp","true");
		
		// clear the socks proxy attributes
		System.getProperties().remove("socksProxyHost");
		System.getProperties().remove("socksProxyPort");
		
		int i=0;
		while(true)
		{
			try
			{
				remoteEng=(RemoteWorkflowEngine)Naming.lookup(lookupStr);
			}
			catch(NotBoundException e)
			{
				throw e;
			}
			catch(MalformedURLException e)
			{
				throw e;
			}
			catch(RemoteException e)
			{
				if(i>=MAX_RETRY)
					throw e;
				i++;
				continue;
			}
			break;
		}
		
		remoteDbg=remoteEng.getRemoteDebugInterface();
	}
	
	protected String[] getScripts()
		throws RemoteException
	{
		return(remoteDbg.getNonSystemScripts());
	}
	
	public WorkflowDebuggerTask createReactiveDebugTask(String wfnm,long timeout)
		throws WFPreprocessException, WorkflowDebuggerException, UnknownHostException
	{
		WorkflowDebuggerTask retVal=null;
		WFWorkflow wf=null;
		// The server gets this machine's address with the workflow name, then the call blocks for
		// up to timeout; null is returned when no task arrives.
		InetAddress sourceAddr=InetAddress.getLocalHost();
			
		DebugTaskInfo dbgInfo=new DebugTaskInfo(wfnm,sourceAddr);
		try
		{
			RemoteWorkflowTask remoteDbgTask=remoteDbg.waitForNewWorkflowTask(dbgInfo,timeout);
			if(remoteDbgTask!=null)
			{
				wf=remoteDbgTask.getWorkflow();
				retVal=new WorkflowDebuggerTask(remoteDbgTask,1/*1 is for Reactive*/);
			}
		}
		catch(RemoteException ex)
		{			
			throw new WorkflowDebuggerException(ex.getLocalizedMessage(),null);
		}
		
		return(retVal);
	}

}
