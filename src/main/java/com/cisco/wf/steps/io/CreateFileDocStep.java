/*
 * Workflow step that turns a file name expression into a file document and stores it in a context
 * variable. compile checks that the target variable exists and that the expression yields a String
 * or a system document. preprocess registers tracing, builds the expression and resolves the
 * variable index; execute needs both, so preprocess must run first. execute wraps a String result
 * in a user document or uses a system document as it is; for version-3 steps it then sets the
 * language and type folder, and it stores a FileDocumentImpl built from the document's path.
 * Custom serialization writes four fields and can read three stored layouts.
 */
package com.cisco.wf.steps.io;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.doc.CuceDocument;
import com.cisco.doc.CuceUserDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

// ----------------------------------------------------------------------------
public class CreateFileDocStep extends CoreIoStep {
  private static final long serialVersionUID = -8134082092802067801L;

  // constant strings
  final static String STEP_NAME = "Create File Document";

  /**
   * Name under which the tracing service is registered in preprocess.
   */
  final static String SUBFACILITYNAME = "DOCUMENT_STEPS";

  // parameters

  protected String docVarName = "";

  /**
   * Expected to be generic, template or tiff in any case; for version-3 steps execute rejects
   * anything else, including null.
   */
  protected String fileType = "";

  /**
   * When set, its string form becomes the document language in place of the contact's locale.
   */
  protected Locale overrideLocale = null;

  // runtime variables
  protected transient int docVarIndex = -1;

  protected transient int fileTypeIndex = -1;

  protected transient Expression filenameExpr;
  /**
   * Expression source text; this is what gets serialized, while the transient fileNameExpr is
   * rebuilt from it in preprocess.
   */
  private String fileNameExprFormular = "";
  private transient Expression fileNameExpr = null ;
  /**
   * Set by readObject. A newly constructed step starts at the current version, so execute applies
   * the file type folder and language.
   */
  transient long objectVersion = CURRENT_VERSION;

  /**
   * Compared with objectVersion in execute, and equal to the value getVersionID writes.
   */
  private static final long CURRENT_VERSION = 3;

  // class references, resolved lazily by name
  static Class stringClass;

  /**
   * Together with stringClass, filled on first use by compile or preprocess and shared by all
   * instances.
   */
  static Class systemDocumentClass;

  // ----------------------------------------------------------------------------
  public CreateFileDocStep() {
    super();

    // A single output point; execute either returns 0 or throws.
    setNumberOfOutputPoints(1);
  }

  // ----------------------------------------------------------------------------
  public String getDescription() {
    return STEP_NAME;
  }

