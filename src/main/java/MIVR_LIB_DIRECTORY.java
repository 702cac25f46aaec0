import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LIB_DIRECTORY component: the directory library, its settings and
 * connection pools (com.cisco.wf.libraries.directory; Mnemonics).
 */
public class MIVR_LIB_DIRECTORY extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:LIB_DIRECTORY component
     */
    public MIVR_LIB_DIRECTORY()
    {
        // The two names form MIVR:LIB_DIRECTORY; Locale.US keeps the texts English.
        super("MIVR", "LIB_DIRECTORY", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Both entries are WARNING and ask for a settings check. The texts say pool creation goes
        // on without an open connection, and that a missing setting, named by CFG_KEY, is replaced
        // by an empty value.
        return new LogDefinition[] {
            new LogDefinition("EXN_NO_OPEN_CONS_AT_POOL_CREATION", LogLevels.WARNING,
                "Unable to open a directory connection when the pool was created",
                LogDefinition.VERIFY_UPDATE_CFG, new LogParameter[] { LogParameter.EXCEPTION_REASON }),
            new LogDefinition("EXN_PROPERTY", LogLevels.WARNING,
                "Directory setting missing; an empty value is used",
                LogDefinition.VERIFY_UPDATE_CFG, new LogParameter[] { LogParameter.CFG_KEY }),
        };
    }
}
