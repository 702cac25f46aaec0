import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:SS_RMCM component: the ICD subsystem, its start and service state
 * (com.cisco.wf.subsystems.rmcm.SubsystemRmCm).
 */
public class MIVR_SS_RMCM extends ListLogCatalog
{
    /**
     * Construct a log catalog for the MIVR:SS_RMCM component
     */
    public MIVR_SS_RMCM()
    {
        // Facility "MIVR" and component "SS_RMCM" repeat the class name, and Locale.US fixes the
        // locale of every message text below.
        super("MIVR", "SS_RMCM", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions}
     */
    protected LogDefinition[] getContents()
    {
        // Ten entries, in a new array on each call. The SS_ state keys take no parameters here,
        // though the same keys in SS_TEL take the module name. ModuleRunTimeFailure takes three
        // values ending in a plain "Reason", unlike its four-value namesake there.
        return new LogDefinition[] {
            new LogDefinition("CAUGHT_EXCEPTION", LogLevels.ERROR, "Exception caught",
                new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON }),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.EMERGENCY, "Real-time failure in the ICD subsystem",
                new LogParameter[] {
                    LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, new LogParameter("Reason")
                }),
            new LogDefinition("ModuleStart", LogLevels.NOTIFY, "Module started",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("ModuleStop", LogLevels.NOTIFY, "Module stopped",
                new LogParameter[] { LogParameter.MODULE_NAME }),
            new LogDefinition("SS_INITIALIZING", LogLevels.NOTIFY, "ICD subsystem initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.NOTIFY, "ICD subsystem in service"),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.ERROR, "ICD subsystem out of service"),
            new LogDefinition("SS_PARTIAL_SERVICE", LogLevels.WARNING, "ICD subsystem partially in service"),
            new LogDefinition("SS_SHUTDOWN", LogLevels.NOTIFY, "ICD subsystem shut down"),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY, "ICD subsystem shutting down"),
        };
    }
}
