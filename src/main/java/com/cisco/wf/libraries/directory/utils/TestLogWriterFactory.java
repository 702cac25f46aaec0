/*
 * Supplies log writers that send trace messages to standard output, to a flushed log file, or to
 * both, chosen by two static flags that only the TraceProperties constructor sets. Because the
 * flags are static, constructing a TraceProperties changes the output of every writer, including
 * writers already handed out. Alarms, enable and disable do nothing, so no level filtering happens
 * here. TraceProperties also provides the property list that names this factory, a SAX parser and
 * an executor class to the logging library.
 */
package com.cisco.wf.libraries.directory.utils;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.impl.LogProperties;
import com.cisco.log.impl.LogWriter;
import com.cisco.log.impl.LogWriterFactory;
import com.cisco.services.tracing.LogFileTraceWriter;
import com.cisco.util.ListProperties;
import com.cisco.util.ObservableProperties;

import java.io.IOException;

/** A simple TestLogWriterFactory that flushes all messages */
public class TestLogWriterFactory implements LogWriterFactory, LogLevels
{
	private ObservableProperties sys = null;
	private LogProperties config = null;

	private LogFileTraceWriter out;

	private static boolean stdAlnTraceToStdOut = false;
	private static boolean stdAlnTraceToFile = false;
	
    /** Creates a new TestLogWriterFactory */
    public TestLogWriterFactory()
    {
        try
        {
        	out = new LogFileTraceWriter("Directory", "log",2, 102400);

        }
        catch (IOException e)
        {
            // The failure is printed rather than rethrown, so constructing the factory never
            // throws.
            System.out.println("Unable to initialize LogFileTraceWriter");
        }
    }

    /**
     * Stores the configuration passed in. Tracing output is controlled only
     * by the flags set through TraceProperties.
     */
    public void setConfig(ObservableProperties sys, LogProperties config)
    {
        this.sys = sys;
        this.config = config;
    }

    public LogWriter getWriter(String iFacility, String iSubfacility)
    {
        // Each call returns a new writer. Facility, subfacility and seq are kept per writer, but
        // trace output carries only the message and its level.
        return new LogWriter()
        {
            private final String facility = iFacility;
            private final String subfacility = iSubfacility;

            private int seq = 0;

            // Enabling and disabling levels are no-ops, so every message that reaches trace is
            // written whenever a flag is on.
            public final void enable(int level)
            {
            }

            public final void disable(int level)
            {
            }

            public void alarm(LogDefinition def, String mnemonic, Object[] parms)
            {
                // Alarms are ignored.
            }

            public void alarm(LogDefinition def, String mnemonic, int level, Object[] parms)
            {
                // Alarms are ignored.
            }

            public void trace(int level, String message)
            {
                this.trace("UNK", level, message);
            }

            public void trace(String mnemonic, int level, String message)
            {
            	String msg = message;
            	// The two flags are independent. With both true, each message goes to standard
            	// output and to the file.
            	if (stdAlnTraceToStdOut) {
            		System.out.println(msg);
                
            	}
            	if (stdAlnTraceToFile) {
            		out.println(msg, level);
            		// Flushing after each line means a message is in the file before trace
            		// returns.
            		out.flush();
            	}
                
            }
        };
    }

    /**
     * Its contents map com.cisco.log.writer to this factory's class name. Its constructor is the
     * only place the outer class's static output flags are set.
     */
    public static class TraceProperties extends ListProperties {

		public TraceProperties(boolean _stdAlnTraceToStdOut,
				boolean _stdAlnTraceToFile) {
			stdAlnTraceToStdOut = _stdAlnTraceToStdOut;
			stdAlnTraceToFile = _stdAlnTraceToFile;
		}
		
        /**
         * Built during static initialization. Each entry resolves its class once, caches it in the
         * matching static field and stores its name. The cache fields below have no initializers,
         * so static initialization does not reset the values assigned here. A missing class makes
         * classForName throw, and TraceProperties then fails to load.
         */
        private static final Object[][] CONTENTS = {
	            {
	                "com.cisco.log.writer", (TraceProperties.testLogWriterFactoryClass == null
	                        ? (testLogWriterFactoryClass = classForName("com.cisco.wf.libraries.directory.utils.TestLogWriterFactory"))
	                        : TraceProperties.testLogWriterFactoryClass).getName()
	            },
	            {
	                "com.cisco.log.xml.parser", (TraceProperties.saxParserClass == null
	                        ? (saxParserClass = classForName("org.apache.xerces.parsers.SAXParser"))
	                        : TraceProperties.saxParserClass).getName()
	            },
	            {
	                "com.cisco.log.executor", (TraceProperties.directExecutorClass == null
	                        ? (directExecutorClass = classForName("EDU.oswego.cs.dl.util.concurrent.DirectExecutor"))
	                        : TraceProperties.directExecutorClass).getName()
	            }
	        };


	        protected Object[][] getContents() {
	            return CONTENTS;
	        }

	        /**
	         * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
	         * the lookup can be used inside the static CONTENTS initializer.
	         */
	        static Class classForName(String className) {
	            try {
	                return Class.forName(className);
	            } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	            }
	        }

	        // Variable used by the static initialization code:
	        static Class testLogWriterFactoryClass;
	        static Class saxParserClass;
	        static Class directExecutorClass;
	    }
}
