/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.TerminalObserver;

/**
 * A terminal observer that also receives the RTP (media) events of a media terminal.
 */
public interface CiscoTerminalObserver extends TerminalObserver {
}
