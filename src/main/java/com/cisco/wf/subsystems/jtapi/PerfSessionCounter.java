/*
 * Keeps per-handler session performance counters for perf object 400, plus a shared total
 * instance. Unlike the call counters, each handler's instance is reference-counted: getCounters
 * adds a reference, removeCounters drops one, and the instance is closed and removed when the
 * count reaches zero. init must precede getCounters, peg and diverted, and dispose closes
 * everything regardless of the counts. A session starts on the attributed state or on diverted,
 * and ends on the diverted state or any final state.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationTask;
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

public class PerfSessionCounter {
    private static final int PRFOBJ_APPS_SESSION = 400;
    private static final int SESSION_ACTIVE = 440;
    private static final int SESSION_AVG_DURATION = 450;
    private static final int SESSION_BASE = 401;
    private static final int SESSION_HANDLED = 441;
    private static final int SESSION_STARTED_PER_HOUR = 461;
    /**
     * Maps handler name to a CounterInfo. It is accessed only inside static synchronized methods.
     */
    private static final Map apps = new HashMap(55);
    private static PerfObject object;
    private static PerfSessionCounter total;
    private final PerfCounter active;
    private final PerfAverageCounter duration;
    private final PerfInstance instance;
    private final PerfCounter handled;
    private final PerfCounter perHour;
    private final PerfCounter[] states;

    static synchronized void init() {
        object = WFEngineServices.instance().getSystemService().getPerfProvider().getObject(PRFOBJ_APPS_SESSION);
        total = new PerfSessionCounter(object.addInstance(-3));
    }

    static synchronized void dispose() {
        Iterator it = apps.values().iterator();
        while (it.hasNext()) {
            ((CounterInfo) it.next()).counters.close();
        }
        apps.clear();
        total.close();
        total = null;
        object = null;
    }

    /**
     * For example, two calls for "A" leave the count at 2. One removeCounters("A") leaves the
     * instance live, and a second one closes and removes it.
     */
    static synchronized PerfSessionCounter getCounters(String handlerName) {
        CounterInfo info;
        info = (CounterInfo) apps.get(handlerName);
        if (info == null) {
            CounterInfo counterInfo = new CounterInfo(new PerfSessionCounter(object.addInstance(handlerName)));
            apps.put(handlerName, counterInfo);
            info = counterInfo;
        } else {
            info.inc();
        }
        return info.counters;
    }

    /**
     * An unknown name is ignored.
     */
    static synchronized void removeCounters(String handlerName) {
        CounterInfo info = (CounterInfo) apps.get(handlerName);
        if (info != null && info.dec()) {
            apps.remove(handlerName);
            info.counters.close();
        }
    }

    private static class CounterInfo {
        PerfSessionCounter counters;
        /**
         * Starts at 1 for the getCounters call that created the entry.
         */
        int refCount;

        private CounterInfo(PerfSessionCounter perfDef) {
            this.counters = perfDef;
            this.refCount = 1;
        }

        private boolean dec() {
            this.refCount--;
            return this.refCount == 0;
        }

        private void inc() {
            this.refCount++;
        }
    }

    private PerfSessionCounter() {
        this.instance = null;
        this.states = null;
        this.active = null;
        this.handled = null;
        this.duration = null;
        this.perHour = null;
    }

    private PerfSessionCounter(PerfInstance instance) {
        this.instance = instance;
        this.states = new PerfCounter[12];
        // Only slots 5 to 11 get counters, 405 to 411. Slots 0 to 4 stay null, so peg expects
        // newState between 5 and 11.
        for (int i = 5; i <= 11; i++) {
            this.states[i] = instance.getCounter(PRFOBJ_APPS_SESSION + i);
            this.states[i].set(0);
        }
        this.active = instance.getCounter(SESSION_ACTIVE);
        this.active.set(0);
        this.handled = instance.getCounter(SESSION_HANDLED);
        this.handled.set(0);
        this.duration = new PerfAverageCounter(instance.getCounter(SESSION_AVG_DURATION));
        // The sampling counter over 461 is not reset to zero, unlike active and handled.
        this.perHour = new PerfSamplingCounter(instance.getCounter(SESSION_STARTED_PER_HOUR));
    }

    /**
     * Counts a session start under the attributed state, like peg with that state, but without
     * needing a call object.
     */
    void diverted() {
        this.states[CallStateIndex.STATE_ATTRIBUTED_IDX].inc();
        total.states[CallStateIndex.STATE_ATTRIBUTED_IDX].inc();
        this.active.inc();
        total.active.inc();
        this.perHour.inc();
        total.perHour.inc();
    }

    void peg(CallContact call, int newState) {
        this.states[newState].inc();
        total.states[newState].inc();
        if (newState == CallStateIndex.STATE_ATTRIBUTED_IDX) {
            this.active.inc();
            total.active.inc();
            this.perHour.inc();
            total.perHour.inc();
        } else if (newState == CallStateIndex.STATE_DIVERTED_IDX || ((CallStateIndex) call).isFinalStateIndex(newState)) {
            ApplicationTask task = ((Contact) call).getTask();
            long elapsed = 0;
            if (task != null) {
                elapsed = System.currentTimeMillis() - task.getTime();
            }
            if (elapsed < 0) {
                elapsed = 0;
            }
            this.active.dec();
            this.duration.add(elapsed);
            total.active.dec();
            total.duration.add(elapsed);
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
