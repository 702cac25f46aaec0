package com.cisco.wf.steps.eMail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.License.License;
import com.cisco.cuce.ivrjsp.helpers.Attachment;
import com.cisco.cuce.ivrjsp.helpers.Body;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.admin.email.LDAPeMailConfiguration;
import com.cisco.wf.steps.fax.AttachToFaxStep;
import com.cisco.wf.steps.fax.AttachToFaxStepBeanInfo;
import com.cisco.wf.steps.fax.CreateFaxStep;
import com.cisco.wf.steps.fax.CreateFaxStepBeanInfo;
import com.cisco.wf.steps.fax.SendFaxStep;
import com.cisco.wf.steps.fax.SendFaxStepBeanInfo;
import com.cisco.wf.subsystems.email.RemoteSubsystemEMail;
import com.cisco.wf.subsystems.email.SubsystemEMail;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.engine.core.RMIManager;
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
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.subethamail.wiser.WiserMessage;

import standin.ldap.TestDirectory;
import standin.smtp.TestMailServer;

/**
 * The e-mail subsystem behind the licence (which refuses it), configured from the directory and
 * sending to the local SMTP server, and scripts of the e-mail and fax steps run by the engine's
 * invoker.
 */
public class MessagingStepsTest
{
	/**
	 * One folder serves the whole class. run gives each script its own name inside it.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	private static SubsystemEMail subsystem;
	private static int rmiPort;

	@BeforeClass
	public static void startSubsystem() throws Exception
	{
		// The managers are built before config(null) uses them.
		AppSubsystemManagers.build();
		TestDirectory.start();
		TestMailServer.start();
		// The directory must already be running. The test later checks this sender address as the
		// envelope sender.
		new LDAPeMailConfiguration().createEMailObject(LDAPeMailConfiguration.DEFAULT, "ivr@example.com", "127.0.0.1");

		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		rmiPort = s.getLocalPort();
		s.close();
		// The free port is closed and then bound by the RMI manager, where remoteEMailIsDelivered
		// looks up the subsystem.
		RMIManager.instance().start("127.0.0.1", rmiPort);

		// Refused by the licence, so init below is the only path that starts the subsystem.
		assertFalse(new License().checkout(SubsystemEMail.class.getName()));
		subsystem = new SubsystemEMail();
		subsystem.init(AppSubsystemManagers.config(null));
	}

	@AfterClass
	public static void stopSubsystem()
	{
		// Stopped in the reverse order of startup.
		subsystem.destroy();
		RMIManager.instance().stop();
		TestMailServer.stop();
		TestDirectory.stop();
	}

	@Before
	public void clearMessages()
	{
		// The mail server keeps its messages across tests. Clearing them makes every count per
		// test.
		TestMailServer.server.getMessages().clear();
	}

	// ---- building and running scripts

	private static WFWorkflow workflow(String[][] vars)
	{
		WFWorkflow wf = new WFWorkflow();
		Vector v = new Vector();
		for (int i = 0; i < vars.length; i++)
			v.addElement(new WFNameValuePair(vars[i][0], vars[i][1], null));
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		return wf;
	}

	private static WFBeanStep set(String var, String formula) throws Exception
	{
		WFBeanStep s = new WFBeanStep(StepAssignBeanInfo.class.getName());
		Expression e = new Expression();
		e.setFormula(formula);
		((StepAssign)s.getBean()).setNameValue(var, e);
		return s;
	}

	private static WFTreeWorkflowNode start(WFWorkflow wf) throws Exception
	{
		WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
		wf.setStartStep(start);
		return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
	}

	/** Sets "result" to the name of the branch the node's step leaves by, then ends. */
	private static void branches(WFTreeWorkflowNode node, String ok, String failed) throws Exception
	{
		// Branch 0 is taken on success and branch 1 on failure. Each branch starts by naming
		// itself in "result".
		node.insertInBranchTop(set("result", "\"" + ok + "\""), 0);
		node.insertInBranchTop(set("result", "\"" + failed + "\""), 1);
		node.insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
	}

