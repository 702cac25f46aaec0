package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.variables.DocumentVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Workflow step that parses an XML input stream into a DOM document.
 */
public class StepParseXML extends CoreIoStep implements WFConvertableStep 
{
    /**
     * Identifier for marshalling
     */
    private static final long serialVersionUID = 1660772956106263003L;

    /**
     * Name
     */
    static final String STEP_NAME = "Parse XML";

    /**
     * Subfacility name
     */
    static final String SUBFACILITYNAME = "IO_STEPS";
    
    // Critical variables
    /**
     * The source for the XML being parsed.
     */
    private String XMLSourceName = "";
    /**
     * The result of the XML parse.
     */
    private String XMLResultName = "";

    /**
     * The optional XML source path expression
     */
    private String XMLSourceFormula = "";


    // Transient variables
    /**
     * The index of the XML source; transient marks that this variable is not persistently saved
     */
    private transient int xmlSourceIndex = -1;
    /**
     * The index of the XML result; transient marks that this variable is not persistently saved
     */
    private transient int xmlResultIndex = -1;
    /**
     * The compiled expression which evaluates the xml source
     */
    protected transient Expression xmlSourceExpr = null;

    /**
     * Current serialization version
     */
    private static final long CURRENT_VERSION = 3L;


    /**
     * Constructor
     */
    public StepParseXML()
    {
        // The single output point is the one execute always returns, index 0.
        setNumberOfOutputPoints(1);
    }

    /**
     * Preprocess this step.
     * Implementation of <I>WFStep</I> interface method.
     */
    public void preprocess() throws WFPreprocessException
    {
        // Tracing is registered before the lookups so that the log is available to execute and the
        // error handler.
        registerTracingService(SUBFACILITYNAME);

        // Get context definition and make sure variables are in context
        WFContextDefinition  myContext = null;
        myContext = getContainer().getContextDefinition();

        // Indices are resolved once here and cached in transient fields; execute relies on them
        // being set, so preprocess must run first after any deserialization.
        xmlSourceIndex = myContext.indexOf(XMLSourceName);
        if (xmlSourceIndex == -1)
        {
            throw new WFObjectNotFoundException();
        }

        xmlResultIndex = myContext.indexOf(XMLResultName);
        if (xmlResultIndex == -1)
        {
            throw new WFObjectNotFoundException();
        }

        // compile the expression in case one specified
        if (XMLSourceFormula != null && XMLSourceFormula.length() != 0)
        {
            try
            {
                this.xmlSourceExpr = new Expression();
                // The formula must evaluate to a String because execute casts its value to String
                // for the system identifier.
                this.xmlSourceExpr.validate(myContext, XMLSourceFormula, classForName("java.lang.String"), false);
                this.xmlSourceExpr.preprocess(myContext);
            }
            catch (WFExpressionException e)
            {
                // expression problem from preprocess
                throw new WFPreprocessException(e.toString());
            }
            catch (Exception e)
            {
                // Any other failure, such as a missing class, is reported as a preprocess failure
                // rather than escaping unchecked.
                throw new WFPreprocessException(e.toString());
            }
        }

    }

