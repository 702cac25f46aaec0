/*
 * Opens a URL as a workflow step and stores the response as a buffered InputStream in an output
 * context variable. compile collects expression and variable errors in the report and always adds
 * a deprecation warning. preprocess builds the expressions and looks up the output variable's
 * index, which execute needs, so preprocess must run first. execute builds a URL-encoded
 * name=value string and sends it either as a query string or, for POST, as the request body.
 * Serialization writes a version number before the fields. convert rebuilds the settings as a
 * different step class, found by name through reflection.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.variables.DocumentVariable;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

public class OpenUrlStep
	extends CoreIoStep
	implements WFConvertableStep {

  private static final long serialVersionUID = -210361617729773820L;

  static final String STEP_NAME = "Open URL";
  static final String SUBFACILITYNAME = "IO_STEPS";

	protected int urlValueType;
	protected String urlManual;
	protected String urlVar;
	protected String method;
	protected String varName;
	/**
	 * Parallel lists: element i of paramValue is the expression text for the parameter named by
	 * element i of paramName. compile reports an error when their sizes differ.
	 */
	protected Vector paramName = new Vector();
	protected Vector paramValue = new Vector();

	// runtime members.
	protected transient int varIndex = -1;
	/**
	 * Runtime state filled by preprocess. paramExpr holds one compiled Expression for each
	 * paramValue entry, in the same order.
	 */
	protected transient Vector paramExpr;
	protected transient Expression urlExpr;


	/**
	 * Defaults to one output point, the GET method and a manually entered URL.
	 */
	public OpenUrlStep() {
		setNumberOfOutputPoints(1);
		method = "GET";
		urlValueType = VALUE_MANUAL;
	}


	/**
	 * Getter for the urlValueType
	 *
	 * @return the urlValueType
	 */
	public int getUrlValueType() {
		return urlValueType;
	}

	/**
	 * Getter for the urlManual
	 *
	 * @return the urlManual
	 */
	public String getUrlManual() {
		return urlManual;
	}

	/**
	 * Getter for the urlVar
	 *
	 * @return the urlVar
	 */
	public String getUrlVar() {
		return urlVar;
	}

	/**
	 * Getter for the method
	 *
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * Getter for the paramName
	 *
	 * @return the paramName
	 */
	public Vector getParamName() {
		return paramName;
	}

	/**
	 * Getter for the paramValue
	 *
	 * @return the paramValue
	 */
	public Vector getParamValue() {
		return paramValue;
	}

	/**
	 * Getter for the Variable Name
	 *
	 * @return the varName
	 */
	public String getVarName() {
		return varName;
	}

	/**
	 * Setter for the urlValueType
	 *
	 * @param value
	 */
	public void setUrlValueType(int value) {
		urlValueType = value;
	}

	/**
	 * Setter for the urlManual
	 *
	 * @param value
	 */
	public void setUrlManual(String value) {
		urlManual = value;
	}

	/**
	 * Setter for the urlVar
	 *
	 * @param value
	 */
	public void setUrlVar(String value) {
		urlVar = value;
	}

	/**
	 * Setter for the method
	 *
	 * @param value
	 */
	public void setMethod(String value) {
		method = value;
	}

	/**
	 * Setter for the paramName
	 *
	 * @param value
	 */
	public void setParamName(Vector value) {
		paramName = value;
	}

	/**
	 * Setter for the paramValue
	 *
	 * @param value
	 */
	public void setParamValue(Vector value) {
		paramValue = value;
	}

	/**
	 * Setter for the Variable Name
	 *
	 * @param value
	 */
	public void setVarName(String value) {
		varName = value;
	}


	  /**
	   * Compiles the step.
	   *
	   * @param report a compilation report.
	   */

	public void compile(CompilationReport report) {
		// Needs a container with a context definition. Errors are added to the report instead of
		// thrown, so every problem appears in one pass. In manual mode the URL text is not
		// checked.
		WFContextDefinition cd =  this.container.getContextDefinition();

		if (urlValueType == VALUE_VARIABLE) {
			try {
				if (urlVar != null) {
					Expression expr = new Expression();
					expr.validate(cd, urlVar, String.class, false);
					expr.typeCheck(cd);
				}
				else
				{
					report.addCompileError("URL: Invalid Expression", CompilationReport.ERROR_LEVEL1);
				}
			}
			catch (WFExpressionException e) {
				report.addCompileError("URL: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
			catch (Exception e) {
				report.addCompileError("URL: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
		}

		if (paramValue.size() != paramName.size()) {
			report.addCompileError("Number of parameter name and value mismatch", CompilationReport.ERROR_LEVEL1);
		}
		// Only the value expressions are validated, each as a String expression. Parameter names
		// are used as literal text.
		for (Enumeration i = paramValue.elements(); i.hasMoreElements();  )
		{
			String value = (String) i.nextElement();
			try {
				Expression expr = new Expression();

				expr.validate(cd, value, String.class, false);
				expr.typeCheck(cd);
			}
			catch (WFExpressionException e) {
				report.addCompileError("Parameter " + value + ": " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
			catch (Exception e) {
				report.addCompileError("Parameter " + value + ": " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
		}

		if (!cd.contains(varName))
		{
			// If varName is unset, string concatenation makes this message read "null not exists".
			report.addCompileError(varName + " not exists", CompilationReport.ERROR_LEVEL1);
		}

        // This step is deprecated; always report it.
        String deprecationMessage = "Open URL: This step has been deprecated.  " +
        "Please refer to the Applications Developer's Guide for information on the replacing step.";

        report.addCompileError(deprecationMessage, CompilationReport.WARNING);
	}

	/**
	 * do any initializations required before execution
	 *
	 * @exception com.cisco.wfapi.WFPreprocessException
	 */
	public void preprocess() throws WFPreprocessException {
      // Unlike compile, the first failing expression stops processing; its toString is wrapped in
      // a WFPreprocessException.
      registerTracingService(SUBFACILITYNAME);
		WFContextDefinition cd =  this.container.getContextDefinition();

		// compile url expr
		if (urlValueType == VALUE_VARIABLE) {
			try {
				urlExpr = new Expression();
				urlExpr.validate(cd, urlVar, String.class, false);
				urlExpr.preprocess(cd);
			}
			catch (WFExpressionException e) {
				throw new WFPreprocessException(e.toString());
			}
			catch (Exception e) {
				throw new WFPreprocessException(e.toString());
			}
		}

		// compile param exprs
		paramExpr = new Vector();
		for (Enumeration i = paramValue.elements(); i.hasMoreElements();  )
		{
			String value = (String) i.nextElement();
			try {
				Expression expr = new Expression();
				expr.validate(cd, value, String.class, false);
				expr.preprocess(cd);
				paramExpr.addElement(expr);
			}
			catch (WFExpressionException e) {
				throw new WFPreprocessException(e.toString());
			}
			catch (Exception e) {
				throw new WFPreprocessException(e.toString());
			}
		}

		// Save out the variable index so that we do not have to do the expensive
		// name lookup more then once.
		varIndex = cd.indexOf(varName);
		if (varIndex == -1)
		{
			throw new WFObjectNotFoundException();
		}

	}

      /**
       * Names and values are URL-encoded and joined with "&". For example, name "a b" with value
       * "x&y", then name "c" with value "1", give "a+b=x%26y&c=1". Any method other than POST, in
       * any case, sends this as "?"+query. The loop runs over paramName, so paramExpr needs at
       * least that many entries. The opened stream is stored in the context and not closed here.
       */
      public int execute(WFWorkflowTask task) throws WFExecutionException {

            WFContext context = task.getContext();


          try {
            String urlString = evaluateUrl(context);

            String parameter = "";
            for (int i = 0; i < paramName.size(); i++) {
                Expression expr = (Expression) paramExpr.elementAt(i);

                String name = (String) paramName.elementAt(i);
                // The one-argument URLEncoder.encode uses the platform default charset and encodes
                // spaces as "+".
                name = URLEncoder.encode(name);

                // The result is cast to String; compile and preprocess validated the expression as
                // String-typed.
                String value = (String) expr.evaluate(context);
                value = URLEncoder.encode(value);

                if(parameter.length() > 0) parameter += "&";
                parameter += name +"=" + value;
            }
            InputStream works;
            if(!method.equalsIgnoreCase("POST")){
                if(parameter.length() > 0){
                    urlString += "?" + parameter;
                }
                getTracingLog().trace("Task: " + task.getID() + " " + "URL String: " + urlString);
                URL url = new URL(urlString);
                works = new BufferedInputStream(url.openStream());

            }else{
                getTracingLog().trace("Task: " + task.getID() + " " + "URL String: " + urlString);
                getTracingLog().trace("Task: " + task.getID() + " " + "Parameter: " + parameter);
                URL url = new URL(urlString);
                URLConnection con = url.openConnection();
                con.setDoOutput(true);
                // println adds a line separator after the body. Closing the writer finishes the
                // request body before the response is read.
                PrintWriter out = new PrintWriter(con.getOutputStream());
                out.println(parameter);
                out.close();
                works = new BufferedInputStream(con.getInputStream());
            }
            context.setValue(varIndex, works);
            return 0;
          }
          catch (IOException e) {
            getTracingLog().trace("Task: " + task.getID() + " " + "OpenUrlStep: " + e.toString());
            throw new WFExecutionException("Exception in Open URL", e);
          }
        }

        private String evaluateUrl(WFContext context) throws WFEvaluationException{

          // A manual URL is used as literal text, not evaluated. Variable mode needs urlExpr from
          // preprocess.
          if(urlValueType == VALUE_MANUAL) return urlManual;


          String url = (String)urlExpr.evaluate(context);

          return url;

    }

	public String getDescription() {
		String urlParam = "";
		if(urlValueType == VALUE_MANUAL ){
			if(urlManual != null && urlManual.length() > 0){
				urlParam = "(\""+ urlManual + "\")";
			}
		}else{
			if(urlVar != null && urlVar.length() > 0){
				urlParam = "(" + urlVar + ")";
			}
		}


		String outputParam = "";
		if(varName != null && varName.length() > 0){
			outputParam = varName + "=";
		}
		return outputParam + "Open URL" + urlParam;

	}


    /**
     * The stream starts with a long version, written by writeObject. If it equals CURRENT_VERSION
     * (2), the fields are read in the same order writeObjectCurrentVersion writes them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
        long objectVersion = in.readLong();

        // The first object being read is the versionID. If it matches the versionID for this version
        // of the class, then the class data members are read individually from the object stream.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
           readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }


    private static final long CURRENT_VERSION = 2L;


    private long getVersionID() {
        return CURRENT_VERSION;
    }


    /**
     * The order must match writeObjectCurrentVersion exactly. urlValueType is stored as an Integer
     * object and unboxed here.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        Integer i1;
        i1 = (Integer) stream.readObject();
        urlValueType = (int)i1;
        urlManual = (String) stream.readObject();
        urlVar = (String) stream.readObject();
        method = (String) stream.readObject();
        varName = (String) stream.readObject();
        paramName = (Vector) stream.readObject();
        paramValue = (Vector) stream.readObject();

    }

    /**
     * The version 1 layout has the same fields in the same order as the current version.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        Integer i2;
        i2 = (Integer) stream.readObject();
        urlValueType = (int)i2;
        urlManual = (String) stream.readObject();
        urlVar = (String) stream.readObject();
        method = (String) stream.readObject();
        varName = (String) stream.readObject();
        paramName = (Vector) stream.readObject();
        paramValue = (Vector) stream.readObject();

    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
       stream.writeObject(new Integer(urlValueType));
       stream.writeObject(urlManual);
       stream.writeObject(urlVar);
       stream.writeObject(method);
       stream.writeObject(varName);
       stream.writeObject(paramName);
       stream.writeObject(paramValue);
    }


    /**
     * Only version 1 is handled; for any other version no fields are read. At design time, version
     * 1 data from a stream that is not a WFObjectInput throws WFConversionNeededException.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
           throws IOException, ClassNotFoundException {

         int id = (int) versionID;
         switch(id) {
            case 1:
              if (Beans.isDesignTime() && ! (stream instanceof WFObjectInput)) {
                throw new WFConversionNeededException("Conversion is needed for: Open URL");
              }
              readObjectVersionOne(stream);
      			  break;
        }


    }

	/**
	 * converter.replace creates the replacement step, and each property is set by reflection on
	 * the class loaded by name. Any failure is printed and rethrown as an IOException with the
	 * cause's message.
	 */
	public void convert(WFConverter converter) throws IOException {


        Object [] arguments = null;
		Object wfst = null;

		try {

			Class bic = Class.forName("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo");
			Class c = Class.forName("com.cisco.wf.steps.io.CreateURLDocStep");

			WFStep urlStep = converter.replace(bic.getName());

			// URL Formula
            Class[] ptypes = new Class[]{ String.class};

            if (urlValueType == VALUE_MANUAL) {
            	// A manual URL is encoded into formula text. If the encoded text is empty, the
            	// literal two-quote formula is used instead.
            	String url = StringFormat.encode(urlManual);
            	if (url.length() == 0) {
            		url = "\"\"";
            	}
    			arguments = new Object[]{url};
    		} else
    			arguments = new Object[]{urlVar};
            Method m1 = c.getMethod("setUrlFormula", ptypes) ;
            m1.invoke(urlStep, arguments);

            // method
            ptypes = new Class[]{ String.class};
            arguments = new Object[]{method};
            m1 = c.getMethod("setMethod", ptypes) ;
            m1.invoke(urlStep, arguments);

            // paramName           //<Vector>
            ptypes = new Class[]{ Vector.class};
            arguments = new Object[]{paramName};
            m1 = c.getMethod("setParamName", ptypes) ;
            m1.invoke(urlStep, arguments);

            // paramValue          //<Vector>
            ptypes = new Class[]{ Vector.class};

            arguments = new Object[]{paramValue};
            m1 = c.getMethod("setParamValue", ptypes) ;
            m1.invoke(urlStep, arguments);

            // varName
            if(varName == null || varName.equals("")){
            	// Without an output name the replacement keeps the properties set so far and no
            	// document variable is created.
            	return;
            }

			// The output variable is swapped for a document variable named with a "_doc" suffix;
			// for example "page" becomes "page_doc".
			converter.removeVar(varName);
			DocumentVariable dv = new DocumentVariable();
			dv.setName(varName + "_doc");
			converter.addVar(dv.getName(), dv.getTypeName(), null);

			ptypes = new Class[]{ String.class};
            arguments = new Object[]{ dv.getName() };
            m1 = c.getMethod("setDocVarName", ptypes) ;
            m1.invoke(urlStep, arguments);



		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Unable to convert Open URL: " + e.getMessage());
		}
	}
}
