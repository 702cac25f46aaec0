/*
 * Serializable wrapper around one string, which toString returns unchanged, even when null.
 */
package com.cisco.wf.steps.ivr;

import java.io.Serializable;

public class Prompt implements Serializable {
    private String val;

    public Prompt(String val) {
        this.val = val;
    }

    public String toString() {
        return val;
    }
}
