/*
 * Defines a fixed catalog of log message definitions for channel and group lifecycle events. These
 * cover creating dynamic channels and groups, allocating and validating group ids, state changes,
 * exceptions thrown from a channel implementation's createState, abort and init methods,
 * operations on disposed channels or groups, and rejected attempts to add a channel to a group.
 * The constructor hands the superclass two identifying strings and Locale.US, and getContents
 * supplies the entries as a freshly built array of LogDefinition objects. The class keeps no state
 * of its own; every entry is built from literals and LogParameter constants when getContents is
 * called.
 */
import com.cisco.channel.impl.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Subclasses ListLogCatalog and overrides only getContents beyond its constructor. It also
 * implements the Mnemonics interface from the channel implementation package, but nothing in this
 * body reads a member of that interface: every mnemonic below is a string literal, and every
 * standard parameter is qualified by LogParameter.
 */
public class MIVR_CHANNEL_MGR extends ListLogCatalog implements Mnemonics
{
    /**
     * Takes no arguments, so the catalog can be made with a plain new expression; since the class
     * holds no fields, the superclass call is all the setup it performs.
     */
    public MIVR_CHANNEL_MGR()
    {
      // Passes the two catalog names and Locale.US upward. The first name, MIVR, is shared with
      // the contact and executor catalogs, and only the second string differs. All entry text is
      // written in English, matching the declared locale, so new entries should keep to English as
      // well.
      super("MIVR", "CHANNEL_MGR", Locale.US);
    }
    
    /**
     * Builds and returns the entries, allocating a new array and new LogDefinition objects on each
     * call, so a caller holding one result never shares it with a later call. Each definition
     * takes a mnemonic string, a LogLevels constant and three texts, which in every entry here
     * read as a short summary, a recommended action and a longer explanation, optionally followed
     * by the LogParameter values the message carries. Levels are ERROR for failures, INFO for
     * GROUP_CREATED, NO_GROUPS_PROVIDED and the two disposed-object entries, and DEBUG for the two
     * state-change entries.
     */
    protected LogDefinition[] getContents()
    {
      // Holds nineteen entries, each with a distinct mnemonic, and NO_GROUPS_PROVIDED is the only
      // one built without a parameter argument. Inline LogParameter objects take a key, a display
      // name, a type name and a description; the old.state and new.state pair is declared twice,
      // and the two pairs differ only in their descriptions. The range 0 to 65535 appears as
      // literal text in both INVALID_GROUP_ID and ADD_CHANNEL_WITH_INVALIDID_FAILED, so a change
      // to the id range means editing both strings. The trailing comma before the closing brace is
      // legal Java.
      return new LogDefinition[]{
            new LogDefinition("CHANNEL_CREATION_ERROR",
                LogLevels.ERROR,
                "Channel creation error",
                "If problem persist contact Cisco technical assistance center",
                "Error occured while attempting to create a dynamic channel",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}),
            new LogDefinition("GROUP_CREATED",
                LogLevels.INFO,
                "Group created successfully",
                "No actions needed",
                "A Group was successfully created",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID}),
            new LogDefinition("GROUP_CREATION_ERROR",
                LogLevels.ERROR,
                "Group creation error",
                "Verify and update the configuration, restart server "+
                "and if problem persist contact Cisco technical assistance center",
                "A Group with the given id already exists",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID}),
            new LogDefinition("INVALID_GROUP_ID",
                LogLevels.ERROR,
                "Invalid Group ID",
                "Verify and update the configuration, restart server "+ 
                "and if problem persist contact Cisco technical assistance center",
                "The Group ID specified is invalid. Valid range 0 to 65535",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID}),
            new LogDefinition("NO_GROUPID_AVAILABLE",
                LogLevels.ERROR,
                "No Unique Group ID is available",
                "Verify and update the configuration, restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "The number of groups has reached the maximum limit and a unique id is not available",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID}),
            new LogDefinition("NO_GROUPS_PROVIDED",
                LogLevels.INFO,
                "No Groups provided in getIdleChannels",
                "No actions needed",
                "All groups provided in getIdleChannels() are null"),
            new LogDefinition("CHANNEL_STATE_CHANGE",
                LogLevels.DEBUG,
                "Channel has changed state",
                "No actions needed",
                "The specified channel has changed state",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter("old.state", "Old state", "String", "Old state of the channel"),
                    new LogParameter("new.state", "New state", "String", "New state of the channel")}),
            new LogDefinition("GROUP_STATE_CHANGE",
                LogLevels.DEBUG,
                "Group has changed state",
                "No actions needed",
                "The specified group has changed state",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    new LogParameter("old.state", "Old state", "String", "Old state of the group"),
                    new LogParameter("new.state", "New state", "String", "New state of the group")}),
            new LogDefinition("CREATED_INCORRECT_STATE",
                LogLevels.ERROR,
                "Channel impl created an incorrect state",
                "If problem persist contact Cisco technical assistance center",
                "The channel implementation created an incorrect state object",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter("expected.state", "Expected state", "String", "Expected state to be returned by the channel implementation"),
                    new LogParameter("incorrect.state", "Incorrect state", "String", "State returned by channel implementation")}),
            new LogDefinition("CREATESTATE_EXCEPTION",
                LogLevels.ERROR,
                "Unhandled exception while creating a state",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the createState() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}),
            new LogDefinition("ABORT_EXCEPTION",
                LogLevels.ERROR,
                "Unhandled exception while aborting a channel",
                "Restart server "+ 
                "and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the abort() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}),
            new LogDefinition("INIT_EXCEPTION",
                LogLevels.ERROR,
                "Unhandled exception while initializing a channel",
                "Restart server "+ 
                "and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the init() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}),
            new LogDefinition("INVALID_OP_DISPOSED_CHANNEL",
                LogLevels.INFO,
                "Trying to operate on a disposed channel",
                "No actions needed",
                "The operation acts on a channel that is disposed",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter("invalid.operation", "Invalid operation", "String", "The operation being performed on the disposed channel")}),
            new LogDefinition("INVALID_OP_DISPOSED_GROUP",
                LogLevels.INFO,
                "Trying to operate on a disposed group",
                "No actions needed",
                "The operation acts on a group that is disposed",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    new LogParameter("invalid.operation", "Invalid operation", "String", "The operation being performed on the disposed group")}),
            new LogDefinition("ADD_CHANNEL_WITH_PRVGROUP_FAILED",
                LogLevels.ERROR,
                "Unable to add channel belonging to another group",
                "Restart server "+ 
                "and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel that belongs to another group",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL,
                    new LogParameter("previous group id", "Previous Group id", "Int", "Identifier of the previous group")}),
            new LogDefinition("ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED",
                LogLevels.ERROR,
                "Unable to add a disposed channel",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel that is already disposed",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL}),
            new LogDefinition("ADD_CHANNEL_WITH_DIFFCLASS_FAILED",
                LogLevels.ERROR,
                "Unable to add a channel of different class",
                "Restart server " + 
                "and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel to a group with different channel class",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL_CLASS}),
            new LogDefinition("ADD_CHANNEL_WITH_DIFFTYPE_FAILED",
                LogLevels.ERROR,
                "Unable to add a channel of different type",
                "Restart server " + 
                "and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel to a group with different type",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL_TYPE}),
            new LogDefinition("ADD_CHANNEL_WITH_INVALIDID_FAILED",
                LogLevels.ERROR,
                "Unable to add a channel with invalid id",
                "Restart server " + 
                "and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel to a group with invalid id. Valid range 0 to 65535",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL_ID}),
      };
    }
}
