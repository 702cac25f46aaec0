package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

/**
 * Workflow step that wraps the Document held in one context variable as an XMLDocument and stores
 * it in another; names are set at design time, indexes resolved in preprocess.
 */
public class CreateXMLDocStep extends CoreIoStep {

	final static long serialVersionUID = 8688834339344293328L;
	//the unique step name
	final static String STEP_NAME = "Create XML Document";
	//the name of the tracing service for the step
	final static String SUBFACILITYNAME = "DOCUMENT_STEPS";

	/**
	 * These three strings are the whole persisted state, written and read in this order by
	 * writeObjectCurrentVersion and readObjectCurrentVersion.
	 */
	private String XMLSourceName = "";
	private String XMLResultName = "";
	private String XMLSourceFormula = "";

	// transient indexes of evaluation variables in the context
	private transient int xmlSourceIndex = -1;
	/**
	 * Stays -1 until preprocess succeeds; execute relies on preprocess having run first.
	 */
	private transient int xmlResultIndex = -1;

	// transient expression for the source ID.
	protected transient Expression xmlSourceExpr = null;

    private static final long CURRENT_VERSION = 1;

    public CreateXMLDocStep() {
        //output point configuration
        setNumberOfOutputPoints(1);
    }

    /**
     * Method getXMLSourceName.
     * @return the final String object
     */    
    public String getXMLSourceName() {
        return XMLSourceName;
    }

    /**
     * Method setXMLSourceName.
     * @param xmlSourceName The final String object
     */  
    public void setXMLSourceName(String xmlSourceName) {
        // Only the source name triggers informDescriptionListeners, even though getDescription
        // also shows the result name and formula.
        this.XMLSourceName = xmlSourceName;
        informDescriptionListeners();
    }

    /**
     * Method getXMLResultName.
     * @return the final String object
     */    
    public String getXMLResultName() {
        return XMLResultName;
    }

    /**
     * Method setXMLResultName.
     * @param xmlResultName The final String object
     */  
    public void setXMLResultName(String xmlResultName) {
        this.XMLResultName = xmlResultName;
    }

    /**
     * Method getXMLSourceFormula.
     * @return the final String object
     */ 
	public String getXMLSourceFormula() {
		return this.XMLSourceFormula;
	}

    /**
     * Method setXMLSourceFormula.
     * @param xmlSourceFormula The final String object
     */  
	public void setXMLSourceFormula(String xmlSourceFormula) {
		this.XMLSourceFormula = xmlSourceFormula;
	}

    /**
     * @param  report the compilation report
     * Do design-time check
     * return void
     */
     public void compile(CompilationReport report) {

		//Check that the source and result variables exist
		WFContextDefinition context = getContainer().getContextDefinition();
		// Both checks run so one compile reports every missing variable instead of stopping at the
		// first.
		if (!context.contains(this.XMLSourceName)) {
				report.addCompileError("Create XML Document: Source document variable \"" + 
						this.XMLSourceName + "\" does not exist.",
						CompilationReport.ERROR_LEVEL1);
		}

		if (!context.contains(this.XMLResultName)) {
				report.addCompileError("Create XML Document: Result document variable \"" + 
						this.XMLResultName + "\" does not exist.",
						CompilationReport.ERROR_LEVEL1);
		}

		try {
			// compile the source ID expression if there is one
			if (this.XMLSourceFormula != null && this.XMLSourceFormula.length() != 0) {
				// A fresh Expression is built on each compile so a formula cleared since the last
				// one leaves no stale check behind; an empty formula is not checked at all.
				xmlSourceExpr = new Expression();
				// The formula must produce a String, since execute casts its result to String for
				// the source ID.
				xmlSourceExpr.validate(context, this.XMLSourceFormula, loadClassByName("java.lang.String"), false);
				xmlSourceExpr.typeCheck(context);
			}
		} catch (WFExpressionException wfee) {
			report.addCompileError(wfee.getMessage(), CompilationReport.ERROR_LEVEL1);
		} catch (Exception e) {
			report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
		}

     }
     
     /**
      * Resolves the variable indexes and prepares the source ID expression.
      */
      public void preprocess() throws WFPreprocessException {

		// Registered here so getTracingLog in execute writes under DOCUMENT_STEPS.
		registerTracingService(SUBFACILITYNAME);

 		getContainer();
		WFContextDefinition myContext = this.container.getContextDefinition();

		// A variable missing at run time stops the workflow in preprocess rather than failing
		// later on index -1 in execute.
		xmlSourceIndex = myContext.indexOf(this.XMLSourceName);
		if (xmlSourceIndex == -1) {
			throw new WFObjectNotFoundException("document variable cannot be located: " + this.XMLSourceName);
		}
		xmlResultIndex = myContext.indexOf(this.XMLResultName);
		if (xmlResultIndex == -1) {
			throw new WFObjectNotFoundException("xml document variable cannot be located: " + this.XMLResultName);
		}
		
		// Every error from building the expression leaves as a WFPreprocessException, keeping the
		// one checked exception preprocess declares.
		try {
			xmlSourceExpr = null;
			// preprocess the expression if there is one
			if (this.XMLSourceFormula != null && this.XMLSourceFormula.length() != 0) {
				xmlSourceExpr = new Expression();
				xmlSourceExpr.validate(myContext, XMLSourceFormula, loadClassByName("java.lang.String"), false);
				xmlSourceExpr.preprocess(myContext);
			}
		} catch (WFPreprocessException wfpe) {
			// Rethrown as is so it is not wrapped again by the generic Exception handler below.
			throw wfpe;
		} catch (WFExpressionException wfee) {
			throw new WFPreprocessException(wfee.getMessage(), wfee);
		} catch (Exception e) {
			throw new WFPreprocessException(e.getMessage(), e);
		}
      }
    
