/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.CallObserver;
import javax.telephony.events.Ev;

/**
 * Base of every event: id, cause, and the meta code of the state change it belongs to (set when
 * the change is handed to the delivery thread).
 */
public class StandInEv implements Ev {

    private final int id;
    private final int cause;
    int metaCode = META_CALL_PROGRESS;
    /**
     * The call observers the event is for, when it is not for all the observers of its change;
     * null: for all of them.
     */
    CallObserver[] observers = null;

    protected StandInEv(int id, int cause) {
        this.id = id;
        this.cause = cause;
    }

    public int getID() {
        return id;
    }

    public int getCause() {
        return cause;
    }

    public int getMetaCode() {
        return metaCode;
    }

    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1) + "[id=" + id + ", cause=" + cause
            + ", meta=" + metaCode + "]";
    }
}
