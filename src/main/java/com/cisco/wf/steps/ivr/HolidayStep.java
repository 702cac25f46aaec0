/*
 * Workflow step that branches on whether a date is a configured holiday. The date is either the
 * current date or a Date variable named by dateVar. preprocess resolves that variable's context
 * index before execute reads it, and compile checks that the named variable exists. Execute looks
 * up month and day as a key, first under a per-year configuration node chosen by yearToString,
 * then under a fixed-holidays node. It returns 0 when either lookup succeeds and 1 otherwise. Only
 * dateVar is serialized, behind a version number handled by readObject and writeObject.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HolidayStep extends CoreIVRStep implements Constants
{
    static final String  STEP_NAME = "Is Holiday";
    static final String  SUBFACILITYNAME = "CONTACT_STEPS";
    private static final long serialVersionUID = 7693730087552096399L;

    /**
     * Holds a variable name, or the sentinel --Current Date-- for the date at execution time;
     * execute, compile and preprocess compare it by exact text.
     */
    private String         dateVar    =  "--Current Date--";

    /**
     * Context index of dateVar, filled by preprocess only when dateVar is not the sentinel; it is
     * not serialized, so preprocess must set it before execute uses it.
     */
    private transient  int dateIndex  =  -1;

    // constants controlling object version
    private static final int CURRENT_VERSION = 2;

    // data structures controlling object version
    private transient int objectVersion = -1;

    //  automatically called constructor
    public HolidayStep(){
        // Two branches: index 0 is taken for a holiday and index 1 otherwise, matching the values
        // execute returns.
        setNumberOfOutputPoints(2);
        setOutputLabelAt(0, "Yes");
        setOutputLabelAt(1, "No");
    }

    // This routine handles process logic.  It is the portion
    // of the step that executes a the time the workflow executes.
    public int execute(WFWorkflowTask currentTask) throws WFExecutionException 
    {
        WFContext  context = currentTask.getContext();

        System.out.println("Task:"+((WFTask)currentTask).getID()+" Executing HolidayStep");
        String mm="", dd="",year="";
        // Both branches yield unpadded text, with the month shifted by one because Calendar months
        // start at 0.
        if(  dateVar.equals("--Current Date--") )
        {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            year=  String.valueOf( cal.get(Calendar.YEAR));
            dd= String.valueOf( cal.get(Calendar.DAY_OF_MONTH));
            mm= String.valueOf(cal.get(Calendar.MONTH) +1);
        } else
        {
            Calendar cal = Calendar.getInstance();
            // Relies on dateIndex from preprocess and on the variable holding a Date; the cast
            // fails otherwise.
            cal.setTime( (Date)((WFContextDefinition)context).getValue(dateIndex));
            year=  String.valueOf( cal.get(Calendar.YEAR));
            dd= String.valueOf( cal.get(Calendar.DAY_OF_MONTH));
            mm= String.valueOf(cal.get(Calendar.MONTH) +1);
        }
        // Date is parsed into 2 digit format
        if( dd.length() < 2 )
            dd="0"+dd;
        if( mm.length() < 2 )
            mm="0"+mm;

        try
        {
            // The key is month then day, e.g. 0305 for 5 March, read under a node named relative
            // to the current year.
            String yearString = yearToString(year);
            sysdbAccess sac = new sysdbAccess("/sw/apps/wf/ccnapps/configurations/craAesop/ccnwfapp/holidays/"+yearString);
            // Only whether the description attribute exists matters; the string is discarded, and
            // a missing entry surfaces as sysdbException.
            sac.get(mm+dd, "description", attrType.STR).str();
        }
        catch( sysdbException ex )
        {
            // check fixed holidays
            try
            {
                // Dates that are holidays every year sit under one fixed node, tried only after
                // the per-year lookup fails.
                sysdbAccess  sac  = new sysdbAccess("/sw/apps/wf/ccnapps/configurations/craAesop/ccnwfapp/holidays/fixed");    
                sac.get(mm+dd, "description", attrType.STR).str();
            }
            catch(sysdbException e)
            {
                // Logs the first lookup's exception message, then takes the No branch.
                System.out.println("HolidayStep - Not a holiday: Year "+year+"Date "+mm+dd+":: "+ex.getMessage());
                return 1;  
            }
        }
        return 0;
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition  context = getContainer().getContextDefinition();


        // The sentinel needs no variable, so only a named date is checked against the context
        // definition.
        if ( !dateVar.equals("--Current Date--") && !context.contains(dateVar))
            report.addCompileError("Variable '"+dateVar+"' is not defined",  CompilationReport.ERROR_LEVEL1);
    }


    public void preprocess()  throws WFPreprocessException
    {

        {
            if ( !dateVar.equals("--Current Date--")) 
                dateIndex=preprocessPublic(dateVar);

        }
    }
    /**   Sets the name of the date variable to check.
     *
     * @param   var     the name of a date variable, or "--Current Date--" for the current date
     * */
    void setDate(String var) {
        // Description listeners are told because getDescription embeds dateVar.
        dateVar=var;
        //forward to anyone who is interested in knowing about the change
        super.informDescriptionListeners();
    }

    /**  Gets the name of the date variable to check.
     *
     * @returns    The value of dateVar
     * */
    public String getDate()
    {  return dateVar;  } 
    // The following routines are used to control the
    // object persistence.

    // Reads the object properties saved from a previous persistence.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        System.out.println("Entering writeObject");
        // The leading int written by writeObject decides how the rest of the stream is read.
        objectVersion=in.readInt();

        if( objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            // Version 1 reads nothing further; any other unknown version leaves dateVar as it is.
            readObjectIncompatibleVersion(objectVersion, in);
        }
        System.out.println("Exiting readObject");
    }

    //******************************   Serialization   ***************************************
    private void writeObject(ObjectOutputStream out) throws IOException{
        System.out.println("Entering Holiday writeObject");
        // The version must come first so readObject can branch on it before reading field data.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
        System.out.println("Exiting writeObject");
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        System.out.println("Entering Holiday  readObjectCurrentVersion");


        dateVar= (String)in.readObject();


        System.out.println("Exiting readObjectCurrentVersion");
    }

    private void readObjectVersionOne(ObjectInputStream in) throws IOException, ClassNotFoundException {
        System.out.println("Entering Holiday readObjectVersionOne");

        // Version 1 streams carry no date variable, so the name is cleared and no more bytes are
        // consumed.
        dateVar="";


        System.out.println("Exiting readObjectVersionOne");
    }


    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException{
        System.out.println("Entering Holiday writeObjectVersionOne");

        out.writeObject(dateVar);


        System.out.println("Exiting writeObjectVersionOne");
    }
    private void readObjectIncompatibleVersion(int incompatibleVersionId, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch(incompatibleVersionId){

            case 1:
                readObjectVersionOne(in);
                break;

            default:
                break;
        }
    }

    private int getVersionID(){
        return CURRENT_VERSION;
    }
    /* Description making method:-  Description is made from the data properties and is shown to
     * the user in the workflow step. */
    public String getDescription()
    {
        return STEP_NAME+" (Date: "+dateVar+")";
    }

    /**
     * Maps an absolute year to a node name relative to the current year. The current year gives
     * current, two years back gives currentminus2, and next year gives currentplus1. The year text
     * must parse as an integer.
     */
    public static String yearToString(String year)
    {
        String yearString = "current";
        int specifiedYear = Integer.valueOf(year);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int indexOfSpecifiedYear = specifiedYear - currentYear;
        if(indexOfSpecifiedYear < 0)
            yearString = yearString + "minus" + (-1 * indexOfSpecifiedYear);
        else if (indexOfSpecifiedYear >0)
            yearString = yearString + "plus" + indexOfSpecifiedYear;
        return yearString;

    }
}
