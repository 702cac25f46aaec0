/*
 * Defines the log message catalog for the contact manager. It covers failures while changing
 * contact state, running the contact initializer, creating events or states, adding or removing
 * channels, and creating outbound contacts, plus messages from deadlock detection and a
 * re-entrancy check. The constructor registers the names MIVR and CONTACT_MGR with Locale.US, and
 * getContents returns all entries as a new array on each call. One parameter, DEADLOCKED_OBJ, is
 * kept as a static constant, so the two deadlock entries that report an object describe it
 * identically.
 */
import com.cisco.contact.impl.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Follows the same pattern as the channel catalog: a ListLogCatalog subclass that also implements
 * the Mnemonics interface, here from the contact implementation package. Each mnemonic below is
 * written as a string literal rather than read from that interface.
 */
public class MIVR_CONTACT_MGR extends ListLogCatalog implements Mnemonics
{
    /**
     * Takes no arguments and stores nothing itself; all of its setup is the superclass call.
     */
    public MIVR_CONTACT_MGR()
    {
      // Uses the same first name and locale as the channel and executor catalogs; only the second
      // string, CONTACT_MGR, differs.
      super("MIVR", "CONTACT_MGR", Locale.US);
    }
    
    /**
     * Because this field is static, Java initializes it when the class is initialized, before any
     * constructor runs. It is therefore already set whenever getContents reads it, even though it
     * is declared below the constructor. It is private and shared by DEADLOCK_DETECTED and
     * DEADLOCK_AVOIDED, so editing its key, display name, type or description changes both entries
     * at once.
     */
    private static final LogParameter DEADLOCKED_OBJ = new LogParameter("deadlock.object","Deadlocked object","String", "Information about the deadlocked object");
    
    /**
     * Builds fifteen entries on every call, each with a distinct mnemonic. The LogDefinition
     * constructor is used in two forms here: with a LogParameter array, or with a single
     * LogParameter, as INITIALIZATION_ERROR and DETECTION_ERROR do by passing only
     * EXCEPTION_REASON.
     */
    protected LogDefinition[] getContents()
    {
      // Levels are ERROR for most failures, WARNING for the detection-thread error, FATAL for a
      // detected deadlock, INFO for an avoided one and ALERT for an exceeded deadlock count. The
      // first seven entries, CONTACT_INVALID_STATE_ERROR and RE_ENTRANT_ERROR share one parameter
      // list: CONTACT, CONTACT_CLASS, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID and
      // EXCEPTION_REASON. CONTACT_CREATION_ERROR drops CONTACT and CONTACT_CLASS, and the deadlock
      // entries list CONTACT_ID first and put DEADLOCKED_OBJ last. DEADLOCK_COUNT_EXCEEDED carries
      // only its inline deadlock.info parameter. The comma on its own line after that entry is the
      // ordinary element separator, and the final trailing comma is legal Java.
      return new LogDefinition[]{
            new LogDefinition("CONTACT_SETSTATE_ERROR",
                LogLevels.ERROR,
                "Could not change Contact state",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "Could not change state for a Contact object",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_RUN_INIT_ERROR",
                LogLevels.ERROR,
                "Error when run the contact initializer",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "There is an error when running the contact initializer",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_CREATE_EVENT_ERROR",
                LogLevels.ERROR,
                "Error when create contact event",
                "Restart server " + 
                "and if problem persist contact Cisco technical assistance center",
                "There is an error when create contact event or subsystem specific event",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_CREATE_STATE_ERROR",
                LogLevels.ERROR,
                "Error when create contact state",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "There is an error when create contact state",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_ADD_CHANNEL_ERROR",
                LogLevels.ERROR,
                "Could not add a channel to a contact",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "An error occured while attempting to associate a channel to a contact",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_REMOVE_CHANNEL_ERROR",
                LogLevels.ERROR,
                "Could not remove a channel from a contact",
                "Restart server " + 
                "and if problem persist contact Cisco technical assistance center",
                "An error occured while attempting to remove a channel from a contact",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_DUPLICATE_CHANNEL_ERROR",
                LogLevels.ERROR,
                "Duplicate channel for a contact",
                "Restart server "+ 
                "and if problem persist contact Cisco technical assistance center",
                "More than one channel of a specific type associated with a contact",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}), 
              new LogDefinition("CONTACT_CREATION_ERROR",
                LogLevels.ERROR,
                "Contact creation error",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "Error occured during an outbound contact creation",
                new LogParameter[] {
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}),
              new LogDefinition("CONTACT_INVALID_STATE_ERROR",
                LogLevels.ERROR,
                "Some action is performed when contact is in invalid state",
                "Verify and update the application and if problem persist contact Cisco technical assistance center",
                "Some action is performed when contact is in invalid state, "+ 
                "such as marking the contact as handled when the contact is not in the Accepted state, etc.",
                new LogParameter[] {
                    LogParameter.CONTACT,
                    LogParameter.CONTACT_CLASS,
                    LogParameter.CONTACT_TYPE,
                    LogParameter.CONTACT_ID,
                    LogParameter.CONTACT_IMPL_ID,
                    LogParameter.EXCEPTION_REASON}),            
              new LogDefinition("INITIALIZATION_ERROR",
                LogLevels.ERROR,
                "Contact Manager initialization error",
                "Restart server " +
                "and if problem persist contact Cisco technical assistance center",
                "Error occured during the initialization of the contact manager",
                LogParameter.EXCEPTION_REASON),
              new LogDefinition("DETECTION_ERROR",
                      LogLevels.WARNING,
                      "Unexpected error in deadlock detection thread",
                      "If problem persist contact Cisco technical assistance center",
                      "The deadlock detection thread detected and unexpected error",
                      LogParameter.EXCEPTION_REASON),
              new LogDefinition("DEADLOCK_DETECTED",
                      LogLevels.FATAL,
                      "Potential deadlock detected",
                      "If problem persist contact Cisco technical assistance center",
                      "Potential deadlock detected on the specified contact for the specified object",
                      new LogParameter[] {LogParameter.CONTACT_ID, LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE, DEADLOCKED_OBJ}),
              new LogDefinition("DEADLOCK_AVOIDED",
                      LogLevels.INFO,
                      "Potential deadlock avoided",
                      "No actions needed",
                      "Potential deadlock avoided on the specified contact for the specified object",
                      new LogParameter[] {LogParameter.CONTACT_ID, LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE, DEADLOCKED_OBJ}),
                  
              new LogDefinition("DEADLOCK_COUNT_EXCEEDED",
                      LogLevels.ALERT,
                      "Deadlock count exceeded",
                      "If problem persist contact Cisco technical assistance center",
                      "Deadlock count exceeded",
                      new LogParameter[] {new LogParameter("deadlock.info", "Deadlock info", "String", "Information about the number of contacts/channels currently deadlocked")})
                 ,
                           
               new LogDefinition("RE_ENTRANT_ERROR",
                       LogLevels.ERROR,
                       "Re-entrancy error",
                       "Restart server " +
                       "and if problem persist contact Cisco technical assistance center",
                       "Unsupported re-entrancy detected for a Contact object",
                       new LogParameter[] {   
                           LogParameter.CONTACT,
                           LogParameter.CONTACT_CLASS,
                           LogParameter.CONTACT_TYPE,
                           LogParameter.CONTACT_ID,
                           LogParameter.CONTACT_IMPL_ID,
                           LogParameter.EXCEPTION_REASON}), 
                          
      };
    }
}
