package com.cisco.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DigitGrammarTest {

    @Test
    public void dtmfAssignmentsBecomeTaggedDigits() throws Exception {
        // Each dtmf-<key>=<tag> alternative adds a digit with that tag. "dtmf-#" has no tag, so
        // getTag('#') is null.
        DigitGrammar g = DigitGrammar.create("dtmf-1=yes|dtmf-2=no|dtmf-#");

        assertEquals("12#", g.getDigits());
        assertEquals("yes", g.getTag('1'));
        assertEquals("no", g.getTag('2'));
        assertNull(g.getTag('#'));
        assertFalse(g.isDefined('3'));
        assertEquals("no", g.toDigit().getProperty("dtmf-2"));
        assertSame(g, g.resolve(DigitGrammar.class, new SimpleGrammarContext()));
    }

    @Test
    public void ciscoRegexTokensBecomeAlternatives() throws Exception {
        // Each space-separated token becomes one non-capturing group, and the groups are joined by
        // "|".
        assertEquals("(?:12)|(?:3*.*)|(?:4.*)", CiscoRegexTextGrammar.ciscoToJava("12 3* 4.*"));
    }

    @Test
    public void aMalformedCiscoRegexIsRefused() {
        try {
            CiscoRegexTextGrammar.ciscoToJava("12 ab");
            fail("letters were accepted");
        } catch (GrammarException e) {
        }
        try {
            // Empty input is refused as well, not turned into an empty pattern.
            CiscoRegexTextGrammar.ciscoToJava("");
            fail("an empty grammar was accepted");
        } catch (GrammarException e) {
        }
    }
}
