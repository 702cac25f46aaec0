package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Time of Day: routes the task to the output (one TimeConnectionData each) with a time range
 * holding the current time of day; when none holds it, to the default output (the one labelled
 * "The Rest", else the last).
 */
public class TimeStep extends CoreIVRStep implements WFVariableOutputsStep
{
    static final String STEP_NAME = "Time of Day";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";
    static final String DEFAULT_BRANCH_LABEL = "The Rest";
    private static final long serialVersionUID = -2443197700154006271L;

    private Vector timeData = null;

    private static final int CURRENT_VERSION = 1;

    /**
     * By default the outputs are Connection 1 to 4 (without time ranges) and The Rest.
     */
    public TimeStep()
    {
        Vector data = new Vector(5);
        for (int i = 1; i <= 4; i++)
            data.addElement(new TimeConnectionData("Connection " + i));
        data.addElement(new TimeConnectionData(DEFAULT_BRANCH_LABEL));
        setTimeData(data, null);
    }

    public String getDescription()
    {
        return STEP_NAME;
    }

    public void preprocess() throws WFPreprocessException
    {
        registerTracingService(SUBFACILITYNAME);
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        // One instant for all outputs, so every range is tested against the same time.
        Date now = new Date();
        // The default is the last output unless an earlier one is labelled "The Rest"; the second
        // test keeps the first such label once one is found.
        int defaultIndex = timeData.size() - 1;
        for (int i = 0; i < timeData.size(); i++) {
            TimeConnectionData data = (TimeConnectionData) timeData.elementAt(i);
            if (data.getLabel().equals(DEFAULT_BRANCH_LABEL) && defaultIndex == timeData.size() - 1)
                defaultIndex = i;
            // Outputs are tried in order and the first range holding now wins, even one on the
            // default output.
            for (int j = 0; j < data.numberOfTimeRanges(); j++) {
                if (data.getTimeRange(j).inRange(now)) {
                    if (tLog != null && tLog.isDebugTraceEnabled())
                        tLog.trace("Task:" + task.getID() + " TimeStep: Output: " + i + " Label:" + data.getLabel());
                    return i;
                }
            }
        }
        if (tLog != null && tLog.isDebugTraceEnabled())
            tLog.trace("Task:" + task.getID() + " TimeStep: default output: " + defaultIndex);
        return defaultIndex;
    }

    public Vector getTimeData()
    {
        return timeData;
    }

    /**
     * Sets the outputs, one per connection; listeners hear of the change when a mapping is given.
     */
    public void setTimeData(Vector data, Enumeration mapping)
    {
        // The vector is kept, not copied. Null clears the data and returns without touching the
        // output points.
        timeData = data;
        if (timeData == null)
            return;
        setNumberOfOutputPoints(timeData.size());
        for (int i = 0; i < timeData.size(); i++)
            setOutputLabelAt(i, ((TimeConnectionData) timeData.elementAt(i)).getLabel());
        if (mapping != null)
            fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
    }

    /**
     * A version other than CURRENT_VERSION leaves timeData unset, since field initializers do not
     * run on deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        if (in.readInt() == CURRENT_VERSION)
            timeData = (Vector) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version must come before the data; readObject reads them in this order.
        out.writeInt(CURRENT_VERSION);
        out.writeObject(timeData);
    }

    /**
     * Transient, so it is null after deserialization; verifyHelper recreates it before each use.
     */
    private transient WFVariableOutputsStepHelper vosHelper = new WFVariableOutputsStepHelper();

    public void addVariableOutputsListener(WFVariableOutputsListener ol)
    {
        verifyHelper();
        vosHelper.addVariableOutputsListener(ol);
    }

    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol)
    {
        verifyHelper();
        return vosHelper.removeVariableOutputsListener(ol);
    }

    protected void fireOutputsChanged(WFVariableOutputsEvent evt)
    {
        verifyHelper();
        vosHelper.fireOutputsChanged(evt);
    }

    private void verifyHelper()
    {
        if (vosHelper == null)
            vosHelper = new WFVariableOutputsStepHelper();
    }
}
