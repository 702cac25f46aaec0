/*
 * Keeps call performance counters for perf object 200: one instance per group name plus a shared
 * total instance. init must run before getCounters or peg, since both rely on object and total.
 * dispose closes every group instance and the total, then clears them. peg updates the group's
 * counters and the total's side by side, choosing which extra counters to touch from the state the
 * call just reached.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.perf.PerfAverageCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfInstance;
import com.cisco.perf.PerfObject;
import com.cisco.perf.PerfSamplingCounter;
import com.cisco.wfframework.system.WFEngineServices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PerfCallCounter {
    private static final int CALL_ACTIVE = 240;
    /**
     * CALL_RECEIVED_INDEX, CALL_ATTRIBUTED_INDEX and CALL_COMPLETED_INDEX index rate (3 slots).
     * Only the received and attributed indexes are used with perHour, which has 2 slots.
     */
    private static final int CALL_ATTRIBUTED_INDEX = 1;
    private static final int CALL_AVG_DURATION = 250;
    private static final int CALL_BASE = 201;
    private static final int CALL_BASE_PER_HOUR = 260;
    private static final int CALL_BASE_RATE = 270;
    private static final int CALL_COMPLETED_INDEX = 2;
    private static final int CALL_HANDLED = 241;
    private static final int CALL_RECEIVED_INDEX = 0;
    private static PerfObject object;
    /**
     * Maps group name to its counters. It is accessed only inside static synchronized methods.
     */
    private static final Map groups = new HashMap(21);
    private static final int PRFOBJ_APPS_CALL = 200;
    private static PerfCallCounter total;
    private final PerfCounter active;
    private final PerfAverageCounter duration;
    private final PerfInstance instance;
    private final PerfCounter handled;
    private final PerfCounter[] perHour;
    private final PerfCounter[] rate;
    private final PerfCounter[] states;

    static synchronized void init() {
        object = WFEngineServices.instance().getSystemService().getPerfProvider().getObject(PRFOBJ_APPS_CALL);
        total = new PerfCallCounter(object.addInstance(-3));
    }

    static synchronized void dispose() {
        Iterator it = groups.values().iterator();
        while (it.hasNext()) {
            ((PerfCallCounter) it.next()).close();
        }
        groups.clear();
        total.close();
        total = null;
        object = null;
    }

    /**
     * Creates a group's instance on first request and returns the same object afterwards. Entries
     * are removed only by dispose.
     */
    static synchronized PerfCallCounter getCounters(String group) {
        PerfCallCounter call;
        call = (PerfCallCounter) groups.get(group);
        if (call == null) {
            call = new PerfCallCounter(object.addInstance(group));
            groups.put(group, call);
        }
        return call;
    }

    private PerfCallCounter() {
        this.instance = null;
        this.states = null;
        this.active = null;
        this.handled = null;
        this.duration = null;
        this.perHour = null;
        this.rate = null;
    }

    private PerfCallCounter(PerfInstance instance) {
        this.instance = instance;
        // Slot i holds counter 200 + i for states 1 to 11, so state 3 maps to counter 203. Slot 0
        // stays null, so peg expects newState between 1 and 11.
        this.states = new PerfCounter[12];
        for (int i = 1; i <= 11; i++) {
            this.states[i] = instance.getCounter(PRFOBJ_APPS_CALL + i);
            this.states[i].set(0);
        }
        this.active = instance.getCounter(CALL_ACTIVE);
        this.active.set(0);
        this.handled = instance.getCounter(CALL_HANDLED);
        this.handled.set(0);
        // Counter 250 is fed through an average counter, and counters 260 and 261 through sampling
        // counters. None of the three is reset here, unlike the plain counters.
        this.duration = new PerfAverageCounter(instance.getCounter(CALL_AVG_DURATION));
        this.perHour = new PerfCounter[2];
        for (int i = 0; i <= 1; i++) {
            this.perHour[i] = new PerfSamplingCounter(instance.getCounter(CALL_BASE_PER_HOUR + i));
        }
        this.rate = new PerfCounter[3];
        for (int i = 0; i <= 2; i++) {
            this.rate[i] = instance.getCounter(CALL_BASE_RATE + i);
            this.rate[i].set(0);
        }
    }

    /**
     * call must also be a CallStateIndex and a Contact, because of the casts below.
     */
    void peg(CallContact call, int newState) {
        this.states[newState].inc();
        total.states[newState].inc();
        // A received call starts an active call and counts toward the received rate and per-hour
        // figures. An initiated call only adds to active.
        if (newState == CallStateIndex.STATE_RECEIVED_IDX) {
            this.active.inc();
            total.active.inc();
            this.rate[CALL_RECEIVED_INDEX].inc();
            total.rate[CALL_RECEIVED_INDEX].inc();
            this.perHour[CALL_RECEIVED_INDEX].inc();
            total.perHour[CALL_RECEIVED_INDEX].inc();
        } else if (newState == CallStateIndex.STATE_INITIATED_IDX) {
            this.active.inc();
            total.active.inc();
        } else if (newState == CallStateIndex.STATE_ATTRIBUTED_IDX) {
            this.rate[CALL_ATTRIBUTED_INDEX].inc();
            total.rate[CALL_ATTRIBUTED_INDEX].inc();
            this.perHour[CALL_ATTRIBUTED_INDEX].inc();
            total.perHour[CALL_ATTRIBUTED_INDEX].inc();
        } else if (((CallStateIndex) call).isFinalStateIndex(newState)) {
            long elapsed = System.currentTimeMillis() - ((Contact) call).getTime();
            if (elapsed < 0) {
                elapsed = 0;
            }
            this.active.dec();
            this.duration.add(elapsed);
            total.active.dec();
            total.duration.add(elapsed);
            this.rate[CALL_COMPLETED_INDEX].inc();
            total.rate[CALL_COMPLETED_INDEX].inc();
            if (((Contact) call).getContext().isHandled()) {
                this.handled.inc();
                total.handled.inc();
            }
        }
    }

    private void close() {
        this.instance.close();
    }
}
