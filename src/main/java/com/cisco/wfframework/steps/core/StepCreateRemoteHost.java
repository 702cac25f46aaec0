package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFClassRemoteCreationException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class StepCreateRemoteHost extends CoreJBStep {
	private static final long serialVersionUID=4415278536966401416L;
	static final String STEP_NAME = "Create Remote Java Object";
	static final String SUBFACILITYNAME = "JAVA_STEPS";

	/**
	 * A string representing the name of the context variable that holds 
	 * a server object.	 
	 */
	protected String 	varName="";
	
	/**
	 * A string containing the type name of the context variable that holds 
	 * a server object.
	 */
	protected String 	varTypeName="";

	/**
	 * A string containing the DNS name or the IP address of the host machine 
	 * for a server object.
	 */
	protected String 	hostFormula="";		
	
	/**
	 * A string containing the port number for a server object.
	 */
	protected String 	portFormula="";	

	/**
	 * A string containing an identifier that points to the remote service 
	 * provided by the server object.
	 */
	protected String 	serviceFormula="";	
	
	/**
	 * An Expression that will resolve to the host name of the remote server.
	 */
	protected transient Expression             host = null;
	
	/**
	 * An Expression that will resolve to the port number for a remote server.
	 */
	protected transient Expression             port = null;
	
	/**
	 * An Expression that will resolve to the service(name) being provided 
	 * by a remote server.
	 */
	protected transient Expression             service = null;


	/**
	 * The index of the context variable that holds a server object.
	 */
	private transient int  varIndex = -1;


	/** 
	 * Construct a StepCreateRemoteHost object for a Create Remote Java Object 
	 * step. This step will instantiate a Java object that represents a remote
	 * service provided by a remote machine. The object is then stored in a 
	 * context variable for use by other steps in the flow.
	 */
	public StepCreateRemoteHost()
	{
		setNumberOfOutputPoints(1);
	}
	

	/**
	 * Persistence Version ID -- don't touch unless object representation changes
	 */
	private static final long CURRENT_VERSION = 1L;

	
	public void preprocess() throws WFPreprocessException 
	{
        registerTracingService(SUBFACILITYNAME);
        
        WFContextDefinition  context = null;
        Class                type    = null;

        context = getContainer().getContextDefinition();

		// varIndex is cached here and reused by execute(), so preprocess() must run before any
		// execution.
		varIndex = context.indexOf(varName);
		if (varIndex == -1)
			throw new WFObjectNotFoundException();

        type = context.getType(varIndex);
		// The persisted type name must equal the fully qualified class name of the context
		// variable, for example "java.lang.String"; compareTo on names is an exact, case-sensitive
		// match.
		if (type.getName().compareTo(varTypeName) != 0) {
			tLog.trace("Type mismatch.");
			throw new WFPreprocessException("Type mismatch.");
		}

		// The three expressions are validated and preprocessed in order, and the first failure
		// aborts the whole step.
		try {
			// preprocess host expression
			host = new Expression();
			host.validate(context, hostFormula, String.class, false);
            host.preprocess(context);
	
			// preprocess port expression
			port = new Expression();
			port.validate(context, portFormula, Integer.class, false);
            port.preprocess(context);
 	
			// preprocess service expression
			service = new Expression();
			service.validate(context, serviceFormula, String.class, false);
            service.preprocess(context);
	  
		}
		catch (WFPreprocessException e)
		{
    		// Rethrown unchanged so the catch-all below does not wrap an existing
    		// WFPreprocessException a second time.
    		throw e;
    	}
    	catch (WFExpressionException e)
    	{
    		throw new WFPreprocessException(e.getMessage(), e);
    	}    	
	    catch(Exception e )
		{
    		throw new WFPreprocessException( e.getMessage() , e ) ;
		}
	}


	/**
	 *	For internal use only by the WFFramework. Looks up the remote object
	 * and stores it in the context variable.
	 */ 
	public int execute(WFWorkflowTask task) throws WFExecutionException 
	{
		WFContext		context = null;
		Integer			portNum	= null;						// remote port number
		String 			host	= null;						// remote host name or IP
        String			service	= null;						// remote service

		try 
		{
			/*
			 * Get the values from the expressions.
			 */

			context = task.getContext();
			// Each cast relies on the return type checked in preprocess(), Integer for the port
			// and String for host and service. If evaluation yields null for the port, toString()
			// below throws a NullPointerException, which no catch block here handles.
			portNum = (Integer)port.evaluate(context);
			host    = (String) this.host.evaluate(context);
			service = (String) this.service.evaluate(context);

			/* 
			 * Bind to the remote object.
			 */

			String remoteObjUrl = "rmi://" + host + ":" + portNum.toString() 
									+ '/' + service;
			Object remote = Naming.lookup(remoteObjUrl);

			/*
			 * Store the remote object in the context.
			 */

			context.setValue(varIndex, remote);
		}		    
		catch(NotBoundException e)
		{
			tLog.trace("Task: " + ((WFTask)task).getID() + " " + e.toString());
			throw new WFExecutionException(e.getMessage(), e);
		}
		catch(MalformedURLException e)
		{
			tLog.trace("Task: " + ((WFTask)task).getID() + " " + e.toString());
			throw new WFExecutionException(e.getMessage(), e);	
		}
        catch(RemoteException e)
        {		
        	tLog.trace("Task: " + ((WFTask)task).getID() + " " + e.toString());
			// RemoteException is reported as a remote creation failure rather than a plain
			// execution failure, so callers can tell the two apart.
			throw new WFClassRemoteCreationException(e);
        }
		// Always returns 0, which selects the only output point set in the constructor.
		return 0;
	}


	/** 
	 * Gets the name of the <code>Context</code> variable that will hold a remote
	 * object.
	 * This is done so a getter method exists for this property.
	 */
	String getVariableName()                {return varName;}

	/** 
	 * Sets the name of the <code>Context</code> variable that will hold a remote
	 * object.
	 * This is done so a setter method exists for this property.
	 */
	void setVariableName(String varName)
	{
		this.varName = varName;
	}


	/** 
	 * Gets the type of the <code>Context</code> variable that will hold a remote
	 * object.
	 */
	String getVariableTypeName()                {return varTypeName;}

	/** 
	 * Sets the type name of the <code>Context</code> variable that will hold a remote
	 * object.
	 * This is done so a setter method exists for this property.
	 */
	void setVariableTypeName(String varTypeName)
	{
		this.varTypeName = varTypeName;
	}


	/** 
	 * Gets the Expression that will resolve to the host name for a remote 
	 * service.	 
	 */
	Expression 	getHost()
	{
		return host;
	}


	/** 
	 * Sets the Expression that will resolve to the host name for a remote 
	 * service.	 
	 */
	void       	setHost(Expression ex)
	{
		host        = ex;
		// The formula is copied because only the formula strings are serialized; the Expression
		// itself is transient.
		hostFormula = ex.getFormula();
	}


	/** 
	 * Gets an Expression that will resolve to the port number of a remote 
	 * service.	 
	 */
	Expression 	getPort()                
	{
		return port;
	}

	/* 
	 * Sets an Expression that will resolve to the port number of a remote 
	 * service.	 
	 */
	void       	setPort(Expression ex)    
	{
		port        = ex;
		portFormula = ex.getFormula();
	}


	/**
	 * Gets an Expression that will resolve to the service (name) of a remote 
	 * service.	 
	 */
	Expression	getService()
	{
		return service;
	}

	
	/**
	 * Sets an Expression that will resolve to the service (name) of a remote 
	 * service.	 
	 */
	void		setService(Expression ex)	
	{
		service        = ex;
		serviceFormula = ex.getFormula();
	}


	/**
	 * GetHostFomula is called by the customizer when initializing.
	 */
	String 	getHostFormula()			{ return hostFormula; }
	
	
	/** 
	 * GetPortFomula is called by the customizer when initializing.
	 */
	String 	getPortFormula()			{ return portFormula; }
	
	
	/**
	 *  GetServiceFomula is called by the customizer when initializing.
	 */
	String 	getServiceFormula()			{ return serviceFormula; }
	
	
	/**
	 * UpdateDescription is called by the customizer to notify the
	 * description listeners of this step.
	 */
	void	updateDescription()
	{
		informDescriptionListeners();	
	}


	/** 
	 * This will give you the description of this step.
	 * It's shown as comment for the block in your work area.
	 */
	public String getDescription()
	{
		// A description is built only once a variable name is set; the formulas are shown as raw
		// text and may be empty.
		if(varName != null && varTypeName != null && varName.length() != 0)
		{
			return	varName + " = new Remote (" + hostFormula + "," +
				portFormula + "," + serviceFormula + ")";
		}
		else 
			return super.getDescription();	
	}


	/**
	 * Unlike preprocess(), every problem is added to the report instead of stopping at the first
	 * one, so a single compile can list errors for all three expressions.
	 */
	public void compile(CompilationReport report)
	{
		WFContextDefinition  context = null;

        context = getContainer().getContextDefinition();
		// A missing variable is reported but checking continues; the declared type is not compared
		// here, only in preprocess().
		if (!context.contains(varName)) {
			report.addCompileError("Variable '" + varName + "' not defined",CompilationReport.ERROR_LEVEL1);
		}

		try {
			// preprocess host (name) expression
			if (hostFormula != null) {
				host = new Expression();
				host.validate(context, hostFormula, String.class, false);
            	host.typeCheck(context);
			} else {
				report.addCompileError("Invalid Expression",CompilationReport.ERROR_LEVEL1);
			}
		}
    	catch (WFExpressionException e)
    	{
    		report.addCompileError(e.getMessage(),CompilationReport.ERROR_LEVEL1);
    	}    	
	    catch(Exception e )
		{
    		report.addCompileError(e.getMessage(),CompilationReport.ERROR_LEVEL1);
		}

		try {
			// preprocess port expression
			if (portFormula != null) {
				port = new Expression();
				port.validate(context, portFormula, Integer.class, false);
            	port.typeCheck(context);
			} else {
				report.addCompileError("Invalid Expression",CompilationReport.ERROR_LEVEL1);
			}
		}
    	catch (WFExpressionException e)
    	{
    		report.addCompileError(e.getMessage(),CompilationReport.ERROR_LEVEL1);
    	}    	
	    catch(Exception e )
		{
    		report.addCompileError(e.getMessage(),CompilationReport.ERROR_LEVEL1);
		}
	
		try {
			// preprocess service expression
			if (serviceFormula != null) {
				service = new Expression();
				service.validate(context, serviceFormula, String.class, false);
            	service.typeCheck(context);
			} else {
				report.addCompileError("Invalid Expression",CompilationReport.ERROR_LEVEL1);
			}
		}
    	catch (WFExpressionException e)
    	{
    		report.addCompileError(e.getMessage(),CompilationReport.ERROR_LEVEL1);
    	}    	
	    catch(Exception e )
		{
    		report.addCompileError(e.getMessage(),CompilationReport.ERROR_LEVEL1);
		}
	}
	

    /**
     * Readobject in a particular order.
     * @param	in	input stream
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
		// --- Read the version ID that was saved at the front of the stream.
		long objVID 			= in.readLong();
 		
 		// The stream always starts with the version long written by writeObject; any other value
 		// means the remaining fields are not read and keep their initial values.
 		if( objVID == getVersionID() ){			// Read the current object version
			readObjectCurrentVersion(in);		// read the most up to date version
    	}
  		else {									    // Read other versions
			readObjectIncompatibleVersion( objVID, in );
		}
    }

    /**
     * Writeobject in a particular order.
     * @param	out	output stream	
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
    	out.writeLong(getVersionID());				// Write ID to front of stream
    	writeObjectCurrentVersion(out);				// write the most up to date version
    }    	
    	
    /**
     * Returns increment as ID of this object version
     * @return	long representation of object version
     */
    private long getVersionID()
    {
        return( CURRENT_VERSION );
    }

    /**
     * Readobject to object that represents this version
     * @param	in	input stream
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
         // Object Variables are persisted in the order defined.
 		varName			= (String)in.readObject();
		// Read order must match writeObjectCurrentVersion exactly, because the fields are stored
		// as an unlabelled sequence.
		varTypeName     = (String)in.readObject();
		hostFormula 	= (String)in.readObject();
		portFormula 	= (String)in.readObject();
		serviceFormula 	= (String)in.readObject();		
    }
 	
    /**
     * Writeobject in a particular order.
     * @param	out		output stream
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
    
        // Object Variables are persisted in the order defined.
		out.writeObject(varName);
		// Changing this order or adding fields needs a new CURRENT_VERSION and matching read code,
		// or older streams will be read into the wrong fields.
		out.writeObject(varTypeName);
		out.writeObject(hostFormula);
		out.writeObject(portFormula);
		out.writeObject(serviceFormula);
    }
 	
    /**
     * Called if the stored version ID differs from the current one.
     * Nothing is read for other versions.
     * @param	versionID	version used to persisted storage
     * @param	in			input stream
     */
    private void readObjectIncompatibleVersion( long versionID, ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
    }
}
