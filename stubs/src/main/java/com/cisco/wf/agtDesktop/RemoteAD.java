/*
 * Stands in for the agent desktop's RMI interface: the remote object a desktop hands to the
 * resource manager when it registers over RMI (ADRegisterMsg, ADRegisterRequest) and gets back in
 * the register responses. The desktops here talk CTI over TCP instead, so nothing is called on
 * it.
 */
package com.cisco.wf.agtDesktop;

import java.rmi.Remote;

/**
 * The remote object of an agent desktop.
 */
public interface RemoteAD extends Remote {
}
