package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.StartStep;

import java.io.IOException;

/**
 * This step represents the start of a workflow and does nothing.
 *
 * This step has one output point.
 */
public class StepStart extends CoreJBStep implements StartStep
  
{

  /**
   * Fixed serial UID; the class writes its own version number in writeObject.
   */
  private static final long serialVersionUID = 2580132225380174149L;

  //---------------------------------------------------------------------
  // Constants

  /**
   * The step name.
   */
  static final String STEP_NAME = "Start";

  /**
   * The subfacility name.
   */
  static final String SUBFACILITYNAME = "GENERAL_STEPS";

  //---------------------------------------------------------------------
  // Constructor(s)
  
  public StepStart ()
    {
      super ();

      // A start step has a single successor.
      setNumberOfOutputPoints (1); // Only one output point.
    }
  
  // ---------------------------------------------------------------------
  // Initialization
  
  /**
   * The preprocess method is called before the step is executed. If the workflow
   * is to be aborted then the step should throw a WFPreprocessException.
   */
  public void preprocess () throws WFPreprocessException
  {
    // Registers tracing before execution under this step's subfacility.
    registerTracingService(SUBFACILITYNAME);
  }

  // ---------------------------------------------------------------------
  // Execution
  
  /**
   * Does nothing.
   * 
   * @param task the workflow task
   * @return always returns 0
   */
  public int execute (WFWorkflowTask task)
  {
    return 0;
  }

  //---------------------------------------------------------------------
  // Java Beans
  
  /**
   * Get the long description of the step.
   * 
   * @return a description of the step
   */
  public String getDescription() 
  {
    return super.getDescription();
  }
    
  //---------------------------------------------------------------------
  // Serialization
  //---------------------------------------------------------------------

    private void readObject(java.io.ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        
        // Every stream starts with a long version written by writeObject; reading must consume it
        // in the same order.
        long objectVersion = in.readLong();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            // Older or unknown versions go here; it currently reads nothing further.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) 
        throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * No fields are serialized beyond the version, so this and the write side must stay symmetric
     * if any are added.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in) 
        throws IOException, ClassNotFoundException {


    }

    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) 
        throws IOException {


    }

    private void readObjectIncompatibleVersion(long versionID,
                                               java.io.ObjectInputStream in) 
        throws IOException, ClassNotFoundException {

    }

    private static final long CURRENT_VERSION = 1;

}
