/*
 * Holds one substitution row: the chosen local variable, its encoding type and its template tag,
 * plus a transient index into a list of variable names.
 */
package com.cisco.wf.steps.io;

import java.io.Serializable;

/**
 * One text substitution entry: local variable, encoding type and template tag.
 */
class TextSubstitutionMap implements Serializable {
    private String localVariable = null;
    private String encodingType = null;
    private String templateTag = null;
    /**
     * Because it is transient, the index is not serialized. A deserialized instance holds 0 here,
     * not -1, since field initializers do not run when a Serializable object is read from a
     * stream.
     */
    private transient int variableIndex = -1; // the index of the list of the
                                              // variable names

    public TextSubstitutionMap(String localVariable, String encodingType, String templateTag) {
        this.localVariable = localVariable;
        this.encodingType = encodingType;
        this.templateTag = templateTag;
    }

    public void setVariableIndex(int variableIndex) {
        this.variableIndex = variableIndex;
    }

    public int getVariableIndex() {
        return variableIndex;
    }

    public void setLocalVariable(String localVariable) {
        this.localVariable = localVariable;
    }

    public String getLocalVariable() {
        return localVariable;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setTemplateTag(String templateTag) {
        this.templateTag = templateTag;
    }

    public String getTemplateTag() {
        return templateTag;
    }

}
