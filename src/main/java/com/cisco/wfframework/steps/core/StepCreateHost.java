/*
 * Builds a Java object by reflection and stores it in a workflow variable. preprocess finds the
 * target variable's index, checks that its type matches the stored class name, and picks the
 * constructor whose ClassInfo signature string equals the stored one. It then turns each stored
 * formula into an Expression typed for the matching parameter. execute evaluates those expressions
 * and swaps Document values for their InputStream or Reader where a parameter needs a stream. It
 * calls createInstance and wraps stream results in a StreamDocument when the variable holds
 * Documents. compile repeats the checks as report entries, and a custom serialized form tagged
 * with a version number lets version-1 data be read and rewritten by convert.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.doc.Document;
import com.cisco.doc.util.StreamDocument;
import com.cisco.wfapi.WFClassInvocationException;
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
import com.cisco.wfframework.variables.DocumentVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/** A regular step type.
 *
 * This step creates a Java object through the selected constructor, using the
 * values of the argument expressions, and assigns it to the specified variable.
 *
 * @see java.lang.reflect.Constructor
 */
public class StepCreateHost extends CoreJBStep implements WFConvertableStep {
	private static final long serialVersionUID = -4760360543335450545L;
	//---------------------------------------------------------------
	//	Variables
	//---------------------------------------------------------------
	// Definition-time vars...
	final static String STEP_NAME = "Create Java Object";
	/**
	 * Tracing facility registered at the start of preprocess.
	 */
	final static String SUBFACILITYNAME = "JAVA_STEPS";

	/**
	 * Name of the context variable that receives the created object.
	 */
	protected String variableName = "";
	protected String variableClassName = "";
	/**
	 * Constructor chosen by its text form; it must equal one entry of
	 * ClassInfo.showConstructorsAsStrings for variableClassName.
	 */
	protected String variableConstructorSig = "";
	/**
	 * Set only when version-1 data is read; convert uses it to index getConstructors.
	 */
	protected int variableConstructorIndex = -1;
	/**
	 * Persisted formula strings, one per constructor parameter in parameter order.
	 */
	protected Vector assignFormulas = null;
	/**
	 * Transient Expression objects, rebuilt by preprocess (or given through setAssignValues);
	 * execute reads them.
	 */
	protected transient Vector assignValues = null;

	/**
	 * Position of variableName in the context definition, resolved by preprocess and used by
	 * execute.
	 */
	protected transient int varIndex = -1;
	/**
	 * Constructor resolved in preprocess; execute reads its parameter types.
	 */
	protected transient Constructor myConstr = null;
    /**
     * Written first by writeObject; readObject compares against it to choose a read path.
     */
    private static final long CURRENT_VERSION = 2;

	//===============================================================
	//  Creator
	//===============================================================
	public StepCreateHost()
	{
		//
		//	User modifiable/defined code starts here. ----------------------------------------------------------------------------
		//
		setNumberOfOutputPoints( 1 );

		//
		//	User modifiable/defined code ends here.  ----------------------------------------------------------------------------
		//
	}

	//===============================================================
	//	Selected Public Accessor methods
	//===============================================================
	//
	//	User modifiable/defined code starts here. ----------------------------------------------------------------------------
	//

