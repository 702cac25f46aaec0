package com.cisco.log.impl;

import com.cisco.log.LogDefinition;

/**
 * Levels are ints, the same 0 to 7 range that LogWriterOutputStream accepts.
 */
public interface LogWriter {

    void enable(int level);
    void disable(int level);
    void alarm(LogDefinition def, String mnemonic, Object[] parms);
    void alarm(LogDefinition def, String mnemonic, int level, Object[] parms);
    void trace(int level, String string);                   // trace string using level
    void trace(String mnemonic, int level, String string);  // trace string using mnemonic and level
}
