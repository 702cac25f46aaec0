/*
 * Interruption signalling that a resource is available on an ESD. Two such interruptions match
 * when their ESD ids are equal, whichever resource they carry. The resource is optional: the
 * one-argument constructor leaves it null.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationInterruption;

public class ResourceAvailableInterruption extends ApplicationInterruption {

    // Interruption attributes
    private int esdId;

    private Resource rsrc = null;

    public ResourceAvailableInterruption(int esdId) {
        super();
        this.esdId = esdId;
    }

    public ResourceAvailableInterruption(int esdId, Resource rsrc) {
        this(esdId);
        this.rsrc = rsrc;
    }

    public int getEsdId() {
        return esdId;
    }

    public Resource getResource() {
        return rsrc;
    }

    /**
     * Matching ignores the resource; e.g. (7, r1) matches (7, r2) and (7), but not (8, r1), nor
     * any other interruption type.
     */
    public boolean matches(ApplicationInterruption interruption) {

        // Must be a ResourceAvailable interruption
        if (interruption instanceof ResourceAvailableInterruption) {
            // Get interruption
            ResourceAvailableInterruption raInterruption = (ResourceAvailableInterruption) interruption;

            // Both must be on same ESD
            int esdId = raInterruption.getEsdId();
            if (esdId == this.esdId) {
                return true;
            }
        }

        // None of the criteria met, not a match
        return false;
    }

    public String toString() {
        // A null resource prints as "null".
        return new StringBuffer().append("Resource Available Interruption: ").append(rsrc).append(
                ", available on ESD: ").append(esdId).toString();
    }
}
