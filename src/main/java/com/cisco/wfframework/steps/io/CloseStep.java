/*
 * A workflow step that closes a stream held in a named context variable, and is flagged as
 * deprecated at compile time. The variable name is resolved to a context index during
 * preprocessing, and execution then closes the value stored at that index. The class writes its
 * own serialized form: a version number followed by the variable name. Version 1 data is read in
 * the same layout, and it can also be converted by removing the variable and the step.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;

import java.beans.Beans;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CloseStep extends com.cisco.wfframework.steps.io.CoreIoStep implements WFConvertableStep {

    private static final long serialVersionUID = -442039778955839948L;
	static final String STEP_NAME = "Close";
	static final String SUBFACILITYNAME = "IO_STEPS";

	protected String varName;
	/**
	 * Transient and -1 until preprocess resolves varName, so a deserialized step must be
	 * preprocessed again before execute.
	 */
	protected transient int varIndex=-1;

    /**
     * Version of the serialized form written by this class.
     */
    private static final long CURRENT_VERSION = 2;

	public CloseStep() {
		super();
		setNumberOfOutputPoints(1);
	}

    public String getVarName() {
      return varName;
   }
   public void setVarName(String value) {
      this.varName = value;
   }

   public void compile(CompilationReport errs) {
      WFContextDefinition contextDefn = container.getContextDefinition();
      // The deprecation notice below is added on every compile, whether or not the variable
      // exists.
      if(!contextDefn.contains(varName))
         errs.addCompileError (varName + " not exists", 1);
      errs.addCompileError ("Close: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 5);
   }
   
    public void preprocess() throws WFPreprocessException {
       registerTracingService(SUBFACILITYNAME);
       WFContextDefinition contextDefn = container.getContextDefinition();
       varIndex = contextDefn.indexOf(varName);
       // Failing here stops the workflow at preprocessing, so execute never sees an index of -1.
       if (varIndex == -1) throw new WFObjectNotFoundException();
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException {
		WFContext context = task.getContext();
		try {
            // The variable must hold a closeable stream (InputStream or OutputStream). Any other
            // type fails with ClassCastException, not with a WFExecutionException.
            Closeable in = (Closeable)context.getValue(varIndex);
			in.close();
		} catch (IOException e) {
			throw new WFExecutionException ("Exception in Close", e);
		}
	    // A single output point, set in the constructor, so execution always continues on output
	    // 0.
	    return 0;
	}

    public String getDescription() {
        String varNameParam="";
        // For varName in, the description is Close(in); for a null or empty name it is just Close.
        if (varName!=null && varName.length() > 0) {
            varNameParam = "("+varName+")";
        }
        return STEP_NAME + varNameParam;
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
       // The leading version number decides the layout of everything that follows it.
       long objectVersion = in.readLong();
       if (objectVersion == getVersionID())
           readObjectCurrentVersion(in);
       else
           readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
       out.writeLong(getVersionID());
       writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion( ObjectInputStream stream )
    throws IOException, ClassNotFoundException {
        varName = (String)stream.readObject();
     }

    private void readObjectVersionOne( ObjectInputStream stream )
    throws IOException, ClassNotFoundException {
        varName = (String)stream.readObject();
     }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException{
        stream.writeObject(varName);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
        int id = (int) versionID;
        switch (id) {
        case 1 :
            // At design time, version 1 data read from a plain ObjectInputStream is refused with a
            // conversion request. A WFObjectInput stream, or any read outside design time, loads
            // it directly.
            if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) {
                throw new WFConversionNeededException("Conversion is needed for: "+STEP_NAME);
            }
            readObjectVersionOne(stream);
            break;
        }
    }

    public void convert(WFConverter converter) throws IOException {
        // The variable is removed only when a name is set; remove() on the converter is called in
        // every case.
        if (varName!=null && !varName.equals("")) {
            converter.removeVar(varName);
        }
        converter.remove();
    }
}
