package com.cisco.ged125.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.Hashtable;
import java.util.Iterator;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each message family written by Ged125OutputStream and read back by
 * Ged125InputStream.
 */
public class Ged125StreamTest {

    /**
     * Writes one message at the given protocol version and returns exactly the bytes written.
     */
    private static byte[] encode(Ged125Message msg, int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Ged125OutputStream out = new Ged125OutputStream(bytes);
        out.setVersion(version);
        out.writeMSG(msg);
        return bytes.toByteArray();
    }

    private static Ged125Message decode(byte[] bytes, int version) throws IOException {
        Ged125InputStream in = new Ged125InputStream(new ByteArrayInputStream(bytes));
        in.setVersion(version);
        return in.readMSG();
    }

    private static Ged125Message roundTrip(Ged125Message msg) throws IOException {
        return decode(encode(msg, 6), 6);
    }

    @Test
    public void sessionMessagesKeepTheirHeaderAndInvokeId() throws IOException {
        byte[] bytes = encode(new Ged125HeartbeatReq(7), 6);
        // Big-endian words: body length 4, message type 5, invoke id 7. The length counts only the
        // body, not the 8-byte header.
        assertArrayEquals(new byte[] {0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 7}, bytes);
        assertEquals(7, ((Ged125HeartbeatReq) decode(bytes, 6)).invokeId);

        Ged125OpenReq open = (Ged125OpenReq) roundTrip(new Ged125OpenReq(3, 6, 30));
        assertEquals(3, open.invokeId);
        assertEquals(6, open.versionNumber);
        assertEquals(30, open.idleTimeout);

        Ged125CloseReq close = (Ged125CloseReq) roundTrip(new Ged125CloseReq(4, 0, "bye"));
        assertEquals("bye", close.text);
    }

    @Test
    public void serviceControlMessagesKeepHeaderFieldsAndVariables() throws IOException {
        // Call variables are numbered from 1. The third array entry is callVariable(3) even with a
        // null before it.
        Ged125NewCall call = (Ged125NewCall) roundTrip(new Ged125NewCall(9, 1, 2, 3, 4, "7000", "5551000",
            new byte[] {1, 2}, null, "4000", null, new String[] {"v1", null, "v3"},
            new Ged125ExpCallVariable[] {new Ged125ExpCallVarValue(0, "x"), new Ged125ExpCallVarArray(1, (short) 2, "y")}));
        assertEquals(9, call.schdr.dialogueId);
        assertEquals(1, call.schdr.sendSeqNo);
        assertEquals(4, call.serviceId);
        assertEquals("5551000", call.ani);
        assertArrayEquals(new byte[] {1, 2}, call.uui);
        assertEquals("v3", call.callVariable(3));
        Iterator eccs = call.eccs();
        assertEquals("id=0,value=x", eccs.next().toString());
        // An array variable carries its index as well: id 1, index 2.
        assertEquals("id=1,index=2,value=y", eccs.next().toString());

        Ged125RunScriptReq req = new Ged125RunScriptReq(9, 2, 5, "Hello", "a|b", null, null, null, null);
        // Comparing toString output checks every field of the request in one assert.
        assertEquals(req.toString(), roundTrip(req).toString());
        // The result is built from the request and takes its invoke id 5 from it.
        Ged125RunScriptResult result = (Ged125RunScriptResult) roundTrip(new Ged125RunScriptResult(req, 3, true, "123",
            new String[] {"done"}, null, Boolean.TRUE));
        assertEquals(5, result.invokeId);
        assertEquals("123", result.ced);
        assertEquals(Boolean.TRUE, result.newTrans);
        assertEquals("done", result.callVariable(1));
    }

    @Test
    public void microappMessagesKeepTheirMedia() throws IOException {
        Ged125MicroappPlay play = (Ged125MicroappPlay) roundTrip(new Ged125MicroappPlay(9, 4, 6, true,
            new Ged125MediaType[] {new Ged125DataMediaType('D', 1, 0, "42"), new Ged125URLMediaType('F', 'S', "hi.wav"),
                                   new Ged125TTSMediaType('T', "hello")}, null, null));
        Iterator media = play.media();
        assertEquals(new Ged125DataMediaType('D', 1, 0, "42"), media.next());
        assertEquals(new Ged125URLMediaType('F', 'S', "hi.wav"), media.next());
        assertEquals(new Ged125TTSMediaType('T', "hello"), media.next());

        // Collect data is built from lowercase keys with string values. "D,1,0,42" is parsed into
        // the same media as Ged125DataMediaType('D', 1, 0, "42").
        Hashtable p = new Hashtable();
        p.put("dialogueid", "9"); p.put("sendseqno", "5"); p.put("invokeid", "8");
        p.put("dtmfterminationkey", "#"); p.put("noentrytimeout", "5"); p.put("interdigittimeout", "3");
        p.put("numnoentrytries", "2"); p.put("numinvalidentrytries", "1"); p.put("minlength", "1");
        p.put("maxlength", "4"); p.put("bargein", "true"); p.put("asrallowed", "false");
        p.put("initialprompt", "D,1,0,42");
        Ged125MicroappCollectData collect = (Ged125MicroappCollectData) roundTrip(new Ged125MicroappCollectData(p));
        assertEquals("#", Ged125MessageConstants.DTMF_KEY.toString(collect.dtmfTerminationKey));
        assertEquals(new Ged125DataMediaType('D', 1, 0, "42"), collect.initialPrompt);
        // A prompt left out of the table decodes as a null media object, not as null.
        assertTrue(collect.timeoutPrompt instanceof Ged125NullMediaType);

        Ged125RegisterVariables vars = (Ged125RegisterVariables) roundTrip(new Ged125RegisterVariables(0x3ff,
            new Ged125ExpCallVarName[] {new Ged125ExpCallVarName(0, "user.task.id")}));
        assertEquals(0x3ff, vars.callVarsMask);
        assertEquals("id=0,name=user.task.id", vars.variables().next().toString());
    }

    @Test
    public void undecodableMessageIsRefusedAndTheStreamStaysInStep() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream raw = new DataOutputStream(bytes);
        raw.writeInt(4); raw.writeInt(77); raw.writeInt(1);                 // unknown type
        bytes.write(encode(new Ged125HeartbeatReq(3), 6));
        Ged125InputStream in = new Ged125InputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            // The unknown type throws InvalidObjectException, but its 4-byte body is consumed.
            // That is why the next read returns the heartbeat with invoke id 3.
            in.readMSG();
            fail("unknown type decoded");
        } catch (InvalidObjectException e) {
        }
        assertEquals(3, ((Ged125HeartbeatReq) in.readMSG()).invokeId);

        bytes.reset();
        // Length 18 is four 4-byte words plus the two single bytes below.
        raw.writeInt(18); raw.writeInt(47);                                 // RUN_SCRIPT_REQ with
        raw.writeInt(7); raw.writeInt(1); raw.writeInt(1); raw.writeInt(5); // a field it does not take
        raw.writeByte(1); raw.writeByte(0);
        try {
            decode(bytes.toByteArray(), 6);
            fail("illegal field decoded");
        } catch (InvalidObjectException e) {
        }
    }
}
