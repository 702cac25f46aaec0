/*
 * Background thread that every two minutes runs checkSanity on the server's ClientInfoTable,
 * removing and closing sockets that have no SocketInfo, and dumps the tables when XDEBUG4 tracing
 * is on. It runs until interrupted: an interrupt during sleep is caught, logged and ends the loop.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;

/** 
 * This thread performs a sanity check on the  different tables in the clientInfoTable of the ctiserver.
 */
class SanityCheckThread extends Thread implements LogLevels, LogRealTimeFailures, Mnemonics {

 private ClientInfoTable clientInfo = null;
 private Log trace = null;



 public SanityCheckThread(Log trace) {
    clientInfo = CRACTIServer.instance().getClientInfoTable();
    this.trace = trace;
 }

 public void run() {
   // 2 * 60 * 1000 = 120000 ms, or two minutes; the first check happens only after the first full
   // sleep.
   long timer = 2*60*1000;
   while (true) {
	// Checks the interrupt flag, which interrupted() clears, before each sleep.
	if (Thread.interrupted()) {
	    break;
	}

	try {
		sleep(timer);
		if (trace.isEnabled(XDEBUG2))
			trace.debug(LogLevels.XDEBUG2, "Sanity Check thread checking clientInfo tables.");
		clientInfo.checkSanity();
		
		// toString builds a dump of all the tables, so it is only called when that level is
		// enabled.
		if (trace.isEnabled(XDEBUG4)) 
			trace.debug(LogLevels.XDEBUG4, clientInfo.toString() );
	} catch (InterruptedException ie) {
		if (trace.isEnabled(DEBUG)) {
			trace.debug("CTI server: sanity check thread interrupted ", ie);
		}
		CRACTIServer.printStackTrace(ie);
		break;
	}
   }
 }
}
