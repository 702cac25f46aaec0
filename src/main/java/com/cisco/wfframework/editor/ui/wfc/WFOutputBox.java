package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.obj.WFCompileError;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.ListBox;

/**
 * Output message selection
 */
public class WFOutputBox extends ListBox {

    public static class ClassInfo extends Control.ClassInfo {
    }

    private WFWorkflowView view = null;
    protected void setView(WFWorkflowView v) {
	view = v;
    }
    /**
     * Selects the source of a double-clicked compile error in the view.
     *
     * @param e The event arguments.
     */
    protected void onDoubleClick(Event e) {
	// No selection happens until setView has supplied a view.
	if (view != null) {
	    Object curSel = getSelectedItem();
	    if (curSel != null) {
		Object objects[] = new Object[1];
		// Only compile errors lead to a selection; any other list item is ignored, and base
		// handling runs either way.
		if (curSel instanceof WFCompileError) {
		    objects[0] = ((WFCompileError)curSel).getDisplayHint();
		    view.selectObjects(objects);
		}
	    }
	}
	super.onDoubleClick(e);
    }
}
