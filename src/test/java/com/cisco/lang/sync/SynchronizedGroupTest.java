package com.cisco.lang.sync;

import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SynchronizedGroupTest {

    @Test
    public void aLockWhoseContentsChangeWhileHeldIsReleased() throws Exception {
        SynchronizedGroup group = new SynchronizedGroup();
        List lock = new ArrayList();
        group.acquire(lock);
        // Changing the list changes its equals and hashCode. Release must still remove the lock it
        // was given.
        lock.add("changed");
        group.release(lock);
        assertFalse(group.iterator().hasNext());
    }
}