  // ----------------------------------------------------------------------------
  public void compile(CompilationReport report) {
    // A missing document variable and an invalid formula each add their own level-1 error, so both
    // can be reported in one compile.
    WFContextDefinition context = container.getContextDefinition();

    if (!context.contains(docVarName)) {
      report.addCompileError(docVarName + " not exists", CompilationReport.ERROR_LEVEL1);
    }

    try {
      Expression expr = new Expression();
      Class[] expectedTypes = new Class[] {
              (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
              (systemDocumentClass == null) ? (systemDocumentClass = classForName("com.cisco.doc.CuceSystemDocument")) : systemDocumentClass };
      // Any exception from validate or typeCheck, not only expression errors, becomes a compile
      // error that carries its message.
      expr.validate(context, fileNameExprFormular, expectedTypes, false) ;
      expr.typeCheck(context);
    } catch (Exception e) {
      report.addCompileError("Create File Document: File name \""+fileNameExprFormular+"\" is invalid: " + e.getMessage(), CompilationReport.ERROR_LEVEL1);
    }
  }

  // ----------------------------------------------------------------------------
  public void preprocess() throws WFPreprocessException {
    // register with the tracing service
    registerTracingService(SUBFACILITYNAME);

    // Tracing is registered before this point so the log exists for execute. A
    // WFPreprocessException from building the expression passes through unchanged, and any other
    // failure is wrapped in one.
    WFContextDefinition context = container.getContextDefinition();
    try {
      fileNameExpr = new Expression() ;
      Class[] expectedTypes = new Class[] {
              (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
              (systemDocumentClass == null) ? (systemDocumentClass = classForName("com.cisco.doc.CuceSystemDocument")) : systemDocumentClass };
      fileNameExpr.validate(context, fileNameExprFormular, expectedTypes, false) ;
      fileNameExpr.preprocess(context);
    } catch (WFPreprocessException e) {
    	throw e;
    } catch (Exception e) {
      throw new WFPreprocessException(e.getMessage(),e);
    }

    // Locate document var name
    if (!docVarName.equals(NULL_STRING)) {
      // An empty name skips the lookup and is treated like a missing variable, so preprocess fails
      // with WFObjectNotFoundException.
      docVarIndex = context.indexOf(docVarName);
    }
    else {
      docVarIndex = -1;
    }
    if (docVarIndex == -1) {
      throw new WFObjectNotFoundException("document variable not found: " + docVarName);
    }
  }

  // ----------------------------------------------------------------------------
  public int execute(WFWorkflowTask task) throws WFExecutionException {
	// Set when the expression yields a system document, which then supplies its own path for old
	// steps.
	boolean sysdoc = false;
    // get a handle on the context
    WFContext context = task.getContext();

    CuceDocument cuceDoc = null;

    // get the file name
   
    Class fileClassType = null ;
    String fileName = null ;
    Object fileDoc = null;
    try {
      // The expression's result type at run time picks the branch: a String builds a user document
      // from the name, the system document class uses the evaluated object itself, and any other
      // type fails the step.
      fileClassType = fileNameExpr.typeCheck(context) ;
      if (fileClassType == null) {
        throw new WFExecutionException("Filename Undefined");
      }
      if (fileClassType.getName().compareTo("java.lang.String") == 0) {
        // evaluate the expression
        fileName = (String) fileNameExpr.evaluate(context);
        fileDoc = new CuceUserDocument(fileName);
      }
      else
      if (fileClassType.getName().compareTo("com.cisco.doc.CuceSystemDocument") == 0) {
        fileDoc = (CuceDocument) fileNameExpr.evaluate(context);
        sysdoc = true;
      } else {
        throw new WFExecutionException("File name type mismatch: "+fileClassType.getName());
      }
    } catch (WFSemanticException e ) {
       throw new WFExecutionException(((WFExpressionException) e).getMessage() +"for File Name" ,e);
    }

    // For a system document fileName stays null, so this trace line shows null.
    if (getTracingLog().isEnabled(7)) {
      getTracingLog().trace("Create File Document(" + fileName + ") Task: " + task.getID());
    }
    // Old objects store the bare file name, so no language or type folder is applied. A system
    // document gives its own path, with its default folder and language.
    if (objectVersion < 3) {
      // Example: for a version-2 step whose formula gives the String welcome.txt, the stored
      // document path is exactly welcome.txt.
      FileDocumentImpl impl = new FileDocumentImpl(sysdoc ? ((CuceDocument) fileDoc).getPath() : fileName);
      context.setValue(docVarIndex, impl);
    } else {
      if (overrideLocale != null) {
        // Locale.toString gives forms such as en_US; a locale with neither language nor country
        // gives an empty string, which is sent as default.
        String lang = overrideLocale.toString();
        if (lang.equals("")) {
          lang = "default";
        }
        if (getTracingLog().isEnabled(7)) {
          String eMsg = "Task:" + task.getID() + " CreateFileDocStep: using override locale = " + lang;
          getTracingLog().trace(eMsg);
        }
        ((CuceDocument) fileDoc).setLanguage(lang);
      }
      else {
        // Get the contact's language locale
        Contact contact = null;
        // Without an override, the language comes from the triggering contact. The task must
        // therefore be an application task whose trigger is a contact trigger; any other task or
        // trigger fails the step.
        if (task instanceof WFAppTask) {
          // Get the trigger information
          ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
          if (trigger instanceof ContactApplicationTrigger) {
            contact = ((ContactApplicationTrigger) trigger).getContact();
            Locale contactLocale = contact.getContext().getLocale();
            // A contact with no locale falls back to the JVM default locale.
            if (contactLocale != null) {
              String lang = contactLocale.toString();
              if (getTracingLog().isEnabled(7)) {
                String eMsg = "Task:" + task.getID() + " CreateFileDocStep: using contact locale = " + lang;
                getTracingLog().trace(eMsg);
              }
              ((CuceDocument) fileDoc).setLanguage(lang);
            }
            else {
              Locale defLocal = Locale.getDefault();
              if (defLocal == null) {
                String eMsg = "Task:" + task.getID() + " CreateFileDocStep: Unable to determine locale" + task.getClass().getName();
                if (getTracingLog().isEnabled(7)) {
                  getTracingLog().trace(eMsg);
                }
                throw new WFExecutionException(eMsg);
              }
              else {
                String lang = defLocal.toString();
                if (getTracingLog().isEnabled(7)) {
                  String eMsg = "Task:" + task.getID() + " CreateFileDocStep: using default locale = " + lang;
                  getTracingLog().trace(eMsg);
                }
                ((CuceDocument) fileDoc).setLanguage(lang);
              }

            }
          }
          else {
            String eMsg = "Task:" + task.getID() + " CreateFileDocStep: Wrong trigger type" + trigger.getClass().getName();
            if (getTracingLog().isEnabled(7)) {
              getTracingLog().trace(eMsg);
            }
            throw new WFExecutionException(eMsg);
          }

        }
        else {
          String eMsg = "Task:" + task.getID() + " CreateFileDocStep: Wrong task type" + task.getClass().getName();
          if (getTracingLog().isEnabled(7)) {
            getTracingLog().trace(eMsg);
          }
          throw new WFExecutionException(eMsg);
        }
      }
      // Get the filetype
      if (fileType == null) {
        // A null file type fails the step here, before the case-insensitive comparisons below.
        String eMsg = "Task:" + task.getID() + " CreateFileDocStep: Invalid file type " + fileType;
        if (getTracingLog().isEnabled(7)) {
          getTracingLog().trace(eMsg);
        }
        throw new WFExecutionException(eMsg);
      }
      // Maps the setting to a type folder name regardless of case: TIFF or tiff becomes Tiffs,
      // template becomes Templates, generic becomes Generic.
      if (fileType.equalsIgnoreCase("generic")) {
        ((CuceDocument) fileDoc).setFileType("Generic");
      }
      else if (fileType.equalsIgnoreCase("template")) {
        ((CuceDocument) fileDoc).setFileType("Templates");
      }
      else if (fileType.equalsIgnoreCase("tiff")) {
        ((CuceDocument) fileDoc).setFileType("Tiffs");
      }
      else {
        String eMsg = "Task:" + task.getID() + " CreateFileDocStep: Invalid file type " + fileType;
        if (getTracingLog().isEnabled(7)) {
          getTracingLog().trace(eMsg);
        }
        throw new WFExecutionException(eMsg);
      }
      // The path is read only after the language and file type have been set on the document.
      String path = ((CuceDocument) fileDoc).getPath();
      if (getTracingLog().isEnabled(7)) {
        String eMsg = "Task:" + task.getID() + " CreateFileDocStep: File path= " + path;
        getTracingLog().trace(eMsg);
      }
      FileDocumentImpl impl = new FileDocumentImpl(path);
      context.setValue(docVarIndex, impl);
    }

    return 0;
  }

  // ----------------------------------------------------------------------------
  public String getFileNameExprFormular() {
    return fileNameExprFormular;
  }

  // ----------------------------------------------------------------------------
  public void setFileNameExprFormular(String value) {
	  // Sets only the formula text; the next preprocess rebuilds fileNameExpr from it.
	  fileNameExprFormular = value;
  }

  // ----------------------------------------------------------------------------
  public String getFileType() {
    return fileType;
  }

  // ----------------------------------------------------------------------------
  public Locale getOverrideLocale() {
    return overrideLocale;
  }

  // ----------------------------------------------------------------------------
  public void setFileType(String value) {
    fileType = value;
  }

  // ----------------------------------------------------------------------------
  public void setFileNameExpr(Expression expr) {
	  // Keeps the expression and records its formula, since only the formula is serialized.
	  fileNameExpr = expr;  
	  fileNameExprFormular = expr.getFormula();  
  }

  // ----------------------------------------------------------------------------
  public void setOverrideLocale(Locale _locale) {
    overrideLocale = _locale;
  }

  // ----------------------------------------------------------------------------
  public String getDocVarName() {
    return docVarName;
  }
  

  // ----------------------------------------------------------------------------
  public void setDocVarName(String value) {
    docVarName = value;
  }

  // ----------------------------------------------------------------------------
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	  // The version is kept in objectVersion so execute can tell old steps from current ones; the
	  // superclass's readObject has already consumed its own version long.
	  objectVersion = in.readLong();
	  if (objectVersion == getVersionID()) {
		  readObjectCurrentVersion(in);
	  }
	  else {
		  readObjectIncompatibleVersion(objectVersion, in);
	  }
  }
  
  //	----------------------------------------------------------------------------
  private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeLong(getVersionID());
      writeObjectCurrentVersion(out);
  }
  