    /**
     * Execute this step.
     * Implementation of <I>WFStep</I> interface method.
     */
    public int execute(WFWorkflowTask wft) throws WFExecutionException
    {
        try
        {
            WFContext context = wft.getContext();
            // A null value or any type other than InputStream ends in the "Invalid object."
            // exception below.
            Object obj = context.getValue(xmlSourceIndex);
            
            // The Document Variable will be nulled out if the input stream
            // doesn't have anything (ie. EOF)
            if ((obj != null) && (obj instanceof InputStream))
            {
                // An empty stream is not parsed; the result variable is set to null instead, and
                // the step still returns point 0.
                if ( isEOF((InputStream)obj, wft)) {
                    context.setValue(xmlResultIndex, null);
                }
                else {
                    // error reporting is collected per node by the Errors handler
                    DOMParser parser = new DOMParser();
                    // Deferred node expansion builds DOM nodes lazily as they are visited.
                    parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", true);
                    // Parsing stops at the first fatal error, so the SAXException reaches the
                    // catch below instead of yielding a partial document.
                    parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false);
                    // do not resolve external entities
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    // External general and parameter entities are both left unresolved, so the
                    // parse reads only the given stream.
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    // do not load an external DTD
                    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    // entity expansion is bounded by the parser's default limits
                    parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
        
                    // must set error handler in order to catch warnings, errors, and fatalErrors
                    Errors errors = new Errors(parser, wft.getID());
                    // The handler records each message against the node being built; warning and
                    // error do not throw, so only fatal errors stop the parse.
                    parser.setErrorHandler(errors);
    
                    InputSource isrc = new InputSource((InputStream)obj);
                    if (xmlSourceExpr != null) {
                        // The system identifier is used to resolve relative references in the
                        // document; without a formula none is set.
                        isrc.setSystemId((String)xmlSourceExpr.evaluate(context));
                    }
                    parser.parse(isrc);
                    Document doc = parser.getDocument();
    
                    // set the parsed result and return the supposedly next point
                    context.setValue(xmlResultIndex,doc);
                }
                // Both the EOF and the parsed cases leave through output point 0.
                return 0;
            }
            else
            {
                this.getTracingLog().trace("Task: " + wft.getID() + " Invalid object.");
                throw new WFExecutionException("Invalid object.");
            }
        }
        catch (IOException ioe)
        {
            // I/O and parse failures both become WFExecutionException with the cause's message
            // only; the stack trace is not kept.
            this.getTracingLog().trace("Task: " + wft.getID() + " XML Parser encounters I/O errors.");
            throw new WFExecutionException(ioe.getMessage());
        }
        catch (SAXException saxe)
        {
            this.getTracingLog().trace("Task: " + wft.getID() + " XML Parser encounters parsing errors.");
            throw new WFExecutionException(saxe.getMessage());
        }
    }

    /**
     * Returns true if there is no more data in the source input stream.
     * @param inStrm:  the InputStream to check
     * @param wft:  the WFWorkflowTask for the step
     * @return boolean
     */
    public boolean isEOF(InputStream inStrm, WFWorkflowTask wft)
    {
        // For checking the End of File state.

        try
        {
            if (inStrm.markSupported())
            {
                // The 16-byte read limit matches the buffer below, so reset stays valid after the
                // probe read.
                inStrm.mark(16);
                byte retVals[] = new byte[16];
                // Only -1 means EOF; a read of 0 bytes counts as data present.
                int numOfBytes = inStrm.read(retVals);
                if (numOfBytes == -1) {
                    // Reset in both branches so the parser sees the stream from its original
                    // position.
                    inStrm.reset();
                    return (true);
                } else {
                    inStrm.reset();
                    return (false);
                }
            }
            else
            {
                this.getTracingLog().trace("Task: " + wft.getID() + " Input Stream marking is not supported.");
                // Without mark support the stream cannot be probed without losing bytes, so it is
                // assumed to hold data and parsed.
                return (false);
            }

        }
        catch (IOException ioe)
        {
            this.getTracingLog().trace("Task: " + wft.getID() + ioe.toString());
            // A failed probe is treated as EOF, so the result becomes null instead of the step
            // failing.
            return (true);
        }
    }

    /**
     * Get the description for this step.
     * Implementation of <I>WFStep</I> interface method.
     */
    public String getDescription()
    {
        if (XMLSourceName != null && XMLSourceName.length() != 0
            && XMLResultName != null && XMLResultName.length() != 0)
        {
            // Built only when both names are non-empty, e.g. "doc=Parse(src)".
            return XMLResultName + "=Parse(" + XMLSourceName + ")";
        }
        else
        {
            return super.getDescription();
        }    
    }


    /**
     * Get the name of variable which holds the XML text to parse.
     *
     * @return the variable that has the XML source
     */
    public String getXMLSourceName()
    {
        return XMLSourceName;
    }


    /**
     * Set the name of variable which holds the XML text to parse.
     *
     * @param xmlSourceName the variable to use for the XML source
     */
    public void setXMLSourceName(String xmlSourceName)
    {
        XMLSourceName = xmlSourceName;

        // Only the source setter notifies listeners, although the description uses the result name
        // too.
        super.informDescriptionListeners();
    }


    /**
     * Get the name of of the result variable to hold the XML DOM document.
     *
     * @return the variable that has the XML result
     */
    public String getXMLResultName()
    {
        return XMLResultName;
    }


    /**
     * Set the name of the result variable which will be used to store
     * the DOM document resulting from the parse.
     *
     * @param xmlResultName variable to use for the XML result
     */
    public void setXMLResultName(String xmlResultName)
    {
        XMLResultName = xmlResultName;
    }


    /**
     * Get the formula whose value is used as the system identifier
     * of the XML source.
     *
     * @return XML source formula
     */
    public String getXMLSourceFormula()
    {
        return XMLSourceFormula;
    }

    /**
     * Assign a formula whose value is used as the system identifier
     * of the XML source.
     *
     * @param xmlSourceFormula XML source formula to use
     */
    public void setXMLSoruceFormula(String xmlSourceFormula)
    {
        XMLSourceFormula = xmlSourceFormula;
    }

    /**
     * Compile this step. 
     */
    public void compile(CompilationReport cr)
    {
        WFWorkflow container = this.getContainer();
        WFContextDefinition context = container.getContextDefinition();

        // Ensure the XML Source variable exists
        if (!context.contains(XMLSourceName)) {
            // Severity 1 is used for every real compile error here; the deprecation notice below
            // uses 5.
            cr.addCompileError(XMLSourceName + " not exists", CompilationReport.ERROR_LEVEL1);
        }

        // Ensure the XML Result variable exists
        if (!context.contains(XMLResultName)) {
            cr.addCompileError(XMLResultName + " not exists", CompilationReport.ERROR_LEVEL1);
        }

        // compile the source formula expression
        try
        {
            // compile the expression in case one specified
            if (XMLSourceFormula != null && XMLSourceFormula.length() != 0)
            {
                this.xmlSourceExpr = new Expression();
                this.xmlSourceExpr.validate(context, XMLSourceFormula, classForName("java.lang.String"), false);
                // Compile type-checks the formula, whereas preprocess calls preprocess on it
                // instead.
                this.xmlSourceExpr.typeCheck(context);
            }
        }
        catch (WFExpressionException e)
        {
            // expression problem
            cr.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }
        catch (Exception e)
        {
            cr.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
        }

        // Mark this step as obsolete
        cr.addCompileError("Parse XML: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 
                           CompilationReport.WARNING);
    }


    /*
     * ********************************************************************************
     * Version marshalling and conversion methods
     * ********************************************************************************
     */


    /**
     * Overrides ObjectInputStream deserialization 
     *
     * @param in The stream with the serialized object
     * @exception IOException
     * @exception ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // read the version ID
        long objectVersion = in.readLong();

        // Check the version
        if (objectVersion == getVersionID())
        {
            // Every stream starts with a long version written by writeObject; the fields follow in
            // the order of writeObjectCurrentVersion.
            readObjectCurrentVersion(in);
        }
        else
        {
            // attempt to read an earlier version
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }


    /**
     * Overrides ObjectOutputStream serialization 
     *
     * @param out The stream to write the serialized objects
     * @exception IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version must precede the fields because readObject reads it first to choose the
        // field layout.
        out.writeLong(getVersionID());

        writeObjectCurrentVersion(out);
    }


    /**
     * Identifies the current version 
     *
     * @return long representing the version identifier
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }


    /**
     * Reads serialized content for current version
     *
     * @param stream The stream with the serialized object
     * @exception IOException
     * @exception ClassNotFoundException
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Read order must match writeObjectCurrentVersion exactly: source, result, formula.
        XMLSourceName = (String) stream.readObject();
        XMLResultName = (String) stream.readObject();

        XMLSourceFormula = (String) stream.readObject();
    }

    
    /**
     * Reads serialized content for version two
     *
     * @param stream The stream with the serialized object
     * @exception IOException
     * @exception ClassNotFoundException
     */
    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        XMLSourceName = (String) stream.readObject();
        XMLResultName = (String) stream.readObject();

        XMLSourceFormula = (String) stream.readObject();
    }


    /**
     * Writes serialized version of current object
     *
     * @param stream The stream with the serialized object
     * @exception IOException
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(XMLSourceName);
        stream.writeObject(XMLResultName);

        stream.writeObject(XMLSourceFormula);
    }


    /**
     * Processes deserialization for any version that does not match current version
     *
     * @param versionID long representing the serialized version's version identifier
     * @param stream The stream with the serialized object
     * @exception IOException
     * @exception ClassNotFoundException
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Narrowing to int only changes values outside the int range, which match no case.
        int id = (int) versionID;

        switch(id)
        {
            // Version 1 streams hold only the source and result names; the formula keeps its
            // initializer.
            case 1:
                // version one has no source formula
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
                {
                    // In a design-time tool a non-WFObjectInput stream must go through convert
                    // instead of loading directly.
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                }

                XMLSourceName = (String) stream.readObject();
                XMLResultName = (String) stream.readObject();

                break;
            case 2:
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
                {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                }

                readObjectVersionTwo(stream);
                break;
            default:
                // unknown version: nothing is read
                break;
        }
    }
           

    /**
     * Replaces this step with a Create XML Document step and transfers
     * its parameters.
     *
     * @param converter The converter class passed to the step for invoking
     *                  conversion methods
     */
    public void convert(WFConverter converter) throws IOException
    {
        Object myVariable = null;
        try
        {
            // connect our class
            Class myClassBean = Class.forName("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo");
            Class myClass = Class.forName("com.cisco.wf.steps.io.CreateXMLDocStep");
            WFStep myStep = converter.replace(myClassBean.getName());

            Class[] paramTypes = null;
			Object[] params = null;
			Method myMethod = null;
            
            // Transfer the original parameters
            if (XMLSourceName != null && !XMLSourceName.equals(""))
            {
                // Each old variable is replaced by a DocumentVariable named with a "_doc" suffix,
                // e.g. "src" becomes "src_doc".
                converter.removeVar(XMLSourceName);
                DocumentVariable var = new DocumentVariable();
                var.setName(XMLSourceName + "_doc");
				converter.addVar(var.getName(), var.getTypeName(), null);

                paramTypes = new Class[1];
                paramTypes[0] = classForName("java.lang.String");
                params = new Object[1];
                params[0] = var.getName();
                myMethod = myClass.getMethod("setXMLSourceName", paramTypes);
                myMethod.invoke(myStep, params);
            }
            paramTypes = new Class[1];
            paramTypes[0] = classForName("java.lang.String");
            params = new Object[1];
            // The formula is transferred even when empty or null, unlike the two names.
            params[0] = XMLSourceFormula;
            myMethod = myClass.getMethod("setXMLSourceFormula", paramTypes);
            myMethod.invoke(myStep, params);
            if (XMLResultName != null && !XMLResultName.equals(""))
            {
                converter.removeVar(XMLResultName);
                DocumentVariable var = new DocumentVariable();
                var.setName(XMLResultName + "_doc");
				converter.addVar(var.getName(), var.getTypeName(), null);

                paramTypes = new Class[1];
                paramTypes[0] = classForName("java.lang.String");
                params = new Object[1];
                params[0] = var.getName();
                myMethod = myClass.getMethod("setXMLResultName", paramTypes);
                myMethod.invoke(myStep, params);
            }
        }
        catch (Exception e)
        {
            // Every failure, including reflection errors, is reported as a single IOException
            // naming this step.
            throw new IOException("Unable to convert " + STEP_NAME + ": " + e.getMessage());
        }
    }

    /**
     * Loads a class by name, reporting a missing class as NoClassDefFoundError.
     * @return The loaded class
     */
    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Missing classes become an Error so callers need no checked handling.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Collects parse messages per DOM node; it reads the parser's current node, so it only works
     * with the DOMParser it was built with.
     */
    class Errors implements ErrorHandler {
        DOMParser xmlParser = null;
        Hashtable errorNodes = new Hashtable(); // key - Node; val - String
        long taskID = -1;
        
        Errors(DOMParser xmlParser, long taskID) {
            this.xmlParser = xmlParser;
            this.taskID = taskID;
        }

        public void warning(SAXParseException ex) {
            // Warnings and errors are recorded without throwing, so the parse continues past them.
            store(ex, "[Warning]");
        }

        public void error(SAXParseException ex) {
            store(ex, "[Error]");
        }

        public void fatalError(SAXParseException ex) throws SAXException {
            // Fatal errors are recorded but not rethrown here; with continue-after-fatal-error off
            // the parser still stops.
            store(ex, "[Fatal Error]");
        }

        // get the Hashtable of Nodes to Error String
        public Hashtable getErrorNodes() { return errorNodes;}

        // get the error info stored for a node.
        // Causes the node's equals() method to be called.
        public Object getError(Node node) { return errorNodes.get(node); }
            

        public void clearErrors() { errorNodes.clear(); }
        
        // get and store the current node and error message in a Hashtable
        void store(SAXParseException ex, String type) {
            String errorString = type + " at line number, " + ex.getLineNumber() + ": " + ex.getMessage() + "\n";
            
            getTracingLog().trace("Task: " + taskID + "; " + errorString);
                
            // access the current node from the parser
            Node currentNode = null;
            try {
                // This property gives the node under construction, which may be null before the
                // document starts.
                currentNode = (Node)xmlParser.getProperty("http://apache.org/xml/properties/dom-node");
            }
            catch (SAXException se) {
                getTracingLog().trace("Task: " + taskID + "; " + se.getMessage());
                
                // If the node cannot be read, the message is still traced but not stored.
                return;
            }

            if (currentNode == null)
                return;

            // add the error string to any existing string that is there already
            String previous = (String)errorNodes.get(currentNode);
            // Several messages on one node are concatenated, each ending in a newline.
            if (previous != null) {
                errorNodes.put(currentNode, previous + errorString);
            }
            else {
                errorNodes.put(currentNode, errorString);
            }
        }
    }
}
