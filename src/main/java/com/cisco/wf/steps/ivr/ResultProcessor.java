package com.cisco.wf.steps.ivr;

import java.awt.Dialog;

/**
  * Interface for a processor of the field chosen in a database field dialog.
  */
public interface ResultProcessor{
    /**
      * Processes the field, its type, the variable it maps to and its SQL type for a row.
      */
    public void processResult(Dialog source, String field, String type, String variable, int row, String sqlType);

}
