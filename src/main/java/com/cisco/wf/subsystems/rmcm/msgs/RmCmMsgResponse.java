/*
 * Mutable holder for a Vector of result objects. The same reference is stored and returned, and
 * setResultObjects replaces it, possibly with null.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.util.Vector;

public class RmCmMsgResponse {
    private Vector resultObjects = null;

    public RmCmMsgResponse(Vector resultObjects) {
        this.resultObjects = resultObjects;
    }

    public Vector getResultObjects() {
        return resultObjects;
    }

    public void setResultObjects(Vector resultObjects) {
        this.resultObjects = resultObjects;
    }
}
