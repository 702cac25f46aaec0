package com.cisco.wfapi;

import com.cisco.event.EventListener;

/**
 * Event listener for various workflow related events.
 *
 */
public interface WFWorkflowListener extends EventListener {

    /**
     * Refresh the script.
     * @param scriptName the name of the script.
     */
    public void refreshScript(String scriptName);

    /**
     * Refresh all the scripts.
     */
    public void refreshScriptAll();

}