	private static WFWorkflowTask run(WFWorkflow wf) throws Exception
	{
		// nanoTime keeps script names unique in the folder all tests share.
		File aef = dir.newFile("msg" + System.nanoTime() + ".aef");
		WFWorkflow.save(wf, aef.getPath());
		SubsystemManager engine = SubsystemManager.instance();
		WFWorkflowTask task = engine.getEngineInvoker().createWorkflowTask(
			engine.getEngineInvoker().loadWorkflow("file://" + aef.getPath()));
		task.execute();
		return task;
	}

	/** Create eMail (subject, body document), Attach To eMail, then Send eMail to the address. */
	private static WFWorkflowTask sendEMail(String to) throws Exception
	{
		WFWorkflow wf = workflow(new String[][] { { "mail", "com.cisco.contact.Contact" },
			{ "body", "com.cisco.doc.Document" }, { "notes", "com.cisco.doc.Document" },
			{ "result", "java.lang.String" } });
		WFBeanStep create = new WFBeanStep(CreateEMailStepBeanInfo.class.getName());
		CreateEMailStep createBean = (CreateEMailStep)create.getBean();
		createBean.setVarNameField("mail");
		createBean.setSubjectExprField("\"Your order\"");
		// The body is taken from the "body" document variable, not from an expression.
		createBean.setUseDocument(true);
		createBean.setBodyDocument("body");
		WFBeanStep attach = new WFBeanStep(AttachToEMailStepBeanInfo.class.getName());
		AttachToEMailStep attachBean = (AttachToEMailStep)attach.getBean();
		attachBean.setVarNameField("mail");
		Vector list = new Vector();
		// The second argument is the attachment's type. The file name is checked in the received
		// message.
		list.addElement(new AttachmentMap("notes", "Document", "notes.txt"));
		attachBean.setAttachDocsList(list);
		WFBeanStep send = new WFBeanStep(SendEMailStepBeanInfo.class.getName());
		((SendEMailStep)send.getBean()).setVarNameField("mail");
		((SendEMailStep)send.getBean()).setToExprField("\"" + to + "\"");

		// The assignments must run before Create eMail reads "body", and Attach must follow
		// Create. The node returned is the Send step's, which carries the branches.
		WFTreeWorkflowNode sendNode = start(wf).insertAfter(set("body", "TEXT[Dear Ann, it has shipped.]"))
			.insertAfter(set("notes", "TEXT[2 books]")).insertAfter(create).insertAfter(attach).insertAfter(send);
		branches(sendNode, "sent", "failed");
		return run(wf);
	}

	private static String content(Part part) throws Exception
	{
		// Each part checked here is expected to be text, so the cast holds.
		return (String)part.getContent();
	}

	// ---- tests

	@Test
	public void eMailWithAttachmentIsDelivered() throws Exception
	{
		WFWorkflowTask task = sendEMail("ann@example.com");

		assertEquals("sent", task.getContext().getValue("result"));
		assertEquals(1, TestMailServer.server.getMessages().size());
		WiserMessage received = TestMailServer.server.getMessages().get(0);
		assertEquals("ann@example.com", received.getEnvelopeReceiver());
		assertEquals("ivr@example.com", received.getEnvelopeSender());
		MimeMessage msg = received.getMimeMessage();
		assertEquals("Your order", msg.getSubject());
		Multipart parts = (Multipart)msg.getContent();
		assertEquals(2, parts.getCount());
		assertEquals("Dear Ann, it has shipped.", content(parts.getBodyPart(0)));
		BodyPart attached = parts.getBodyPart(1);
		assertEquals("notes.txt", attached.getFileName());
		assertEquals("2 books", content(attached));
	}

	@Test
	public void invalidAddressTakesTheFailedBranch() throws Exception
	{
		// With a doubled "@" the send takes the failed branch, and nothing reaches the server.
		WFWorkflowTask task = sendEMail("ann@@example.com");

		assertEquals("failed", task.getContext().getValue("result"));
		assertEquals(0, TestMailServer.server.getMessages().size());
	}

