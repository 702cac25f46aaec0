package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/**
**  A JavaBeans-enabled Step that allows a user to set a 
**  new exception handler, jumping to a particular label
**  in the script at runtime, when the exception is thrown.
**
**/
public class StepOnExceptionGoto extends CoreJBStep {


    /**
     * Same value as in StepOnExceptionClear; changing it breaks reading previously serialized
     * steps.
     */
    static final long serialVersionUID = 4790391605557552255L;
    static final String STEP_NAME = "On Exception Goto";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";
    
    static Class contactInactiveExceptionClass;
    // Properties
    private String exceptionName = "";
    private String labelName = "";
    /**
     * Optional; when empty, compile skips the context variable check.
     */
    private String exceptionVarName = "";

    // Versioning
    private final static long CURRENT_VERSION = 2L;

    /**
    **     Constructor sets the default number of output points
    **     to 1.
    **/
    public StepOnExceptionGoto()
    {
        this.setNumberOfOutputPoints(1);
    }

    /**
    **     Gets the current exception name, mostly used by the step
    **     customizer.
    **/
    String getException() { return exceptionName; }

    /**
    **     Sets the current exception name, mostly used by the step
    **     customizer to set an exception.
    **/
    void setException( String _Exception ) { this.exceptionName = _Exception; }

    String getLabel() { return labelName; }

    void setLabel( String _Label ) { this.labelName = _Label; }

    String getExceptionVariable() { return exceptionVarName; }

    void setExceptionVariable( String _varName ) { this.exceptionVarName = _varName; }

    /**
    **     The following method is used to create a trace category
    **     that the step will use to do its tracing during execution.
    **     The trace category is associated with SUBFACILITYNAME.
    **/
    public void preprocess() throws WFPreprocessException
    {
        this.registerTracingService(SUBFACILITYNAME);
    }

    /**
    **     Registers the exception handler that jumps to the label
    **     and stores the exception in the given variable.
    **/
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        try
        {   task.setExceptionHandler( exceptionName, labelName, exceptionVarName ); }
        catch( WFExecutionException e )
        {   tLog.trace( "Task: " + task.getID( ) + " " + e.toString( ) );
            throw e; }
        catch ( WFRuntimeException e )
        {
            tLog.trace( "Task: " + task.getID( ) + " " + e.toString( ) );
            // Runtime exceptions are wrapped so callers only see WFExecutionException.
            throw( new WFExecutionException( e.getMessage( ) + "caught when setExceptionHandler", e ) );
        }
        return( 0 );
    }

    /**
    **     Describes the step by the simple name of the exception
    **     and the target label.
    **/
    public String getDescription( )
    {
        String temp = "";
        String token = "";
        if ((this.exceptionName == null) || (this.exceptionName.length()==0))
            return (super.getDescription( ));
        StringTokenizer st = new StringTokenizer(exceptionName, ".");
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
        }
        // E.g. exception "a.b.FooException" and label "L1" gives "On Exception(FooException) Goto
        // L1".
        temp = "On Exception(" + token + ")" + " Goto " + labelName;

        return temp;
    }
    /**
     * Reports compile errors for a missing label, an unknown exception
     * class, or an undefined exception variable.
     */
    public void compile(CompilationReport report)
    {
        // Requires the step to be inside a workflow; a null container or label list throws here.
        WFWorkflow container = getContainer();
        String containerLabels[] = container.getLabels();
        WFContextDefinition context = container.getContextDefinition();

        boolean found = false;
        for (int i = 0; i < containerLabels.length; i++)
        {
            // The label must match exactly; no match is reported but the remaining checks still
            // run.
            if ((containerLabels[i].compareTo(labelName)) == 0)
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            report.addCompileError(labelName + " not exist",
                CompilationReport.ERROR_LEVEL1);

        }

        try
        {
            Class.forName(exceptionName);
        }
        catch (ClassNotFoundException excep)
        {
            report.addCompileError(exceptionName + " not exist",
                CompilationReport.ERROR_LEVEL1);
        }

        if ((exceptionVarName != null) && (exceptionVarName.length()!=0))
        {
            if (!context.contains(exceptionVarName))
            {
                report.addCompileError(exceptionVarName + " not exists",
                    CompilationReport.ERROR_LEVEL1);
            }/*end of if*/
        }/*end of if*/
    }
    
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong( );
        if ( objectVersion == getVersionID( ) )
            readObjectCurrentVersion( in );
        else
            readObjectIncompatibleVersion( objectVersion, in );
        // Old call-dropped exception names are remapped on load; ContactInactiveException must be
        // loadable or NoClassDefFoundError is thrown.
        if (exceptionName.equals("com.cisco.wf.subsystems.obj.WFCallDroppedException")) 
        {
          exceptionName = (contactInactiveExceptionClass == null ? 
                  (contactInactiveExceptionClass=classForName("com.cisco.contact.ContactInactiveException")) : 
                  contactInactiveExceptionClass).getName();
    }
    }

    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeLong( getVersionID( ) );
        writeObjectCurrentVersion( out );
    }

    private long getVersionID( )
    {
        return( CURRENT_VERSION );
    }

    /**
     * Field order must match writeObjectCurrentVersion exactly.
     */
    private void readObjectCurrentVersion( ObjectInputStream stream ) throws IOException, ClassNotFoundException
    {
        exceptionName = (String) stream.readObject( );
        labelName = (String) stream.readObject( );
        exceptionVarName = (String)stream.readObject( );
    }

    private void writeObjectCurrentVersion( ObjectOutputStream stream ) throws IOException
    {
        stream.writeObject( exceptionName );
        stream.writeObject( labelName );
        stream.writeObject( exceptionVarName );
    }

    private void readObjectIncompatibleVersion( long versionID, ObjectInputStream stream ) throws IOException, ClassNotFoundException
    {
        // Version 1 streams lack the variable name, which stays empty; unknown versions read
        // nothing.
        if (versionID == 1L)
        {
        exceptionName = (String) stream.readObject( );
        labelName = (String) stream.readObject( );
    }
    }
    static Class classForName(String className){
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
