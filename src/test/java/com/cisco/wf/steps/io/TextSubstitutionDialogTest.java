package com.cisco.wf.steps.io;

import static org.junit.Assert.assertEquals;

import com.cisco.wfframework.editor.ui.wfc.WFWorkflowDTContainerImpl;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import java.awt.Frame;
import java.util.Vector;
import org.junit.Test;

/**
 * The row dialog of the Text Substitution customizer, as its Add button opens it. Needs a display
 * (.ci/run gives one with xvfb-run).
 */
public class TextSubstitutionDialogTest {

    @Test
    public void aNewRowTakesTheEncodingOfTheVariableShown() throws Exception {
        java.beans.Beans.setDesignTime(true);
        WFWorkflow.setContainer(new WFWorkflowDTContainerImpl());
        WFWorkflow wf = new WFWorkflow();
        Vector v = new Vector();
        v.addElement(new WFNameValuePair("count", "java.lang.Integer", null));
        wf.setContextDefinition(new WFWorkflowContextDefinition(v));
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        WFBeanStep step = new WFBeanStep(TextSubstitutionStepBeanInfo.class.getName());
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(step);
        TextSubstitutionStepCustomizer customizer = new TextSubstitutionStepCustomizer();
        customizer.setObject(step.getBean());

        Frame frame = new Frame();
        TextSubstitutionDialog dialog = new TextSubstitutionDialog(frame, true);
        dialog.initDialog(customizer, "", "", "", 0);
        dialog.templateTagField.setText("count");
        dialog.okButton_ActionPerformed(null);
        frame.dispose();

        assertEquals("count", customizer.tagSubstitutionList.getCellText(0, 0));
        assertEquals("Integer", customizer.tagSubstitutionList.getCellText(0, 1));
    }
}
