package com.cisco.wfapi.step;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/**
 * A step whose outputs change tells each of its listeners (editor tree, customizer) how the old
 * outputs map to the new ones.
 */
public class WFVariableOutputsEventTest {

    /**
     * Copies the mapping out of the event, so the test can compare it after the event is gone.
     */
    private static class Recorder implements WFVariableOutputsListener {
        Vector mapping = new Vector();

        public void outputsChanged(WFVariableOutputsEvent e) {
            for (Enumeration en = e.getOutputsMapping(); en.hasMoreElements();) {
                mapping.addElement(en.nextElement());
            }
        }
    }

    @Test
    public void everyListenerGetsTheWholeMapping() {
        Recorder tree = new Recorder();
        Recorder customizer = new Recorder();
        WFVariableOutputsStepHelper helper = new WFVariableOutputsStepHelper();
        helper.addVariableOutputsListener(tree);
        helper.addVariableOutputsListener(customizer);

        Vector mapping = new Vector();
        mapping.addElement(new Integer(0));
        // The middle entry is unmapped, so the mapping carries OUTPUT_NOT_MAPPED between two
        // mapped outputs.
        mapping.addElement(new Integer(WFVariableOutputsEvent.OUTPUT_NOT_MAPPED));
        mapping.addElement(new Integer(1));
        // Only one enumeration is passed in; both recorders getting all three entries shows the
        // second listener does not see an already drained one.
        helper.fireOutputsChanged(new WFVariableOutputsEvent(this, mapping.elements()));

        assertEquals(mapping, tree.mapping);
        assertEquals(mapping, customizer.mapping);
    }
}
