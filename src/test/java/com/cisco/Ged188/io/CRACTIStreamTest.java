package com.cisco.Ged188.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * CRA CTI messages written by CRACTIOutputStream and read back by CRACTIInputStream.
 */
public class CRACTIStreamTest {

    private static byte[] encode(CRACTIMessage[] msgs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CRACTIOutputStream out = new CRACTIOutputStream(bytes);
        for (int i = 0; i < msgs.length; i++)
            out.writeMSG(msgs[i]);
        return bytes.toByteArray();
    }

    private static CRACTIInputStream reader(byte[] bytes) {
        return new CRACTIInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void requestsAndEventsKeepTheirFields() throws Exception {
        byte[] bytes = encode(new CRACTIMessage[] {new CRACTIHeartbeatReq(7)});
        // Each message is framed as a 4-byte big-endian body length, a 4-byte type and then the
        // body. A heartbeat body is only its invoke id, so the frame reads 4, 5, 7.
        assertArrayEquals(new byte[] {0, 0, 0, 4, 0, 0, 0, 5, 0, 0, 0, 7}, bytes);

        // The invoke id is the last constructor argument of CRACTIOpenReq but the first of
        // CRACTISetAgentStateReq, as the asserts below show.
        CRACTIInputStream in = reader(encode(new CRACTIMessage[] {
            new CRACTIOpenReq(30, 1, 0x40000005, "desk1", "1001", 3),
            new CRACTISetAgentStateReq(4, 3, 22, (short) '1', "agent1", "1001", "pw"),
            new CRACTICallDeliveredEvent(55, 0, 0, 0, 0xffff, 0xffff, "1001", 1, "1001", "5551000", "2000", "", -1)}));

        CRACTIOpenReq open = (CRACTIOpenReq) in.readMSG();
        assertEquals(3, open.invokeId);
        assertEquals(30, open.idleTimeout);
        assertEquals(0x40000005, open.servicesRequested);
        assertEquals("desk1", open.clientID);
        assertEquals("1001", open.agentDN);

        CRACTISetAgentStateReq set = (CRACTISetAgentStateReq) in.readMSG();
        assertEquals(4, set.invokeId);
        assertEquals(3, set.agentState);
        assertEquals(22, set.eventReasonCode);
        assertEquals('1', set.forcedFlag);
        assertEquals("agent1", set.agentID);
        assertEquals("pw", set.agentPwd);

        CRACTICallDeliveredEvent delivered = (CRACTICallDeliveredEvent) in.readMSG();
        assertEquals(55, delivered.connectionCallID);
        assertEquals("1001", delivered.monitoredDeviceDN);
        assertEquals(1, delivered.CSDID);
        assertEquals("5551000", delivered.callingDeviceID);
        assertEquals("2000", delivered.calledDeviceID);
        // Nothing left unread means the three messages together took exactly the bytes written,
        // with no padding and no trailing data.
        assertEquals(0, in.available());
    }

    @Test
    public void anInvalidMessageIsRefusedAndTheNextOneStillRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CRACTIOutputStream out = new CRACTIOutputStream(bytes);
        // a message of type 15, which CRA CTI does not have, with a 4 byte body
        out.writeUINT(4);
        out.writeUINT(15);
        // This 4-byte body has to be skipped whole, or the heartbeat after it would be read out of
        // step.
        out.writeUINT(9);
        out.writeMSG(new CRACTIHeartbeatReq(8));

        CRACTIInputStream in = reader(bytes.toByteArray());
        try {
            in.readMSG();
            fail("message type 15 read");
        } catch (CRACTIInvalidMessageException e) {
            // 2 is the error code the reader gives for an unknown message type.
            assertEquals(2, e.getErrorCode());
        }
        // Reading this heartbeat proves the refused message was consumed to the end of its
        // declared length.
        assertEquals(8, ((CRACTIHeartbeatReq) in.readMSG()).invokeId);
    }

    @Test
    public void anOpenRequestWithoutItsAgentFieldIsRefusedWithItsInvokeId() throws Exception {
        // OPEN_REQ 12 with the client id field (tag 1) only
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        CRACTIOutputStream b = new CRACTIOutputStream(body);
        b.writeUINT(12);
        b.writeUINT(30);
        b.writeUINT(1);
        b.writeUINT(1);
        b.writeMFIELD(new CRACTINStringMessageField((short) 1, "desk1"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CRACTIOutputStream out = new CRACTIOutputStream(bytes);
        // The body is built first so that its size can lead the frame.
        out.writeUINT(body.size());
        // The reader takes type 3 as OPEN_REQ.
        out.writeUINT(3);
        body.writeTo(out);

        try {
            reader(bytes.toByteArray()).readMSG();
            fail("OPEN_REQ without agent DN read");
        } catch (CRACTIInvalidMessageException e) {
            // The invoke id is read before the missing field is found, so the refusal can still be
            // matched to its request. 6 is the error code for that missing field.
            assertEquals(12, e.getInvokeID());
            assertEquals(6, e.getErrorCode());
        }
    }
}
