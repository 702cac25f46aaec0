/*
 * Interruption signalling that a resource has become unavailable. Two of them match when their
 * resources' names are equal. The resource is set by the constructor and can be swapped later
 * through setInterruptedRsrc, which changes what matches() compares against.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationInterruption;

public class ResourceUnAvailableInterruption extends ApplicationInterruption {

    // Interrupted resource
    private Resource rsrc = null;

    public ResourceUnAvailableInterruption(Resource rsrc) {
        super();
        this.rsrc = rsrc;
    }

    public Resource getResource() {
        return rsrc;
    }

    public String getResourceName() {
        return rsrc.getName();
    }

    /**
     * Both this interruption and the argument must carry a non-null resource, since getName is
     * called on each; Objects.equals makes two null names match.
     */
    public boolean matches(ApplicationInterruption interruption) {
        // Must be a ResourceUnAvailable interruption
        if (interruption instanceof ResourceUnAvailableInterruption) {
            // Get interruption
            ResourceUnAvailableInterruption ruaInterruption = (ResourceUnAvailableInterruption) interruption;

            // Compare on Resource names.
            String res = ruaInterruption.getResourceName();
            if (java.util.Objects.equals(res, rsrc.getName())) {
                return true;
            }
        }

        // None of the criteria met, not a match
        return false;
    }

    /**
     * Unlike matches, this method checks for a null resource first and prints a fixed message
     * instead.
     */
    public String toString() {
        if (rsrc != null) {
            return new StringBuffer().append("Resource UnAvailable Interruption: ").append(rsrc.getName()).toString();
        } else {
            return "Resource UnAvailable Interruption: rsrc is null";
        }
    }

    public void setInterruptedRsrc(Resource rs) {
        rsrc = rs;
    }
}
