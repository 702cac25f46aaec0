/*
 * Named component that can be started and stopped.
 */
package com.cisco.wfframework.domain;

public interface WFSubsystem
{
  public String getName();
  public void   start();
  public void   stop();
}