	@Test
	public void nameAndBracketedAddressAreOneRecipient() throws Exception
	{
		// The display name is dropped; the envelope carries only the address.
		WFWorkflowTask task = sendEMail("Ann Smith <ann@example.com>");

		assertEquals("sent", task.getContext().getValue("result"));
		assertEquals(1, TestMailServer.server.getMessages().size());
		assertEquals("ann@example.com", TestMailServer.server.getMessages().get(0).getEnvelopeReceiver());
	}

	/** The IVR-JSP helpers' e-mail, sent through the subsystem's remote interface. */
	@Test
	public void remoteEMailIsDelivered() throws Exception
	{
		RemoteSubsystemEMail remote = (RemoteSubsystemEMail)LocateRegistry.getRegistry("127.0.0.1", rmiPort)
			.lookup("com.cisco.wf.subsystems.email.RemoteSubsystemEmail");
		List attachments = new ArrayList();
		attachments.add(new Attachment("see you"));
		remote.sendEmail("ann@example.com", null, "bob@example.com", "Reminder", new Body("Meeting at 10"), attachments, false);

		// Two addresses are given, and the server keeps one message per recipient.
		assertEquals(2, TestMailServer.server.getMessages().size());
		MimeMessage msg = TestMailServer.server.getMessages().get(0).getMimeMessage();
		assertEquals("Reminder", msg.getSubject());
		Multipart parts = (Multipart)msg.getContent();
		assertEquals("Meeting at 10", content(parts.getBodyPart(0)));
		assertEquals("see you", content(parts.getBodyPart(1)));
	}

	/** Create Fax, Attach To Fax, Send Fax to a number: an e-mail to the number at the gateway. */
	@Test
	public void faxIsSentToItsNumberAtTheGateway() throws Exception
	{
		WFWorkflow wf = workflow(new String[][] { { "fax", "com.cisco.contact.Contact" },
			{ "page", "com.cisco.doc.Document" }, { "result", "java.lang.String" } });
		WFBeanStep create = new WFBeanStep(CreateFaxStepBeanInfo.class.getName());
		CreateFaxStep createBean = (CreateFaxStep)create.getBean();
		createBean.setVarNameField("fax");
		createBean.setSubjectExprField("\"Invoice\"");
		createBean.setBodyExprField("\"1 page follows\"");
		WFBeanStep attach = new WFBeanStep(AttachToFaxStepBeanInfo.class.getName());
		((AttachToFaxStep)attach.getBean()).setVarNameField("fax");
		((AttachToFaxStep)attach.getBean()).setVarLocalVarNameField("page");
		WFBeanStep send = new WFBeanStep(SendFaxStepBeanInfo.class.getName());
		((SendFaxStep)send.getBean()).setVarNameField("fax");
		((SendFaxStep)send.getBean()).setToExprField("\"5551234\"");

		WFTreeWorkflowNode sendNode = start(wf).insertAfter(set("page", "TEXT[Invoice 42: 10 EUR]"))
			.insertAfter(create).insertAfter(attach).insertAfter(send);
		// Success here is named "queued".
		branches(sendNode, "queued", "failed");
		WFWorkflowTask task = run(wf);

		assertEquals("queued", task.getContext().getValue("result"));
		assertEquals(1, TestMailServer.server.getMessages().size());
		WiserMessage received = TestMailServer.server.getMessages().get(0);
		assertEquals("5551234", received.getEnvelopeReceiver());
		MimeMessage msg = received.getMimeMessage();
		assertEquals("Invoice", msg.getSubject());
		Multipart parts = (Multipart)msg.getContent();
		assertEquals("1 page follows", content(parts.getBodyPart(0)));
		assertEquals("Invoice 42: 10 EUR", content(parts.getBodyPart(1)));
	}
}
