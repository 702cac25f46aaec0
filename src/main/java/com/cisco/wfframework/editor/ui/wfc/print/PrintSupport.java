/*
 * Declares a single print callback that receives the Printer to draw on.
 */
package com.cisco.wfframework.editor.ui.wfc.print;

public interface PrintSupport
{

    void print(Printer pg);
}
