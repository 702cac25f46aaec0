package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Step that subtracts 1 from an Integer or Long workflow variable; only the variable name is serialized.
 */
public class StepDec extends CoreJBStep {
    private static final long serialVersionUID = -3592306453627783611L;
    /**
     * getDescription writes the same text out as a literal.
     */
    static final String STEP_NAME = "Decrement"; 
    static final String SUBFACILITYNAME = "GENERAL_STEPS";

    /**
     * An empty name means unset. preprocess then fails, because no variable has that name.
     */
    protected String varName = "";
    /**
     * Context slot of varName, resolved in preprocess; -1 until then and after deserialization.
     */
    private transient int varIndex = -1;

    /**
     * Version written ahead of the serialized fields
     */
	private static final long CURRENT_VERSION = 1L;
	
    public StepDec() {
        // The one output point, taken after the variable is decremented.
        setNumberOfOutputPoints(1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.wfapi.step.WFStep#preprocess()
     */
    public void preprocess() throws WFPreprocessException {
        registerTracingService(SUBFACILITYNAME);

        WFWorkflow cnt = getContainer();
        WFContextDefinition context = cnt.getContextDefinition();
        // A variable missing from the context fails preprocessing instead of failing on each task.
        varIndex = context.indexOf(varName);
        if (varIndex == -1) {
            // The exception carries no message naming the variable.
            throw new WFObjectNotFoundException();
        }
    }

    /**
     * Execute the task. Decrease the variable specified by variable index by 1.
     * 
     * @param task
     *            a <b>WFWorkflowTask</b> value specifies the task that
     *            contains this step
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        // get the context
        WFContext context = task.getContext();
        // This relies on preprocess having set varIndex. It is -1 on a step that was deserialized
        // and never preprocessed.
        Object varValue = context.getValue(varIndex);
        // Integer and Long are decremented with their own width; Integer.MIN_VALUE - 1 wraps to
        // Integer.MAX_VALUE with no error.
        if (varValue != null && varValue instanceof Integer) {
            Integer val = (Integer)varValue;
            Integer newVal = new Integer(val.intValue() - 1);
            context.setValue(varIndex, newVal);
        } else if (varValue != null && varValue instanceof Long) {
            Long val = (Long)varValue;
            Long newVal = new Long(val.longValue() - 1L);
            context.setValue(varIndex, newVal);
        } else {
            // Null and any other type, e.g. a Double, are rejected and the variable is left
            // unchanged.
            super.tLog.trace("Task: " + ((WFTask) task).getID()
                    + "Invalid object.");
            throw new WFExecutionException("Invalid object.");
        }
        // The single output point, index 0.
        return 0;
    }

    public void setVarName(String variableName) {
        varName = variableName;
        // Listeners are told because getDescription includes the name.
        super.informDescriptionListeners();
    }

    public String getVarName() {
        return varName;
    }
    
    public String getDescription() {
        // The empty string is not null, so an unset step reads "Decrement ".
        if (varName == null)
            return super.getDescription();
        else
            return "Decrement " + varName;
    }
    
    public void compile(CompilationReport report) {
        WFWorkflow currentWorkflow = getContainer();
        WFContextDefinition theContext = currentWorkflow
                .getContextDefinition();
        // Both checks run even when the variable is missing, so the type lookup is made on an
        // unknown name too.
        if (!theContext.contains(varName)) {
            report.addCompileError(varName + " not exists", CompilationReport.ERROR_LEVEL1);
        }
        // Type names are compared as text with "java.lang.Integer" and "java.lang.Long".
        if (!theContext.getTypeName(varName).equals((integerClass==null?(integerClass = classForName("java.lang.Integer")):integerClass).getName())
                && !theContext.getTypeName(varName).equals((longClass==null?(longClass=classForName("java.lang.Long")):longClass).getName())) {
            report.addCompileError(varName + " should be Integer or Long type", CompilationReport.ERROR_LEVEL1);
        }
    }
    
	/**
	 * Serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Same version-prefixed format as writeObject; fields must be read in the order written.
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			// Unknown versions leave varName empty, so preprocess will reject the step.
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The version comes first, and readObject checks it before reading any field.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The name is the only serialized field. varIndex is rebuilt by preprocess.
        varName = (String)stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(varName);
    }

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		/**
		 * Other versions are not read; the fields keep their defaults.
		 */
	}
	/**
	 * Filled on first use and shared by compile calls. Concurrent first uses resolve the same
	 * Class.
	 */
	static Class integerClass;

	/**
	 * Loads the named class; a missing class is raised as NoClassDefFoundError.
	 * @return java.lang.Class
	 * @param className java.lang.String
	 */
	static Class classForName(String className) {
		try {
		   // Class.forName uses the loader that defined this class.
		   return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class longClass;
}
