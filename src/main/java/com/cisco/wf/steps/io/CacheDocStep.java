package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentException;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.DocumentNotFoundException;
import com.cisco.doc.TextDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
    <p>The Cache Document step caches or preloads a document for all document processing
    steps following it in the   workflow.</p>

    <p>If the document is already cached or already held in memory, execution leaves the
    document as is.</p>
    
*/
public class CacheDocStep extends CoreIoStep {

// Constants

    static final long serialVersionUID = 5768539793589113281L;
	/** Default step name. */
    static final String STEP_NAME = "Cache Document";
    /** Java subfacility name. */
    static final String SUBFACILITYNAME = "DOCUMENT_STEPS";
    /** Maximum amount of document that can be cached, in kilobytes. */
    static final int MAX_KILOBYTES = 256;

    //---------------------------------
    // Constants for Serialization
    //---------------------------------

    // Serialization change tracking
    private static final long CURRENT_VERSION = 1L;

    /**
     * Name of the context variable that holds the Document. It is serialized, along with
     * bufferSize.
     */
    private String documentName = null;
    /** Context index of the document. */
    private transient int documentIndex = -1;
    /**
     * Buffer size expression text, in kilobytes. It is evaluated at run time and must produce an
     * Integer.
     */
    private String bufferSize = null;

    /** Evaluated buffer size. */
    private transient Expression bufferSizeExpr;


// Constructor

    /** Default constructor. Creates step with default name. */
    public CacheDocStep() {
        setNumberOfOutputPoints(1);
    }

// Public Methods

    /**
     * Get the variable name of the document to be cached.
     *
     * @return The name of the variable or null.
    */
    public String getDocumentName() { return documentName; }

    /**
     * Set the variable name of the document to be cached.
    */
    public void setDocumentName(String documentName) { this.documentName = documentName; }

    /**
     * Get the buffer size expression for caching a document.
     *
     * @return The buffer size as a String.
    */
    public String getBufferSize() { return bufferSize; }

    /**
     * Set the buffer size expression for caching a document.
    */
    public void setBufferSize(String bufferSize) { this.bufferSize = bufferSize; }


// Overrides WFJBStep

    /**
        Compile the step.
    */
    public void compile(CompilationReport report) {

        // Compile checks fail, and report an error, when the variable is missing or not a
        // Document, and when the buffer expression fails to validate.
        WFContextDefinition context = container.getContextDefinition();

        // Check the document variable name
        if (!context.contains(documentName)) {
             report.addCompileError(STEP_NAME + ": Document \"" + documentName +
                   "\" does not exist.",CompilationReport.ERROR_LEVEL1);
        }
        else {
            Class type = context.getType(documentName);
            if (!Document.class.isAssignableFrom(type)) {
             report.addCompileError(STEP_NAME + ": Document \"" + documentName +
                   "\" does not have a valid type.",CompilationReport.ERROR_LEVEL1);
            }
        }

        // Check the buffer size entry:
        try {
            Expression expr = new Expression();
            // The expression must yield an Integer. Any exception from validate or typeCheck
            // becomes a compile error.
            expr.validate(context, bufferSize, Integer.class, false);

            expr.typeCheck(context);
       }
       catch (Exception e) {

             report.addCompileError(STEP_NAME + ": Buffer Size \"" + bufferSize +"\" is invalid: "
               + e.getMessage(),CompilationReport.ERROR_LEVEL1);
       }

    }

    /**
        Preprocess the step.
    */
    public void preprocess() throws WFPreprocessException {
        registerTracingService(SUBFACILITYNAME);
        WFContextDefinition context = container.getContextDefinition();

        // Get index of document variable.
        documentIndex = super.preprocessPublic(documentName);

        // The expression is rebuilt on every preprocess, because bufferSizeExpr is transient and
        // is not restored by readObject.
        try {
            // Create the buffer size expression
            bufferSizeExpr = new Expression();
            bufferSizeExpr.validate(context, bufferSize, Integer.class, false);

            bufferSizeExpr.preprocess(context);
        }
        catch(WFPreprocessException e) { throw e; }
        catch(Exception e) {
            throw new WFPreprocessException(" Exception from processing buffer size expression: "
              + e.getMessage(), e);
        }
    }

