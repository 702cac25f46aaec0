/*
 * Reads one value out of an XML document held in a workflow variable and stores it, converted, in
 * another variable. compile checks the three configured names against the workflow's context
 * definition and adds any problems to the report. preprocess turns the two variable names into
 * context indexes and prepares the path expression; execute depends on that and must run after it.
 * For each task, execute evaluates the path, selects a single node under the document element,
 * takes its text and writes it to the destination. Custom serialization writes a version number
 * and then only the three names; the indexes and the prepared expression are rebuilt by
 * preprocess.
 */
package com.cisco.wf.steps.io;

import com.cisco.doc.DocumentException;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.DocumentNotFoundException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Get XMLDoc Value Step: This step will get the value of an XML Doc
 * 
 */
public class GetXMLDocValueStep extends com.cisco.wf.steps.io.CoreIoStep {

	static final long serialVersionUID = 3300306387412081584L;
	static final String STEP_NAME = "Extract XML Document Data";
	static final String SUBFACILITYNAME = "DOCUMENT_STEPS";

	/**
	 * Name of the variable holding the source document; path and destination work the same way,
	 * and an empty value makes compile report it missing.
	 */
	private String XMLDocumentName = "";
    private String XMLDocumentPath ="";
    private String XMLDestinationName ="";
    /**
     * Built in preprocess and only evaluated in execute, so execute fails if preprocess has not
     * run.
     */
    private transient Expression XMLDocumentPathExpr;
    
    /**
     * Both indexes stay -1 until preprocess resolves the variable names.
     */
    private transient int xmlDocumentIndex = -1;
    private transient int xmlDestinationIndex = -1;
	/**
	 * This is the no-arg constructor
	 */
	public GetXMLDocValueStep() {
		super();
		this.setNumberOfOutputPoints(1);
	}

	public String getXMLDocumentName() {
		return XMLDocumentName;
	}
	public void setXMLDocumentName(String xmlDocumentName) {
		XMLDocumentName = xmlDocumentName;
		// Each setter notifies description listeners because getDescription builds its text from
		// these fields.
		informDescriptionListeners();
	}
	public String getXMLDocumentPath() {
		return XMLDocumentPath;
	}
	public void setXMLDocumentPath(String path) {
		XMLDocumentPath = path;
		informDescriptionListeners();
	}
	public String getXMLDestinationName() {
		return XMLDestinationName;
	}
	public void setXMLDestinationName(String xmlDestinationName) {
		XMLDestinationName = xmlDestinationName;
        informDescriptionListeners();
	}

