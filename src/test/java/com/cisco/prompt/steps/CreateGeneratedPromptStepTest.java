package com.cisco.prompt.steps;

import static org.junit.Assert.assertEquals;

import com.cisco.wf.steps.ivr.VariableOutputsStepTest;
import com.cisco.wfapi.expression.Expression;
import java.util.Vector;
import org.junit.Test;

/**
 * The arguments of Create Generated Prompt as the customizer sets them and as a saved script keeps
 * them.
 */
public class CreateGeneratedPromptStepTest {

    @Test
    public void clearedArgumentsStayClearedInTheSavedStep() throws Exception {
        CreateGeneratedPromptStep step = new CreateGeneratedPromptStep();
        Expression amount = new Expression();
        amount.setFormula("12");
        Vector arguments = new Vector();
        arguments.addElement(amount);
        step.setArgumentValues(arguments);
        step.setArgumentValues(new Vector());
        CreateGeneratedPromptStep saved = (CreateGeneratedPromptStep) VariableOutputsStepTest.copy(step);
        assertEquals(0, saved.getArgumentFormulas().size());
    }
}
