package com.cisco.wfframework.obj;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Reading a stored script.
 */
public class WFWorkflowTest {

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
}
