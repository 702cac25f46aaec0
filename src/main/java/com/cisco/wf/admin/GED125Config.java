/*
 * Reads and writes the GED-125 settings object through an AspConfig: a TCP/IP port, three on/off
 * options and a call routing string. The call routing string is held in flagStringBuf as a
 * separator character followed by eight '0' or '1' flags, and the flag accessors edit only that
 * buffer. Call loadConfiguration first. saveConfiguration copies the buffer back into the
 * attribute, stores the object, then asks the remote GED-125 subsystem to refresh.
 */
package com.cisco.wf.admin;

import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;

public class GED125Config
{
    private static final String FILTER = "ciscoccnobged125config";
    private static final String CONFIGNAME = "ged_125config";

    // attrib names
    private static final String attTcpipPort = "ciscoccnattcpipport";
    private static final String attEventDatafeed = "ciscoccnateventdatafeed";
    private static final String attCallRouting = "ciscoccnatcallrouting";
    private static final String attServiceControl = "ciscoccnatservicecontrol";
    private static final String attTimeSync = "ciscoccnattimesync";

    private static final String[] attribList =
        {
            attTcpipPort,
            attEventDatafeed,
            attCallRouting,
            attServiceControl,
            attTimeSync
        };

    // Index for attCallRouting (Call Routing) string buffer
    private static final int SEPARATOR_IDX = 0;
    /**
     * The separator sits at index 0 and the flags at indexes 1 to 8, so the buffer needs at least
     * nine characters.
     */
    private static final int TASKID_IDX = 1;
    private static final int MEDIAID_IDX = 2;
    private static final int LASTREDIRECT_IDX = 3;
    private static final int ARRIVALTYPE_IDX = 4;
    private static final int NUMSTEPS_IDX = 5;
    private static final int SESSHANDLED_IDX = 6;
    private static final int SCRIPTNAME_IDX = 7;
    private static final int CFGPARAM_IDX = 8;

    private static final String defaultFlagConfig = "|00000000";
    /**
     * Starts as a '|' separator and eight cleared flags, and keeps that value when no stored
     * object exists or the stored call routing reads false.
     */
    private StringBuffer flagStringBuf = new StringBuffer("|00000000");

    private AspConfig ac;

    private boolean getFlag(int index)
    {
        char value = flagStringBuf.charAt(index);
        // Any character other than '1' reads as false.
        return value == '1';
    }

    private void setFlag(int index, boolean value)
    {
        // For example, setFlag(1, true) turns |00000000 into |10000000.
        flagStringBuf.setCharAt(index, value?'1':'0');
    }

    public GED125Config(AspConfig ac)
    {
        this.ac = ac;
    }

    public boolean loadConfiguration() throws RepositoryException
    {
        try
        {
            ac.loadConfiguration(FILTER, CONFIGNAME, attribList);
        }
        catch(NoSuchObjectException e)
        {
            // A missing object gets defaults written into the empty object that AspConfig has just
            // set up, and false tells the caller nothing was loaded. Call routing is left unset
            // here, so saveConfiguration later fills it from the default buffer.
            setTcpipPort(5000);
            setEventDatafeed(false);
            setServiceControl(false);
            setTimeSync(false);
            return false;
        }
        catch(RepositoryException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }

        // Process attCallRouting to extract its fields into the appropriate
        // variables.
        String callRteString = getCallRouting();
        // A stored value of false, in any case, keeps the current buffer; anything else replaces
        // it as is, with no check on its length.
        if(callRteString.equalsIgnoreCase( "false" ) == false)
        {
            flagStringBuf = new StringBuffer( callRteString );
        }

        return true;
    }

    public void saveConfiguration() throws RepositoryException
    {
        try
        {
            // The buffer is copied into the attribute first, so flag changes made since loading
            // are saved.
            setCallRouting( flagStringBuf.toString() );
            ac.saveConfiguration();
            try
            {
                RemoteSubsystemGED125 rGED125 = ac.lc.getRemoteSubsystemGED125();
                // The refresh runs only after the save succeeds; a RemoteException becomes an
                // AspException, while other refresh failures are printed and the save stands.
                rGED125.refresh(false);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                throw new AspException(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(RepositoryException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public int getTcpipPort() { return ac.getInteger(attTcpipPort); }
    public boolean getEventDatafeed() { return ac.getBoolean(attEventDatafeed); }
    public boolean getServiceControl() { return ac.getBoolean(attServiceControl); }
    public boolean getTimeSync() { return ac.getBoolean(attTimeSync); }

    private String getCallRouting()
    {
        return ac.getString(attCallRouting);
    }

    public String getSeparator() { return String.valueOf(flagStringBuf.charAt(SEPARATOR_IDX)); }
    public boolean getTaskIDFlag() { return getFlag(TASKID_IDX); }
    public boolean getMediaIDFlag() { return getFlag(MEDIAID_IDX); }
    public boolean getLastRedirectFlag() { return getFlag(LASTREDIRECT_IDX); }
    public boolean getArrivalTypeFlag() { return getFlag(ARRIVALTYPE_IDX); }
    public boolean getNumStepsExecFlag() { return getFlag(NUMSTEPS_IDX); }
    public boolean getSessHandledFlag() { return getFlag(SESSHANDLED_IDX); }
    public boolean getScriptNameFlag() { return getFlag(SCRIPTNAME_IDX); }
    public boolean getConfigParamFlag() { return getFlag(CFGPARAM_IDX); }

    public void setTcpipPort(int value) { ac.setInteger(attTcpipPort, value); }
    public void setEventDatafeed(boolean value) { ac.setBoolean(attEventDatafeed, value); }
    public void setServiceControl(boolean value) { ac.setBoolean(attServiceControl, value); }
    public void setTimeSync(boolean value) { ac.setBoolean(attTimeSync, value); }

    private void setCallRouting(String value)
    {
        ac.setString(attCallRouting, value);
    }

    /**
     * Only the first character of value is used; an empty string makes charAt throw.
     */
    public void setSeparator(String value) { flagStringBuf.setCharAt(SEPARATOR_IDX,value.charAt(0)); }
    public void setTaskIDFlag(boolean value) { setFlag(TASKID_IDX,value); }
    public void setMediaIDFlag(boolean value) { setFlag(MEDIAID_IDX,value); }
    public void setLastRedirectFlag(boolean value) { setFlag(LASTREDIRECT_IDX,value); }
    public void setArrivalTypeFlag(boolean value) { setFlag(ARRIVALTYPE_IDX,value); }
    public void setNumStepsExecFlag(boolean value) { setFlag(NUMSTEPS_IDX,value); }
    public void setSessHandledFlag(boolean value) { setFlag(SESSHANDLED_IDX,value); }
    public void setScriptNameFlag(boolean value) { setFlag(SCRIPTNAME_IDX,value); }
    public void setConfigParamFlag(boolean value) { setFlag(CFGPARAM_IDX,value); }
}
