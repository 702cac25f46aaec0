package com.cisco.wfframework.obj;

/**
 * 
 * Interface implemented by inbound trigger agents.
 */
public interface StartWorkflowable
    {
    /**
     * Exchange method used by other interface
     * to initialize script execution. 
     * @param context The WFWorkflowTask that represents script execution.
     */
    void doExchange(com.cisco.wfapi.WFWorkflowTask context) ;
    
    }
