package com.cisco.wf.subsystems.ctiserver.msgs;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/**
 * The type a CTI server message is queued under is the type of the message it writes.
 */
public class CTIMgrMsgTypeTest {

    @Test
    public void connectionClearedEventIsQueuedUnderItsOwnType() throws Exception {
        CTIMgrMsg msg = new CTICallConnectionClearedEventMsg(7, 0xffff, 0xffff, "1001", "1001");
        assertEquals(msg.convertToCRACTIMsg().getID(), msg.getID());
    }

    @Test
    public void csdStatisticsConfirmationIsQueuedUnderItsOwnType() throws Exception {
        CTIMgrMsg msg = new CTIQueryCSDStatisticsConfMsg(3, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            new Date(0), new Date(0), 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, null);
        assertEquals(msg.convertToCRACTIMsg().getID(), msg.getID());
    }
}
