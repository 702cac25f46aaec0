/*
 * A workflow step that creates a URL document. The URL comes from an expression that yields a
 * String, and each named parameter takes its value from a context variable holding a String or a
 * Document. compile reports configuration errors. preprocess builds the URL expression and turns
 * the parameter and document variable names into context indexes. execute uses those indexes to
 * build an encoded query string, stores a new URLDocumentImpl in the document variable and returns
 * output point 0. preprocess must run before execute, because the transient fields execute reads
 * are not restored on deserialization.
 */
package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentException;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.DocumentNotFoundException;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class CreateURLDocStep extends CoreIoStep {
	private static final long serialVersionUID = -8685417609766362410L;
	static final String STEP_NAME = "Create URL Document";
	static final String SUBFACILITYNAME = "DOCUMENT_STEPS";

	/**
	 * Request method, "GET" by default. compile requires "POST" when any parameter value is a
	 * Document.
	 */
	protected String method;
	protected transient Expression urlExpr;
	/**
	 * Names of the context variables that supply each parameter's value, paired by position with
	 * paramName.
	 */
	protected Vector paramValue;
	protected String docVarName;
	/**
	 * Parameter names. execute loops over these, so paramIndex must have at least as many entries.
	 */
	protected Vector paramName;

	/**
	 * Context index of docVarName, set by preprocess.
	 */
	protected transient int docVarIndex;
	/**
	 * Integer context indexes of the paramValue entries, in the same order, rebuilt by preprocess.
	 */
	protected transient Vector paramIndex;
	
	/**
	 * Source text of the URL expression. When it is empty, preprocess builds no expression.
	 */
	private String urlFormula;
    private transient Expression urlExpression;

	/**
	 *
	 * Constructor for CreateURLDocStep.
	 */
	public CreateURLDocStep()
	{
		super();
		urlFormula = "";
		urlExpression = null;
		docVarName = "";
		docVarIndex = -1;
		paramName = new Vector();
		paramValue = new Vector();
		paramIndex = new Vector();
		setNumberOfOutputPoints(1);
		method = "GET";
	}
	
	public String getDescription() {
	    return "Create URL Document";
	}
	
	/**
	 * Both classes are loaded when this class initializes, and a missing one throws
	 * NoClassDefFoundError at that point.
	 */
	static Class stringClass = classForName("java.lang.String");
	static Class documentClass = classForName("com.cisco.doc.Document");

	/**
	 * Reports every problem it finds instead of stopping at the first, and each error is level 1.
	 */
	public void compile(CompilationReport report) {
		final WFContextDefinition context = container.getContextDefinition();
		
		if (paramValue.size() != paramName.size())
		    report.addCompileError("Number of parameter name and value mismatch",
		                CompilationReport.ERROR_LEVEL1); 
		
		// Each value variable must exist and be a String or a Document. The continue statements
		// skip the remaining checks for a bad entry, so it is reported only once. A Document value
		// also requires POST, although a null method passes this check.
		java.util.Enumeration elements = paramValue.elements();
		while (elements.hasMoreElements()) {
		    
		    final String param = (String)elements.nextElement();
		    
			if (!context.contains (param)) {    
			    report.addCompileError("Create URL Document: Parameter value '" +
				    param + "' does not exist.",
				    CompilationReport.ERROR_LEVEL1); 	
				    continue;
			}
			
			final Class paramType = context.getType (param);
			if (!stringClass.isAssignableFrom (paramType) &&
			    !documentClass.isAssignableFrom (paramType)) {
			    report.addCompileError("Create URL Document: Parameter value '" + 
				    param +
					"' has type mismatch.",
					CompilationReport.ERROR_LEVEL1); 
					continue;
			}
			
			if (documentClass.isAssignableFrom(paramType)) {
				if (method != null && !method.equalsIgnoreCase("POST")) {
					report.addCompileError("Create URL Document: Post method must be used for Document parameter value: '" +
						param + "'",
						CompilationReport.ERROR_LEVEL1);
				}					
			}
		}

		if (!context.contains(docVarName))
		    report.addCompileError("Create URL Document: Document variable name '" + 
			docVarName +
				"' does not exist.",
								CompilationReport.ERROR_LEVEL1); 

        // the URL is an expression that must evaluate to a String
		try {
            // A fresh Expression is used only to check the formula. Any exception it throws
            // becomes a compile error carrying its message.
            Expression expr = new Expression();
            expr.validate(context, urlFormula, new Class[] {stringClass}, false);
		    expr.typeCheck(context);
		} 
		catch (Exception e) {
		    report.addCompileError("Create URL Document: URL \"" + urlFormula + 
		            "\" is invalid: " + e.getMessage(),
		            CompilationReport.ERROR_LEVEL1);
		}

	}

	public void preprocess() throws WFPreprocessException
	{
        // Registers tracing under DOCUMENT_STEPS, which execute later queries through
        // getTracingLog.
        registerTracingService(SUBFACILITYNAME);
        
		final WFContextDefinition context = container.getContextDefinition();

		try
		{
		    if (!urlFormula.equals("")) {
		        urlExpression = new Expression();
		        urlExpression.validate(context, urlFormula, new Class[] {stringClass}, false);
		        urlExpression.preprocess(context);
		    }
		   
		}
		catch (WFPreprocessException x) {
		    throw x;
		}
		catch (Exception e)
		{
		    throw new WFPreprocessException(e.getMessage(), e);
		}

        // Holds one Integer per paramValue entry, in the same order, so execute can look up values
        // by position.
        paramIndex = new Vector(paramValue.size());
        Enumeration elements = paramValue.elements();
		while (elements.hasMoreElements()) {
		    final String param = (String)elements.nextElement();
			
			// The index returned by preprocessPublic is what execute later passes to getType and
			// getValue.
			int index = preprocessPublic (param);
			paramIndex.addElement (new Integer (index));
		}
	
		// A missing document variable is caught here, before any task runs.
		docVarIndex = context.indexOf(docVarName);
		if (docVarIndex == -1)
			throw new WFObjectNotFoundException(
				"document variable not locatable: " + docVarName);
	}

	/**
	 * Builds the query string from the parameters and stores a new URL
	 * document in the document variable.
	 *
	 * @param task WFWorkflowTask to execute
	 * @return int next output point to exit
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
	    final WFContext context = task.getContext();
		// The URL is evaluated against each task's own context on every run.
		final String URI = (String)urlExpression.evaluate(context);
		String queryString = "";
		// Entry i pairs paramName i with paramIndex i. Names and values are both URL-encoded and
		// joined as name=value separated by "&". For example, names a and b with values "x y" and
		// "1" give a=x+y&b=1.
		for (int i = 0; i < paramName.size(); i++) {
			String pName = (String)paramName.elementAt (i);
			pName = java.net.URLEncoder.encode (pName);
            String pValue = "";
			
			final int index = ((Integer)paramIndex.elementAt (i)).intValue();
			// The variable's type decides how its value is read: a String is taken directly, and a
			// Document is read in full from its stream.
			final Class dataType = context.getType(index);
			
			if (stringClass.isAssignableFrom(dataType)) {
			    pValue = (String)context.getValue(index);
			}
			else if (documentClass.isAssignableFrom(dataType)) {
				Document pDoc = (Document)context.getValue(index);
				try {
					// The stream is read in 1024-byte chunks and closed in finally even when
					// reading fails. The bytes become text using the platform's default charset.
					BufferedInputStream bis = new BufferedInputStream
				    	(pDoc.getInputStream());
					try {
		
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int read;
		
					while ((read = bis.read(buf)) != -1)
					{
					    baos.write(buf, 0, read);
					}
		
					pValue = baos.toString();
					} finally {
						bis.close();
					}
				
				} catch (FileNotFoundException ioe)
				{
					throw new DocumentNotFoundException
						("CreateURLDocStep: caught exception", ioe);
				} catch (IOException ioe)
				{
					throw new DocumentIOException
						("CreateURLDocStep: caught exception", ioe);
				}	
					
			}
			else {
				// The message shows the parameter name after it has already been encoded.
				throw new DocumentException ("CreateURLDocStep: Parameter '" +
					pName + "' is neither a String nor Document.");
			}				    	
			
			// The one-argument URLEncoder.encode uses the platform's default charset and turns
			// spaces into "+".
			pValue = java.net.URLEncoder.encode (pValue);
			if (queryString.length() > 0)
				queryString += "&";
			queryString += pName + "=" + pValue;
			
		}
		// queryString is empty when there are no parameters. The URI and method are passed on
		// unchanged.
		URLDocumentImpl theDoc = new URLDocumentImpl (URI, method, queryString);
		context.setValue(docVarIndex, theDoc);
		
        // The trace string is built only when level 7 is enabled.
        if (getTracingLog().isEnabled(7))
        {
            getTracingLog().Trace(7, "Task: " +
                                  task.getID() + " " + "URL doc: " +
                                      method + "[" + URI + ", " + queryString + "]");
        }		

		// On success the step always leaves through its single output point, 0.
		return 0;
	}


	public String getUrlFormula() {
		return this.urlFormula;
	}

	public void setUrlFormula(String url) {
		this.urlFormula = url;
	}

	/**
	 * Returns the method.
	 * @return String
	 */
	public String getMethod()
	{
		return method;
	}

	/**
	 * Returns the paramName.
	 * @return Vector
	 */
	public Vector getParamName()
	{
		return paramName;
	}

	/**
	 * Returns the paramValue.
	 * @return Vector
	 */
	public Vector getParamValue()
	{
		return paramValue;
	}

	/**
	 * Returns the docVarName.
	 * @return String
	 */
	public String getDocVarName()
	{
		return docVarName;
	}

	/**
	 * Sets the method.
	 * @param value The method to set
	 */
	public void setMethod(String value)
	{
		method = value;
		
	}

	/**
	 * Sets the paramName.
	 * @param value The paramName to set
	 */
	public void setParamName(Vector value)
	{
		paramName = value;
	}

	/**
	 * Sets the paramValue.
	 * @param value The paramValue to set
	 */
	public void setParamValue(Vector value)
	{
		paramValue = value;
	}

	/**
	 * Sets the docVarName.
	 * @param value The docVarName to set
	 */
	public void setDocVarName(String value)
	{
		docVarName = value;
	}

    /**
     * The version number writeObject puts first in the stream, and the value readObject compares
     * against.
     */
    private static final long CURRENT_VERSION = 2L;
    
      //readObject
      private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        long objectVersion = ois.readLong();
        if (objectVersion ==  getVersionID())//current version ?
            readObjectCurrentVersion(ois);
        else
            readObjectIncompatibleVersion(objectVersion, ois);
      }

      //writeObject
      private void writeObject(ObjectOutputStream oos) throws IOException {
            // Stream layout is a long version followed by urlFormula, method, docVarName,
            // paramName and paramValue. readObjectCurrentVersion must read them in that same
            // order.
            oos.writeLong(getVersionID());
            writeObjectCurrentVersion(oos);
      }

      private long getVersionID(){
          return CURRENT_VERSION;
      }

      
      
      
      private void writeObjectCurrentVersion(ObjectOutputStream oos) throws IOException {          
          oos.writeObject(urlFormula);
          oos.writeObject(method);
        oos.writeObject(docVarName);
        oos.writeObject(paramName);
        oos.writeObject(paramValue);
      }

      private void readObjectCurrentVersion(ObjectInputStream ois) throws IOException, ClassNotFoundException {
          urlFormula = (String)ois.readObject();
          method = (String)ois.readObject();
        docVarName = (String)ois.readObject();
        paramName = (Vector)ois.readObject();
        paramValue = (Vector)ois.readObject();
      }


      /**
       * Version 1 stored the URL as an Integer kind, a literal and a variable name. When the kind
       * equals VALUE_MANUAL, the literal is wrapped in double quotes to make a string formula, so
       * abc becomes "abc". Otherwise the variable name itself becomes the formula.
       */
      private void readObjectVersionOne(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		Integer urlValueTypeBoxed = (Integer)ois.readObject();
		int urlValueType = urlValueTypeBoxed.intValue();
		String urlManual = (String)ois.readObject();
		String urlVar = (String)ois.readObject();
		method = (String)ois.readObject();
		docVarName = (String)ois.readObject();
		paramName = (Vector)ois.readObject();
		paramValue = (Vector)ois.readObject();
		if (urlValueType == VALUE_MANUAL) {
			urlFormula = "\"" + urlManual + "\"";
		}
		else {
			urlFormula = urlVar;
		}
      }


      /**
       * Version 2 equals CURRENT_VERSION and is normally read by readObject directly. Any version
       * other than 1 or 2 matches no case, so no fields are read.
       */
      private void readObjectIncompatibleVersion(long ver, ObjectInputStream ois) throws IOException, ClassNotFoundException {
        switch ((int) ver) {
            case 1: readObjectVersionOne(ois);  break;
            case 2: readObjectCurrentVersion(ois); break;
        }
     }

	static Class classForName(String s) { try { return Class.forName(s); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
