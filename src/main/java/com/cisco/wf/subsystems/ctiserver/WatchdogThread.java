package com.cisco.wf.subsystems.ctiserver;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.subsystems.rmcm.msgs.ADOutOfServiceMsg;

import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;

/** 
 * Periodically drops client sockets that have been idle too long
 * or whose sending appears to be stuck.
 */

class WatchdogThread extends Thread implements LogLevels, LogRealTimeFailures, Mnemonics {

    private ClientInfoTable clientInfo = null;
    private Log trace = null;

    public WatchdogThread(Log trace) {
	super();
	clientInfo = CRACTIServer.instance().getClientInfoTable();
	this.trace = trace;
    }

    public void run() {

        // The interval is read once when the thread starts; later changes to the watchdog interval
        // do not apply to a running thread.
        long timer = CRACTIServer.instance().getWatchdogInterval();

        while (true) {
            // An interrupt that arrives between sleeps is caught here; an interrupt during the
            // sleep is handled in the catch block.
            if (Thread.interrupted()) {
                return;
			}
            try {
                // This thread gets woken up every timer millisecs
                // and walks through the ClientInfo table
                // to clean up entries of socket connections which are idle
                // for more than their idle timeout
				Thread.sleep(timer);
                if(trace.isEnabled(XDEBUG2)) {
                    trace.debug(XDEBUG2, 
                                "Watchdog thread running");
                }
                Enumeration e = clientInfo.getAllSockets();
                Socket s;
				String agentID = null;
				while(e.hasMoreElements()) {
				   s = (Socket)e.nextElement();
                    Date d = new Date();
					SocketInfo socketInfo = clientInfo.getSocketInfo(s);
					agentID = clientInfo.getIDFromSocket(s);
					long timeBeforeLastMsgSent = socketInfo.getTimeBeforeLastMsgSent();
					long timeAfterLastMsgSent = socketInfo.getTimeAfterLastMsgSent();
					// The queue size is sampled once per socket and used both for the stuck check
					// and in the log lines.
					int qSize = socketInfo.getExecQueue().size();
					// The time after the last send minus the time before it. It is negative while
					// a send has started but not finished, and 0 when no send has ever happened.
					long sentDiff = timeAfterLastMsgSent - timeBeforeLastMsgSent;

					if(trace.isEnabled(XDEBUG4)) {
					trace.debug( XDEBUG4,
							new StringBuffer().append("Watchdog thread socket info is { ") .
												append(socketInfo) .
												append(" } for Socket ") .
												append(CRACTIServer.printSocket( s ) ) .
												append(". AgentID is ") .
												append(agentID).toString() );
				}
				long currTime = d.getTime();
                    long lastTime = socketInfo.getTimeLastMsgRcvd();

                    // If no message has ever been received, lastTime is 0 and diff is the full
                    // epoch time, so a client that never sends is dropped on the first pass unless
                    // its timeout is -1.
                    long diff = currTime - lastTime;

                    // get timeout value for this socket
                    long timeout = socketInfo.getIdleTimeout();
                    // diff is in millisecs and timeout is also in millisecs
                    if(timeout != -1 && (diff > timeout) )
                    {
                        // remove the entry for this socket from the
                        // client info table; the socket itself is not closed here
                        clientInfo.clearSocket(s);
                            trace.log("WATCHDOG_INFO", new Object[] {
                                    new StringBuffer().append("Watchdog thread - socket") .
                                                        append(CRACTIServer.printSocket(s)) .
                                                        append(" timed out. so closed. AgentID:") .
                                                        append(agentID) .
                                                        append(" q size is :") .
														append(qSize).
														append(" time before last sent msg is : ").
														append(timeBeforeLastMsgSent).
														append(" time after last sent msg ").
														append(timeAfterLastMsgSent).toString()   
													 });
                            // dump cleared entries?
                            if(trace.isEnabled(XDEBUG4)) {
                                trace.debug(XDEBUG4, 
                                            new StringBuffer().append("Watchdog thread: after closing Socket: Client Info:") .
                                                                append(clientInfo.toString()).toString()
                                           );
                            }

                            // tell the RM subsystem to take this agent
                            // out of service
                            if(agentID != null) {
                               // The agent is taken out of service only when the socket maps to an
                               // agent ID.
                               ADOutOfServiceMsg msg = new ADOutOfServiceMsg(
                                   agentID);
                               CRACTIServer.instance().getRMMsgQ().post(msg);
                               if(trace.isEnabled(DEBUG)) {
                                   trace.debug(
                                               new StringBuffer().append("Watchdog thread: after closing Socket:posting ") .
                                                              append(msg.
                                                                     getDescription()) .
                                                              append(" to RMCM.").toString()
                                              );
                               }
                            }
                    }
					
					/** Additional check to see if the CTI service is stuck:
					(sentDiff < 0) means a send is still in progress. If it has been
					running longer than the stuck timeout, or the queue has grown
					past 2000 entries, the socket is dropped.*/
					long stuckTime = currTime - timeBeforeLastMsgSent;
					long stuckTimeout = 300000 ;//5minutes 
					// This runs even when the idle check above has already cleared the same
					// socket, so one pass can clear a socket and post out-of-service twice.
					if ((sentDiff < 0 && stuckTime > stuckTimeout) || (qSize > 2000))
					{
						// Only the table entry is removed here; the socket itself is not closed in
						// this method.
						clientInfo.clearSocket( s ); 
							trace.log("WATCHDOG_INFO", new Object[] {
									new StringBuffer().append("Watchdog thread - socket") .
														append(CRACTIServer.printSocket(s)) .
														append(" stuck. so closed. AgentID:") .
														append(agentID) .
														append(" q size is :") .
														append(qSize).
														append(" time before last sent msg is : ").
														append(timeBeforeLastMsgSent).
														append(" time after last sent msg ").
														append(timeAfterLastMsgSent).toString()   
												});
                            // dump cleared entries?
                            if(trace.isEnabled(XDEBUG4)) {
                                trace.debug(XDEBUG4, 
                                            new StringBuffer().append("Watchdog thread: after closing Socket: Client Info:") .
                                                                append(clientInfo.toString()).toString()
                                           );
                            }

                            // tell the RM subsystem to take this agent
                            // out of service
                            if(agentID != null) {
                               ADOutOfServiceMsg msg = new ADOutOfServiceMsg(
                                   agentID);
                               CRACTIServer.instance().getRMMsgQ().post(msg);
                               if(trace.isEnabled(DEBUG)) {
                                   trace.debug(
                                               new StringBuffer().append("Watchdog thread: after closing Socket:posting ") .
                                                              append(msg.
                                                                     getDescription()) .
                                                              append(" to RMCM.").toString() 
                                              );
                               }
                            }
                        				
					}
				}
                
            } catch(InterruptedException ie) {
			    if(trace.isEnabled(DEBUG)){
				trace.debug("CTI server: watchdog thread interrupted ", ie);
                }    
                // Any interrupt during the sleep or the scan ends the thread for good.
                CRACTIServer.printStackTrace(ie);
                return;
            }

        }  
    }

}