    public void preprocess() throws WFPreprocessException {

		// preprocess must run before execute, because it fills varIndex, myConstr and
		// assignValues.
		registerTracingService(SUBFACILITYNAME);

		getContainer();
		WFContextDefinition myContext = container.getContextDefinition();
		// indexOf gives -1 for an unknown name, which is rejected just below.
		varIndex = myContext.indexOf(variableName);
		// correctly detect valid variable!
		if (varIndex == -1) throw new WFObjectNotFoundException();

		Class varClass = myContext.getType(varIndex);
		// The class name must match the variable type exactly, with one exception. A Document
		// variable may take a class assignable to InputStream or Reader, for example
		// java.io.FileInputStream, because execute wraps such results in a StreamDocument.
		if (varClass.getName().compareTo(variableClassName) != 0) {
			try{
				 if (!Document.class.isAssignableFrom(varClass) ||
					 (!InputStream.class.isAssignableFrom(Class.forName(variableClassName)) &&
			 		 !Reader.class.isAssignableFrom(Class.forName(variableClassName)))
			 	 ){
				 	tLog.trace("Type mismatch.");
					throw new WFPreprocessException("Type mismatch.");
				 }else{
					tLog.trace("Not Type mismatch. Document Variable with inputstream/reader class type.");
			 	 }
			}catch(ClassNotFoundException eType){
				tLog.trace("No class type found for variable!");
				throw new WFPreprocessException("No class type found!",eType);
			}
		}

		// Rebuilt on every preprocess so expressions from an earlier run do not pile up.
		assignValues = new Vector();

		try{
			// resolve the Constructor object from the stored constructor signature
			Class t = Class.forName(variableClassName);
			Constructor allConstructor[] = t.getConstructors();
			String[] allConstStr = ClassInfo.showConstructorsAsStrings(variableClassName);
			int index = -1;
			// This pairs entries by position, so it relies on showConstructorsAsStrings listing
			// constructors in getConstructors order; if several strings match, the last one wins.
			for (int i=0; i<allConstructor.length; i++) {
					if (allConstStr[i].equals(variableConstructorSig)) { index = i;	}
			}

			if (index == -1) throw new WFPreprocessException(" Undefined Constructor:"+variableConstructorSig);

			Constructor myConstructor = allConstructor[index];
			myConstr = myConstructor;


			// With no formulas, assignValues stays empty and execute calls the constructor with no
			// arguments.
			if (assignFormulas == null || assignFormulas.size()==0) return;

			for(int i=0; i<assignFormulas.size(); i++) {
				Expression expr = new Expression();
				String formula = (String)assignFormulas.elementAt(i);
				// Formula i is checked against the type of constructor parameter i.
				String myClassName = ClassInfo.showArgumentType(myConstructor, i);
				Class myClass[] = { Class.forName(myClassName) };
				if(InputStream.class.isAssignableFrom(myClass[0]) || Reader.class.isAssignableFrom(myClass[0])){
					// A stream parameter also accepts a Document-valued expression, which execute
					// turns into the stream at run time.
					myClass = new Class[] {Document.class, Class.forName(myClassName)};
				}
				// Each expression is validated against the allowed types, then preprocessed
				// against the same context.
				expr.validate(myContext, formula, myClass, false);

				expr.preprocess(myContext);        // preprocess expression

				assignValues.addElement(expr);  // add to internal vector
			}
		}catch (WFPreprocessException e){
			// Rethrown as is, so the generic catch below does not wrap it a second time.
			throw e;
		} catch (WFExpressionException e) {
			throw new WFPreprocessException(e.getMessage(),e);
		} catch (Exception e) {
			throw new WFPreprocessException(e.getMessage(),e);
		}
	}

