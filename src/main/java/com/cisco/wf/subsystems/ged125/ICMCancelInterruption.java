package com.cisco.wf.subsystems.ged125;

import com.cisco.app.ApplicationInterruption;

/**
 * Interruption with an optional Long id. matches is true only for another ICMCancelInterruption
 * whose id equals this one, and two null ids count as equal. The message constructor always leaves
 * the id null.
 */
class ICMCancelInterruption extends ApplicationInterruption {

    private Long id = null;

    public ICMCancelInterruption(String msg) {
        super(msg);
        this.id = null;
    }
    
    public ICMCancelInterruption(Long id) {
        this.id = id;
    }
    
    // -------------------------------------------------------------------------
    // Interruption API
    // -------------------------------------------------------------------------

    public Long getId() { 
        return this.id; 
    }
    
    public boolean matches(ApplicationInterruption interruption) {
        if (interruption instanceof ICMCancelInterruption) {
            ICMCancelInterruption nei = (ICMCancelInterruption) interruption;
            Long id = nei.getId();
            return (this.id == null ? id == null : this.id.equals(id));
        }
        return false;
    }
}
