package com.cisco.grammar;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ContainerExpressionTest {

    @Test
    public void aContainersCloneLeavesTheOriginalsChildren() {
        SequenceExpression sequence = new SequenceExpression();
        ReferenceExpression child = new ReferenceExpression("a");
        sequence.add(child);
        // The clone is thrown away. The original must still hold the very same child instance.
        sequence.clone();
        assertSame(child, sequence.get(0));
    }
}
