package com.cisco.wfframework.steps.io;

import static org.junit.Assert.assertTrue;

import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A script with a Close step, saved as an .aef file, loaded by the engine's invoker and run as its
 * task.
 */
public class CloseStepTest
{
	/**
	 * TemporaryFolder gives each test a new folder and deletes it afterwards, so the saved script
	 * never outlives the test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void outputStreamIsClosed() throws Exception
	{
		WFWorkflow wf = new WFWorkflow();
		Vector v = new Vector();
		// This variable name must match the one given to the Close step below. It starts as null
		// and is set on the task just before it runs.
		v.addElement(new WFNameValuePair("out", "java.io.OutputStream", null));
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
		wf.setStartStep(start);
		WFBeanStep close = new WFBeanStep(CloseStepBeanInfo.class.getName());
		((CloseStep)close.getBean()).setVarName("out");
		// The script runs Start, then Close, then End.
		new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(close)
			.insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));

		File aef = dir.newFile("close.aef");
		// The script is saved and then loaded through the engine's invoker, so the Close step and
		// its variable name must survive saving.
		WFWorkflow.save(wf, aef.getPath());
		SubsystemManager engine = SubsystemManager.instance();
		WFWorkflow loaded = engine.getEngineInvoker().loadWorkflow("file://" + aef.getPath());
		WFWorkflowTask task = engine.getEngineInvoker().createWorkflowTask(loaded);
		// An anonymous class can only use final locals, so this one-element array lets close()
		// record that it was called.
		final boolean[] closed = new boolean[1];
		// The stream overrides close() to record the call instead of closing.
		task.getContext().setValue("out", new ByteArrayOutputStream() {
			public void close() { closed[0] = true; }
		});
		task.execute();

		assertTrue(closed[0]);
	}
}
