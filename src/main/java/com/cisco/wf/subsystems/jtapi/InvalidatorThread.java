/*
 * Runs a daemon worker that takes CiscoCall objects off the shared TAPIPortGroup.invalidCalls list
 * and invalidates each by calling connect with null arguments. The list's monitor is the only
 * coordination: run waits on it while the list is empty and removes from the front under it, so
 * calls are handled in list order. The constructor starts the thread, and dispose stops it.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.LogLevels;

import javax.telephony.Call;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;

/* Utility thread for invalidating calls asynchronously.
 */
class InvalidatorThread extends Thread
{
    private static int count = 0;
    private final int id;

    InvalidatorThread()
    {
        // Each new worker takes the next value of the shared counter, so the first thread's name
        // ends in 0 and the next in 1.
        id = count++;
        setName("CiscoCallInvalidator-" + id);
        // setDaemon must come before start, or it throws; a daemon worker does not keep the JVM
        // alive.
        setDaemon(true);
        start();
    }

    public void dispose()
    {
        // The interrupt makes a worker blocked in wait return from run, so the join can finish.
        interrupt();
        try {
            join();
        }
        catch (InterruptedException ex) {
            // Only reached if the disposing thread is itself interrupted while joining; it logs
            // and stops waiting.
            if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                TAPIPortGroup.jtapiLog.debug("Cisco call invalidator #" + id
                               + ", join interrupted.");
            }
        }
    }

    public void run()
    {
        while (!interrupted()) {
            final CiscoCall call;
            synchronized (TAPIPortGroup.invalidCalls) {
                // The emptiness check is repeated because wait can return while the list is still
                // empty.
                while (TAPIPortGroup.invalidCalls.isEmpty()) {
                    try {
                        TAPIPortGroup.invalidCalls.wait();
                    }
                    catch (InterruptedException ex) {
                        return;
                    }
                }
                // The call is removed while the lock is held, but connect runs after the lock is
                // released, so other threads can add calls meanwhile.
                call = (CiscoCall) TAPIPortGroup.invalidCalls.remove(0);
            }
            try {
                if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                    TAPIPortGroup.jtapiLog.debug("Cisco call invalidator #" + id + ", invalidating call: " + call);
                }
                ((Call) call).connect(null, null, null);
            }
            catch (OutOfMemoryError ex) {
                // Errors are rethrown ahead of the Throwable catch so they end the thread instead
                // of being logged.
                throw ex;
            }
            catch (StackOverflowError ex) {
                throw ex;
            }
            catch (ThreadDeath ex) {
                throw ex;
            }
            catch (InvalidPartyException ex) {
                // Ok, proceed.
            }
            catch (InvalidArgumentException ex) {
                // Ok, proceed.
            }
            catch (Throwable ex) {
                if (ex instanceof InterruptedException) {
                    break;
                }
                if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                    TAPIPortGroup.jtapiLog.debug()
                        .append("Cisco call invalidator #").append(id)
                        .append(", failed to invalidate call: ").append(call)
                        .append(ex)
                        .flush();
                }
            }
        }
    }
}
