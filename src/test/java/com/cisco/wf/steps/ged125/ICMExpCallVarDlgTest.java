package com.cisco.wf.steps.ged125;

import static org.junit.Assert.assertEquals;

import com.ms.wfc.app.Application;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ToolBarButtonClickEvent;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The expanded call variables window with its add and modify dialogs. */
public class ICMExpCallVarDlgTest {

    /** Where ExpCallVariables keeps the list; the test removes what it added. */
    static final File STORE = new File(System.getProperty("user.dir") + "\\ICMECC.DAT");
    boolean stored;

    @Before
    public void remember() {
        stored = STORE.exists();
    }

    @After
    public void clean() {
        ExpCallVariables.instance().removeAndSaveVariable("user.a");
        if (!stored)
            STORE.delete();
    }

    /** Answers the next edit dialog: types the name and presses OK, then Cancel if it stayed open. */
    static void answer(final String name) {
        Application.post(new Runnable() {
            public void run() {
                ICMEditVariableDlg dlg = (ICMEditVariableDlg) Form.getActiveForm();
                if (name == null) {
                    dlg.cancelButton.performClick();
                    return;
                }
                dlg.varName.setText(name);
                dlg.okButton.performClick();
                if (dlg.getVisible())
                    dlg.cancelButton.performClick();
            }
        });
    }

    @Test
    public void addingTheNameOfACancelledModifyIsStillADuplicate() {
        ICMExpCallVarDlg window = new ICMExpCallVarDlg();
        window.ecvList.removeAllItems();
        window.ecvList.addItem(new ICMVariable("user.a", "Scalar", "").convertToListItem());
        window.ecvList.getItems()[0].setSelected(true);
        answer(null);
        window.varToolBar.onButtonClick(new ToolBarButtonClickEvent(window.modVarButton));
        answer("user.a");
        window.varToolBar.onButtonClick(new ToolBarButtonClickEvent(window.newVarButton));
        assertEquals(1, window.ecvList.getItems().length);
        window.dispose();
    }
}
