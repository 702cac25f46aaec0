package com.cisco.wfframework.steps.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.date.TimeInterval;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskAdapter;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.subsystems.generic.WorkflowStart;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the engine on 127.0.0.1 behind the licence (no keys) and runs scripts built with the
 * core steps, saved and loaded as .aef files, through RemoteWorkflowEngine.startTask.
 */
public class EngineTest
{
	/**
	 * A class rule, so all tests share one folder for their .aef files.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	private static int port;
	private static RemoteWorkflowEngine remote;
	/**
	 * Gets the ends and aborts of every task; run skips events of other scripts.
	 */
	private static final LinkedBlockingQueue<WFTaskEvent> done = new LinkedBlockingQueue<WFTaskEvent>();

	/** A subsystem the licence must refuse before it is ever created. */
	public static class RefusedSubsystem extends WFGenericSubsystem
	{
		/**
		 * Static so the test can see whether any instance was ever made.
		 */
		static boolean created = false;

		public RefusedSubsystem()
		{
			created = true;
		}
	}

	@BeforeClass
	public static void startEngine() throws Exception
	{
		// Port 0 makes the system choose a free port; it is closed so the engine can bind it,
		// though another process could take it in between.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		Properties props = new Properties();
		props.setProperty(Settings.HOSTNAME, "127.0.0.1");
		props.setProperty(Settings.RMI_PORT, String.valueOf(port));
		// The only subsystem configured is the one the licence must refuse.
		props.setProperty(Settings.SUBSYSTEMS, RefusedSubsystem.class.getName());
		WFEngine.start(new Settings(props));
		WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(new WFTaskAdapter() {
			public void taskEnded(WFTaskEvent e) { done.add(e); }
			public void taskAborted(WFTaskAbortedEvent e) { done.add(e); }
		}, WFTaskEvent.class);
		remote = (RemoteWorkflowEngine)registry().lookup(RemoteWorkflowEngine.SERVICE_NAME);
	}

	private static Registry registry() throws Exception
	{
		return LocateRegistry.getRegistry("127.0.0.1", port);
	}

	@AfterClass
	public static void shutDown() throws Exception
	{
		remote.shutDown();
		// Polls up to 50 times 100 ms, 5 s in all, until the registry stops answering.
		for (int i = 0; i < 50; i++)
		{
			try
			{
				registry().list();
			}
			catch (java.rmi.RemoteException e)
			{
				return;
			}
			Thread.sleep(100);
		}
		fail("RMI registry still answers after shutDown");
	}

	// ---- building scripts with the project's classes

	private static WFWorkflow workflow(WFNameValuePair[] vars)
	{
		WFWorkflow wf = new WFWorkflow();
		Vector v = new Vector();
		for (int i = 0; i < vars.length; i++)
			v.addElement(vars[i]);
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		return wf;
	}

	private static WFNameValuePair var(String name, Class type, Object value)
	{
		// The variable's type is stored by class name.
		return new WFNameValuePair(name, type.getName(), value);
	}

	private static WFBeanStep step(Class beanInfo) throws Exception
	{
		return new WFBeanStep(beanInfo.getName());
	}

	private static Expression expr(String formula)
	{
		Expression e = new Expression();
		e.setFormula(formula);
		return e;
	}

	private static WFBeanStep set(String var, String formula) throws Exception
	{
		WFBeanStep s = step(StepAssignBeanInfo.class);
		((StepAssign)s.getBean()).setNameValue(var, expr(formula));
		return s;
	}

	private static WFBeanStep label(String name) throws Exception
	{
		WFBeanStep s = step(StepLabelBeanInfo.class);
		((StepLabel)s.getBean()).setLabel(name);
		return s;
	}

	/** Starts a tree with a Start step; returns the Start node. */
	private static WFTreeWorkflowNode start(WFWorkflow wf) throws Exception
	{
		WFBeanStep start = step(StepStartBeanInfo.class);
		wf.setStartStep(start);
		return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
	}

	/** Saves the script as an .aef file and loads it back. */
	private static WFWorkflow saveAndLoad(WFWorkflow wf, String name) throws Exception
	{
		String path = new File(dir.getRoot(), name).getPath();
		WFWorkflow.save(wf, path);
		WFWorkflow loaded = WFWorkflow.load(path);
		// The loaded script takes its name from the file name.
		assertEquals(name, loaded.getName());
		return loaded;
	}

	/** Starts a task of the script remotely and waits for its end or abort. */
	private static WFTaskEvent run(WFWorkflow wf, WorkflowStart start) throws Exception
	{
		remote.startTask(start, wf);
		// Events from other tasks are skipped; each wait lasts at most 10 s before the test fails.
		for (;;)
		{
			WFTaskEvent e = done.poll(10, TimeUnit.SECONDS);
			assertNotNull("task did not finish", e);
			if (wf.getName().equals(((WFWorkflowTask)e.getTask()).getWorkflowName()))
				return e;
		}
	}

	// ---- tests