  public int execute(WFWorkflowTask task) throws WFExecutionException
  {   
      WFContext context = task.getContext();

		// The argument array is sized by the number of expressions; the parameter types are read
		// only for the Document conversion.
		Object argList[] = new Object[assignValues.size()];
		Class params[] = myConstr.getParameterTypes();

      try {
			for (int i=0; i<assignValues.size(); i++) {
					Expression myExpression = (Expression)assignValues.elementAt(i);
          argList[i] = myExpression.evaluate(context);

          // A Document passed to an InputStream parameter becomes document.getInputStream(), and
          // one passed to a Reader parameter becomes document.getReader().
          if((argList[i] instanceof Document) && (InputStream.class.isAssignableFrom(params[i])
		  	|| Reader.class.isAssignableFrom(params[i]))) {
        	Document document = (Document)argList[i];
            if(InputStream.class.isAssignableFrom(params[i])) {                            
            	argList[i] = document.getInputStream();               
            } else if(Reader.class.isAssignableFrom(params[i])) {                            
              	argList[i] = document.getReader();       
            }
         }        
				//The value returned from the expression might be a Document.
				//If this is the case, make sure that we are passing the
				//InputStream or Reader instead of the Document to createInstance.
      }
			// createInstance looks the constructor up again by signature instead of reusing
			// myConstr.
			Object classObj = createInstance(variableClassName, variableConstructorSig, argList);

			Class myReturnType = Class.forName(variableClassName);
		  Class type = context.getType(varIndex);
	      
  		StreamDocument streamDoc = null;
  		// A stream result goes into a Document-typed variable wrapped in a StreamDocument;
  		// otherwise the raw object is stored.
  		if(Document.class.isAssignableFrom(type) 
  				&& InputStream.class.isAssignableFrom(myReturnType)){   			
  			InputStream tempInput = (InputStream) classObj;
			streamDoc = new StreamDocument(tempInput);	
    	} else if (Document.class.isAssignableFrom(type) 
    			&& Reader.class.isAssignableFrom(myReturnType)){   						
    		Reader tempReader = (Reader) classObj;			
    		streamDoc = new StreamDocument(tempReader); 
    	} 	
  		if(streamDoc == null) {
  			context.setValue(varIndex, classObj);
  		} else {
  			context.setValue(varIndex, streamDoc);  			
  		}
		return 0;
	} catch (WFExecutionException e ) {
	  tLog.trace("Task: "+task.getID()+ " " + e.toString() );
	  throw e;
	} catch (Exception ex) {
	  tLog.trace("Task: "+task.getID()+ " " + ex.toString() );
	  throw new WFExecutionException(ex.getMessage(),ex);
	}
    }

	/**
	 * Each setter notifies description listeners so the text from getDescription can be refreshed.
	 */
	void setVariableName(String variableName) { this.variableName = variableName; informDescriptionListeners(); }
	String getVariableName() { return variableName; }
	void setVariableClassName(String variableClassName) { this.variableClassName = variableClassName; informDescriptionListeners(); }
	String getVariableClassName() { return variableClassName; }
	/**
	 * Despite its name, this stores and returns the constructor signature string, not an index.
	 */
	void setConstructorIndex(String index) { this.variableConstructorSig = index; informDescriptionListeners(); }
	String getConstructorIndex() { return variableConstructorSig;}

	/**
	 * Keeps the given Expression vector and rebuilds assignFormulas from each expression's
	 * getFormula, so both vectors stay in the same order.
	 */
	void setAssignValues(Vector arguments){
	     assignValues = arguments;
	     assignFormulas = new java.util.Vector();

	     for (int i=0; i<assignValues.size(); i++) {
	          Expression expr  = (Expression)assignValues.elementAt(i);
	          assignFormulas.addElement(expr.getFormula());
	     }

	     informDescriptionListeners();
	}

	public Vector getAssignValues(){ return assignValues;}
  	public Vector getAssignFormulas(){ return assignFormulas;}


	/**
	 * Resolves the constructor by comparing whichConstruct with each signature string. If nothing
	 * matches, index stays -1, the array access throws, and the catch below reports it as
	 * WFExecutionException.
	 */
	public static Object createInstance(String className, String whichConstruct, Object initArgs[])
     throws WFExecutionException
  	{
    // Create a class instance based on the contructor/object pair

    try {	// just in case, the reflection encounters any problems...
			Class t = Class.forName(className);
			Constructor allConstructor[] = t.getConstructors();
			String[] allConstStr = ClassInfo.showConstructorsAsStrings(className);
			int index = -1;
			for (int i=0; i<allConstructor.length; i++) {
					if (whichConstruct.equals(allConstStr[i])) { index = i; }
	  		}
			Constructor myConstructor = allConstructor[index];

      		return(myConstructor.newInstance(initArgs));
    } catch (java.lang.reflect.InvocationTargetException e) {
      // InvocationTargetException means the constructor itself threw; it is printed and wrapped as
      // WFClassInvocationException.
      e.printStackTrace();
      throw new WFClassInvocationException(e);
    } catch (Exception e) {
        throw new WFExecutionException(e.getMessage(), e);
    }
  }

