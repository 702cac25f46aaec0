package com.cisco.wfapi;

import com.cisco.event.EventQueue;
import com.cisco.wfapi.subsystem.WFSubsystemListener;

/**
 * Subsystems implement this to gain access to Work Flow Container
 * functionality.
 *
 */
public interface WFSubsystemContainer extends WFContainer {

    /**
     * Add a tracing service.
     * @param name the name.
     * @return the tracing log or <code>null</code> if the name is already taken.
     */
    public WFTracingLog addTracingService(String name);

    /**
     * Gives subsystems the queue they use to post events such as task and workflow events.
     */
    public EventQueue getEventQueue();

    /**
     * Add a subsystem listener.
     * @param listener the listener.
     */
    public void addSubsystemListener(WFSubsystemListener listener);

    /**
     * Add a subsystem listener.
     * @param listener the listener.
     * @param dispatcher the dispatcher class.
     */
    public void addSubsystemListener(WFSubsystemListener listener, Class dispatcher);

    /**
     * Remove a subsystem listener.
     * @param listener the listener.
     * @return if the listener was removed.
     */
    public boolean removeSubsystemListener(WFSubsystemListener listener);

    /**
     * Add a task listener.
     * @param listener the listener.
     */
    public void addTaskListener(WFTaskListener listener);

    /**
     * Add a task listener.
     * @param listener the listener.
     * @param dispatcher the dispatcher class.
     */
    public void addTaskListener(WFTaskListener listener, Class dispatcher);

    /**
     * Remove a task listener.
     * @param listener the listener.
     * @return if the listener was removed.
     */
    public boolean removeTaskListener(WFTaskListener listener);

    /**
     * @return the default port number to use for rmi.
     */
    public int getRMIPort();

    /**
     * @return the default hostname to use for rmi.
     */
    public String getEngineHostname();
}
