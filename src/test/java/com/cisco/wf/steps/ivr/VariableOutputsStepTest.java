package com.cisco.wf.steps.ivr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Menu steps read back from a stored script take new output labels, as their customizers set them.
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
}
