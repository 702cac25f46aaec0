/*
 * Lists the log manager's own messages about loading catalogs and producing logs. The constructor
 * names the MIVR LOG_MGR catalog under Locale.US, and getContents returns four definitions. Every
 * definition starts its parameters with LogParameter.CATALOG_NAME, so each message identifies the
 * catalog involved. The Mnemonics interface comes from the log implementation package rather than
 * from a subsystem package.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.log.impl.Mnemonics;

import java.util.Locale;

/**
 * Log catalog for the MIVR:LOG_MGR subsystem
 */
public class MIVR_LOG_MGR extends ListLogCatalog implements Constants, Mnemonics
{
    /**         
     * Construct a log catalog for the MIVR:LOG_MGR subsystem
     */
    public MIVR_LOG_MGR()
    {
        // Fixed facility, subsystem and locale; every instance is the same catalog.
        super("MIVR", "LOG_MGR", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // A new array is built on each call. The load failure (ERROR) carries both the exception
        // reason and the nested exception reason, while the success entry (INFO) carries only the
        // catalog name. The interrupt entry (WARNING) adds LogParameter.MNEMONIC between the
        // catalog name and the reason. The XML parsing error creates four parameters inline:
        // "public.id" and "sys.id" are typed "String", while "line.num" and "col.num" are typed
        // "Int". It then closes with both exception reasons.
        return new LogDefinition[] {
            new LogDefinition
            ("UNABLE_LOAD_CATALOG",
             LogLevels.ERROR,
             "Unable to load log catalog",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The log manager could not load the log catalog",
             new LogParameter [] {
                 LogParameter.CATALOG_NAME,
                 LogParameter.EXCEPTION_REASON,
                 LogParameter.NESTED_EXCEPTION_REASON
             }),
            new LogDefinition
            ("CATALOG_LOADED",
             LogLevels.INFO,
             "Log catalog loaded",
             "No actions needed",
             "The specified log catalog was loaded in memory",
             LogParameter.CATALOG_NAME),
            new LogDefinition
            ("INTERRUPT",
             LogLevels.WARNING,
             "Log generation interrupted",
             "Restart server",
             "The generation of a log was interrupted",
             new LogParameter[] {
                 LogParameter.CATALOG_NAME,
                 LogParameter.MNEMONIC,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("XML_PARSING_ERROR",
             LogLevels.ERROR,
             "XML parsing error",
             "Restart server and if problem persist contact Cisco technical assistance center",
             "The log manager could not parse the XML log catalog",
             new LogParameter[] {
                 LogParameter.CATALOG_NAME,
                 new LogParameter("public.id", "Public identifier", "String",
                                   "The public identifier where the error occured"),
                 new LogParameter("sys.id", "System identifier", "String",
                                   "The system identifier where the error occured"),
                 new LogParameter("line.num", "Line number", "Int",
                                   "The line number of the end of the text where the error occurred"),
                 new LogParameter("col.num", "Column number", "Int",
                                   "The column number of the end of the text where the error occurred"),
                 LogParameter.EXCEPTION_REASON,
                 LogParameter.NESTED_EXCEPTION_REASON
             })
        };
    }
}
