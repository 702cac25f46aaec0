package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentException;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.DocumentNotFoundException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**  WriteDocStep is the step used to write the content of the specified
 *   document variable to the specified file, overwriting the file if it
 *   exists.
 */
public class WriteDocStep extends CoreIoStep {

    /** Serialization version ID <BR>
     */
    static final long serialVersionUID = 2490745705533838195L;

    /** Workflow step name */
    static final String STEP_NAME = "Write Document";

    /** Subfacility name (used for logging) */
    final static String SUBFACILITYNAME = "DOCUMENT_STEPS";

///////////////////////////////////////////////////////////////////////////////////
//
//  Attributes
//
///////////////////////////////////////////////////////////////////////////////////

    /** Name of the document variable */
    private String documentName = null;

    /** Index of the output document variable */
    private transient int documentIndex = -1;

    /** Name of file to write */
    private String fileName = null;

    /** Filename expression */
    private transient Expression filenameExpr;

    /** Current version of the serializedForm */
    private static final long CURRENT_VERSION = 1;

    /** class objects */
    static Class documentClass;
    /**
     * Cached Class objects, filled lazily through loadClass on first use; a null field means the
     * lookup has not yet run.
     */
    static Class stringClass;

///////////////////////////////////////////////////////////////////////////////////
//
//  Constructor
//
///////////////////////////////////////////////////////////////////////////////////

   /**
	* Default constructor
	*/
    public WriteDocStep() {
        // The step exposes exactly one output point, and execute always returns 0, which selects
        // that single branch.
        super();
        setNumberOfOutputPoints(1);
    }

///////////////////////////////////////////////////////////////////////////////////
//
//  public interfaces
//
///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the name of target Document variable
	 */
    public String getDocumentName() {
        return documentName;
    }


	/**
	 * Set the name of target Document variable
	 */
    public void setDocumentName(String value) {
        documentName = value;
    }


	/**
	 * Get the filename
	 */
    public String getFilename() {
        return fileName;
    }


	/**
	 * Set the filename
	 */
    public void setFilename(String value) {
        fileName = value;
    }


	/**
	 * Compile
	 */
    public void compile(CompilationReport report) {
       // Compile reports problems to the report instead of throwing, so both the document check
       // and the filename check run and can each add an error.
       WFContextDefinition context = container.getContextDefinition();

       // The document variable should exist in the context
       if (!context.contains(documentName))
           report.addCompileError("Write Document: Document \"" + documentName + "\" does not exist.", CompilationReport.ERROR_LEVEL1);

       else {
           // The document variable should be an instance of Document
           Class aClass = context.getType(documentName);
           // The cached class is filled on first use; a variable whose declared type is not
           // Document or a subtype is rejected here, before execute casts it.
           if (! (documentClass != null ? documentClass : (documentClass = WriteDocStep.loadClass("com.cisco.doc.Document"))).isAssignableFrom(aClass))
               report.addCompileError("Write Document: Document \"" + documentName + "\" does not have a valid type.", CompilationReport.ERROR_LEVEL1);
       }

       try {
           // Filename should be able to be validated and typechecked
           Expression expr = new Expression();
           // The expression is only checked here and then discarded; preprocess builds its own
           // copy for execution.
           expr.validate(context, fileName, stringClass != null ? stringClass : (stringClass = WriteDocStep.loadClass("java.lang.String")), false);
           expr.typeCheck(context);
       } catch (Exception e) {
           // Any failure from validate or typeCheck becomes a compile error carrying the
           // expression's message, not an exception.
           report.addCompileError("Write Document: Filename \"" + fileName + "\" is invalid: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
       }
    }


	/**
	 * Preprocess
	 */
    public void preprocess() throws WFPreprocessException {
       // Register the tracing server to the tracing log
       registerTracingService(SUBFACILITYNAME);

       // Preprocess resolves the document variable to an index and builds the filename expression
       // once, so execute does no lookups by name.
       WFContextDefinition context = container.getContextDefinition();

       // Save the document variable index
       documentIndex = super.preprocessPublic(documentName);

       // Pre-build the filename string expression
       try {
           filenameExpr = new Expression();
           filenameExpr.validate(context, fileName, stringClass != null ? stringClass : (stringClass = WriteDocStep.loadClass("java.lang.String")), false);
           filenameExpr.preprocess(context);
       } catch (WFPreprocessException e) {
           // A WFPreprocessException is passed on unchanged so it is not wrapped twice; every
           // other exception is wrapped with its cause.
           throw e;
       } catch (Exception e) {
           throw new WFPreprocessException(" Exception from processing filename expression: " + e.getMessage(), e);
       }
    }


	/**
	 * execute
	 */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
       WFContext context = task.getContext();

       if (getTracingLog().isEnabled(7))
           getTracingLog().trace("Write Document("+fileName+") Task: " + task.getID());

       // Use FileOutputStream instead of FileWriter for not doing charset conversion for
       // binary data
       FileOutputStream fos = null;
       try {
           // The filename is evaluated for each task, so it can vary with the context values of
           // that task.
           String filename = (String) filenameExpr.evaluate(context);
           File f = new File(filename);

           // Automatically create dirs if they don't exist.
           String parentPath = f.getParent();
           // A bare name such as "out.bin" has a null parent and is written relative to the
           // working directory, with no directory creation.
           if (parentPath != null && parentPath.length() > 0) {
               File parentDir = new File(parentPath);
               if (!parentDir.exists()) {
                   // The result of mkdirs is not checked; if the directories cannot be made, the
                   // FileOutputStream below fails with FileNotFoundException.
                   parentDir.mkdirs();
               }
           }
           // The file is opened, and truncated if it exists, before the document is checked for
           // null, so a null document still leaves an empty file behind.
           fos = new FileOutputStream(f);

           // documentIndex comes from preprocess; it stays -1 until preprocess has run.
           Document doc = (Document) ((WFContextDefinition)context).getValue(documentIndex);
           if (doc == null) {
              getTracingLog().trace("Task: " + task.getID() + " The document to write is null.");
              throw new DocumentException("Task: " + task.getID() + " The document to write is null.");
           }

           // The bytes are copied unchanged in 1024-byte chunks, so text and binary documents are
           // written exactly as read.
           BufferedInputStream bs = new BufferedInputStream(doc.getInputStream());
           byte [] buf = new byte[1024];
           int read;
           while ((read = bs.read(buf))!= -1) {
               fos.write(buf, 0, read);
           }

       }     catch (FileNotFoundException e) {
           getTracingLog().trace(" Task: " + task.getID() + " Exception from writing document: " + e.getMessage());
           throw new DocumentNotFoundException("Task: " + task.getID() + " Exception from writing document.", e);
       } catch (IOException e) {
           getTracingLog().trace(" Task: " + task.getID() + " Exception from writing document: " + e.getMessage());
           throw new DocumentIOException("Task: " + task.getID() + " Exception from writing document.", e);
       } catch (WFExecutionException e) {
           // Workflow exceptions, including the DocumentException raised for a null document if it
           // is a WFExecutionException, are rethrown as they are.
           throw e;
       } catch (Exception e) {
           getTracingLog().trace(" Task: " + task.getID() + " General exception from writing document: " + e.getMessage());
           throw new DocumentException("Task: " + task.getID() + " General exception from writing document.", e);
       } finally {
           // The output file is closed on every path, and a failure while closing is ignored so it
           // cannot hide the first error.
           if (fos!= null) {
               try
               {
                   fos.close();
               } catch(java.io.IOException e) {}
           }
       }
       return 0;
   }


