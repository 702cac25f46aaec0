package com.cisco.ged125.impl;

import com.cisco.ged125.ConnectRequest;
import com.cisco.ged125.ConnectToResourceRequest;
import com.cisco.ged125.Ged125PeerFactory;
import com.cisco.ged125.InvalidScriptException;
import com.cisco.ged125.MicroappPlay;
import com.cisco.ged125.MicroappRequest;
import com.cisco.ged125.Provider;
import com.cisco.ged125.ReleaseRequest;
import com.cisco.ged125.ScriptRequest;
import com.cisco.ged125.ServiceControlCall;
import com.cisco.ged125.ServiceControlCallback;
import com.cisco.ged125.ServiceControlException;
import com.cisco.ged125.TemporaryConnectRequest;
import com.cisco.ged125.TrunkGroup;
import com.cisco.ged125.io.Ged125DataMediaType;
import com.cisco.ged125.io.Ged125DialogueFailureConf;
import com.cisco.ged125.io.Ged125FailureConf;
import com.cisco.ged125.io.Ged125FailureEvent;
import com.cisco.ged125.io.Ged125HeartbeatConf;
import com.cisco.ged125.io.Ged125HeartbeatReq;
import com.cisco.ged125.io.Ged125MediaType;
import com.cisco.ged125.io.Ged125MessageConstants;
import com.cisco.ged125.io.Ged125MicroappContext;
import com.cisco.ged125.io.Ged125MicroappPlay;
import com.cisco.ged125.io.Ged125MicroappResult;
import com.cisco.ged125.io.Ged125NewCall;
import com.cisco.ged125.io.Ged125OpenConf;
import com.cisco.ged125.io.Ged125RegisterVariables;
import com.cisco.ged125.io.Ged125RunScriptReq;
import com.cisco.ged125.io.Ged125RunScriptResult;
import com.cisco.util.Currency;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.icm.IcmPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The provider's session and dialogues, driven by the ICM peer stand-in over
 * 127.0.0.1.
 */
public class ProviderImplTest implements Ged125MessageConstants {

    private static final long WAIT = 5000;

    private Provider provider;
    private int port;
    private IcmPeer peer;

