/*
 * Groups the JTAPI trigger key type under CallControlTriggerKey.
 */
package com.cisco.wf.subsystems.jtapi;

public interface JTAPIConfigParamKey
{
    public static interface Trigger
        extends CallControlTriggerKey
    {
        public static final String TYPE = "JTAPI";
    }
}
