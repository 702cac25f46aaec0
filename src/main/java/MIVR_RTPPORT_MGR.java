/*
 * Declares the RTP port manager's log messages, covering LDAP configuration, the initial port
 * number and the system payload type. The constructor fixes the catalog identity, and getContents
 * returns five definitions. The single static parameter, SYSTEM_PAYLOAD_TYPE, is shared by both
 * payload entries.
 */
import com.cisco.app.subsystem.Constants;
import com.cisco.dialog.impl.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the MIVR:RTPPORT_MGR subsystem
 */
public class MIVR_RTPPORT_MGR extends ListLogCatalog implements Constants, Mnemonics
{
    /**
     * {@link LogParameter Log parametre} for the system supported payload type
     */
    private final static LogParameter SYSTEM_PAYLOAD_TYPE =
        new LogParameter("payload", "Payload", "String",
                         "The system supported payload type");

    /**         
     * Construct a log catalog for the MIVR:RTPPORT_MGR subsystem
     */
    public MIVR_RTPPORT_MGR()
    {
        // Fixed facility, subsystem and locale, so every instance names the MIVR RTPPORT_MGR
        // catalog under Locale.US.
        super("MIVR", "RTPPORT_MGR", Locale.US);
    }

    /**
     * Return the list of {@link LogDefinition log definitions} for this catalog
     *
     * @return The array of {@link LogDefinition log definitions} 
     */
    protected LogDefinition[] getContents()
    {
        // A new array is built on each call. The two LDAP entries carry only the exception reason.
        // INVALID_RTPPORT adds a "num" parameter typed "Int" and created inline.
        // INSTALLED_PAYLOAD_TYPES calls a shorter LogDefinition overload that takes a mnemonic, a
        // level, one text string and the parameter, four arguments in place of the six used
        // elsewhere in this array.
        return new LogDefinition[] {
            new LogDefinition
            ("RTPPORT_LDAP_CFG_MONITOR_FAIL",
             LogLevels.WARNING,
             "RTP port LDAP configuration monitoring failure",
             "No actions needed",
             "The RTP Port Manager can no longer monitor dynamic update to some of its configuration",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("RTPPORT_LDAP_CFG_ERROR",
             LogLevels.FATAL,
             "RTP port LDAP configuration failure",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The RTP Port Manager is unable to load its LDAP configuration",
             LogParameter.EXCEPTION_REASON),
            new LogDefinition
            ("INVALID_RTPPORT",
             LogLevels.FATAL,
             "Invalid initial RTP port configured",
             "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
             "The configured initial RTP port is invalid",
             new LogParameter [] {
                 new LogParameter
                 ("num", "Number", "Int",
                  "The RTP port number"),
                 LogParameter.EXCEPTION_REASON
             }),
            new LogDefinition
            ("INVALID_PAYLOAD_TYPE",
             LogLevels.ERROR,
             "Payload type supported in the system is invalid",
             "Reinstall server",
             "The specified system supported payload type is invalid",
             SYSTEM_PAYLOAD_TYPE),
            new LogDefinition
            ("INSTALLED_PAYLOAD_TYPES",
             LogLevels.INFO,
             "The payload of the prompt installed on this system",
             SYSTEM_PAYLOAD_TYPE)
        };
    }
}
