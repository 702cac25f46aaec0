package com.cisco.grammar.impl;

import static org.junit.Assert.assertEquals;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.SimpleGrammarContext;
import com.cisco.grammar.UserGrammar;
import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.wf.admin.system.SystemParamsConfig;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.ldap.TestDirectory;

/**
 * The grammar manager built, as SubsystemApp builds it, on a system parameters file whose
 * changes cannot be followed (addNotifier throws MonitoringNotSupportedException).
 */
public class GrammarManagerImplTest {

    @ClassRule
    public static TemporaryFolder install = new TemporaryFolder();

    private static File userGrammars;

    @BeforeClass
    public static void buildManagerWithoutMonitoring() throws Exception {
        TestDirectory.start();
        File params = install.newFile("params.properties");
        userGrammars = install.newFolder("user");
        write(params, "SystemPrompt=" + install.newFolder("sp").getPath() + "\nUserPrompt=" + install.newFolder("up").getPath()
              + "\nSystemGrammar=" + install.newFolder("sg").getPath() + "\nUserGrammar=" + userGrammars.getPath() + "\n");
        FileProperties properties = new FileProperties(params);
        Method failure = ObservableProperties.class.getDeclaredMethod("setMonitoringFailure");
        failure.setAccessible(true);
        failure.invoke(properties);
        Field shared = SystemParamsConfig.class.getDeclaredField("properties");
        shared.setAccessible(true);
        shared.set(null, properties);
        AppSubsystemManagers.buildPromptAndGrammar(install.newFolder("install"));
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void aNamedUserGrammarIsFoundWhenTheParametersCannotBeMonitored() throws Exception {
        File dir = new File(userGrammars, "default");
        dir.mkdirs();
        write(new File(dir, "yesno.digit"), "dtmf-1=yes\ndtmf-2=no\n");
        DigitGrammar g = (DigitGrammar) new UserGrammar("yesno").resolve(DigitGrammar.class, new SimpleGrammarContext());
        assertEquals("yes", g.getTag('1'));
    }

    private static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
