/*
 * Routes a workflow task to one of several output branches according to the current day of the
 * week. Each output index matches one DaysConnectionData group in daysData and is also the value
 * execute returns. The constructor and setDaysData keep the group order, the output count and the
 * labels aligned. On serialization the step writes a version number followed by daysData.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.subsystems.obj.WFNoDayOfWeekFoundException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class DayOfWeekStep extends CoreIVRStep
   implements WFVariableOutputsStep
{
   static final String STEP_NAME = "Day of Week";
   static final String SUBFACILITYNAME = "GENERAL_STEPS";
   private static final long serialVersionUID = 8115823219921643290L;


   /**
    * Ordered groups: element i holds the day numbers, 0 for Monday through 6 for Sunday, that send
    * a task to output i.
    */
   private Vector daysData = null;

   /**
    * Defaults to two branches: Group 0 holds days 0 to 4, Monday to Friday, and Group 1 holds days
    * 5 and 6, Saturday and Sunday.
    */
   public DayOfWeekStep() {
      setNumberOfOutputPoints(2);
      setOutputLabelAt(0, "Group 0");
      setOutputLabelAt(1, "Group 1");

      daysData = new Vector(2);

      DaysConnectionData cdata1 = new DaysConnectionData("Group 0");
      cdata1.addDay(0);
      cdata1.addDay(1);
      cdata1.addDay(2);
      cdata1.addDay(3);
      cdata1.addDay(4);
      DaysConnectionData cdata2 = new DaysConnectionData("Group 1");
      cdata2.addDay(5);
      cdata2.addDay(6);
      daysData.addElement(cdata1);
      daysData.addElement(cdata2);
   }

   public String getDescription() {
      return STEP_NAME;
   }

   public int execute(  WFWorkflowTask myTask )
      throws WFExecutionException
   {
      int day = -1;
      
      if (tLog.isDebugTraceEnabled()) {
         tLog.trace("Task:" + myTask.getID() + " Executing DayOfWeekStep");
      }
      
      // Map the calendar day to 0 = Monday ... 6 = Sunday
      Calendar cal = Calendar.getInstance();
      switch (cal.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.MONDAY: {
          // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so subtracting 2 maps Monday
          // (2) to 0 through Saturday (7) to 5.
          day = Calendar.MONDAY - 2;
          break;
        }
        case Calendar.TUESDAY: {
          day = Calendar.TUESDAY - 2;
          break;
        }
        case Calendar.WEDNESDAY: {
          day = Calendar.WEDNESDAY - 2;
          break;
        }
        case Calendar.THURSDAY: {
          day = Calendar.THURSDAY - 2;
          break;
        }
        case Calendar.FRIDAY: {
          day = Calendar.FRIDAY - 2;
          break;
        }     
        case Calendar.SATURDAY: {
          day = Calendar.SATURDAY - 2;
          break;
        }     
        case Calendar.SUNDAY: {
          // Sunday is 1 in Calendar, and 1 - 2 would give -1, so it is set to 6 directly to place
          // it after Saturday.
          day = 6;
          break;
        }     
      }

      // Groups are scanned in order and the first one containing the day wins, so a day listed in
      // two groups goes to the lower index. For example, on a Wednesday the day is 4 - 2 = 2,
      // found at position 2 of Group 0, so output 0 is returned.
      int nbrOfOutputs = daysData.size();
      for (int i=0; i<nbrOfOutputs; i++) {
         int nbrDays = ((DaysConnectionData)daysData.elementAt(i)).numberOfDays();
         for (int j = 0; j<nbrDays; j++) {
            if (day == ((DaysConnectionData)daysData.elementAt(i)).getDay(j)) {
               if (tLog.isDebugTraceEnabled()) { 
                  tLog.trace("Task:" + myTask.getID() + " DayOfWeekStep: Output: " + (i) + " Label:" + ((DaysConnectionData)daysData.elementAt(i)).getLabel());
               }
               return i; 
            }
         }
      }      
      
      // Need to throw a day not found exception
      tLog.trace("Task:" + myTask.getID() + " Could not find a range of days that contains the current day:" + day);
      // The alarm, carrying the task ID and the computed day, is sent before the exception is
      // thrown, so it goes out even though the step fails.
      ParameterList params = tLog.createNewParameterList("TASK_ID",Long.toString(myTask.getID()));
      params.addParameter("CURRENT_DAY",Integer.toString(day));
      tLog.sendAlarm("COULD_NOT_FIND_RANGE_OF_DAYS",params);
	   throw new WFNoDayOfWeekFoundException("Could not find a range of days that contains the current day");
   }

   public Vector getDaysData() {
      return daysData;
   }

   /**
    * Replaces the groups wholesale and rebuilds the outputs to match, one per group and labelled
    * with the group's label. A null vector returns before the outputs are touched, which leaves
    * the previous count and labels. Listeners are notified only when a mapping is given.
    */
   public void setDaysData(Vector data, Enumeration mapping) {
      daysData = data;
      if(daysData == null) {
         return;
      }

      setNumberOfOutputPoints(daysData.size());
      for(int i = 0; i < daysData.size(); i++) {
         setOutputLabelAt(i,
            ((DaysConnectionData)(daysData.elementAt(i))).getLabel());
      }
      if(mapping != null) {
         fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
      }
   }

   public void preprocess() throws WFPreprocessException {
      registerTracingService(SUBFACILITYNAME);
   }

   private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException{
         // writeObject puts the version int first, so it must be read first here, and both sides
         // must keep the same order.
         int version = in.readInt();
         if(version == getVersionID()) {
            readObjectCurrentVersion(in);
         } else {
            readObjectIncompatibleVersion(version, in);
         }
   }

   private void writeObject(java.io.ObjectOutputStream out)
      throws IOException{
         out.writeInt(getVersionID());
         writeObjectCurrentVersion(out);
   }

   private void readObjectCurrentVersion(ObjectInputStream stream)
      throws IOException, ClassNotFoundException{
         daysData = (Vector)stream.readObject();
   }

   private void writeObjectCurrentVersion(ObjectOutputStream stream)
      throws IOException{
         stream.writeObject(daysData);
   }

   private void readObjectIncompatibleVersion(int version,
      ObjectInputStream stream) throws IOException, ClassNotFoundException {
      // Version 1 is the only format known and is read like the current one. Any other version
      // reads nothing further, so daysData is not restored from the stream.
      switch(version) {
         case 1:
            readObjectCurrentVersion(stream);
            break;
         default:
            break;
      }
   }

   private static final int CURRENT_VERSION = 1;

   private int getVersionID() {
      return CURRENT_VERSION;
   }

   private transient WFVariableOutputsStepHelper vosHelper =
      new WFVariableOutputsStepHelper();

   /**
    * Each listener method and fireOutputsChanged calls verifyHelper first, so the helper is
    * recreated on first use after the step is read back.
    */
   public void addVariableOutputsListener(WFVariableOutputsListener ol) {
      verifyHelper();
      vosHelper.addVariableOutputsListener(ol);
   }

   public boolean removeVariableOutputsListener(WFVariableOutputsListener ol) {
      verifyHelper();
      return vosHelper.removeVariableOutputsListener(ol);
   }

   protected void fireOutputsChanged(WFVariableOutputsEvent evt) {
      verifyHelper();
      vosHelper.fireOutputsChanged(evt);
   }

   // The helper is transient, so it is missing after deserialization
   private void verifyHelper() {
      if (vosHelper == null)
         vosHelper = new WFVariableOutputsStepHelper();
   }
}
