/*
 * Deprecated step that opens a file and stores a buffered InputStream for it in a workflow
 * variable. The filename is either a literal or a String expression, chosen by filenameValueType.
 * compile validates the expression and the output variable, preprocess builds the expression and
 * resolves the variable's index, and execute uses both to open the file. Serialized data is
 * versioned; version-one data met at design time must come through the framework's object input,
 * and convert replaces the step with a file-document step through reflection.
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
import com.cisco.wfframework.variables.DocumentVariable;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 *  This workflow step has been deprecated.
 *  Its functionality is replaced by the CreateFileDocStep step.
 */
public class OpenFileStep extends CoreIoStep implements WFConvertableStep {

  private static final long serialVersionUID = 1093461377390635808L;

  static final String STEP_NAME = "Open File";
  static final String SUBFACILITYNAME = "IO_STEPS";
  /**
   * Holds VALUE_MANUAL or VALUE_VARIABLE and decides whether filenameManual or filenameVar is
   * used.
   */
  protected int filenameValueType;
  protected String filenameManual;
  /**
   * Built in preprocess and not serialized, so it exists only after preprocess has run.
   */
  protected transient Expression filenameExpr;
  protected String filenameVar;
  protected String varName;

  /**
   * Index of the output variable in the context, resolved in preprocess; -1 until then.
   */
  protected transient int varIndex = -1;

  /** Creates a new instance of OpenFile
   */
  public OpenFileStep() {
    super();
    setNumberOfOutputPoints(1);
    // New steps default to a literal filename.
    filenameValueType = VALUE_MANUAL;
  }

  public int getFilenameValueType() {
    return filenameValueType;
  }

  public String getFilenameManual() {
    return filenameManual;
  }

  public String getFilenameVar() {
    return filenameVar;
  }

  public String getVarName() {
    return varName;
  }

  public void setFilenameValueType(int val) {
    this.filenameValueType = val;
  }

  public void setFilenameManual(String val) {
    this.filenameManual = val;
  }

  public void setFilenameVar(String val) {
    this.filenameVar = val;
  }

  public void setVarName(String val) {
    this.varName = val;
  }

  // *****************************************************************
  // *****************************************************************
  // *** Validation
  // *****************************************************************
  // *****************************************************************

