/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Vector;

/**
 * The events of one state change of one call, delivered together under one meta code.
 */
class Batch {

    final StandInCall call;
    int meta;
    final Vector events = new Vector();

    Batch(StandInCall call, int meta) {
        this.call = call;
        this.meta = meta;
    }

    void add(StandInEv ev) {
        events.addElement(ev);
    }
}
