/*
 * Declares checkData, which ContactMgr implements to print its queue and table sizes.
 */
package com.cisco.wf.subsystems.rmcm;

import java.io.PrintWriter;

public interface DataStructureMonitor
{
   void checkData(PrintWriter pw);
}
