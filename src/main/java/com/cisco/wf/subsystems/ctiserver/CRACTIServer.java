/*
 * Runs the CTI server as a single shared instance: init() reads the port, heartbeat and watchdog
 * settings from SubsystemRmCm, builds the client table and the inbound and outbound queues, then
 * starts the two processor threads, the client connection manager and the event handler, in that
 * order. The processors pick up the queues, trace log and client table through this class's
 * getters while they are being constructed, so those must exist before the threads are made. If
 * any step fails, init() undoes what it started and throws. destroy() stops the parts in the
 * reverse direction and drops the queues and the table.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;

public class CRACTIServer 
    implements LogLevels, LogRealTimeFailures,  Mnemonics, DataStructureMonitor, Constants
{

	/**
	 * The one shared object, set by whichever of the constructor or instance() runs first.
	 */
	private static CRACTIServer instance = null;
	private int port = 0;
	/**
	 * Both intervals stay 0 until init() copies them from SubsystemRmCm; the getters report 0
	 * before that.
	 */
	private long hbInterval = 0;
	private long watchdogInterval = 0;
	/**
	 * Unlike the two CS queues, init() never creates this one; it is only set through setRMMsgQ.
	 */
	private static MsgQ rmMsgQ = null;
	private static MsgQ inboundCSMsgQ = null;
	private static MsgQ outboundCSMsgQ = null;

	private static Thread inboundMsgProcessingThread = null;
	private static Thread outboundMsgProcessingThread = null;

	private static ClientConnMgr clientConnectionMgr = null;

	private static CRACTIEventHandler ctiEventHandler = null;
	private static ClientInfoTable clientInfo = null;
	private static Log trace = null;

	/**
	 * Private, so instance() is the only way in; the check keeps the first object made as the
	 * stored one.
	 */
	private CRACTIServer()
	{
		if (instance == null)
			instance = this;
	}

	/**
	 * Creates the object on first call; every later call returns the same reference.
	 */
	public static CRACTIServer instance()
	{
		if (instance == null)
			instance = new CRACTIServer();

		return instance;
	}
