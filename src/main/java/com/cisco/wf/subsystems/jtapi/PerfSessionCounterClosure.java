/*
 * Empty class with only a package-private constructor and no state.
 */
package com.cisco.wf.subsystems.jtapi;

class PerfSessionCounterClosure {
    PerfSessionCounterClosure() {
    }
}
