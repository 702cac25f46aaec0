package com.cisco.app.impl.cisco.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommandParser;
import com.cisco.dialog.SimpleDigitStringDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dialog object commands of a simulation script: properties set and checked, a result checked.
 */
public class DialogCommandsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void digitStringPropertiesAndResultAreSetAndChecked() throws Exception {
        final Map props = new HashMap();
        // This result gives "1234" for getDigits and null for anything else.
        final Object result = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { SimpleDigitStringDialog.Result.class },
            (p, m, a) -> m.getName().equals("getDigits") ? "1234" : null);
        // Setters store their argument under the name after "set", for example setMaxDigits under
        // MaxDigits. Other calls read by the name after their first three letters, and invoke
        // returns the result.
        Object dialog = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { SimpleDigitStringDialog.class },
            (p, m, a) -> {
                String n = m.getName();
                if (n.equals("invoke")) return result;
                if (n.startsWith("set")) return props.put(n.substring(3), a[0]);
                return props.get(n.substring(3));
            });
        CommandContext context = new CommandContext();
        context.put("d", dialog);
        File script = dir.newFile();
        FileWriter w = new FileWriter(script);
        w.write("simpledigitstring setMaxDigits [do=%d%, num=4]\n"
            + "simpledigitstring setTerminatingKey [do=d, key=#]\n"
            + "simpledigitstring getTerminatingKey [do=d, key=#]\n"
            + "simpledigitstring invoke [do=d, result=r]\n"
            + "simpledigitstring result [result=r, digits=1234]\n"
            + "simpledigitstring getMaxDigits [do=d, num=5]\n");
        w.close();
        final StringBuffer out = new StringBuffer();
        new CommandInterpretor(new CommandParser(script.getPath(), new ScriptCommandFactory(), context)) {
            protected void log(String msg) {
                out.append(msg).append('\n');
            }
        }.interpret(context);
        // num is stored as an Integer and key as a Character.
        assertEquals(new Integer(4), props.get("MaxDigits"));
        assertEquals(new Character('#'), props.get("TerminatingKey"));
        assertTrue(out.toString(), out.toString().contains("unexpected MaxDigits: 4"));
        assertTrue(out.toString(), out.toString().contains("at line: 6"));
    }
}
