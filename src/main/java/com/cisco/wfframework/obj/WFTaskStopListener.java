/*
 * Callback contract with one method, stopRequested, which takes no arguments.
 */
package com.cisco.wfframework.obj;

public interface WFTaskStopListener 
{
  	public void stopRequested();
}