	/**
	 * description
	 */
    public String getDescription() {
        return "Write Document (Filename = " + fileName + ")";
    }

///////////////////////////////////////////////////////////////////////////////////
//
//  Serialization
//
///////////////////////////////////////////////////////////////////////////////////

    /**
     * Reads the serialized form.  As this enables <br>
     * backward compatibility, no additional steps are required as long as the <br>
     * newly added code is commented.<br>
     * @exception IOException If IO errors occur
     * @exception ClassNotFoundException If class loading errors occur
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The stream starts with a version number; only a stream with the current version has its
        // fields read.
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            // For any other version nothing more is read, so fileName and documentName stay null.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Writes the serialized form.  As this enables <br>
     * backward compatibility, no additional steps are required as long as the <br>
     * newly added code is commented.<br>
     * @exception IOException If IO errors occur
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version has to be written first, because readObject reads it before anything else.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Returns the version ID, for use in serialization.  It is incremented
     * every time the object changes. <br>
     *
     * @return The ID of the current version.
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Used to read object streams the same version (known) as the current version
     *
     * @param stream  The ObjectInputStream containing the serialized object.
     * @exception IOException  Input error
     * @exception ClassNotFoundException  Class not found in deserialization.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The fields must be read in the same order writeObjectCurrentVersion writes them: the
        // filename first, then the document name.
        fileName = (String) stream.readObject();
        documentName = (String) stream.readObject();
    }

    /**
     * Used to write the object streams for the current version.
     *
     * @param stream  The ObjectOutputStream we are writing to.
     * @exception IOException  Output Error
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(fileName);
        stream.writeObject(documentName);
    }

    /**
     * Used to read object streams with incompatable versions different than the version ID.
     * Nothing is read for such versions.
     *
     * @param versionID  The version ID from the object stream.
     * @param stream  buffer containing object to restore.
     * @exception IOException  Input error
     * @exception ClassNotFoundException  Class not found in deserialization.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException  {
    }
    
/////////////////////////////////////////////////////////////////////////////////
//
//    private implementations
//
/////////////////////////////////////////////////////////////////////////////////
    static Class loadClass(String name) {
        // A missing class is rethrown as an Error, so callers of the lazy class lookups have no
        // checked exception to handle.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
