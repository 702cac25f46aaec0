import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.RMIMnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LIB_RMI subsystem
 */
public class MIVR_LIB_RMI extends ListLogCatalog implements Constants, RMIMnemonics
{
    /**
     * Construct a log catalog for the MIVR:LIB_RMI subsystem
     */
    public MIVR_LIB_RMI()
    {
        // This catalog uses facility MIVR and subsystem LIB_RMI, with US English texts.
        super("MIVR", "LIB_RMI", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // This is the only entry, and it takes no parameters. It mirrors the JDBC monitoring
        // entry, with debug messages disabled after the failure.
        return new LogDefinition[] {
            new LogDefinition
            ("RMI_LOG_MONITOR_FAIL",
             LogLevels.NOTIFY,
             "RMI log configuration monitoring failure",
             "No actions needed",
             "RMI layer can no longer monitor dynamic update to its log configuration;"+
             " debug messages disabled")
        };
    }
}