    public void compile(CompilationReport report) {
        WFWorkflow container = this.getContainer();
        WFContextDefinition context = container.getContextDefinition();

        // A null or empty name gives the generic "Document does not exist" error; otherwise the
        // variable must exist and its type must be assignable to com.cisco.doc.Document.
        if (XMLDocumentName != null && XMLDocumentName.length() != 0) {
                if (!context.contains(XMLDocumentName)) {
                    report.addCompileError(STEP_NAME + ": Document variable " + "\"" + XMLDocumentName + "\" does not exist.", CompilationReport.ERROR_LEVEL1);
                } else {
                    Class type = context.getType(XMLDocumentName);
                    if (!com.cisco.doc.Document.class.isAssignableFrom(type)) {
                        report.addCompileError(STEP_NAME + ": Document \"" + XMLDocumentName + "\" does not have a valid type.", CompilationReport.ERROR_LEVEL1);
                    }
                }	
        }else report.addCompileError(STEP_NAME + ": Document does not exist.", CompilationReport.ERROR_LEVEL1);

        if (XMLDocumentPath != null && XMLDocumentPath.length() != 0) {

            try {
                Expression expr = new Expression();
                // The path is a workflow expression that must yield a String, not a literal XPath;
                // any validation or type-check exception becomes a compile error carrying its
                // message.
                expr.validate(context, XMLDocumentPath, String.class, false);
                expr.typeCheck(context);
            } catch (Exception e) {
                report.addCompileError(STEP_NAME + ": XML Path " + "\"" + XMLDocumentPath + "\" is invalid: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
            }
        }else report.addCompileError(STEP_NAME + ": XML Path does not exist.", CompilationReport.ERROR_LEVEL1);

        if (XMLDestinationName != null && XMLDestinationName.length() != 0) {
                if (!context.contains(XMLDestinationName)) {
                    report.addCompileError(STEP_NAME + ": Extracted Data variable " + "\"" + XMLDestinationName + "\" does not exist.", CompilationReport.ERROR_LEVEL1);
                } else {
                    Class type = context.getType(XMLDestinationName);
                    try{
                        // Returning here ends compile, which is safe only because the destination
                        // check is the last one; String, Integer, Float and Boolean, or their
                        // subtypes, are accepted.
                        if (String.class.isAssignableFrom(type)
                                || Integer.class.isAssignableFrom(type)
                                || Float.class.isAssignableFrom(type)
                                || Boolean.class.isAssignableFrom(type))
                            return;

                        report.addCompileError(STEP_NAME + ": Extracted Data variable " + "\"" + XMLDestinationName + "\" does not have a valid type.", CompilationReport.ERROR_LEVEL1);
                    }catch(Exception e){}
                }	
        }else report.addCompileError(STEP_NAME + ": Extracted Data variable does not exist.", CompilationReport.ERROR_LEVEL1);
    }

    public void preprocess() throws WFPreprocessException {
    	
		// register the tracing service for this step's facility
		registerTracingService(SUBFACILITYNAME);
		
        this.getContainer();
        WFContextDefinition myContext = this.container.getContextDefinition();

        // preprocessPublic maps each variable name to the index that execute uses to read the
        // document and write the result.
        this.xmlDocumentIndex = super.preprocessPublic(XMLDocumentName);
        this.xmlDestinationIndex = super.preprocessPublic(XMLDestinationName);
        
        try {
            XMLDocumentPathExpr = new Expression();
            XMLDocumentPathExpr.validate(myContext, XMLDocumentPath, String.class, false);
            // The expression is validated and preprocessed once here so that execute only
            // evaluates it; a WFPreprocessException is rethrown unchanged and any other exception
            // is wrapped in one.
            XMLDocumentPathExpr.preprocess(myContext);

        } catch (WFPreprocessException e) {
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(" Exception from processing XML Path expression: " + e.getMessage(), e);
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException {
        WFContext context = task.getContext(); 
        // The path is evaluated per task, so it can depend on the current values of variables.
        String XMLPath = (String) XMLDocumentPathExpr.evaluate(context);
        Object doc = ((WFContextDefinition)context).getValue(this.xmlDocumentIndex);
        // A null variable, or one not holding an XMLDocument, fails before any DOM access.
        if (doc == null) {
        	getTracingLog().trace("Task: " + task.getID() + " Document variable " + "\"" + XMLDocumentName + "\" has null value.");
            throw new WFExecutionException("Source document variable " + "\"" + XMLDocumentName + "\" has null value.");
        } else if (!(doc instanceof XMLDocument)){
            //cannot get an XML value from a document that is not xml document type
        	getTracingLog().trace("Task: " + task.getID() + " Could not get a value from a document variable that has not been created by the Create XML Document Step:'" + this.XMLDocumentName + "'");
            throw new WFExecutionException("Could not get a value from a document variable that has not been created by the Create XML Document Step:'" + this.XMLDocumentName + "'");
        } else {
            XMLDocument tempDoc = null;
            try {
                tempDoc = (XMLDocument) doc;
                Document xmlDocument = tempDoc.getXMLDom();
                Node root = xmlDocument.getDocumentElement();
                NodeList myList = null;
                
                // The XPath is applied with the document element as context node and only the
                // first match is used; for example, "item/@id" on <root><item id="7"/></root>
                // selects the attribute whose value is "7".
                Node myNode = XPathAPI.selectSingleNode(root, XMLPath);
                if (myNode == null) {
                   // No match clears the destination to null instead of failing the task.
                   context.setValue(this.xmlDestinationIndex, null);
                }else{
                    String myValue = null;
                    
                    short type = myNode.getNodeType();
                    // Only attribute and element nodes yield a value; any other node type, such as
                    // a text node chosen with text(), leaves myValue null.
                    switch (type) {
                        case Node.ATTRIBUTE_NODE:
                            myValue = myNode.getNodeValue();
                            break;
                        case Node.ELEMENT_NODE:
                            // An element's value is its first child's node value, so <a>42</a>
                            // gives "42", while <a><b/>x</a> gives null because the first child is
                            // an element.
                            Node valueNode = myNode.getFirstChild();
                            if (valueNode != null)
                                myValue = valueNode.getNodeValue();
                            break;
                    }

                    getTracingLog().trace("Task: " + task.getID() + " " + "XML Value =" + myValue);
                    // The destination's declared type is read by index from the context
                    // definition.
                    Class myType = ((WFContextDefinition)context).getType(this.xmlDestinationIndex);

                    // The test runs from the declared type toward String, so an Object-typed
                    // destination also takes the raw string, and branch order decides which type
                    // wins.
                    if (myType.isAssignableFrom(String.class)){   //string
                        context.setValue(this.xmlDestinationIndex, myValue);
                    } else if (myType.isAssignableFrom(Integer.class)){//integer
                        // Text that is not an integer, or null, throws here and leaves as a
                        // DocumentException; "42" becomes 42.
                        context.setValue(this.xmlDestinationIndex, new Integer(myValue));
                    } else if (myType.isAssignableFrom(Boolean.class)){//boolean
                        // Boolean is true only for "true" in any case; any other text, or null,
                        // gives false.
                        context.setValue(this.xmlDestinationIndex, new Boolean(myValue));
                    } else if (myType.isAssignableFrom(Float.class)){//float
                        // "1.5" becomes 1.5f; text that is not a number, or null, throws and is
                        // reported as a DocumentException.
                        context.setValue(this.xmlDestinationIndex, new Float(myValue));
                    }
                                    
                    
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before IOException because it is a subclass; it
                // becomes DocumentNotFoundException.
                getTracingLog().trace("Task: " + task.getID() + " FNF exception while getting XML document data: " + e.toString());
                throw new DocumentNotFoundException(e.getMessage(), e);
            } catch (IOException e) {
                getTracingLog().trace("Task: " + task.getID() + " I/O exception while getting XML document data: " + e.toString());
                throw new DocumentIOException(e.getMessage(), e);
            } catch (Exception e) {
                getTracingLog().trace("Task: " + task.getID() + " General exception while getting XML document data: " + e.toString());
                // Any other failure, including XPath errors and number conversion, is traced and
                // rethrown as DocumentException.
                throw new DocumentException(e.getMessage(), e);
            }
        }

        // Every path that reaches here returns 0; failures leave by exception.
        return 0;
    }

	public String getDescription() {
		// Without a document name or path, the description comes from the superclass; otherwise,
		// for example, "total=Extract XML Document Data(Document = order, XML Path = ...)".
		if (XMLDocumentName == null || XMLDocumentName.length() == 0 || XMLDocumentPath ==null || XMLDocumentPath.length()==0)
			return super.getDescription();
		String desc = "(Document = " + XMLDocumentName + ", XML Path = " + XMLDocumentPath +")";
		return XMLDestinationName + "=" + STEP_NAME + desc;
	}
	
	/**
	 * This is the VERSION UID for this class
	 */
	static final private long CURRENT_VERSION = 1;

	/**
	 * This is a custom deserialization method
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The version number precedes the fields, matching the order in writeObject.
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			// An unknown version reads nothing, so the three names stay null, since field
			// initializers do not run on deserialization, and compile then reports each one
			// missing.
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	/**
	 * This is the custom serialization method
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		// Writing the version first lets readObject choose how to read the fields that follow.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * This method returns the VERSION UID for this class
	 */
	private long getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Current form of readObject. This method is called when the version 1 for
	 * this class is deserialized
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
        // Reads must follow the write order exactly: document name, path, destination.
        this.XMLDocumentName= (String) stream.readObject();
		this.XMLDocumentPath= (String) stream.readObject();
        this.XMLDestinationName= (String) stream.readObject();
       
    }

	/**
	 * Current form of writeObject. This method is called when the version 1 for
	 * this class is serialized
	 */
	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
			throws IOException {
		// Any change to this order or count needs a matching change in readObjectCurrentVersion
		// and a new version number.
		stream.writeObject(this.XMLDocumentName);
		stream.writeObject(this.XMLDocumentPath);
		stream.writeObject(this.XMLDestinationName);
    }

	/**
	 * This method is called when an incompatible version is deserialized for
	 * this class. It reads nothing.
	 */
	private void readObjectIncompatibleVersion(long versionID,
			java.io.ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
	}
}
