package com.cisco.wfframework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepIfBeanInfo;
import com.cisco.wfframework.steps.core.StepLabelBeanInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Compiling a script and reading a stored one.
 */
public class WFWorkflowTest {

    @Test
    public void aBranchAfterOneThatLoopsBackIsCheckedForItsEnd() throws Exception {
        WFWorkflow wf = ScriptValidatorTest.script(new Class[] { StepLabelBeanInfo.class, StepIfBeanInfo.class, StepEndBeanInfo.class });
        WFStep label = wf.getStartStep().getConnectionAt(0).getTo();
        WFStep ifStep = label.getConnectionAt(0).getTo();
        // the If's first output leads back to the label, its second one nowhere
        ifStep.getConnectionAt(0).setTo(label);
        ifStep.getConnectionAt(1).setTo(null);

        String errors = wf.compile().getAllCompileErrors().toString();
        assertTrue(errors, errors.indexOf("The last step on a path must be an End or a Goto") != -1);
    }

    @Test
    public void aStoredPlainPrivateContextKeepsItsVariables() throws Exception {
        WFWorkflow wf = new WFWorkflow();
        wf.contextDefinitionPrivate.add("count", "java.lang.Integer", new Integer(3));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // written as older scripts were: the private context a plain context definition
        ObjectOutputStream out = new ObjectOutputStream(bytes) {
            {
                enableReplaceObject(true);
            }

            protected Object replaceObject(Object obj) {
                if (obj instanceof WFWorkflowModifiableContext)
                    return new WFWorkflowContextDefinition("count", "java.lang.Integer", new Integer(3));
                return obj;
            }
        };
        out.writeObject(wf);
        out.close();

        WFWorkflow read = (WFWorkflow) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new Integer(3), read.contextDefinitionPrivate.getValue("count"));
    }

    @Test
    public void aStepLeadingNowhereBreaksTheConnection() throws Exception {
        WFWorkflow wf = ScriptValidatorTest.script(new Class[] { StepLabelBeanInfo.class, StepEndBeanInfo.class });
        // the label returns no connection
        wf.getStartStep().getConnectionAt(0).getTo().getConnections().setElementAt(null, 0);
        WFWorkflowTask task = new WFWorkflowTask(wf) {
            public void addTaskListener(com.cisco.wfapi.WFTaskListener listener) {}
            public boolean removeTaskListener(com.cisco.wfapi.WFTaskListener listener) { return false; }
        };
        try {
            task.execute();
            fail();
        } catch (WFConnectionBrokenException e) {
        }
    }
}
