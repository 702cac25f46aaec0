package com.cisco.wf.subsystems.jtapi;

import static com.cisco.contact.impl.AppSubsystemManagers.contacts;
import static com.cisco.contact.impl.AppSubsystemManagers.ended;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.License.License;
import com.cisco.app.impl.Applications;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.steps.ivr.GetSessionInfoStep;
import com.cisco.wf.steps.ivr.GetSessionInfoStepBeanInfo;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TeleAppConfig;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepDelay;
import com.cisco.wfframework.steps.core.StepDelayBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.cisco.jtapi.extensions.CiscoCall;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.InvalidStateException;
import javax.telephony.callcontrol.CallControlTerminalConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.jtapi.CallControlServer;
import standin.ldap.TestDirectory;

/**
 * The JTAPI subsystem behind the licence check, started as the engine starts subsystems, on the
 * configuration of the directory (JTAPI provider "mivrjtapi", TAPI port group 1 of type JTAPI with
 * the CTI ports 2001 and 2002, telephony application app8 on route point 1000, and app9 on 1001
 * added), with the call-control server stand-in and the application subsystem's managers.
 */
public class SubsystemJTAPITest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static final CallControlServer server = CallControlServer.instance();
    private static SubsystemJTAPI subsystem;
    private static TAPIPortGroup group;

    @BeforeClass
    public static void start() throws Exception {
        TestDirectory.start();
        AppSubsystemManagers.build();

        // app8 (route point 1000, in the directory): notes the numbers of its call, waits 3 s, ends;
        // app9 (route point 1001, added): waits 3 s and ends
        WFBeanStep info = new WFBeanStep(GetSessionInfoStepBeanInfo.class.getName());
        ((GetSessionInfoStep) info.getBean()).setCallingPartyVarName("ani");
        ((GetSessionInfoStep) info.getBean()).setCalledPartyVarName("dnis");
        // Both applications allow 10 sessions, so calls left by other tests do not exhaust them.
        File apps = dir.newFolder("applications");
        application(apps, "app8", script("A8.aef", info));
        application(apps, "app9", script("wait.aef", null));
        Applications.load(apps);
        TeleAppConfig tc = new LDAPConfig().createTeleAppConfig();
        // app9 must not exist yet in the directory; the settings below create it.
        assertFalse(tc.loadConfiguration("app9"));
        tc.setAppID("9");
        tc.setRouteAddress(1001);
        tc.setWfname("wait.aef");
        tc.setEnabled(true);
        tc.setMaxSession(4);
        assertTrue(tc.createConfiguration());

        server.reset();
        server.addRoutePoint("1000");
        server.addRoutePoint("1001");
        server.addCtiPort("2001");
        server.addCtiPort("2002");
        // 3001 is the transfer target; 9999 is deliberately left unknown to the server.
        server.addPhone("3001");

        // Fills contacts and ended, which the tests poll.
        AppSubsystemManagers.watchContacts();

        // as SubsystemManager.load does it, past the licence's refusal
        assertFalse(new License().checkout(SubsystemJTAPI.class.getName()));
        subsystem = new SubsystemJTAPI();
        subsystem.init(AppSubsystemManagers.config(null));
        // Group 1 is the TAPI port group of the directory, holding the ports 2001 and 2002.
        group = (TAPIPortGroup) Group.getGroup(CallControlChannel.class, 1);
    }

    /** Start, the step if any, a delay of 3 s and End, with the variables ani and dnis. */
    private static String script(String name, WFBeanStep step) throws Exception {
        WFWorkflow wf = new WFWorkflow();
        Vector vars = new Vector();
        vars.addElement(new WFNameValuePair("ani", String.class.getName(), ""));
        vars.addElement(new WFNameValuePair("dnis", String.class.getName(), ""));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        WFBeanStep delay = new WFBeanStep(StepDelayBeanInfo.class.getName());
        ((StepDelay) delay.getBean()).setFormula("3");
        WFTreeWorkflowNode node = new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
        if (step != null)
            node = node.insertAfter(step);
        node.insertAfter(delay).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
        String aef = new File(dir.getRoot(), name).getPath();
        WFWorkflow.save(wf, aef);
        return aef;
    }

    private static void application(File apps, String name, String aef) throws Exception {
        FileWriter w = new FileWriter(new File(apps, name + ".properties"));
        w.write("type=Cisco Script Application\nmaxSessions=10\nscript=file://" + aef + "\n");
        w.close();
    }

    @AfterClass
    public static void stop() {
        subsystem.destroy();
        TestDirectory.stop();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with the description after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting: " + what);
            Thread.sleep(20);
        }
    }

    private static TAPICall contactOf(Call call) throws InterruptedException {
        final Object id = ((CiscoCall) call).getCallID();
        // The contact is created asynchronously once the call reaches its route point.
        await("contact of " + call, () -> contacts.containsKey(id));
        return (TAPICall) contacts.get(id);
    }

    /** The CTI port of the call, once the call was routed to it. */
    private static TAPIPort portOf(final TAPICall contact) throws Exception {
        final Call call = contact.getCiscoCall();
        // Either CTI port may get the call; the test does not fix which.
        await("call at a port", () -> connectionAt(call, "2001") != null || connectionAt(call, "2002") != null);
        return (TAPIPort) contact.getChannel(JTAPICallControlChannel.class);
    }

    private static Connection connectionAt(Call call, String number) {
        Connection[] conns = call.getConnections();
        // getConnections may return null, which counts as no connection.
        for (int i = 0; conns != null && i < conns.length; i++)
            if (conns[i].getAddress().getName().equals(number))
                return conns[i];
        return null;
    }

    @Test
    public void callToRoutePointIsAnsweredOnACtiPortUntilTheCallerHangsUp() throws Exception {
        assertEquals(WFSubsystem.STATE_IN_SERVICE, subsystem.getState());
        Call call = server.placeCall("5551234", "1001");
        final TAPICall contact = contactOf(call);
        // The contact's route must be the group's own route object for 1001.
        assertSame(group.getRoute("1001"), contact.getRoute());
        assertEquals("app9", contact.getApplication().getName());
        final TAPIPort port = portOf(contact);
        assertEquals(Connection.ALERTING, connectionAt(call, port.getDN()).getState());

        port.accept(); // as the script's accept step
        assertTrue(contact.getState() instanceof Contact.Accepted);
        assertEquals(Connection.CONNECTED, connectionAt(call, port.getDN()).getState());

        server.hangUp(call);
        await("remote end of the call", () -> !contact.isActive());
        // The caller hung up, so the disconnect must be recorded as remote.
        assertTrue(((CallContact.Disconnected) contact.getState()).isRemote());
        await("port given back", () -> port.getState() instanceof Channel.Idle);
    }

    @Test
    public void scriptOfTheTriggerSeesTheCallingAndCalledNumbers() throws Exception {
        Call call = server.placeCall("5551234", "1000");
        final TAPICall contact = contactOf(call);
        await("end of the script", () -> ended.containsKey(contact));
        WFTaskEvent end = ended.get(contact);
        // An aborted task means the script failed; its event is shown as the message.
        assertFalse(String.valueOf(end), end instanceof WFTaskAbortedEvent);
        assertEquals("5551234", ((WFWorkflowTask) end.getTask()).getContext().getValue("ani"));
        assertEquals("1000", ((WFWorkflowTask) end.getTask()).getContext().getValue("dnis"));
    }

    @Test
    public void callToANumberWithoutTriggerIsRejected() throws Exception {
        // 2002 is a CTI port, not a route point, so the group has no route for it.
        assertNull(group.getRoute("2002"));
        Call call = server.placeCall("5551234", "2002");
        final TAPICall contact = contactOf(call);
        await("rejection", () -> !contact.isActive());
        assertEquals(Contact.Reason.NO_TRIGGER, ((Contact.Rejected) contact.getState()).getReason());
        // The call state is read only after the server has delivered its events.
        server.waitForEvents();
        assertEquals(Call.INVALID, call.getState());
    }

    @Test
    public void redirectAndConsultTransferHandTheCallOver() throws Exception {
        Call call = server.placeCall("5551234", "1001");
        TAPICall contact = contactOf(call);
        TAPIPort port = portOf(contact);
        try {
            // An unknown destination must fail with RESOURCE_INVALID and leave the contact active.
            port.redirect("9999", true);
            fail("redirected to a number the server does not know");
        } catch (ChannelExecutionException e) {
            assertEquals(Contact.Reason.RESOURCE_INVALID, e.getReason());
        }
        assertTrue(contact.isActive());
        port.redirect("3001", true);
        assertEquals(CallContact.Departure.REDIRECT, ((CallContact.Transferred) contact.getState()).getDepartureType());
        assertEquals(Connection.ALERTING, connectionAt(call, "3001").getState());
        await("port given back", () -> port.getState() instanceof Channel.Idle);
        // Hung up so no active call is left for later tests.
        server.hangUp(call);

        Call second = server.placeCall("5551235", "1001");
        TAPICall other = contactOf(second);
        TAPIPort otherPort = portOf(other);
        // With RINGING the transfer completes once 3001 rings. The port leaves the call before
        // anyone answers.
        otherPort.consultTransfer("3001", 2000, CallContact.Consult.RINGING);
        assertEquals(CallContact.Departure.CONSULT_TRANSFER, ((CallContact.Transferred) other.getState()).getDepartureType());
        assertNull(connectionAt(second, otherPort.getDN()));
        server.answer("3001");
        assertEquals(Connection.CONNECTED, connectionAt(second, "3001").getState());
        assertEquals(Connection.CONNECTED, connectionAt(second, "5551235").getState());
        server.hangUp(second);
    }

    @Test
    public void consultationStopsRingingWhenTheCallerHangsUp() throws Exception {
        Call call = server.placeCall("5551236", "1001");
        final TAPIPort port = portOf(contactOf(call));
        // Carries an exception out of the consulting thread.
        final Exception[] failed = new Exception[1];
        // With ANSWERED the transfer waits for 3001 to answer, so it runs on its own thread.
        Thread consult = new Thread(() -> {
            try {
                port.consultTransfer("3001", 5000, CallContact.Consult.ANSWERED);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        consult.start();
        final Connection held = connectionAt(call, port.getDN());
        // The hang-up must come only after the original call is held, so it lands during the
        // consultation.
        await("call held for the consultation", () -> ((CallControlTerminalConnection) held.getTerminalConnections()[0])
            .getCallControlState() == CallControlTerminalConnection.HELD);
        server.hangUp(call);
        consult.join(10000);
        // The consultation must end in ChannelExecutionException, not succeed or hang.
        assertTrue(String.valueOf(failed[0]), failed[0] instanceof ChannelExecutionException);
        server.waitForEvents();
        Call left = null;
        // Answering throws InvalidStateException when nothing rings at 3001, which is the expected
        // outcome.
        try {
            left = server.answer("3001");
        } catch (InvalidStateException e) {
        }
        if (left != null) {
            // A call still ringing is hung up first so it does not reach later tests.
            server.hangUp(left, "3001");
            fail("the consultation still rang at 3001");
        }
    }

    @Test
    public void ctiPortLostByTheServerIsRegisteredAgainByRecovery() throws Exception {
        TAPIPort port = null;
        TAPIPort[] ports = group.getPorts();
        for (int i = 0; i < ports.length; i++)
            if (ports[i].getDN().equals("2001"))
                port = ports[i];
        assertNotNull(port);

        // Taking 2001 out of service puts the port out of service and the subsystem in partial
        // service.
        server.setDeviceInService("2001", false);
        server.waitForEvents();
        assertTrue(port.getState() instanceof Channel.OutOfService);
        assertEquals(WFSubsystem.STATE_PARTIAL_SERVICE, subsystem.getState());

        server.setDeviceInService("2001", true);
        server.waitForEvents();
        // The server's return to service alone does not register the port again; recoverAll does.
        assertFalse(port.isRegistered());
        TAPIPortGroup.recoverAll();
        assertTrue(port.getState() instanceof Channel.Idle);
        assertEquals(WFSubsystem.STATE_IN_SERVICE, subsystem.getState());
    }
}
