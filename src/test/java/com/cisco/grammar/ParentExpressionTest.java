package com.cisco.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ParentExpressionTest {

    @Test
    public void aParentExpressionsCloneOwnsItsChild() throws Exception {
        RepeatableExpression repeat = new RepeatableExpression();
        repeat.setExpression(new SequenceExpression());
        RepeatableExpression copy = (RepeatableExpression) repeat.clone();
        // Adding the copy into its own child is a cycle only if that child belongs to the copy.
        // The refusal shows the clone did not share the original's child.
        try {
            ((SequenceExpression) copy.getExpression()).add(copy);
            fail("a cycle was accepted");
        } catch (IllegalArgumentException e) {
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(copy);
        out.close();
        // The clone must also survive Java serialization and still compare equal afterwards.
        assertEquals(copy, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }
}