	public String getDescription(){
		// Uses the superclass text until both the variable name and the class name are set.
		if(variableName == null || variableClassName ==null || variableName.length()==0 || variableClassName.length()==0) {
			return super.getDescription();
		}
		String args="";
		if (assignFormulas != null) {
			for(int i=0; i<assignFormulas.size(); i++) {
				String formula = (String) assignFormulas.elementAt(i);
				// Puts a comma between formulas and none after the last; for example, variable f,
				// class java.io.File and formulas "dir","name" give f = new
				// java.io.File(dir,name).
				if (i==assignFormulas.size()-1) {
					args += formula;
				} else {
					args += formula + ",";
				}
			}
		}
		return (variableName + " = new " + variableClassName + "(" + args + ")");
	}

	/**
	 * Performs the same checks as preprocess, but each problem is added to the report instead of
	 * being thrown.
	 */
	public void compile(CompilationReport report) {
		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();
		// A missing variable adds two entries, and checking of the formulas still goes on.
		if (!context.contains(variableName)) {
				report.addCompileError(variableName +" not exists", CompilationReport.ERROR_LEVEL1);
				report.addCompileError("Variable '"+variableName+"' not defined", CompilationReport.ERROR_LEVEL1);
		}

		// With no formulas, the constructor signature is not checked here at all.
		if (assignFormulas == null || assignFormulas.size()==0) return;

			try{
			// validate the expression
				Class t = Class.forName(variableClassName);
				Constructor allConstructor[] = t.getConstructors();
				String[] allConstStr = ClassInfo.showConstructorsAsStrings(variableClassName);
				int index = -1;
				for (int i=0; i<allConstructor.length; i++) {
					if (allConstStr[i].equals(variableConstructorSig)) {index = i;}
				}
				// This exception is caught by the generic catch below and reported through its
				// toString.
				if (index == -1) throw new WFPreprocessException(" Undefined Constructor:"+variableConstructorSig);
				Constructor myConstructor = allConstructor[index];

				for(int i=0; i<assignFormulas.size(); i++) {
					Expression expr = new Expression();
					String formula = (String)assignFormulas.elementAt(i);
					String myClassName = ClassInfo.showArgumentType(myConstructor, i);
					Class myClass[] = { Class.forName(myClassName) };
					if(InputStream.class.isAssignableFrom(myClass[0]) || Reader.class.isAssignableFrom(myClass[0])){
						myClass = new Class[] {Document.class, Class.forName(myClassName)};
					}
					expr.validate(context, formula, myClass, false);
					// Here expressions are type-checked rather than preprocessed, so no run-time
					// state is built.
					expr.typeCheck(context);
				}
			} catch (WFExpressionException e) {
				report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
			} catch (InvocationTargetException e) {
				report.addCompileError(e.getTargetException().toString(), CompilationReport.ERROR_LEVEL1);
			} catch (Exception e) {
				report.addCompileError(e.toString(), CompilationReport.ERROR_LEVEL1);
			}
	}

	/**
	 * Turns a version-1 constructor index into its signature string; any failure, including an
	 * index out of range, gives null.
	 */
	String getConstructorsSignature(String className, int constIndex) {
		try {
            String[] constStrs = ClassInfo.showConstructorsAsStrings(className);
            String sig = constStrs[constIndex];
			return sig;
		}
		catch (Exception e)
		{
			return null;
		}
	}

    //Serialization
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {        
    	// The stream starts with a long version number written by writeObject.
    	long objectVersion = in.readLong();            
        
        if(objectVersion == getVersionID())        
            readObjectCurrentVersion(in);
        else           
            readObjectIncompatibleVersion(objectVersion, in);
    }

