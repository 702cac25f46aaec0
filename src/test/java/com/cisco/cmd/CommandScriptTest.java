package com.cisco.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Command scripts read by the parser and run by the interpretor: blocks, comments, keywords and
 * variables, branching, failures with their line, and events.
 */
public class CommandScriptTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final StringBuffer out = new StringBuffer();

    private final CommandContext context = new CommandContext();

    /** Waits for one posted event equal to its "event" field. */
    private static final CommandFactory EXPECT = new CommandFactory() {
        public Command create(Command command) throws CommandException {
            if (!command.getCommand().equals("expect"))
                return null;
            return new EventCommand(command) {
                public void received(Object event, CommandInterpretor i, CommandContext c) throws Exception {
                    if (!event.equals(getString("event", c)))
                        throw new UnexpectedEventException(getString("event", c), this, "unexpected event " + event);
                }
            };
        }
    };

    private CommandInterpretor interpretor(String text) throws Exception {
        File f = dir.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return new CommandInterpretor(new CommandParser(f.getPath(), EXPECT, context)) {
            protected void log(String msg) {
                out.append(msg).append('\n');
            }
        };
    }

    private void run(String text) throws Exception {
        interpretor(text).interpret(context);
    }

    @Test
    public void blocksCommentsKeywordsAndVariables() throws Exception {
        run("# a comment\n"
            + "\n"
            + "define [keyword=LIMIT, value=3]\n"
            + "set integer [var=i, value=0]\n"
            + "while [var=i, test=less, value=@LIMIT@, commands=2]\n"
            + "   inc integer [var=i]\n"
            + "   doall [commands=1]\n"
            + "      set [var=last, value=%i%]\n"
            + "set string [var=after, value=done]\n");
        assertFalse(out.toString(), out.toString().contains("failure"));
        assertEquals(new Integer(3), context.get("i"));
        assertEquals(new Integer(3), context.get("last"));
        assertEquals("done", context.get("after"));
    }

    @Test
    public void breakContinueAndExit() throws Exception {
        run("set integer [var=i, value=0]\n"
            + "set integer [var=counted, value=0]\n"
            + "while [var=i, test=less, value=10, label=loop, commands=4]\n"
            + "   inc integer [var=i]\n"
            + "   if [var=i, test=greater, value=4, commands=1]\n"
            + "      break [label=loop]\n"
            + "   if [var=i, test=equal, value=2, commands=1]\n"
            + "      continue [label=loop]\n"
            + "   inc integer [var=counted]\n"
            + "exit [string=all done]\n"
            + "set [var=after, value=x]\n");
        assertEquals(new Integer(5), context.get("i"));
        assertEquals(new Integer(3), context.get("counted"));
        assertFalse(context.containsKey("after"));
        assertTrue(out.toString(), out.toString().contains(">>> all done <<<"));
    }

    @Test
    public void failureIsReportedWithItsLine() throws Exception {
        run("set integer [var=i, value=1]\n"
            + "# the check below fails\n"
            + "get integer [var=i, value=2]\n"
            + "set [var=after, value=x]\n");
        assertFalse(context.containsKey("after"));
        assertTrue(out.toString(), out.toString().contains("Interpretation failure"));
        assertTrue(out.toString(), out.toString().contains("at line: 3"));
    }

    @Test
    public void waitAllTakesEventsInAnyOrderAndTimesOut() throws Exception {
        CommandInterpretor i = interpretor("waitall [commands=2, timeout=2000]\n"
            + "   expect [event=a]\n"
            + "   expect [event=b]\n"
            + "set [var=both, value=yes]\n"
            + "expect [event=c, timeout=100]\n");
        i.post("b");
        i.post("a");
        i.interpret(context);
        assertEquals("yes", context.get("both"));
        assertTrue(out.toString(), out.toString().contains("CommandTimeoutException"));
        assertTrue(out.toString(), out.toString().contains("at line: 5"));
    }
}
