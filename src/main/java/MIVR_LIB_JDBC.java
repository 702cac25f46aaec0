import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.JDBCMnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LIB_JDBC subsystem
 */
public class MIVR_LIB_JDBC extends ListLogCatalog implements Constants, JDBCMnemonics
{
    /**
     * Construct a log catalog for the MIVR:LIB_JDBC subsystem
     */
    public MIVR_LIB_JDBC()
    {
        // This catalog uses facility MIVR and subsystem LIB_JDBC, with US English texts.
        super("MIVR", "LIB_JDBC", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // This is the only entry, and it takes no parameters. Its explanation states that debug
        // messages are disabled once monitoring fails.
        return new LogDefinition[] {
            new LogDefinition
            ("JDBC_LOG_MONITOR_FAIL",
             LogLevels.NOTIFY,
             "JDBC log configuration monitoring failure",
             "No actions needed",
             "JDBC layer can no longer monitor dynamic update to its log configuration;"+
             " debug messages disabled")
        };
    }
}
