package com.cisco.wf.steps.ivr;

import static org.junit.Assert.assertEquals;

import com.cisco.wfframework.obj.ScriptValidatorTest;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFWorkflow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Menu steps read back from a stored script take new output labels, as their customizers set them,
 * and keep the retries they were configured with.
 */
public class VariableOutputsStepTest {

    /** The object as a stored script gives it back: serialized and read again. */
    public static Object copy(Object step) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(step);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void aStoredDigitCollectMenuTakesNewOutputLabels() throws Exception {
        DigitCollectMenuStep step = (DigitCollectMenuStep) copy(new DigitCollectMenuStep());
        step.setAllOutputLabels(new Vector().elements());
        assertEquals(step.getNumLabels() + 3, step.getNumberOfOutputPoints());
    }

    @Test
    public void aStoredMenuTakesNewOutputLabels() throws Exception {
        MenuStep step = (MenuStep) copy(new MenuStep());
        step.setAllOutputLabels(new Vector().elements());
        assertEquals(step.getNumLabels() + 2, step.getNumberOfOutputPoints());
    }

    /** A new step of the BeanInfo's kind in a workflow with no variables. */
    static Object inWorkflow(Class beanInfo) throws Exception {
        WFWorkflow wf = ScriptValidatorTest.script(new Class[] { beanInfo });
        return ((WFBeanStep) wf.getStartStep().getConnectionAt(0).getTo()).getBean();
    }

    @Test
    public void aDigitCollectMenuKeepsItsRetriesThroughPreprocess() throws Exception {
        DigitCollectMenuStep step = (DigitCollectMenuStep) inWorkflow(DigitCollectMenuStepBeanInfo.class);
        step.setPromptFormula("\"menu.wav\"");
        step.preprocess();
        step.preprocess();
        assertEquals(3, ((DigitCollectMenuStep) copy(step)).getMaxNumRetries());
    }

    @Test
    public void menuNameAndRecordingStepsKeepTheirRetriesThroughPreprocess() throws Exception {
        MenuStep menu = (MenuStep) inWorkflow(MenuStepBeanInfo.class);
        menu.setPromptFormula("\"menu.wav\"");
        NameToAddressStep name = (NameToAddressStep) inWorkflow(NameToAddressStepBeanInfo.class);
        StepRecording recording = (StepRecording) inWorkflow(StepRecordingBeanInfo.class);
        menu.preprocess();
        name.preprocess();
        recording.preprocess();
        assertEquals(3, ((MenuStep) copy(menu)).getMaxNumRetries());
        assertEquals(3, ((NameToAddressStep) copy(name)).getMaxNumRetries());
        assertEquals(3, ((StepRecording) copy(recording)).getMaxRetries());
    }
}
