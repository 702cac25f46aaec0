package com.cisco.wf.admin.system;

/**
 * An interface that given a way to listen to system params changes
 */
public interface SystemParamsNotifier{

    /**
     * A notification to indicate a change has been made
     * in the backend and can take required actions.
     */
    public void updated(SystemParamsConfig config);

    /**
     * Failure to talk to the backend.
     */
    public void failure();

}
