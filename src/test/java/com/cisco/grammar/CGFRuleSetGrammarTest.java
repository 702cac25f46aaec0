package com.cisco.grammar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CGFRuleSetGrammarTest {

    @Test
    public void aRecursiveRuleIsResolved() {
        CGFRuleSetGrammar grammar = new CGFRuleSetGrammar();
        // A rule that refers to itself counts as resolved. A reference to an undefined rule does
        // not.
        grammar.add("a", new ReferenceExpression("a"));
        assertFalse(grammar.hasUnresolvedRules());
        grammar.add("b", new ReferenceExpression("c"));
        assertTrue(grammar.hasUnresolvedRules());
    }
}
