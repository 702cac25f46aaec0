package com.cisco.wfframework.editor.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Active debugging as the editor does it (Debug>Step Over): the engine runs on 127.0.0.1 behind
 * the licence, the editor's debugger sends it a script over RMI and steps through it.
 */
public class DebuggerTest
{
	private static int port;

	@BeforeClass
	public static void startEngine() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		Properties props = new Properties();
		props.setProperty(Settings.HOSTNAME, "127.0.0.1");
		props.setProperty(Settings.RMI_PORT, String.valueOf(port));
		props.setProperty(Settings.SUBSYSTEMS, "");
		WFEngine.start(new Settings(props));
	}

	@AfterClass
	public static void shutDown() throws Exception
	{
		((RemoteWorkflowEngine)LocateRegistry.getRegistry("127.0.0.1", port).lookup(RemoteWorkflowEngine.SERVICE_NAME)).shutDown();
	}

	/** Hands each event of the task on to the test thread. */
	static class Events implements WorkflowDebuggerListener, WorkflowDebuggerTaskListener
	{
		final LinkedBlockingQueue queue = new LinkedBlockingQueue();

		public void workflowDebuggerTaskCreated(WorkflowDebuggerEvent evt) { queue.add("created"); }
		public void workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt) { queue.add("failed"); }
		public void workflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt) { queue.add("stopped"); }
		public void workflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt) { queue.add("breaked"); }
		public void workflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt) { queue.add(evt.getWorkflowDebuggerTask()); }
		public void workflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt) { queue.add("stepped"); }
		public void workflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt) { queue.add("context"); }

		Object next() throws InterruptedException
		{
			Object e = queue.poll(10, TimeUnit.SECONDS);
			return e == null ? "timeout" : e;
		}
	}

	/** Start, set (count = count + 5), end, with count an Integer that starts at 0. */
	private static WFWorkflow addFive(WFBeanStep set, WFBeanStep end) throws Exception
	{
		WFWorkflow wf = new WFWorkflow();
		Vector vars = new Vector();
		vars.addElement(new WFNameValuePair("count", Integer.class.getName(), new Integer(0)));
		wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
		WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
		wf.setStartStep(start);
		Expression e = new Expression();
		e.setFormula("count + 5");
		((StepAssign)set.getBean()).setNameValue("count", e);
		new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(set).insertAfter(end);
		return wf;
	}

	@Test
	public void stepsThroughAScriptAndShowsTheValueSet() throws Exception
	{
		WFBeanStep set = new WFBeanStep(StepAssignBeanInfo.class.getName());
		WFBeanStep end = new WFBeanStep(StepEndBeanInfo.class.getName());
		WFWorkflow wf = addFive(set, end);

		Events events = new Events();
		ConcurrentWorkflowDebugger dbgr = new ConcurrentWorkflowDebugger("127.0.0.1", port);
		dbgr.addWorkflowDebuggerListener(events);
		dbgr.createDebugTask(wf, events);
		Object started = events.next();
		assertTrue(String.valueOf(started), started instanceof WorkflowDebuggerTask);
		assertEquals("created", events.next());
		WorkflowDebuggerTask task = (WorkflowDebuggerTask)started;
		assertEquals(new Integer(0), task.getCurrentContext().getValue("count"));

		task.step();
		assertEquals("stepped", events.next());
		assertEquals(set.getID(), task.getCurrentStep().getID());
		assertEquals(new Integer(0), task.getCurrentContext().getValue("count"));

		task.step();
		assertEquals("stepped", events.next());
		assertEquals(end.getID(), task.getCurrentStep().getID());
		assertEquals(new Integer(5), task.getCurrentContext().getValue("count"));
		// start to set, then set to end, each by its first output
		assertEquals(2, task.getConnectionFollowedHistory().length);
		assertEquals(0, task.getLastConnectionFollowed());

		task.step();
		assertEquals("stopped", events.next());
		assertNull(task.getCurrentStep());
	}

	@Test
	public void stepRunsWithTheContextSetBeforeIt() throws Exception
	{
		WFWorkflow wf = addFive(new WFBeanStep(StepAssignBeanInfo.class.getName()),
			new WFBeanStep(StepEndBeanInfo.class.getName()));

		Events events = new Events();
		ConcurrentWorkflowDebugger dbgr = new ConcurrentWorkflowDebugger("127.0.0.1", port);
		dbgr.addWorkflowDebuggerListener(events);
		dbgr.createDebugTask(wf, events);
		WorkflowDebuggerTask task = (WorkflowDebuggerTask)events.next();
		assertEquals("created", events.next());

		// As a caller edits the context: the new value is set, then handed back to the task.
		WFSerializableDebugContext ctx = task.getCurrentContext();
		ctx.setValue("count", new Integer(10));
		task.setCurrentContext(ctx);
		assertEquals("context", events.next());
		task.step();
		assertEquals("stepped", events.next());
		assertEquals(new Integer(10), task.getCurrentContext().getValue("count"));

		task.step();
		assertEquals("stepped", events.next());
		assertEquals(new Integer(15), task.getCurrentContext().getValue("count"));
		task.stop();
		assertEquals("stopped", events.next());
	}
}