      /**
       * @param task the step task
       * Create the XML document from the source document
       */
	public int execute(WFWorkflowTask task) throws WFExecutionException {

		WFContext myContext = task.getContext();
		
		//first, verify we have an Document variable
		Object xmlSource = myContext.getValue(this.xmlSourceIndex);
		// Null and wrong-type values are traced with the task ID before the throw, so the log ties
		// the failure to one task.
		if (xmlSource == null) {
			getTracingLog().trace("Task: " + task.getID() + " Document variable \"" + 
							XMLSourceName + "\" has null value.");
			throw new WFExecutionException(" Source document variable \"" +
							XMLSourceName + "\" has null value.");
		}
		if (!(xmlSource instanceof Document)) {
			getTracingLog().trace("Task: " + task.getID() + " Document variable \"" + 
							XMLSourceName + "\" has invalid type.");
			throw new WFExecutionException(" Source document variable \"" +
							XMLSourceName + "\" has invalid type.");
		}
		Document ciscoDoc = (Document) xmlSource;

		String sourceId = null;
		
		// Evaluate the expression if there is one, otherwise use the document URL
		if (xmlSourceExpr != null) {
			sourceId = (String) xmlSourceExpr.evaluate(myContext);
		}
		else {
			if (ciscoDoc  instanceof URLDocument) {
				sourceId = ((URLDocument) ciscoDoc).getURL();
			}
		}
		// The result variable is set only after the source has passed both checks; on failure it
		// keeps its old value.
		XMLDocument doc = new XMLDocument(ciscoDoc, sourceId);

		myContext.setValue(this.xmlResultIndex, doc);
		// default output point is 0
		return 0; 
	}

    /**
     * Return text to be displayed as explanation of output. 
     */
     public String getDescription() {
 
     	// Until both variable names are set the inherited description is shown.
     	if (this.XMLSourceName == null || this.XMLSourceName.length() == 0 ||
     		this.XMLResultName == null || this.XMLResultName.length() == 0) {
     		return super.getDescription();
     	}
     	
     	String desc;
		if (this.XMLSourceFormula != null && this.XMLSourceFormula.length() != 0) {
			desc = "(Source Document = " + this.XMLSourceName + ", Source ID = " + this.XMLSourceFormula + ")";
		}
		else {
			desc = "(Source Document = " + this.XMLSourceName + ")";
		}
        // For example, result "out", source "doc", no formula gives: out=Create XML
        // Document(Source Document = doc).
        return this.XMLResultName + "=" + STEP_NAME + desc;
     }

   private void readObject(java.io.ObjectInputStream stream)
               throws java.io.IOException, ClassNotFoundException {

           // The version long is read before any field; it must match what writeObject writes
           // first.
           long objectVersion = stream.readLong();
           if (objectVersion == getVersionID()) {
               readObjectCurrentVersion(stream);
           } else {
               // On a version mismatch the fields keep their initial empty strings and the rest of
               // the stream is not read.
               readObjectIncompatibleVersion(objectVersion, stream);
           }
       }

       private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException {

           stream.writeLong(getVersionID());
           writeObjectCurrentVersion(stream);
       }

       private long getVersionID() {  
           return CURRENT_VERSION;
       }

       private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
           throws java.io.IOException, ClassNotFoundException {

           XMLSourceName = (String) stream.readObject();
           XMLResultName = (String) stream.readObject();
           XMLSourceFormula = (String) stream.readObject();
       }

       private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
           throws java.io.IOException {
           stream.writeObject(XMLSourceName);
           stream.writeObject(XMLResultName);
           stream.writeObject(XMLSourceFormula);
       }

       private void readObjectIncompatibleVersion(long objectVersion,
               java.io.ObjectInputStream stream)
               throws java.io.IOException, ClassNotFoundException {
              //Handle versions here if needed
       }

       static Class loadClassByName(String name) {
       		try {
       			// A missing class is a setup fault here, so it becomes an Error rather than a
       			// checked exception callers must handle.
       			Class cls = java.lang.Class.forName(name);
       			return cls;
       		} catch (ClassNotFoundException e) {
       			throw new NoClassDefFoundError(e.getMessage());
       		}
       }
}
