package com.cisco.wf.steps.io;

import java.awt.Dialog;

/**
  * Interface for a processor of method invocation results.
  */
public interface ResultProcessor{
    /**
      * Processes the result of a method invocation.
      */
    public void processResult(Dialog parent, String serviceName, String methodName, String paramText, int rc);

}