    /**
        Execute the step.
    */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        WFContext context = task.getContext();

		if (getTracingLog().isEnabled(7))
			getTracingLog().trace("Task: " + task.getID() + " Execution of Cache Document Step started.");

        try {
            Document doc = (Document) context.getValue(documentIndex);
            CachedDocument cacheDoc;

            if (doc == null) {
                getTracingLog().trace("Task: " + task.getID() + " The document to cache is null.");
                return 0;
            }
            // Documents that are already in memory are left as they are, so running the step a
            // second time wraps nothing twice.
            if (doc instanceof CachedDocument || doc instanceof TextDocument ) {
                getTracingLog().trace("Task: " + task.getID() + " The document to cache is already in memory.");
                return 0;
            }

            // Evaluate the buffer size entry
            Integer bufSize  = (Integer) bufferSizeExpr.evaluate(context);
            int     kbytes = bufSize.intValue();

            // Negative sizes are rejected. The exception is a DocumentException, which the general
            // catch below wraps again.
            if (kbytes < 0) {
                getTracingLog().trace("Task: " + task.getID() + " The maximum buffer size for caching a document is not a positive number.");
                throw new DocumentException("Task: " + task.getID() + " The maximum buffer size for caching a document is not a positive number.");
            }
            // A size of 0 means "use the maximum". Values are capped at MAX_KILOBYTES, so the
            // largest cache is 256 * 1024 = 262144 bytes.
            if (kbytes == 0) {
                getTracingLog().Trace(3,
					"Task: " + task.getID() + " The buffer size = 0, setting limit to max = " + MAX_KILOBYTES);
                kbytes = MAX_KILOBYTES;
            }
            else if (kbytes > MAX_KILOBYTES) {
                getTracingLog().Trace(3,
					"Task: " + task.getID() + " The buffer size > max, setting limit to max = " + MAX_KILOBYTES);
                kbytes = MAX_KILOBYTES;
            }
            cacheDoc = new CachedDocument(doc, kbytes * 1024);

            // The cached wrapper replaces the original document in the same context slot, so every
            // later step reads the cached copy.
            context.setValue(documentIndex, cacheDoc);
        }
        catch(FileNotFoundException e) {
            getTracingLog().trace(" Task: " + task.getID() + " FNF exception from caching document: "
              + e.getMessage());
            throw new DocumentNotFoundException("Task: " + task.getID() +
              " I/O exception from caching document.", e);
        }
        catch(IOException e) {
            getTracingLog().trace(" Task: " + task.getID() + " I/O exception from caching document: "
              + e.getMessage());
            throw new DocumentIOException("Task: " + task.getID() +
              " I/O exception from caching document.", e);
        }
        catch(WFExecutionException e) {
            getTracingLog().trace(" Task: " + task.getID() + " General exception from caching document: "
              + e.getMessage());
            throw e;
        }
        catch(Exception e) {
            getTracingLog().trace(" Task: " + task.getID() + " General exception from caching document: "
              + e.getMessage());
            throw new DocumentException("Task: " + task.getID() +
              " General exception from caching document.", e);
        }

        return 0;
    }

    /**
        Get the step description.
    */
    public String getDescription() {
        return "Cache Document (Max. Buffer Size = " + bufferSize + "KB)";
    }

// Private Methods

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The stream starts with a version long. Only version 1 restores fields; any other version
        // leaves documentName and bufferSize null.
        long objectVersion = in.readLong();

        if (objectVersion == getVersionID()) { readObjectCurrentVersion(in); }
        else { readObjectIncompatibleVersion(objectVersion, in); }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }
    private long getVersionID() {
        return 1;
    }
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException,
     ClassNotFoundException {
        // The read order must match writeObjectCurrentVersion: bufferSize first, then
        // documentName.
        bufferSize = (String) stream.readObject();
        documentName = (String) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(bufferSize);
        stream.writeObject(documentName);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
      throws IOException, ClassNotFoundException {
        // Objects of other versions are ignored.
    }
}
