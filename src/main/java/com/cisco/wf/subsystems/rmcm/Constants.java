package com.cisco.wf.subsystems.rmcm;

/**
 * Constants of the resource manager and contact manager subsystem, implemented by its managers
 * and by the steps and reports that use it.
 */
public interface Constants
{
}
