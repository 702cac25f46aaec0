package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.ESD;

/** 
 * UserWfRsrcAllocatedMsg
 * Message telling that a resource was allocated.
 *
 */
public class UserWfRsrcAllocatedMsg extends UserWfRsrcMgrMsg {
    
    private ESD esdSelected = null;

    /** Constructor
     * @param rsrcID the resource ID
     * @param esd the selected esd
     */
    public UserWfRsrcAllocatedMsg(String rsrcID, ESD esd) {
        // Message ID 4. The selected ESD is kept alongside the resource ID.
        super(4, rsrcID);
        this.esdSelected = esd;
    }

    /** Returns the esd
     * @return com.cisco.wf.subsystems.rmcm.ESD 
     */
    public ESD getEsd() {
        return this.esdSelected;
    }
}
