package com.cisco.wfframework.steps.core;

import java.awt.Dialog;

/**
 * Callback for handing back the value chosen from an LOV dialog together with the dialog that
 * produced it.
 */
interface ResultProcessor
{
  /**
  Process the result from running the LOV.
  @param dialogBox The options dialog box.
  @param displayVal The display value that the user selected.
  @param result The LOV value associated with the <code>displayVal</code>.
  @param resultType The expected type of the LOV value.
  @param validOptionSelected Whether the user selected a valid option from the LOV service.
  */
  void processResult(Dialog dialogBox, String displayVal, String result, int resultType, boolean validOptionSelected);
}
