/*
 * Daemon thread that repeatedly calls TAPIPortGroup.recoverAll, sleeping
 * SubsystemJTAPI.recoveryPeriod between runs. The constructor starts it, and first=true skips the
 * initial sleep so the first recovery runs at once. dispose interrupts the thread and waits for it
 * to end, while obsolete sets a flag and interrupts without waiting. Failures from recoverAll are
 * logged and the loop continues, but out-of-memory, stack overflow and ThreadDeath are rethrown,
 * which ends the thread.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.log.LogLevels;

class RecoveryThread extends Thread {
    private static int count = 0;
    private int id;
    private boolean obsolete = false;
    private boolean sleep = true;

    RecoveryThread(boolean first) {
        // Ids count up from 0 in creation order and appear in the thread name and in the logs.
        this.id = count;
        count++;
        this.sleep = !first;
        setName(new StringBuffer().append("CTIPortRecovery-").append(this.id).toString());
        setDaemon(true);
        // The thread is already running when the constructor returns, and calling start again
        // would throw IllegalThreadStateException.
        start();
    }

    public void dispose() {
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                TAPIPortGroup.jtapiLog.debug(new StringBuffer().append("CTI port recovery #").append(this.id).append(", join interrupted.").toString());
            }
        }
    }

    public void obsolete() {
        this.obsolete = true;
        interrupt();
    }

    public boolean isObsolete() {
        return this.obsolete;
    }

    public void run() {
        // Thread.interrupted clears the interrupt flag. An interrupt during the sleep leaves the
        // loop directly, and one arriving during recovery is caught at this check.
        while (!Thread.interrupted() && !isObsolete()) {
            if (this.sleep) {
                try {
                    Thread.sleep(SubsystemJTAPI.recoveryPeriod);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                this.sleep = true;
            }
            long stime = 0;
            try {
                if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.XDEBUG)) {
                    stime = System.currentTimeMillis();
                    TAPIPortGroup.jtapiLog.debug(new StringBuffer().append("Running CTI Port recovery #").append(this.id).append(".").append(stime).toString());
                }
                TAPIPortGroup.recoverAll();
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (ThreadDeath e) {
                throw e;
            } catch (Throwable t) {
                TAPIPortGroup.jtapiLog.log("RECOVERY_THRD_EXCEPTION", new Object[]{new Integer(this.id), t});
            } finally {
                if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.XDEBUG)) {
                    TAPIPortGroup.jtapiLog.debug(new StringBuffer().append("... CTI Port recovery #").append(this.id).append(".").append(stime).append(" done.").toString());
                }
            }
        }
        // Logs whether the loop ended by interrupt or through obsolete.
        if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
            if (!this.obsolete) {
                TAPIPortGroup.jtapiLog.debug(new StringBuffer().append("CTI Port recovery #").append(this.id).append(", interrupted.").toString());
            } else {
                TAPIPortGroup.jtapiLog.debug(new StringBuffer().append("CTI Port recovery #").append(this.id).append(", obsoleted.").toString());
            }
        }
    }
}
