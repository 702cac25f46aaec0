package com.cisco.wfapi;

/**
 * An adapter to the work flow cache listener interface.
 *
 */
public abstract class WFWorkflowAdapter implements WFWorkflowListener {

    /**
     * Refresh the script.
     * @param scriptName the name of the script.
     */
    public void refreshScript(String scriptName) {
    }

    /**
     * Refresh all the scripts.
     */
    public void refreshScriptAll() {
    }

}
