package com.cisco.wf.steps.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** The Day of Week customizer's group list, with its name dialog answered. Needs a display. */
public class DayOfWeekStepCustomizerTest {

    Frame frame = new Frame("Properties");

    @After
    public void close() {
        frame.dispose();
    }

    /** Presses Cancel on the name dialog once it is shown. */
    static void cancelNameDialog() {
        new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows())
                        if (w instanceof ModifyConnectionNameDialog && w.isVisible()) {
                            ModifyConnectionNameDialog dlg = (ModifyConnectionNameDialog) w;
                            dlg.cancelBtn.dispatchEvent(new ActionEvent(dlg.cancelBtn, ActionEvent.ACTION_PERFORMED, "Cancel"));
                            return;
                        }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    @Test
    public void cancelledAddLeavesTheOutputsMappingAsLongAsTheGroups() {
        DayOfWeekStep step = new DayOfWeekStep();
        final List[] mapping = new List[1];
        step.addVariableOutputsListener(new WFVariableOutputsListener() {
            public void outputsChanged(WFVariableOutputsEvent e) {
                mapping[0] = Collections.list(e.getOutputsMapping());
            }
        });
        DayOfWeekStepCustomizer customizer = new DayOfWeekStepCustomizer();
        frame.add(customizer);
        customizer.setObject(step);
        cancelNameDialog();
        customizer.addConnBtn.dispatchEvent(new ActionEvent(customizer.addConnBtn, ActionEvent.ACTION_PERFORMED, "Add..."));
        assertTrue(customizer.canClose());
        assertEquals(step.getDaysData().size(), mapping[0].size());
    }
}