  /**
   * For Open File, do the followings:
   *
   *  1. Check filenameVar for a valid expression of type java.lang.String
   *  2. Check that varName exists in the context
   *  3. Report that this step is deprecated
   *
   */
  public void compile(CompilationReport report) {
    WFContextDefinition context = container.getContextDefinition();

    // Only expression mode is checked here; a literal filename is not validated at compile time.
    if(filenameValueType == VALUE_VARIABLE){
      try{
        if (filenameVar != null){
          Expression expr = new Expression();
          // The expression must yield a java.lang.String in this context.
          expr.validate(context, filenameVar, String.class, false);
          expr.typeCheck(context);
        }
        else
        {
          report.addCompileError("Filename: Invalid Expression", CompilationReport.ERROR_LEVEL1);
        }
      }catch(WFExpressionException e)
      {
        report.addCompileError("Filename:" + e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }catch(Exception e)
      {
        report.addCompileError("Filename:" + e.getMessage(), CompilationReport.ERROR_LEVEL1);
      }
    }

    // Checked in both filename modes, including a null varName.
    if(!context.contains(varName))
    {
      report.addCompileError(varName + " not exists", CompilationReport.ERROR_LEVEL1);
    }

    // Added on every compile, whatever the earlier checks found, so the deprecation notice is
    // always reported.
    report.addCompileError
      ("Open File: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.",
      5);
  }

  // *****************************************************************
  // *****************************************************************
  // *** Runtime functions
  // *****************************************************************
  // *****************************************************************
  /**
   * Preprocess this step. Registers the tracing service, prepares the
   * filename expression when the filename comes from a variable, and
   * resolves the index of the output variable.
   */
  public void preprocess() throws WFPreprocessException {

    // Sets up the log that execute later writes its trace lines to.
    registerTracingService(SUBFACILITYNAME);

    WFContextDefinition context = container.getContextDefinition();

    if(filenameValueType == VALUE_VARIABLE){
      try
      {
        filenameExpr = new Expression();
        filenameExpr.validate(context, filenameVar, String.class, false);
        filenameExpr.preprocess(context);
      }catch(WFExpressionException e){
        // Both expression and other failures become a WFPreprocessException carrying the original
        // text.
        throw new WFPreprocessException(e.toString());
      }catch(Exception e){
        throw new WFPreprocessException(e.toString());
      }
    }

    // Resolving the index once here lets execute set the value by position.
    varIndex = context.indexOf(varName);
    if(varIndex == -1){
      throw new WFObjectNotFoundException();
    }
  }

  /**
   * Execute.
   * Open an InputStream on the filename and store it in the output variable.
   */
  public int execute(WFWorkflowTask task) throws WFExecutionException {
    WFContext context = task.getContext();
    try{
      String filename = evaluateFilename(context);
      getTracingLog().trace("Task: " + task.getID() + " " +
                    "Filename: " + filename);

      // Opening a missing or unreadable file raises an IOException, which is traced and wrapped
      // below.
      InputStream in = new BufferedInputStream(new FileInputStream(filename));
      // Relies on varIndex resolved in preprocess.
      context.setValue(varIndex, in);
    }
    catch(IOException e){
      getTracingLog().trace("Task: " + task.getID() + " " +
                    "Open File Step: " + e.toString());
      throw new WFExecutionException("Exception in Open File", e);
    }

    // The step has one output point, set in the constructor, and returns 0 on each successful run.
    return 0;
  }

  private String evaluateFilename(WFContext context) throws WFEvaluationException {
    if( filenameValueType == VALUE_MANUAL)
      return filenameManual;
    else
    {
      // Relies on filenameExpr built in preprocess; the result is cast to String, matching the
      // type checked in compile.
      String filename = (String)filenameExpr.evaluate(context);
      return filename;
    }
  }

  /**
   * With varName "in" and literal "a.txt" this yields in=Open File("a.txt"); in expression mode
   * with filenameVar "fname" it yields in=Open File(fname).
   */
  public String getDescription() {
    String filenameParam = "";
    if(filenameValueType == VALUE_MANUAL)
    {
      if(filenameManual != null && filenameManual.length() > 0)
        filenameParam = "(\"" + filenameManual + "\")";
    }
    else
    {
      if(filenameVar != null && filenameVar.length() > 0)
        filenameParam = "(" + filenameVar + ")";
    }
    String outputParam = "";
    if(varName != null && varName.length() > 0 )
      outputParam = varName + "=";

    return  outputParam + "Open File" + filenameParam;
  }

  // Serialization
  private void readObject(java.io.ObjectInputStream in)
      throws java.io.IOException, java.lang.ClassNotFoundException {
    // This level has its own version number, read after the one written by CoreIoStep.
    long objectVersion = in.readLong();
    if(objectVersion == getVersionID()){
       readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(objectVersion,in);
    }
  }

  /**
   * Writes the version number ahead of the object data.
   * @param out ObjectOutputStream
   * @throws IOException
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /*
   * The version of the object being serialized.
   */
  private final static long CURRENT_VERSION = 2;

  private long getVersionID(){
    return CURRENT_VERSION;
  }
  private void readObjectCurrentVersion(
      java.io.ObjectInputStream stream)
      throws java.io.IOException, java.lang.ClassNotFoundException {

    // Fields are read in the order writeObjectCurrentVersion writes them.
    int i = ( ( Integer )stream.readObject() ).intValue();
    filenameValueType = i;
    filenameManual = ( String )stream.readObject();
    filenameVar = ( String )stream.readObject();
    varName = ( String )stream.readObject();
  }
  /**
   * Version-one data has the same four fields in the same order as the current format.
   */
  private void readObjectVersionOne(
      java.io.ObjectInputStream stream)
      throws java.io.IOException, java.lang.ClassNotFoundException {

    int i = ( ( Integer )stream.readObject() ).intValue();
    filenameValueType = i;
    filenameManual = ( String )stream.readObject();
    filenameVar = ( String )stream.readObject();
    varName = ( String )stream.readObject();
  }
  private void writeObjectCurrentVersion(
      java.io.ObjectOutputStream stream)
      throws java.io.IOException {
    stream.writeObject( new Integer( filenameValueType ) );
    stream.writeObject( filenameManual );
    stream.writeObject( filenameVar );
    stream.writeObject( varName );
  }
  private void readObjectIncompatibleVersion(
      long versionID, java.io.ObjectInputStream stream)
            throws java.io.IOException, java.lang.ClassNotFoundException {

    switch((int) versionID) {
      case 1:
        // At design time, version-one data is accepted only from a WFObjectInput stream; otherwise
        // loading stops and asks for conversion.
        if(java.beans.Beans.isDesignTime()){
          if(!(stream instanceof WFObjectInput)){
            throw new WFConversionNeededException(
                "Conversion is needed for: Open File");
          }
        }
        readObjectVersionOne(stream);
        break;
      // Unknown versions read nothing more, leaving the fields at their Java defaults: null
      // strings and a mode of 0, which is VALUE_MANUAL.
      default:
        break;
      }
  }

  public void convert(WFConverter converter) throws java.io.IOException {
    // Replaces this step with a CreateFileDocStep, accessed through reflection.

    java.lang.Object object = null;
    try
    {
        Class classDefinition =
          Class.forName("com.cisco.wf.steps.io.CreateFileDocStepBeanInfo");
        Class myClass =
          Class.forName("com.cisco.wf.steps.io.CreateFileDocStep");

        // The converter swaps this step for the one named by the bean info class and returns the
        // new step to configure.
        WFStep myStep = converter.replace(classDefinition.getName());
        Class[] parameterTypes = {String.class};
        Method myMethod = null;
        Object[] arguments = null;

        // A literal filename is encoded into expression form; expression mode passes the
        // expression text unchanged.
        if (filenameValueType == VALUE_MANUAL)
        {
            String filename = StringFormat.encode(filenameManual);
            // An empty encoding becomes a pair of double quotes, so the new step gets an empty
            // string literal rather than no formula.
            if(filename.length() == 0) filename = "\"\"";
            arguments = new Object[]{filename};
        }
        else
            arguments = new Object[]{filenameVar};

        myMethod = myClass.getMethod("setFileNameExprFormular", parameterTypes);
        myMethod.invoke(myStep,arguments);

        // The stream variable is replaced with a document variable named after it, so "in" becomes
        // "in_doc", which is set as the new step's document variable.
        if(varName != null && !varName.equals("")) {
          converter.removeVar(varName);

          DocumentVariable var = new DocumentVariable();
          var.setName(varName + "_doc");
          String typeName = var.getTypeName();
          converter.addVar(var.getName(), typeName, null);
          parameterTypes = new Class[]{String.class};
          arguments = new Object[]{var.getName()};
          myMethod = myClass.getMethod("setDocVarName", parameterTypes);
          myMethod.invoke(myStep,arguments);
        }
    }
    catch (Exception anyException)
    {
        // Any reflection or conversion failure is reported as an IOException carrying the original
        // message.
        throw new IOException("Unable to convert Open File: " + anyException.getMessage());
    }
  }

}
