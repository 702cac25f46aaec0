/*
 * Stands in for the appliance licensing library (com.cisco.aesop.llama), a licence server. No
 * licence can be had here, so it refuses every feature and grants no ports.
 */
package com.cisco.aesop.llama;

/**
 * The licence of the appliance: whether IVR is licensed and how many ports may be used.
 */
public final class Llama {

    private Llama() {
    }

    /**
     * @return false: IVR is not licensed.
     */
    public static boolean isIvrEnabled() {
        return false;
    }

    /**
     * @return 0: no ports are licensed.
     */
    public static int getMaxPortCount() {
        return 0;
    }

    /**
     * @return 0: no IVR ports are licensed.
     */
    public static int getMaxIvrPortCount() {
        return 0;
    }

    /**
     * @return 0: no voice mail (auto-attendant) ports are licensed.
     */
    public static int getMaxVmPortCount() {
        return 0;
    }
}
