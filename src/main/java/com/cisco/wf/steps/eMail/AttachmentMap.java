/*
 * Holds one attachment row as a serializable value: the local variable name, its data type label
 * and the name for the attachment. The customizer builds these when saving its list and reads them
 * back to fill its table.
 */
package com.cisco.wf.steps.eMail;

import java.io.Serializable;

class AttachmentMap implements Serializable {
    private String localVariable = null;
    private String dataType = null;
    private String friendlyName = null;
    /**
     * Not serialized; an instance restored by deserialization holds 0 here, not -1, because field
     * initializers are skipped.
     */
    private transient int localVarIndex = -1;

    public AttachmentMap(String localVariable, String dataType, String friendlyName) {
        this.localVariable = localVariable;
        this.dataType = dataType;
        this.friendlyName = friendlyName;
    }

    public void setLocalVariable(String localVariable) {
        this.localVariable = localVariable;
    }

    public String getLocalVariable() {
        return this.localVariable;
    }

    public void setLocalVariableIndex(int localVarIndex) {
        this.localVarIndex = localVarIndex;
    }

    public int getLocalVariableIndex() {
        return this.localVarIndex;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }
}