  // ----------------------------------------------------------------------------
  private long getVersionID() {
	  // Literal 3, the same as CURRENT_VERSION, so writeObject always stores the current layout.
	  return 3;
  }
  
  // ----------------------------------------------------------------------------
  private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
	  // The read order must match writeObjectCurrentVersion exactly: formula, document variable,
	  // file type, override locale.
	  fileNameExprFormular = (String) stream.readObject();
	  docVarName = (String) stream.readObject();
	  fileType = (String) stream.readObject();
	  overrideLocale = (Locale) stream.readObject();
  }
  
  //	----------------------------------------------------------------------------
  private void readObjectVersionTwo(ObjectInputStream stream)
  throws IOException, ClassNotFoundException {
	  // The version-2 layout has no file type or locale; execute skips both because objectVersion
	  // is below 3.
	  fileNameExprFormular = (String) stream.readObject();
	  docVarName = (String) stream.readObject();
  }
  
  // ----------------------------------------------------------------------------
  private void readObjectVersionOne(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {

    // value type of the file name, then its manual and variable forms
	Integer vt = (Integer) stream.readObject();
	// Version 1 stored the file name either as a literal or as a variable name, and both are
	// turned into a formula here.
	int valueType = vt.intValue() ;
	String filenameManual = (String) stream.readObject();
	String filenameVar  = (String) stream.readObject();
    docVarName = (String) stream.readObject();

    if ( valueType == CreateFileDocStep.VALUE_MANUAL) {
    	// A manual name becomes a quoted string literal, so welcome.txt becomes "welcome.txt"; a
    	// variable name is used as the formula unchanged.
    	fileNameExprFormular = "\""+filenameManual+"\"";
    }
    else 
    	fileNameExprFormular = filenameVar;
  }

  // ----------------------------------------------------------------------------
  private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException {
	  stream.writeObject(fileNameExprFormular);
	  stream.writeObject(docVarName);
	  stream.writeObject(fileType);
	  stream.writeObject(overrideLocale);
  }

  // ----------------------------------------------------------------------------
  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException {

    // read another version
    switch ((int) versionID) {
    // Versions 1 and 2 go to their own readers; an unknown version reads nothing and leaves these
    // fields unset.
    case 1:
      readObjectVersionOne(stream);
      break;

    case 2:
		readObjectVersionTwo(stream);
		break;
		
    case 3:
      readObjectCurrentVersion(stream);
      break;
      
    default:
      break;
    }
  }

  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
