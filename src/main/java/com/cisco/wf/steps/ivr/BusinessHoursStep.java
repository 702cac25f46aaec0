/*
 * A workflow step that sends a call to output point 0 (Open) or 1 (Closed) based on a stored
 * schedule of half-hour slots. execute takes the hour, minute and day of week either from the
 * clock or from context variables, and gets the schedule name from a third variable. It then reads
 * that schedule's slot string for the day from the system database. preprocess must run before
 * execute, because it turns the three variable names into the context indices execute reads. Only
 * the three names are serialized, preceded by a version number.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbException;
import com.cisco.schedule.Schedule;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BusinessHoursStep extends CoreIVRStep implements Constants
{
    static final String STEP_NAME = "Business Hours";
    static final String SUBFACILITYNAME = "CONTACT_STEPS";

    private static final long serialVersionUID = 432267039542135011L;

    /**
     * The '--Current Date--' and '--Current Time--' values mean the clock is used instead of a
     * variable; an empty schedVar means no schedule variable is set.
     */
    private String dateVar = "--Current Date--";
    /**
     * The index fields are transient and set by preprocess. After deserialization they hold 0, not
     * -1, because field initializers do not run then.
     */
    private transient int dateVarIndex = -1;

    private String timeVar = "--Current Time--";
    private transient int timeVarIndex = -1;

    private String schedVar = "";
    private transient int schedVarIndex = -1;

    private Schedule schedule = null;

    private static final int CURRENT_VERSION = 2;
    private transient int objectVersion = -1;

    public BusinessHoursStep() {
      super();
      setNumberOfOutputPoints(2);
      setOutputLabelAt(0,"Open");
      setOutputLabelAt(1,"Closed");
    }
	    public int execute(WFWorkflowTask task) throws WFExecutionException {
		Date currDate = null;
		Date currTime = null;
		String schedName = "";

	        System.out.println("Task:"+task.getID()+" Executing BusinessHoursStep");
		WFContext context = task.getContext();
		int hour = 0;
		int minute = 0;
		int dayOfWeek = -1;
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		char status = 'O';
		if (timeVar.equals("--Current Time--")) {
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
		} else {
			// Only the hour and minute of the variable's Date are used, read in the default time
			// zone.
			currTime = (Date) ((WFContextDefinition)context).getValue(timeVarIndex);
			cal.setTime(currTime);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
		}
		if (dateVar.equals("--Current Date--"))  {
			dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		} else {
			currDate = (Date) ((WFContextDefinition)context).getValue(dateVarIndex);
			System.out.println("Date: "+currDate);
			cal.setTime(currDate);
			dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		}
		if (!schedVar.equals(""))
		{
		  Schedule sch = (Schedule)((WFContextDefinition)context).getValue(schedVarIndex);
		  if (sch != null)
		    schedName = sch.getName();
		}

		String timeSlots = "";
		sysdbAccess sac = null;
		try {
		  // With no schedule name (no variable set, or the variable holds null), the step returns
		  // Open without touching the database.
		  if (schedName.length() == 0)
		    return 0;
		  sac = new sysdbAccess("/sw/apps/wf/ccnapps/configurations/craAesop/ccnwfapp/BusinessHours");
		  // The slot string is keyed by schedule name and by the day of week as Calendar numbers
		  // it: "1" for Sunday through "7" for Saturday.
		  timeSlots = sac.get(schedName, String.valueOf(dayOfWeek), attrType.STR).str();
		  // one status character per half hour of the day
		  int index = hour*2;
		  // Example: 14:45 gives index 14 * 2 + 1 = 29, the thirtieth character. The string needs
		  // at least index + 1 characters, or charAt throws StringIndexOutOfBoundsException, which
		  // is not caught here.
		  if (minute >= 30)
		    index += 1;
		  status = timeSlots.charAt(index);
		 
		  // Only 'C' selects Closed; 'O' and any other character fall through to Open.
		  if (status == 'C')
		    return 1;
		  else if (status == 'O')
		    return 0;
		  else
		    return 0;
		}  catch (sysdbException e) {
		  // A database failure also routes to Open.
		  System.out.println("BusinessHoursStep failure:: "+e.getMessage());
		  return 0;
		} 
	    }

    /**
     * Problems are reported, not thrown. The clock values skip the existence checks, while the
     * schedule variable is required and its two checks run independently.
     */
    public void compile(CompilationReport report)
    {
	WFContextDefinition context = getContainer().getContextDefinition();

	if (!dateVar.equals( "--Current Date--")
	    && ! context.contains(dateVar))
	    report.addCompileError( "Variable '" + dateVar + "' is not defined", CompilationReport.ERROR_LEVEL1);

	if ( !timeVar.equals( "--Current Time--")
	    && ! context.contains(timeVar))
	    report.addCompileError( "Variable '" + timeVar + "' is not defined", CompilationReport.ERROR_LEVEL1);

	if ( schedVar.equals(""))
	    report.addCompileError( "Schedule variable cannot be empty" , CompilationReport.ERROR_LEVEL1);

	if ( !context.contains( schedVar))
	    report.addCompileError( "Variable '" + schedVar + "' is not defined" , CompilationReport.ERROR_LEVEL1);


    }

    /**
     * Resolves each configured variable name to the context index that execute reads; clock values
     * and an empty schedule name leave their index unresolved.
     */
    public void preprocess() throws WFPreprocessException
    {
	System.out.println("In preprocess for BusinessHoursStep");
	if (!dateVar.equals("--Current Date--"))
	{
	    dateVarIndex = preprocessPublic(dateVar);
	}

	if (!timeVar.equals("--Current Time--"))
	{
	    timeVarIndex = preprocessPublic(timeVar);
	}

	if (!schedVar.equals(""))
	{
	    schedVarIndex = preprocessPublic(schedVar);
	}
    }

    void setDate( String dateVar) {

	this.dateVar = dateVar;
	super.informDescriptionListeners();
    }
   		
    void setTime( String timeVar) {

	this.timeVar = timeVar;
	super.informDescriptionListeners();
    }

    public void setSchedule( String schedVar)
    {
	// getScheduleName reads this object, which is not restored by readObject, so after
	// deserialization it needs setSchedule to have been called.
	schedule = new Schedule( schedVar);
	this.schedVar = schedVar;
	super.informDescriptionListeners();
    }

    public String getDate()
    {
	return dateVar;
    }
    public String getTime()
    {
	return timeVar;
    }
 
    public String getSchedule()
    {
	return schedVar;
    }

    public String getScheduleName()
    {
	return schedule.getName();
    }



    /**
     * Reads the version int that writeObject writes first. Version 2 then reads the three names in
     * the same order writeObjectCurrentVersion writes them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
	System.out.println("Entering BusinessHours readObject");
	objectVersion = in.readInt();
	if (objectVersion == getVersionID())
	{
	    readObjectCurrentVersion(in);
	}
	else
	{
	    readObjectIncompatibleVersion(objectVersion,in);
	}
	System.out.println("Exiting BusinessHours readObject");
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
	System.out.println("Entering BusinessHours writeObject");
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
	System.out.println("Exiting BusinessHours writeObject");
    }

    private void readObjectCurrentVersion( ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
	System.out.println("Entering BusinessHours  readObjectCurrentVersion");
	dateVar = (String) stream.readObject();
	timeVar = (String) stream.readObject();
	schedVar = (String) stream.readObject();
    }


    private void readObjectVersionOne( ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
	System.out.println("Entering readObjectVersionOne");
	dateVar = "--Current Date--";
	timeVar = "--Current Time--";
	schedVar = "";

	System.out.println("Exiting readObjectVersionOne");

    }


    private void writeObjectCurrentVersion( ObjectOutputStream stream) throws IOException
    {	

    System.out.println("Entering BusinessHours writeObjectVersionOne");

    stream.writeObject( dateVar);
    stream.writeObject( timeVar);
    stream.writeObject( schedVar);
    System.out.println("Exiting writeObjectVersionOne");

    }

    /**
     * Version 1 streams carry no names, so defaults are set. Any other version reads nothing and
     * leaves all three names null.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
	throws IOException, ClassNotFoundException
    {
	switch( versionID)
	{
	case 1:
	    readObjectVersionOne( stream);
	    break;
	 
	}

    }

    private int getVersionID()
    {
	return CURRENT_VERSION;
    }

    public String getDescription()
    {
	return "Business Hours (date: " + dateVar + ", time: " + timeVar + ", schedule: " + schedVar + ")";
    }

}
