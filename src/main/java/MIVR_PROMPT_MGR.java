/*
 * Declares the prompt manager's log messages, covering configuration monitoring, TTS providers,
 * prompt generators, prompt lookup and directory checks. Nine static LogParameter fields are built
 * once and shared across definitions. PROMPT_LANGUAGE alone appears in seven of them, so editing a
 * field changes every message that lists it. TTS_PROVIDER_NAME and PROMPT_NAME both use the label
 * "Name" but have different keys, "provider" and "name". The constructor fixes the catalog
 * identity, and getContents returns the definitions.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.prompt.impl.Mnemonics;

import java.util.Locale;

/**
 * Log catalog for the MIVR:PROMPT_MGR subsystem
 */
public class MIVR_PROMPT_MGR extends ListLogCatalog implements Constants, Mnemonics
{
    /**
     * {@link LogParameter Log parametre} for the name of the TTS prompt provider
     */
    private final static LogParameter TTS_PROVIDER_NAME =
        new LogParameter("provider", "Name", "String",
                         "The name of the TTS prompt provider");

    /**
     * {@link LogParameter Log parametre} for the name of the prompt directory
     */
    private final static LogParameter PROMPT_DIR_NAME =
        new LogParameter("dir", "Directory", "String",
                         "The prompt directory name configured");

    /**
     * {@link LogParameter Log parametre} for the name of the prompt
     */
    private final static LogParameter PROMPT_NAME =
        new LogParameter("name", "Name", "String",
                         "The name of the prompt");

    /**
     * {@link LogParameter Log parametre} for the transcription of the prompt
     */
    private final static LogParameter PROMPT_TRANSCRIPTION =
        new LogParameter("transcription", "Transcription", "String",
                         "The transcription of the prompt");

    /**
     * {@link LogParameter Log parametre} for the language requested
     */
    private final static LogParameter PROMPT_LANGUAGE =
        new LogParameter("language", "Language", "String",
                         "The language requested");

    /**
     * {@link LogParameter Log parametre} for the generated prompt
     */
    private final static LogParameter GENERATED_PROMPT =
        new LogParameter("generated.prompt", "Generated Prompt", "String",
                         "The generated prompt");

    /**
     * {@link LogParameter Log parametre} for the classname of the generator
     */
    private final static LogParameter GENERATOR_NAME =
        new LogParameter("generator.name", "Generator Name", "String",
                         "The classname of the generator");

    /**
     * {@link LogParameter Log parametre} for the generator constructor
     */
    private final static LogParameter GENERATOR_CTOR =
        new LogParameter("generator.ctor", "Generator Constructor", "String",
                         "The generator constructor");

    /**
     * {@link LogParameter Log parametre} for the prompt generators bundle
     */
    private final static LogParameter GENERATOR_BUNDLE =
        new LogParameter("bundle", "Bundle", "String",
                         "The prompt generators bundle");

