/*
 * Combines the variable context panel and an output box in one control, with a splitter between
 * them that the user can drag. updateCommands and getContextView are forwarded to the inner
 * context control, and getOutputBox exposes the output box to callers.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Splitter;

public class WFContextAndOutputControl extends Control{
    WFContextControl ctxCtrl= new WFContextControl();
    WFOutputBox outputBox = new WFOutputBox();
    Splitter splitter1 = new Splitter();

    public  WFContextAndOutputControl(){
        this.initControl();
    }

    public void updateCommands(){
        ctxCtrl.updateCommands();
    }

    public WFOutputBox getOutputBox(){
        return outputBox;
    }

      private void initControl() {
        ctxCtrl.setDock(3);
        ctxCtrl.setSize(new com.ms.wfc.ui.Point(300, 150));
        // The splitter uses the same dock value as the context control and is listed next to it.
        // Dragging it therefore resizes the context control, while the output box fills whatever
        // space is left.
        splitter1.setDock(3);
        splitter1.setCursor(com.ms.wfc.ui.Cursor.VSPLIT);
        splitter1.setSize(new com.ms.wfc.ui.Point(5, 150));
        outputBox.setDock(com.ms.wfc.ui.DockStyle.FILL);
        outputBox.setSize(new com.ms.wfc.ui.Point(300, 150));
        this.setNewControls(new com.ms.wfc.ui.Control[] {
            splitter1,
            ctxCtrl,
            outputBox});
    }

      public WFContextView getContextView(){
          return ctxCtrl.getContextView();
      }

    /**
     * Adds nothing to the inherited class info.
     */
    static public class ClassInfo extends com.ms.wfc.ui.Control.ClassInfo{
    }
}
