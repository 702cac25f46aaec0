/*
 * Defines the grammar manager's fixed set of log messages as a catalog. The constructor passes the
 * facility name, the subsystem name and a US-English locale up to ListLogCatalog, and getContents
 * supplies the definitions. Five static LogParameter fields are built once, when the class loads,
 * and several definitions reuse them. Changing one of them (its key, label, type or description)
 * therefore changes every message that lists it. Each definition pairs a mnemonic string with a
 * LogLevels severity and three text strings, followed by either one parameter or an ordered
 * parameter array.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.grammar.impl.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:GRAMMAR_MGR subsystem
 */
public class MIVR_GRAMMAR_MGR extends ListLogCatalog implements Constants, Mnemonics
{
    /**
     * {@link LogParameter Log parametre} for the name of the grammar directory
     */
    private final static LogParameter GRAMMAR_DIR_NAME =
        new LogParameter("dir", "Directory", "String",
                         "The grammar directory name configured");

    /**
     * {@link LogParameter Log parametre} for the grammar representation
     */
    private final static LogParameter GRAMMAR =
        new LogParameter("grammar", "Grammar", "String",
                         "The grammar representation");

    /**
     * {@link LogParameter Log parametre} for the name of the grammar
     */
    private final static LogParameter GRAMMAR_NAME =
        new LogParameter("name", "Name", "String",
                         "The name of the grammar");

    /**
     * {@link LogParameter Log parametre} for the type of the grammar
     */
    private final static LogParameter GRAMMAR_TYPE =
        new LogParameter("type", "Type", "String",
                         "The type of the grammar");

    /**
     * {@link LogParameter Log parametre} for the language of the grammar
     */
    private final static LogParameter GRAMMAR_LANGUAGE =
        new LogParameter("language", "Language", "String",
                         "The language of the grammar");

    /**         
     * Construct a log catalog for the MIVR:GRAMMAR_MGR subsystem
     */
    public MIVR_GRAMMAR_MGR()
    {
        // The facility, subsystem and locale are constants, so every instance names the same MIVR
        // GRAMMAR_MGR catalog under Locale.US. The message texts in getContents are written in
        // English to match that locale.
        super("MIVR", "GRAMMAR_MGR", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // Each call builds a new array of nine definitions. Only the LogParameter fields are
        // shared between calls. There is one WARNING (configuration monitoring lost), five ERROR
        // entries and three FATAL entries (LDAP configuration and both directory checks). Name,
        // type and language appear together in the load, undefined-name and unsupported-type
        // entries, each followed by the exception reason. The parse entry carries the grammar
        // representation instead of a name. The conversion entry adds a "conversion.type"
        // parameter built inline. The user and system directory entries share the single "dir"
        // parameter.
        return new LogDefinition[] {
            new LogDefinition
            ("GRAMMAR_LDAP_CFG_MONITOR_FAIL",
             LogLevels.WARNING,
             "Grammar LDAP configuration monitoring failure",
             "No actions needed",
             "The Grammar Manager can no longer monitor dynamic update to some of its configuration",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("UNABLE_LOAD_GRAMMAR",
             LogLevels.ERROR,
             "Unable to load the grammar file",
             "Verify and update the configuration",
             "The Grammar Manager is unable to load the specified grammar file",
             new LogParameter [] {
                 GRAMMAR_NAME,
                 GRAMMAR_TYPE,
                 GRAMMAR_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
              }),
            new LogDefinition
            ("UNABLE_PARSE_GRAMMAR",
             LogLevels.ERROR,
             "Unable to parse the grammar",
             "Verify and update the configuration",
             "The Grammar Manager is unable to parse the specified grammar",
             new LogParameter [] {
                 GRAMMAR,
                 GRAMMAR_TYPE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("GRAMMAR_LDAP_CFG_ERROR",
             LogLevels.FATAL,
             "Grammar LDAP configuration failure",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The Grammar Manager is unable to load its LDAP configuration",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("UNDEFINED_NAME_GRAMMAR",
             LogLevels.ERROR,
             "Undefined user or system grammar",
             "Verify and update the configuration",
             "A user or system grammar cannot be located",
             new LogParameter [] {
                 GRAMMAR_NAME,
                 GRAMMAR_TYPE,
                 GRAMMAR_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNSUPPORTED_GRAMMAR",
             LogLevels.ERROR,
             "Unsupported grammar type",
             "Verify and update the application",
             "The specified grammar type is not supported",
             new LogParameter [] {
                 GRAMMAR_NAME,
                 GRAMMAR_TYPE,
                 GRAMMAR_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNSUPPORTED_CONVERSION",
             LogLevels.ERROR,
             "Unsupported grammar conversion",
             "Verify and update the application",
             "The specified grammar conversion is not supported",
             new LogParameter [] {
                 GRAMMAR_TYPE,
                 new LogParameter
                 ("conversion.type", "Conversion Type", "String",
                  "The type of the grammar to convert to"),
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_USER_DIR",
             LogLevels.FATAL,
             "Invalid user grammar directory configured",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The configured user grammar directory is invalid",
             new LogParameter [] {
                 GRAMMAR_DIR_NAME,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_SYSTEM_DIR",
             LogLevels.FATAL,
             "Invalid system grammar directory configured",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The configured system grammar directory is invalid",
             new LogParameter [] {
                 GRAMMAR_DIR_NAME,
                 LogParameter.EXCEPTION_REASON
             })
        };
    }
}