    /**         
     * Construct a log catalog for the MIVR:PROMPT_MGR subsystem
     */
    public MIVR_PROMPT_MGR()
    {
        // Fixed facility, subsystem and locale, so every instance names the MIVR PROMPT_MGR
        // catalog under Locale.US. INVALID_USER_DIR and INVALID_SYSTEM_DIR reuse the same mnemonic
        // strings as the grammar catalog, but they are registered here under the PROMPT_MGR
        // subsystem name.
        super("MIVR", "PROMPT_MGR", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // Each call builds a new array of sixteen definitions: one WARNING, four INFO, eight ERROR
        // and three FATAL. NO_SYSTEM_TTS_PROVIDER uses the form with no parameter, and
        // SYSTEM_TTS_PROVIDER takes a single parameter. The fallback and undefined generator
        // entries list the bundle, while the invalid-generator entry lists the generator classname
        // in its place. Three parameters are built inline: "duration" is typed "Long" and counts
        // milliseconds of requested silence, "type" is the requested prompt type, and "classname"
        // names the TTS provider class. GENERATOR_FALLBACK joins three literals with +.
        return new LogDefinition[] {
            new LogDefinition
            ("PROMPT_LDAP_CFG_MONITOR_FAIL",
             LogLevels.WARNING,
             "Prompt LDAP configuration monitoring failure",
             "No actions needed",
             "The Prompt Manager can no longer monitor dynamic update to some of its configuration",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("TTS_PROVIDER_FALLBACK",
             LogLevels.INFO,
             "Falling back to system configured TTS provider",
             "Verify and update the application",
             "The Prompt Manager failed to use the TTS prompt provider specified by the"+
             " TTS prompt and is falling back to the system TTS prompt provider",
             new LogParameter [] {
                 PROMPT_TRANSCRIPTION,
                 PROMPT_LANGUAGE,
                 TTS_PROVIDER_NAME,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("GENERATOR_FALLBACK",
             LogLevels.INFO,
             "Falling back to system prompt generators",
             "Verify and update the application",
             "The Prompt Manager failed to use the prompt generator bundle specified by the"+
             " generated prompt and is falling back to the system"+
             "prompt generators",
             new LogParameter [] {
                 GENERATED_PROMPT,
                 GENERATOR_CTOR,
                 GENERATOR_BUNDLE,
                 PROMPT_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNDEFINED_GENERATOR",
             LogLevels.ERROR,
             "Undefined prompt generator",
             "Verify and update the application and if problem persist contact Cisco technical assistance center",
             "The Prompt Manager failed to locate a prompt generator as requested",
             new LogParameter [] {
                 GENERATED_PROMPT,
                 GENERATOR_CTOR,
                 GENERATOR_BUNDLE,
                 PROMPT_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_GENERATOR",
             LogLevels.ERROR,
             "Invalid prompt generator",
             "Verify and update the application and if problem persist contact Cisco technical assistance center",
             "The Prompt Manager failed to instantiate the rquested prompt generator",
             new LogParameter [] {
                 GENERATED_PROMPT,
                 GENERATOR_NAME,
                 GENERATOR_CTOR,
                 PROMPT_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("PROMPT_LDAP_CFG_ERROR",
             LogLevels.FATAL,
             "Prompt LDAP configuration failure",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The Prompt Manager is unable to load its LDAP configuration",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("NO_SYSTEM_TTS_PROVIDER",
             LogLevels.INFO,
             "No system TTS provider registered",
             "Verify and update the configuration",
             "There is no system TTS prompt provider currently registered"),
            new LogDefinition
            ("SYSTEM_TTS_PROVIDER",
             LogLevels.INFO,
             "System TTS provider registered",
             "No actions needed",
             "A system TTS prompt provider has been registered",
             TTS_PROVIDER_NAME),
            new LogDefinition
            ("UNDEFINED_SILENCE_PROMPT",
             LogLevels.ERROR,
             "Undefined silence prompt",
             "Restart server and if problem persist contact Cisco technical assistance center",
             "A silence prompt cannot be located",
             new LogParameter [] {
                 new LogParameter
                 ("duration", "Silence Duration", "Long",
                  "The number of milli-seconds of silence requested"),
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNDEFINED_NAME_PROMPT",
             LogLevels.ERROR,
             "Undefined user or system prompt",
             "Verify and update the configuration",
             "A user or system prompt cannot be located",
             new LogParameter [] {
                 PROMPT_NAME,
                 new LogParameter
                 ("type", "Type", "String",
                  "The type of the prompt requested"),
                 PROMPT_TRANSCRIPTION,
                 PROMPT_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNDEFINED_TTS_PROMPT",
             LogLevels.ERROR,
             "Undefined TTS prompt",
             "Verify and update the configuration and restart server",
             "A TTS prompt cannot be generated",
             new LogParameter [] {
                 PROMPT_NAME,
                 PROMPT_TRANSCRIPTION,
                 PROMPT_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNDEFINED_GENERATED_PROMPT",
             LogLevels.ERROR,
             "Undefined generated prompt",
             "Verify and update the application and if problem persist contact Cisco technical assistance center",
             "Unable to resolve the generated prompt",
             new LogParameter [] {
                 GENERATED_PROMPT,
                 PROMPT_LANGUAGE,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_USER_DIR",
             LogLevels.FATAL,
             "Invalid user prompt directory configured",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The configured user prompt directory is invalid",
             new LogParameter [] {
                 PROMPT_DIR_NAME,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_SYSTEM_DIR",
             LogLevels.FATAL,
             "Invalid system prompt directory configured",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The configured system prompt directory is invalid",
             new LogParameter [] {
                 PROMPT_DIR_NAME,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_TTS_PROVIDER",
             LogLevels.ERROR,
             "Invalid TTS prompt provider",
             "Verify and update the configuration",
             "The specified TTS prompt provider is invalid",
             new LogParameter [] {
                 TTS_PROVIDER_NAME,
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("UNABLE_CREATE_TTS",
             LogLevels.ERROR,
             "Unable to instantiate TTS prompt provider",
             "Verify and update the configuration and restart server",
             "The specified TTS prompt provider cannot be located or instantiated",
             new LogParameter [] {
                 TTS_PROVIDER_NAME,
                 new LogParameter
                 ("classname", "Classname", "String",
                  "The classname of the TTS prompt provider"),
                 LogParameter.EXCEPTION_REASON
             })
        };
    }
}
