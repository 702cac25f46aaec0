package com.cisco.wfframework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.cisco.wfframework.steps.io.OpenFileStepBeanInfo;
import com.cisco.wfframework.steps.test.StepHelloBeanInfo;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * ScriptValidator checks a script's steps against the groups of the editor's conf/editor.xml.
 */
public class ScriptValidatorTest {

    static {
        System.setProperty("com.cisco.wfframework.obj.EDITOR_XML", "conf/editor.xml");
    }

    /** A script of Start, then the given steps in order. */
    public static WFWorkflow script(Class[] beanInfos) throws Exception {
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(), new Vector()));
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        WFTreeWorkflowNode node = new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
        for (int i = 0; i < beanInfos.length; i++)
            node = node.insertAfter(new WFBeanStep(beanInfos[i].getName()));
        return wf;
    }

    @Test
    public void reportsTheGroupsOfTheStepsAndRefusesAnUnknownStep() throws Exception {
        ScriptValidator validator = new ScriptValidator();
        assertEquals(Arrays.asList("A"),
            validator.validate(script(new Class[] { StepAssignBeanInfo.class, StepEndBeanInfo.class })));
        Vector groups = validator.validate(script(new Class[] { OpenFileStepBeanInfo.class, StepEndBeanInfo.class }));
        assertEquals(2, groups.size());
        assertEquals(new java.util.HashSet(Arrays.asList("A", "B")), new java.util.HashSet(groups));

        // the demo step is not on the editor's palette
        assertNull(validator.validate(script(new Class[] { StepHelloBeanInfo.class, StepEndBeanInfo.class })));
    }
}
