package com.cisco.wfapi;

import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;

/**
 * Event for workflow manipulation and event-based execution control.
 */
public class WFWorkflowEvent extends Event implements SingleThreadModel {

    //Event id's
    public final static int WF_FIRST = 1;
    /**
     * WF_FIRST and WF_LAST bound the ids checked in both constructors.
     */
    public final static int WF_REFRESH_ALL = 1;
    public final static int WF_REFRESH = 2;
    public final static int WF_LAST = 2;

    //Event parameters
    private String scriptName = null;

    /**
     * Get the new scriptName of the cache.
     * @return String with the script name to be refreshed
     */
    public String getScriptName() {
        return scriptName;
    }

    /**
     * Allocate and initialize a new workflow event
     * @param source the workflow cache source
     * @param id the event id
     */
    public WFWorkflowEvent(WFWorkflowCache source, int id) {
        super(source, id);
        if (id < WF_FIRST || id > WF_LAST) {
            throw new IllegalArgumentException(
            "invalid WFWorkflowEvent identifier: "
            + id);
        }
    }

    /**
     * Allocate and initialize a new workflow event
     * @param source the workflow cache source
     * @param id the event id
     * @param scriptName case sensitive name of the new script
     */
    public WFWorkflowEvent(WFWorkflowCache source, int id, String scriptName) {
        // The name is stored before the id is checked, but a bad id still throws, so no event is
        // created.
        super(source, id);
        this.scriptName = scriptName;

        if (id < WF_FIRST || id > WF_LAST) {
            throw new IllegalArgumentException(
            "invalid WFWorkflowEvent identifier: "
            + id);
        }
    }

    /**
     * Dispatch this event to a listener
     */
    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        if (listener instanceof WFWorkflowListener) {
            WFWorkflowListener wfListener = (WFWorkflowListener) listener;
            switch (id) {
            case WF_REFRESH_ALL:
                wfListener.refreshScriptAll();
                break;
            case WF_REFRESH:
                // A refresh event with no script name is dropped silently instead of being
                // reported as a full refresh.
                if (getScriptName() != null) {
                    wfListener.refreshScript(getScriptName());
                }
                break;
            // Only reached by a subclass id; listeners that are not WFWorkflowListener receive
            // nothing.
            default:
                super.dispatchEvent(listener,map);
                break;
            }
        }
    }

    /**
     * Get the parameter string for debugging only.
     */
    public String paramString() {
        switch (id) {
        case WF_REFRESH_ALL:
            return "WF_REFRESH_ALL";
        case WF_REFRESH :
            // No separator is put between the label and the name, and a null name is printed as
            // "null".
            return "WF_REFRESH" + getScriptName();
        default:
            return "unknown id: " + id;
        }
    }

}
