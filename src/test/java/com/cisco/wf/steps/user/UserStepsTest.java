package com.cisco.wf.steps.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.impl.LogImpl;
import com.cisco.user.User;
import com.cisco.wf.steps.ccnuser.Authenticate;
import com.cisco.wf.steps.ccnuser.AuthenticateBeanInfo;
import com.cisco.wf.steps.ccnuser.AuthenticateCustomizer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ldap.TestDirectory;

/**
 * The user steps against the local directory: Authenticate User (through the directory library)
 * and User Authenticate (through the user subsystem), run by the engine's invoker in a JVM of
 * their own whose working directory holds directory.properties naming the test directory.
 */
public class UserStepsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startDirectory() throws Exception
	{
		TestDirectory.start();
	}

	@AfterClass
	public static void stopDirectory()
	{
		TestDirectory.stop();
	}

	private static WFBeanStep set(String var, String value) throws Exception
	{
		WFBeanStep s = new WFBeanStep(StepAssignBeanInfo.class.getName());
		Expression e = new Expression();
		// The value is quoted into a string literal, so it must hold no double quote.
		e.setFormula("\"" + value + "\"");
		((StepAssign)s.getBean()).setNameValue(var, e);
		return s;
	}

	/** Sets the variable to "ok" or "fail" as the node's step leaves by Success or Fail. */
	private static WFTreeWorkflowNode branches(WFTreeWorkflowNode node, String var) throws Exception
	{
		// Branch 0 is Success and branch 1 is Fail.
		node.insertInBranchTop(set(var, "ok"), 0);
		node.insertInBranchTop(set(var, "fail"), 1);
		return node;
	}

	private static WFBeanStep authenticate(String user, String pin) throws Exception
	{
		WFBeanStep s = new WFBeanStep(AuthenticateBeanInfo.class.getName());
		Authenticate bean = (Authenticate)s.getBean();
		bean.setUserVar(user);
		bean.setCredentialVar(pin);
		bean.setCredentialType(AuthenticateCustomizer.PIN_INDEX);
		return s;
	}

	/**
	 * Authenticate User with the user's ID and PIN, then with a wrong PIN, then User
	 * Authenticate with the user's extension and PIN; prints both branches taken and the user.
	 */
	public static class Script
	{
		public static void main(String[] args) throws Exception
		{
			WFWorkflow wf = new WFWorkflow();
			Vector v = new Vector();
			// Parallel to values. right, refused and found start null, so a branch never taken
			// prints "null" and fails the match.
			String[] strings = { "id", "pin", "wrong", "ext", "right", "refused", "found" };
			String[] values = { "demouser", "12345", "99999", "4002", null, null, null };
			for (int i = 0; i < strings.length; i++)
				v.addElement(new WFNameValuePair(strings[i], String.class.getName(), values[i]));
			v.addElement(new WFNameValuePair("user", User.class.getName(), null));
			wf.setContextDefinition(new WFWorkflowContextDefinition(v));

			WFBeanStep credentials = new WFBeanStep(UserCredentialsBeanInfo.class.getName());
			UserCredentials bean = (UserCredentials)credentials.getBean();
			bean.setUserVar("ext");
			bean.setPasswordVar("pin");
			// Looks the user up by extension and PIN and stores the User in user.
			bean.setUserType(UserCredentials.EXTENSION_INDEX);
			bean.setPasswordType(UserCredentials.PIN_INDEX);
			bean.setUserCredentialsVar("user");

			WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
			wf.setStartStep(start);
			WFTreeWorkflowNode node = branches(new WFTreeWorkflow(wf).getTreeWorkflowNode(start)
				.insertAfter(authenticate("id", "pin")), "right");
			node = branches(node.insertAfter(authenticate("id", "wrong")), "refused");
			branches(node.insertAfter(credentials), "found").insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));

			// Relative to the working directory, which is the test's temporary folder.
			File aef = new File("users.aef");
			WFWorkflow.save(wf, aef.getAbsolutePath());
			SubsystemManager engine = SubsystemManager.instance();
			WFWorkflowTask task = engine.getEngineInvoker().createWorkflowTask(
				engine.getEngineInvoker().loadWorkflow("file://" + aef.getAbsolutePath()));
			task.execute();
			User user = (User)task.getContext().getValue("user");
			System.out.println("results " + task.getContext().getValue("right") + " "
				+ task.getContext().getValue("refused") + " " + task.getContext().getValue("found")
				+ " " + ((user == null) ? null : user.getId() + "/" + user.getExtension()));
			// Ends the JVM with 0 whatever threads are still running. The test treats any other
			// exit code as failure.
			System.exit(0);
		}
	}

	@Test
	public void usersAuthenticateWithTheirPinAndAWrongPinIsRefused() throws Exception
	{
		File dir = tmp.newFolder();
		// The shipped directory.properties with CCNIniFile pointed at the test directory's ini
		// file, absolute because the child runs elsewhere. If the shipped line differs from
		// "CCNIniFile=ccndir.ini", replace changes nothing.
		String props = new String(Files.readAllBytes(new File("conf/directory.properties").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(dir, "directory.properties").toPath(),
			props.replace("CCNIniFile=ccndir.ini", "CCNIniFile=" + new File(TestDirectory.iniFile).getAbsolutePath())
			.getBytes(StandardCharsets.UTF_8));
		File out = new File(dir, "out.txt");
		// Same java and class path as this JVM. Output and errors both go to out.txt, which every
		// assertion message shows.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), Script.class.getName())
			.directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		int exit = p.waitFor();
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertEquals(text, 0, exit);
		// Right PIN ok, wrong PIN fail, extension lookup ok, user demouser with extension 4002.
		assertTrue(text, text.indexOf("results ok fail ok demouser/4002") >= 0);
	}

	@Test
	public void logoutOfAnEmptyUserVariableWithDebugTraceGoesOnToTheNextStep() throws Exception
	{
		WFWorkflow wf = new WFWorkflow();
		Vector v = new Vector();
		v.addElement(new WFNameValuePair("user", User.class.getName(), null));
		v.addElement(new WFNameValuePair("done", String.class.getName(), null));
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		WFBeanStep logout = new WFBeanStep(UserLogoutBeanInfo.class.getName());
		((UserLogout)logout.getBean()).setUserVar("user");
		WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
		wf.setStartStep(start);
		new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(logout)
			.insertAfter(set("done", "yes")).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
		File aef = tmp.newFile("logout.aef");
		WFWorkflow.save(wf, aef.getAbsolutePath());
		SubsystemManager engine = SubsystemManager.instance();
		((LogImpl)Log.getLog(UserLogout.SUBFACILITYNAME)).enable(LogLevels.DEBUG_INT);
		WFWorkflowTask task = engine.getEngineInvoker().createWorkflowTask(
			engine.getEngineInvoker().loadWorkflow("file://" + aef.getAbsolutePath()));
		task.execute();
		// done is set only if logout went on to the next step.
		assertEquals("yes", task.getContext().getValue("done"));
	}
}
