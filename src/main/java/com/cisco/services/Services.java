package com.cisco.services;

import com.cisco.event.EventQueue;
import com.cisco.perf.PerfProvider;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.rmi.registry.Registry;

/**
 * The process-wide services a subsystem hands to its managers: the event queue, the invoker of
 * the engine, the performance counters provider and the RMI registry.
 */
public interface Services {

    /**
     * @return the event queue on which events are posted and dispatched.
     */
    public EventQueue getEventQueue();

    /**
     * @return the engine invoker used to load and run workflows.
     */
    public WFInvoker getInvoker();

    /**
     * @return the provider of performance counters.
     */
    public PerfProvider getPerfProvider();

    /**
     * @return the RMI registry remote objects are bound in.
     */
    public Registry getRegistry();
}
