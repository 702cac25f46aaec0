package com.cisco.wfapi;

import java.io.ObjectOutput;

/**
 * Marks a <code>java.io.ObjectOutput</code> that is used for cloning.
 *
 */
public interface WFCloningObjectOutput extends ObjectOutput {
}
