package com.cisco.wf.steps.ged125;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.ms.wfc.app.Application;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ToolBarButtonClickEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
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
        new File(STORE.getPath() + ".tmp").delete();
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

    /** A variable whose write fails part way, as on a full disk. */
    static class Unwritable extends ExpCallVarObject {
        Unwritable() {
            super("user.b", "");
        }
        private void writeObject(ObjectOutputStream out) throws IOException {
            throw new IOException("No space left on device");
        }
    }

    @Test
    public void aFailedSaveIsReportedAndKeepsTheStoredList() throws Exception {
        ExpCallVariables variables = ExpCallVariables.instance();
        variables.addAndSaveVariable("user.a", new ExpCallVarObject("user.a", ""));
        try {
            variables.addAndSaveVariable("user.b", new Unwritable());
            fail("the failed save was reported as done");
        } catch (RuntimeException expected) {
        } finally {
            variables.removeVariable("user.b");
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(STORE));
        assertTrue(((Hashtable) in.readObject()).containsKey("user.a"));
        in.close();
    }
}