	/**
	 * Serialized form: the version as a long, then variableName, variableClassName, the signature
	 * and assignFormulas as objects.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// write the version id and then write this class's fields   		
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}
	    	
	public long getVersionID()
	{
		return CURRENT_VERSION;
	}    

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {             
		// The read order must match writeObjectCurrentVersion exactly.
		variableName = (String)stream.readObject();
		variableClassName = (String)stream.readObject();
		variableConstructorSig = (String)stream.readObject();
		assignFormulas = (Vector)stream.readObject();
	}
	
	private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{             
		variableName = (String)stream.readObject();
		variableClassName = (String)stream.readObject();
		// Version 1 stored the constructor as an int index; it is turned into a signature here and
		// also kept for convert.
		variableConstructorIndex = stream.readInt();	
		variableConstructorSig = getConstructorsSignature(variableClassName, variableConstructorIndex);
		assignFormulas = (Vector)stream.readObject();
	}	

   	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
   	{       		 
   		stream.writeObject(variableName);
   		stream.writeObject(variableClassName);
		stream.writeObject(variableConstructorSig);
   		stream.writeObject(assignFormulas);
   	}
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		switch ((int)versionID)
		{    	        		
			case 1:				
				// Version-1 data is read only at design time through a WFObjectInput. At design
				// time any other stream raises WFConversionNeededException, and outside design
				// time an IOException is thrown.
				if(Beans.isDesignTime() && !(stream instanceof WFObjectInput))
					throw new WFConversionNeededException("Conversion is needed for: Create Java Object");
				else if (!Beans.isDesignTime()) 
				{
					throw new IOException("Cannot deserialize Create Java Object. Need to load in the editor for proper conversion.");
				}
				readObjectVersionOne(stream);
				break;   					
			// Version 0 and unknown versions read nothing more and leave the fields at their
			// defaults.
			case 0:
			default:
				break;				
		}
	}
 
	/**
	 * Rewrites a step read from version 1. Each formula passed to an InputStream or Reader
	 * parameter is treated as a variable name, replaced by a new Document variable named with a
	 * "_doc" suffix, and substituted in the formula list. For example, formula in becomes in_doc.
	 * A stream-typed result variable is renamed the same way.
	 */
	public void convert(WFConverter converter) throws IOException{
		try{
			Class c = Class.forName(variableClassName);
			Constructor[] construct = c.getConstructors();
			// Depends on variableConstructorIndex, which only readObjectVersionOne sets.
			Class[] params = construct[variableConstructorIndex].getParameterTypes();
			if(params.length != 0){
				for(int i= 0; i< params.length; i++){
					if(InputStream.class.isAssignableFrom(params[i]) ||
						Reader.class.isAssignableFrom(params[i])){					
						String varName = (String)assignFormulas.elementAt(i);
						String docName = varName + "_doc";											
						converter.removeVar(varName);						
						DocumentVariable var = new DocumentVariable();        				    	
						var.setName(docName);        								
						converter.addVar(var.getName(), var.getTypeName(), null);
						// The formula is replaced in place so it stays aligned with parameter i.
						assignFormulas.removeElementAt(i);
						assignFormulas.insertElementAt(docName,i);
					}
				}	
			}			
			Class myReturnType = Class.forName(variableClassName);
			if(InputStream.class.isAssignableFrom(myReturnType) ||
				Reader.class.isAssignableFrom(myReturnType)){
				String retDocName = variableName + "_doc";
				converter.removeVar(variableName);						
				DocumentVariable myRetDoc = new DocumentVariable();        				    	
				myRetDoc.setName(retDocName);        								
				converter.addVar(myRetDoc.getName(), myRetDoc.getTypeName(), null);										
				variableName = retDocName;
			}
		}
		catch(Exception e){
        	// Every failure during conversion becomes an IOException that names the step.
        	throw new IOException(STEP_NAME+":Exception while converting. " + e);
		}
	}
}
