package com.cisco.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.contact.impl.AppSubsystemManagers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.ldap.TestDirectory;

/**
 * Regex grammars compiled and matched by GrammarManagerImpl, built as SubsystemApp builds it
 * behind the licence check, used as the voice browser's DTMF dialog uses them.
 */
public class RegexGrammarTest {

    @ClassRule
    public static TemporaryFolder install = new TemporaryFolder();

    @BeforeClass
    public static void buildManager() throws Exception {
        // The directory must be running before the managers are built. Both are set up once per
        // class in a temporary install root.
        TestDirectory.start();
        AppSubsystemManagers.buildPromptAndGrammar(install.getRoot());
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void regexGrammarsMatchTheWholeInput() throws Exception {
        RegexGrammar g = new RegexTextGrammar("(?<account>[0-9]{4})#", "value");
        RegexResult r = g.matches("1234#", null);
        assertEquals("1234#", r.group());
        assertEquals("1234", r.getSlot("account"));
        // The whole input must match. One digit too many gives null rather than a prefix match.
        assertNull(g.matches("12345#", null));
        // With the partial flag, a prefix that could still grow into a match gives a partial
        // result instead of null.
        assertTrue(g.matches("12", true, null).isPartial());

        // With "12 3+", "3456" and "12" match while "123" and "45" do not.
        RegexGrammar cisco = new CiscoRegexTextGrammar("12 3+", "value");
        assertEquals("3456", cisco.matches("3456", null).group());
        assertEquals("12", cisco.matches("12", null).group());
        assertNull(cisco.matches("123", null));
        assertNull(cisco.matches("45", null));
    }

    @Test
    public void aMalformedRegexIsRefused() throws Exception {
        try {
            // A malformed pattern is refused when the grammar is constructed, not when it is first
            // matched.
            new RegexTextGrammar("([0-9]#", "value");
            fail("an unclosed group was accepted");
        } catch (GrammarSyntaxException e) {
        }
    }
}
