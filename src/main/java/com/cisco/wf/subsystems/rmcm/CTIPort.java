package com.cisco.wf.subsystems.rmcm;

/**
 * A CTI port (the endpoint of a script's calls) and the ICD contact on it. It counts the times a
 * contact arrived on the port while another was still recorded there, so that a stuck contact can
 * be cleaned up.
 */
public class CTIPort extends Endpoint {

    /**
     * Grows by one per mismatch and goes back to zero only on reset; it is never decremented.
     */
    private int ctiPortMismatchCount = 0;

    public CTIPort(String port) {
        super(port);
    }

    public void increaseCTIPortMismatchCount() {
        ctiPortMismatchCount++;
    }

    public int getCTIPortMismatchCount() {
        return ctiPortMismatchCount;
    }

    public void resetCTIPortMismatchCount() {
        ctiPortMismatchCount = 0;
    }
}