    @Before
    public void openProvider() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket is closed so that the
        // provider can bind that port itself.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // as SubsystemGED125 gets its provider, with the server bound to the loopback address
        provider = Ged125PeerFactory.getGed125Peer(null)
            .getProvider("MIVR;port=0;scif=true;edfif=false;tsif=false;address=127.0.0.1");
        provider.open(port);
        peer = new IcmPeer("127.0.0.1", port);
    }

    @After
    public void closeProvider() {
        peer.close();
        provider.close();
    }

    @Test
    public void openAndHeartbeatAnswerWithTheSameInvokeId() throws IOException {
        // Before open, a heartbeat gets a failure confirmation with E_SESSION_NOT_OPEN, and the
        // provider stays inactive.
        Ged125FailureConf notOpen = (Ged125FailureConf) peer.heartbeat(WAIT);
        assertEquals(E_SESSION_NOT_OPEN, notOpen.status);
        assertFalse(provider.isActive());

        // Version 6 with idle timeout 30. Each confirmation echoes its request's invoke id: 2 for
        // the peer's open and 41 for the heartbeat below.
        Ged125OpenConf conf = (Ged125OpenConf) peer.open(6, 30, WAIT);
        assertEquals(2, conf.invokeId);
        assertTrue(conf.useServiceControl);
        assertTrue(provider.isActive());

        peer.send(new Ged125HeartbeatReq(41));
        assertEquals(41, ((Ged125HeartbeatConf) peer.receive(Ged125HeartbeatConf.class, WAIT)).invokeId);
    }

    @Test
    public void unsupportedVersionIsRefusedAndTheConnectionClosed() throws IOException {
        // Version 99 is refused. The provider then closes the connection, so receive returns null,
        // the peer records a failure, and the session never counts as active.
        assertEquals(E_INVALID_VERSION, ((Ged125FailureConf) peer.open(99, 30, WAIT)).status);
        assertNull(peer.receive(WAIT));
        assertTrue(peer.getFailure() != null);
        assertFalse(provider.wasActive());
    }

    @Test
    public void unknownMessageTypeIsRefusedAndTheSessionGoesOn() throws IOException {
        peer.open(6, 30, WAIT);
        // Same layout as a written heartbeat: body length 4 bytes, message type 77 (not a known
        // type), then a one-word body.
        sendRaw(new int[] {4, 77, 1});
        // The unknown type gets a failure event rather than a disconnect. The heartbeat after it
        // is still answered only if its 4-byte body was skipped and the stream stayed in step.
        assertEquals(E_INVALID_MESSAGE_TYPE, ((Ged125FailureEvent) peer.receive(Ged125FailureEvent.class, WAIT)).status);
        peer.send(new Ged125HeartbeatReq(42));
        assertEquals(42, ((Ged125HeartbeatConf) peer.receive(Ged125HeartbeatConf.class, WAIT)).invokeId);
    }

    private void sendRaw(int[] words) throws IOException {
        // the peer's own stream, written past the message classes
        try {
            // Reaches the peer's private "out" field by reflection, because the message classes
            // cannot encode an unknown type.
            java.lang.reflect.Field f = IcmPeer.class.getDeclaredField("out");
            f.setAccessible(true);
            DataOutputStream out = (DataOutputStream) f.get(peer);
            for (int i = 0; i < words.length; i++)
                out.writeInt(words[i]);
            out.flush();
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as IOException so the tests declare a single
            // exception type.
            throw new IOException(e.toString());
        }
    }

    @Test
    public void runScriptRequestOfANewCallIsAnsweredWithTheValuesTheCallbackSet() throws Exception {
        // Registered before open, so the register-variables message arrives after the open
        // confirmation and names the variable with id 0.
        provider.registerExpCallVariable("user.task.id");
        TrunkGroup tg = provider.createTrunkGroup(1);
        tg.createTrunk(1);
        peer.open(6, 30, WAIT);
        assertEquals("id=0,name=user.task.id",
            ((Ged125RegisterVariables) peer.receive(Ged125RegisterVariables.class, WAIT)).variables().next().toString());

        // Dialogue id 42. A request for dialogue 43 below has no call and gets
        // E_INVALID_DIALOGUE_ID.
        final ServiceControlCall call = provider.createCall(42, tg, provider.createService(5), false);
        call.setDialedNumber("7000");
        final List played = new ArrayList();
        call.setCallback(new Callback() {
            public void run(ScriptRequest r) throws ServiceControlException {
                // Any script other than "Hello" is refused here, and the peer sees that refusal as
                // E_INVALID_SCRIPT.
                if (!r.getScriptId().equals("Hello"))
                    throw new InvalidScriptException(r.getScriptId());
                call.setVariable(1, "done");
                // Set by name, but the result reports it under its registered id 0.
                call.setExpVariable("user.task.id", "77");
                r.completed(true);
            }
            public void run(MicroappRequest r) {
                for (Iterator i = ((MicroappPlay) r).getPrompts(); i.hasNext(); )
                    played.add(i.next());
                r.completed();
            }
        });
        call.delivered();
        Ged125NewCall newCall = (Ged125NewCall) peer.receive(Ged125NewCall.class, WAIT);
        assertEquals(42, newCall.schdr.dialogueId);
        assertEquals("7000", newCall.dialedNumber);

        // Arguments are dialogue 42, send sequence 1 and invoke id 10. The result echoes invoke id
        // 10, and later requests on dialogue 42 count the sequence up 2, 3, 4.
        peer.send(new Ged125RunScriptReq(42, 1, 10, "Hello", "", null, null, null, null));
        Ged125RunScriptResult result = (Ged125RunScriptResult) peer.receive(Ged125RunScriptResult.class, WAIT);
        assertEquals(10, result.invokeId);
        assertTrue(result.resultCode);
        assertEquals("done", result.callVariable(1));
        assertEquals("id=0,value=77", result.eccs().next().toString());

        peer.send(new Ged125RunScriptReq(42, 2, 11, "Other", "", null, null, null, null));
        assertEquals(E_INVALID_SCRIPT, ((Ged125DialogueFailureConf) peer.receive(Ged125DialogueFailureConf.class, WAIT)).errorCode);
        peer.send(new Ged125RunScriptReq(43, 1, 12, "Hello", "", null, null, null, null));
        assertEquals(E_INVALID_DIALOGUE_ID, ((Ged125DialogueFailureConf) peer.receive(Ged125DialogueFailureConf.class, WAIT)).errorCode);

        peer.send(new Ged125MicroappContext(42, 3, "", "CRS", Locale.US, "", "", Currency.US));
        Ged125DataMediaType number = new Ged125DataMediaType('D', 1, 0, "42");
        peer.send(new Ged125MicroappPlay(42, 4, 13, false, new Ged125MediaType[] {number}, null, null));
        assertEquals(0, ((Ged125MicroappResult) peer.receive(Ged125MicroappResult.class, WAIT)).errorCode);
        // The callback receives media equal to what the peer sent, so the prompt survives the wire
        // intact.
        assertEquals(number, played.get(0));
    }

    /** Refuses what the tests do not send. */
    private static class Callback implements ServiceControlCallback {
        public void run(ScriptRequest r) throws ServiceControlException { r.reject(null); }
        public void cancel(ScriptRequest r) { }
        public void run(MicroappRequest r) { r.reject(null); }
        public void cancel(MicroappRequest r) { }
        public void connect(ConnectRequest r) { r.reject(null); }
        public void connectToResource(ConnectToResourceRequest r) { r.reject(null); }
        public void temporaryConnect(TemporaryConnectRequest r) { r.reject(null); }
        public void release(ReleaseRequest r) { }
        public void abort() { }
    }
}
