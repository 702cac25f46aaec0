/*
 * Defines three string keys naming the primary dialog, secondary dialog and call control groups.
 */
package com.cisco.wf.subsystems.jtapi;

public interface CallControlTriggerKey
{

    String PRIMARY_DLG_GRP    = "primaryDialogGroup";
    String SECONDARY_DLG_GRP  = "secondaryDialogGroup";
    String CALL_CTRL_GRP      = "callControlGroup";
}
