package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/**
**  A JavaBeans-enabled Step that allows a user to clear a 
**  previously registered exception-handler.
**
**/
public class StepOnExceptionClear extends CoreJBStep {

    /**
     * Cached Class used to map a legacy exception name when deserializing; filled on first use.
     */
    static Class contactInactiveExceptionClass;
    
    /**
     * Changing this breaks reading of previously serialized steps.
     */
    static final long serialVersionUID = 4790391605557552255L;
    static final String STEP_NAME = "On Exception Clear";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";

    // Properties
    private String exceptionName = "";

    // Versioning
    private final static long CURRENT_VERSION = 1L;

    /**
    **     Constructor sets the default number of output points
    **     to 1.
    **/
    public StepOnExceptionClear()
    {
        // The step continues on its single output after clearing the handler.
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
    **     Clears the exception handler registered for the
    **     configured exception name.
    **/
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        try
        {   task.clearExceptionHandler( exceptionName ); }
        catch( WFExecutionException e )
        {   tLog.trace( "Task: " + task.getID( ) + " " + e.toString( ) );
            // Execution exceptions pass through unchanged; runtime exceptions below are wrapped so
            // callers only see WFExecutionException.
            throw e; }
        catch (WFRuntimeException e)
        {
            tLog.trace( "Task: " + task.getID( ) + " " + e.toString( ) );
            throw( new WFExecutionException( e.getMessage( ) + " caught when clearing exception handler.", e ) );
        }
        return( 0 );
    }

    /**
    **     Describes the step by the simple name of the exception
    **     to clear.
    **/

    public String getDescription( )
    {
        String temp = "";
        String token = "";
        if ((this.exceptionName == null) || (this.exceptionName.length()==0))
            return (super.getDescription( ));
        // Keeps only the last dot-separated segment; e.g. "a.b.FooException" is shown as "Clear
        // Exception(FooException)".
        StringTokenizer st = new StringTokenizer(exceptionName, ".");
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
        }
        temp = "Clear Exception(" + token + ")";

        return temp;
    }

    /**
     * Reports a compile error when the exception class cannot be found.
     */
    public void compile(CompilationReport report)
    {
        try
        {
            // The configured exception must be loadable from this classloader; an empty name also
            // fails here and is reported.
            Class.forName(exceptionName);
        }
        catch (ClassNotFoundException excep)
        {
            report.addCompileError(exceptionName + " not exist",
                CompilationReport.ERROR_LEVEL1);
        }
    }
    
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        // Stream layout is a long version followed by the fields; writeObject must keep this
        // order.
        long objectVersion = in.readLong( );
        if ( objectVersion == getVersionID( ) )
            readObjectCurrentVersion( in );
        else
            readObjectIncompatibleVersion( objectVersion, in );
        // Steps saved with the old call-dropped exception are remapped to ContactInactiveException
        // on load; that class must be on the classpath or NoClassDefFoundError is thrown.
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

    private void readObjectCurrentVersion( ObjectInputStream stream ) throws IOException, ClassNotFoundException
    {
        exceptionName = (String) stream.readObject( );
    }

    private void writeObjectCurrentVersion( ObjectOutputStream stream ) throws IOException
    {
        stream.writeObject( exceptionName );
    }

    /**
     * Any other version reads nothing, leaving exceptionName at its default empty string.
     */
    private void readObjectIncompatibleVersion( long versionID, ObjectInputStream stream ) throws IOException, ClassNotFoundException
    {
    }
    static Class classForName(String className){
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
          // Converted to an Error so callers in field initializers need no checked exception
          // handling.
          throw new NoClassDefFoundError(e.getMessage());
      }
    }

}
