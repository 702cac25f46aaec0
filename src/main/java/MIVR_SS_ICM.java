/**
 * Log catalog for the MIVR:SS_ICM subsystem under the name the log manager looks catalogs up by:
 * com.cisco.wf.subsystems.ged125.ICMApplication gets its log by name ("MIVR", "SS_ICM"), while the
 * catalog itself is unnamed.MIVR_SS_ICM, which the subsystem hands over directly.
 */
public class MIVR_SS_ICM extends unnamed.MIVR_SS_ICM
{
}