public Log getTraceObject()
	{
		return trace;
	}

	private void readPort()
	{
		port = SubsystemRmCm.instance().getTCPPort();

	}

	private void readHeartbeatInterval()
	{
		hbInterval = SubsystemRmCm.instance().getHeartBeatInterval();
	}

	public long getHeartbeatInterval()
	{
		return hbInterval;
	}

	public long getWatchdogInterval()
	{
		return watchdogInterval;
	}

	private void readWatchdogInterval()
	{
		watchdogInterval = SubsystemRmCm.instance().getWatchdogInterval();
	}

	public MsgQ getRMMsgQ()
	{
		return rmMsgQ;
	}

	/**
	 * CSInboundMsgProcessor copies this queue in its constructor and, on some paths, reads it
	 * again here when its copy is still null.
	 */
	public void setRMMsgQ(MsgQ msgq)
	{
		rmMsgQ = msgq;
	}

	public ClientInfoTable getClientInfoTable()
	{
		return clientInfo;
	}

	public MsgQ getCSOutboundMsgQ()
	{
		return outboundCSMsgQ;
	}

	/**
	 * Processors built earlier keep the queue they captured in their constructors and do not see a
	 * replacement.
	 */
	public void setCSOutboundMsgQ(MsgQ msgq)
	{
		outboundCSMsgQ = msgq;
	}

	public MsgQ getCSInboundMsgQ()
	{
		return inboundCSMsgQ;
	}

	
    /**
     * Prints the sizes of the inbound and outbound message queues and the
     * client information table diagnostics via the writer.
     * @param writer the device used to print out the performed diagnostics.
     * @see DataStructureMonitor
     */
    public void checkData(PrintWriter writer){
        // Needs init() to have run and destroy() not yet: destroy() nulls both queues and the
        // client table.
        writer.println("Last size of CTIServer.inboundCSMsgQ: " + 
        inboundCSMsgQ.getLastSize());
        writer.println("Max size of CTIServer.inboundCSMsgQ: " + 
        inboundCSMsgQ.getMaxSize());
        writer.println("Last size of CTIServer.outboundCSMsgQ: " + 
        outboundCSMsgQ.getLastSize());
        writer.println("Max size of CTIServer.outboundCSMsgQ: " + 
        outboundCSMsgQ.getMaxSize());
        clientInfo.checkData(writer );

    }
    
	public final synchronized void init() throws WFSubsystemException
	{
		try
		{
			// Set first because the processor constructors below fetch it through
			// getTraceObject().
			trace = Log.getLog("ICD_CTI");
			readPort();
			readHeartbeatInterval();
			readWatchdogInterval();

			// The queues and table must exist before the processor threads are constructed, since
			// their constructors copy these references.
			clientInfo = new ClientInfoTable();
			inboundCSMsgQ = new MsgQ();
			outboundCSMsgQ = new MsgQ();

			inboundMsgProcessingThread = new Thread(new CSInboundMsgProcessor(), "CTIInboundProcessor");
			// Non-daemon, so these threads keep the JVM alive until destroy() or a failed init()
			// interrupts and joins them.
			inboundMsgProcessingThread.setDaemon(false);
			inboundMsgProcessingThread.start();
			if (trace.isEnabled(LogLevels.DEBUG))
				trace.debug("CTI SERVER: CSInboundMsgProcessor INITIALIZED");

			outboundMsgProcessingThread = new Thread(new CSOutboundMsgProcessor(), "CTIOutboundProcessor");
			outboundMsgProcessingThread.setDaemon(false);
			outboundMsgProcessingThread.start();
			if (trace.isEnabled(LogLevels.DEBUG))
				trace.debug("CTI SERVER: CSOutboundMsgProcessor INITIALIZED");

			clientConnectionMgr = new ClientConnMgr();
			// Uses the port that readPort() stored above.
			clientConnectionMgr.startMgr(port);
			if (trace.isEnabled(LogLevels.DEBUG))
				trace.debug("CTI SERVER: client connection manager INITIALIZED");

			ctiEventHandler = new CRACTIEventHandler();
			ctiEventHandler.init();
			if (trace.isEnabled(LogLevels.DEBUG))
				trace.debug("CTI SERVER: CRACTIEventHandler INITIALIZED");

			trace.log("CTI_SERVER_INITIALIZED");
		} catch (Exception e)
		{
			// Cleans up only what was started: the manager if it was created, and each thread
			// through stopProcessorThread, which skips nulls.
			trace.log("CTI_SERVER_INIT_FAILED", new Object[] { "CTI SERVER NOT INITIALIZED", e });
			if (clientConnectionMgr != null)
				clientConnectionMgr.stopMgr();
			stopProcessorThread(inboundMsgProcessingThread);
			stopProcessorThread(outboundMsgProcessingThread);
			throw new WFSubsystemException("cannot start CTI Server", e);
		}
	}	

	/**
	 * Interrupts the thread and waits for it to end; if the waiting thread is itself interrupted,
	 * it restores its own interrupt flag and returns without waiting further.
	 */
	private static void stopProcessorThread(Thread t)
	{
		if (t == null)
			return;
		t.interrupt();
		try
		{
			t.join();
		} catch (InterruptedException ie)
		{
			Thread.currentThread().interrupt();
		}
	}

	public final void destroy()
	{
		// Assumes init() succeeded; both the manager and the event handler are used with no null
		// check.
		clientConnectionMgr.stopMgr();
		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug("CTIServer: destroy: client connectionManager stopped");

		ctiEventHandler.stop();
		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug("CTIServer: destroy: event handler stopped");

		// stop the inbound msg processor thread and wait for it to finish
		if (inboundMsgProcessingThread != null)
		{
			inboundMsgProcessingThread.interrupt();
			try
			{
				inboundMsgProcessingThread.join();
			} catch (InterruptedException e)
			{
				trace.log("CTI_SERVER_STOPPING_INTERRUPTED", new Object[] { "CTIServer(destroy-inboundMsgProcessingThread): Join interrupted", e });
			}
		}
		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug("CTI SERVER: CSInboundMessage processor interrupted");

		// Cleared only after the join returns or is interrupted, so getCSInboundMsgQ() returns
		// null from here on.
		inboundCSMsgQ = null;

		if (outboundMsgProcessingThread != null)
		{
			outboundMsgProcessingThread.interrupt();
			try
			{
				outboundMsgProcessingThread.join();
			} catch (InterruptedException e)
			{
				trace.log("CTI_SERVER_STOPPING_INTERRUPTED", new Object[] { "CTIServer(destroy-outboundMsgProcessingThread): Join interrupted", e });
			}
		}
		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug("CTI SERVER: CSOutboundMessage processor interrupted");

		outboundCSMsgQ = null;

		// Emptied before the reference is dropped, so holders of the old reference, such as a
		// processor, also see an empty table.
		clientInfo.clear();
		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug("CTI SERVER: Client Information : " + clientInfo.toString());
		clientInfo = null;

		trace.log("CTI_SERVER_STOPPED");
	}

	public static String printSocket(Socket s)
	{
		if (s == null)
			return "Socket: null";
		// Builds the remote host address, the remote port and the local port into one line; a null
		// socket gives "Socket: null".
		return "Socket[addr=" + s.getInetAddress().getHostAddress() + ",port=" + s.getPort() + ",localport=" + s.getLocalPort() + "]";
	}

	public static void printStackTrace(Exception t)
	{
		// The stack trace text is always built but is written only when DEBUG is on; it uses
		// trace, so it needs init() to have run.
		StringWriter debugWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(new BufferedWriter(debugWriter), true);
		t.printStackTrace(printWriter);
		printWriter.flush();

		if (trace.isEnabled(LogLevels.DEBUG))
			trace.debug(debugWriter.toString());
	}
}
