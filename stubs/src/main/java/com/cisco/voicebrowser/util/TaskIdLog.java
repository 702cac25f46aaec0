/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.util;

import com.cisco.services.alarm.ParameterList;
import com.cisco.util.VBLog;

/**
 * A log that marks each trace with the id of the task it belongs to.
 */
public class TaskIdLog implements VBLog {

    private final VBLog log;
    private long taskId = -1;

    public TaskIdLog(VBLog log) {
        this.log = log;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public boolean isDebugTraceEnabled() {
        return log.isDebugTraceEnabled();
    }

    public void trace(String message) {
        log.trace("Task:" + taskId + " " + message);
    }

    public void trace(String message, Throwable exception) {
        log.trace("Task:" + taskId + " " + message, exception);
    }

    public void sendAlarm(int serverityLevel, String mnemonic, ParameterList params) {
        log.sendAlarm(serverityLevel, mnemonic, params);
    }

    public void sendAlarm(String mnemonic, ParameterList params) {
        log.sendAlarm(mnemonic, params);
    }

    public ParameterList createNewParameterList() {
        return log.createNewParameterList();
    }

    public ParameterList createNewParameterList(String name, String value) {
        return log.createNewParameterList(name, value);
    }
}