	/**
	 * Start, Label, Set, If, Goto loop three times, then Call Subflow passes n in (x) and
	 * gets doubled back (y), then End.
	 */
	@Test
	public void scriptRunsToItsEndAndPassesSubflowParameters() throws Exception
	{
		WFWorkflow sub = workflow(new WFNameValuePair[] { var("x", Integer.class, new Integer(0)), var("y", Integer.class, new Integer(0)) });
		start(sub).insertAfter(set("y", "x * 2")).insertAfter(step(StepEndBeanInfo.class));
		// The path of the loaded file, so the subflow is resolved the way the engine loads
		// scripts.
		String subPath = new File(saveAndLoad(sub, "sub.aef").getFileName()).getPath();

		WFWorkflow wf = workflow(new WFNameValuePair[] { var("n", Integer.class, new Integer(100)), var("doubled", Integer.class, new Integer(0)) });
		WFBeanStep ifStep = step(StepIfBeanInfo.class);
		((StepIf)ifStep.getBean()).setExpr(expr("n < 3"));
		WFBeanStep gotoStep = step(StepGotoBeanInfo.class);
		((StepGoto)gotoStep.getBean()).setLabel("loop");
		WFBeanStep call = step(StepCallSubflowBeanInfo.class);
		StepCallSubflow callBean = (StepCallSubflow)call.getBean();
		// The subflow is named as a file URL.
		callBean.setSubflowName("file://" + subPath);
		Vector params = new Vector();
		// Subflow variable first, caller variable second: n goes in as x, y comes back as doubled.
		params.addElement(new ParamInfo("x", "n"));
		params.addElement(new ParamInfo("y", "doubled"));
		callBean.setParamMap(params);

		WFTreeWorkflowNode ifNode = start(wf).insertAfter(label("loop")).insertAfter(set("n", "n + 1")).insertAfter(ifStep);
		ifNode.insertInBranchTop(gotoStep, 0);
		ifNode.insertAfter(call).insertAfter(step(StepEndBeanInfo.class));
		WFWorkflow loaded = saveAndLoad(wf, "main.aef");

		WorkflowStart trigger = new WorkflowStart();
		// The trigger starts n at 0 instead of the default 100: n runs 1, 2, 3, stops at 3 and the
		// subflow returns 3 * 2 = 6.
		trigger.pairsContext.addElement(var("n", Integer.class, new Integer(0)));
		WFTaskEvent e = run(loaded, trigger);

		assertEquals(WFTaskEvent.TASK_ENDED, e.getID());
		WFWorkflowTask task = (WFWorkflowTask)e.getTask();
		assertEquals(new Integer(3), task.getContext().getValue("n"));
		assertEquals(new Integer(6), task.getContext().getValue("doubled"));
	}

	@Test
	public void unhandledStepExceptionAbortsTheTask() throws Exception
	{
		// count starts null, so the Inc step fails and nothing handles it.
		WFWorkflow wf = workflow(new WFNameValuePair[] { var("count", Integer.class, null) });
		WFBeanStep inc = step(StepIncBeanInfo.class);
		((StepInc)inc.getBean()).setVarName("count");
		start(wf).insertAfter(inc).insertAfter(step(StepEndBeanInfo.class));

		// No start data; the script's own defaults apply.
		WFTaskEvent e = run(saveAndLoad(wf, "abort.aef"), null);

		assertTrue(e instanceof WFTaskAbortedEvent);
		assertTrue(((WFTaskAbortedEvent)e).getException() instanceof WFExecutionException);
	}

	@Test
	public void onExceptionGotoJumpsToItsLabel() throws Exception
	{
		WFWorkflow wf = workflow(new WFNameValuePair[] { var("count", Integer.class, null),
			var("handled", Integer.class, new Integer(0)), var("ex", Exception.class, null) });
		WFBeanStep onEx = step(StepOnExceptionGotoBeanInfo.class);
		StepOnExceptionGoto onExBean = (StepOnExceptionGoto)onEx.getBean();
		// The exception to catch is named by class; ex receives the caught one.
		onExBean.setException(WFExecutionException.class.getName());
		onExBean.setLabel("handler");
		onExBean.setExceptionVariable("ex");
		WFBeanStep inc = step(StepIncBeanInfo.class);
		((StepInc)inc.getBean()).setVarName("count");
		// The handler lies after the first End, so it is reached only through the exception jump.
		start(wf).insertAfter(onEx).insertAfter(inc).insertAfter(step(StepEndBeanInfo.class))
			.insertAfter(label("handler")).insertAfter(set("handled", "1")).insertAfter(step(StepEndBeanInfo.class));

		WFTaskEvent e = run(saveAndLoad(wf, "handler.aef"), null);

		assertEquals(WFTaskEvent.TASK_ENDED, e.getID());
		WFWorkflowTask task = (WFWorkflowTask)e.getTask();
		assertEquals(new Integer(1), task.getContext().getValue("handled"));
		assertTrue(task.getContext().getValue("ex") instanceof WFExecutionException);
	}

	@Test
	public void timeIntervalSetsANumberVariable() throws Exception
	{
		TimeInterval oneMinute = new TimeInterval();
		oneMinute.setMinute(1);
		WFWorkflow wf = workflow(new WFNameValuePair[] { var("ti", TimeInterval.class, oneMinute),
			var("total", Number.class, new Integer(0)) });
		// One minute assigned to a Number gives 60.
		start(wf).insertAfter(set("total", "ti")).insertAfter(step(StepEndBeanInfo.class));

		WFTaskEvent e = run(saveAndLoad(wf, "interval.aef"), null);

		assertEquals(WFTaskEvent.TASK_ENDED, e.getID());
		assertEquals(60, ((Number)((WFWorkflowTask)e.getTask()).getContext().getValue("total")).intValue());
	}

	@Test
	public void licenceRefusesSubsystemBeforeLoadingIt() throws Exception
	{
		Hashtable states = remote.getRemoteSubsystemStateInterface().getSubsystemStates();
		// NOT_LICENSED together with created still false shows that the subsystem was refused
		// before its constructor ran.
		assertEquals("NOT_LICENSED", states.get(RefusedSubsystem.class.getName()));
		assertFalse(RefusedSubsystem.created);
	}
}
