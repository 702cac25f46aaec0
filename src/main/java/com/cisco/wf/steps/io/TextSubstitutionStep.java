/*
 * Defines a workflow step that fills keywords in a template document with the values of workflow
 * variables and stores the output in a second document variable. compile checks at design time
 * that both document names and every keyword mapping refer to defined variables of fitting types.
 * preprocess then turns each name into a context index held in transient fields. execute reads
 * through those indices, turns each mapped variable into text, and stores a wrapping document
 * whose streams replace keywords lazily as content is read. The step's defining fields are
 * serialized by hand behind a version number.
 */
package com.cisco.wf.steps.io;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.DocumentException;
import com.cisco.doc.FileDocument;
import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
Substitutes declared keywords in a template document with runtime
workflow data and saves the resulting document to the Result Document.
*/
public class TextSubstitutionStep extends CoreIoStep
	implements TextSubstitutionStepConst
{

    private static final long serialVersionUID = 4231163436168681512L;
    static final String STEP_NAME = "Text Substitution for Keywords"; //$NON-NLS-1$
    static final String SUBFACILITYNAME = "DOCUMENT_STEPS"; //$NON-NLS-1$

    /**
     * Written ahead of the fields by writeObject; readObject compares the stored number with it to
     * choose how to read the rest.
     */
    private static final long CURRENT_VERSION = 1;

    private String templateDocument = ""; //$NON-NLS-1$
    private String resultDocument = ""; //$NON-NLS-1$
    /**
     * Context indices filled by preprocess and read by execute; they are -1 until preprocess runs
     * and are not serialized, so a deserialized step needs preprocess again before execute.
     */
    private transient int templateDocumentIndex = -1;
    private transient int resultDocumentIndex = -1;

    /**
     * Holds TextSubstitutionMap entries, each pairing a template keyword with a local variable
     * name and an encoding type; the casts in compile, preprocess and execute require every
     * element to be of that type.
     */
    private Vector textSubMapList = new Vector();

    /**
     * Set in preprocess; execute checks it for null before each trace or alarm, so running without
     * a log simply skips them.
     */
    private transient WFTracingLog tLog = null;

	public TextSubstitutionStep()
    {
        super();
		setNumberOfOutputPoints(1);
    }

    public void setTemplateDocument(String doc)
    {
        this.templateDocument = doc;
    }

    public String getTemplateDocument()
    {
        return templateDocument;
    }


    public void setResultDocument(String doc)
    {
        this.resultDocument = doc;
    }

    public String getResultDocument()
    {
        return resultDocument;
    }
    
    /**
     * Returns the live list rather than a copy, so a caller's changes alter the step's mappings
     * directly.
     */
    public Vector getTextSubMapList()
    {
        return textSubMapList;
    }

    public void setTextSubMapList(Vector maps)
    {
        this.textSubMapList = maps;
    }


    /**
     * Reports every problem it finds rather than stopping at the first: each document field is
     * checked in turn for blank, undefined, then wrong type, and each keyword mapping is checked
     * on its own, its checks ending at its first problem through continue.
     */
    public void compile(CompilationReport compilationReport)
    {
		WFContextDefinition contextDefinition = getContainer().getContextDefinition(); 

        if (templateDocument == null || templateDocument.length() == 0)
        {
            compilationReport.addCompileError("Text Substitution for Keywords Step: Source Document field can not be blank.", CompilationReport.ERROR_LEVEL1);
		}
        else if (!contextDefinition.contains(templateDocument) )
        {
			String msg = "Text Substitution for Keywords Step: Source Document: '" + templateDocument + "' is not a defined local variable.";
            compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
        } 
		else
		{
			String type = contextDefinition.getTypeName(templateDocument);
			// The type name is compared ignoring case.
			if (!"com.cisco.doc.Document".equalsIgnoreCase(type))
			{
				String msg = "Text Substitution for Keywords Step: The type: '" + type + "' for Source Document: '" + templateDocument + "' is not a valid type: 'com.cisco.doc.Document'.";
				compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
			}
		}


        if (resultDocument == null || resultDocument.length() == 0)
        {
            compilationReport.addCompileError("Text Substitution for Keywords Step: Result Document field can not be blank.", CompilationReport.ERROR_LEVEL1);
        }
        else if (!contextDefinition.contains(resultDocument))
        {
			String msg = "Text Substitution for Keywords Step: Result Document: '" + resultDocument + "' is not a defined local variable.";
            compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
        } 
		else
		{
			String type = contextDefinition.getTypeName(resultDocument);
			if (!"com.cisco.doc.Document".equalsIgnoreCase(type))
			{
				String msg = "Text Substitution for Keywords Step: The type: '" + type + "' for Result Document: '" + resultDocument + "' is not a valid type: 'com.cisco.doc.Document'.";
				compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
			}
		}

        Enumeration e = textSubMapList.elements();
		while (e.hasMoreElements())
        {
            TextSubstitutionMap map = (TextSubstitutionMap) e.nextElement();
            String localVariable = map.getLocalVariable();
            String encodingType = map.getEncodingType();
            String strTag = map.getTemplateTag();
            // A keyword without a variable is only a warning, since execute records such a keyword
            // with a null value instead of failing.
            if ((localVariable == null) || (localVariable.length() == 0))
			{
                String msg = "Text Substitution for Keywords Step: A local variable should be assigned to keyword '" + strTag + "'."; //$NON-NLS-1$
                compilationReport.addCompileError(msg, CompilationReport.WARNING);
				continue;
            }

            if (!contextDefinition.contains(localVariable))
            {
				String msg = "Text Substitution for Keywords Step: The local variable '" + localVariable + "' assigned to keyword '" + strTag + "' is not defined."; 
				compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
				continue;
            }

            if ((encodingType == null) || (encodingType.length() == 0))
            {
				String msg = "Text Substitution for Keywords Step: The data type for local variable '" + localVariable + "' can not be blank."; 
				compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
				continue;
            }

            Class varClass = contextDefinition.getType(localVariable);
			if (varClass == null)
			{
				String msg = "Text Substitution for Keywords Step: The class definition for local variable: '" + localVariable + "' is null."; 
				compilationReport.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
				continue;
			}

            // Date variables must use one of the names in DATE_ENCODE_TYPE, compared ignoring
            // case; isAssignableFrom also accepts subclasses of Date.
            Class dateClass = dateClass();
            if (dateClass.isAssignableFrom(varClass))
			{
                boolean fCompatible = false;
				// The loop stops at the first matching name.
				for (int i = 0; i < DATE_ENCODE_TYPE.length && !fCompatible; i++)
				{
                    if (DATE_ENCODE_TYPE[i].equalsIgnoreCase(encodingType))
					{
                        fCompatible = true;
                    }
                }

				if (!fCompatible)
				{
					String string = "Text Substitution for Keywords Step: The data type: '" + encodingType + "' for keyword '" + strTag + "' does not match with the defined type for local variable: '" + localVariable + "'"; //$NON-NLS-1$
					compilationReport.addCompileError(string,CompilationReport.ERROR_LEVEL1);
				}
            }
			else 
			{
				// not a date so just check compatibility
				String localTypeName = contextDefinition.getTypeName(localVariable);
				// Non-date variables pass when the encoding name occurs anywhere in the variable's
				// type name: 'Integer' matches 'java.lang.Integer', while 'Long Date' against
				// 'java.lang.Long' gives -1 and an error. This match is case-sensitive, unlike the
				// date check.
				if (localTypeName != null && localTypeName.indexOf(encodingType) != -1)
				  continue;

				String string = "Text Substitution for Keywords Step: The data type: '" + encodingType + "' for keyword '" + strTag + "' does not match with the defined type for local variable: '" + localVariable + "'"; //$NON-NLS-1$
				compilationReport.addCompileError(string,CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    /**
	* Preprocessing for the execution of the workflow step
	*/
    public void preprocess()
         throws WFPreprocessException
    {
		// must set the TracingService SubFacilityName first
		registerTracingService(TextSubstitutionStep.SUBFACILITYNAME);
		tLog = getTracingLog();
        // Each name is resolved to a context index once here, so execute can read values by index.
        templateDocumentIndex = preprocessPublic(templateDocument);
        resultDocumentIndex = preprocessPublic(resultDocument);
        Enumeration enum0 = textSubMapList.elements();
		while (enum0.hasMoreElements())
		{
			TextSubstitutionMap map = (TextSubstitutionMap)enum0.nextElement();
			String localVariable = map.getLocalVariable();
			// Mappings without a variable get no index; execute skips them before it would read
			// one.
			if ((localVariable == null) || (localVariable.length() < 1))
				continue;
			int varIdx = preprocessPublic(localVariable);
			map.setVariableIndex(varIdx);
		}
    }

    /**
     * Builds a keyword-to-text map, then checks the source document and stores a wrapper in the
     * result variable; no text is replaced here, only when the wrapper's content is read. Keywords
     * whose variable is unassigned, null or yields no text are put in the map with a null value.
     */
    public int execute(WFWorkflowTask task)
         throws WFExecutionException
    {
		if ((tLog != null) && (tLog.isEnabled(7)))
			tLog.trace("Task:"+task.getID()+" Executing TextSubstituionStep"); //$NON-NLS-2$
		
		WFContext context = task.getContext();
		long taskID = task.getID();
        // If two mappings share a keyword, the later one in list order wins, because HashMap.put
        // replaces the earlier value.
        HashMap tagSubMap = new HashMap();
        Enumeration enum0 = textSubMapList.elements();
		while (enum0.hasMoreElements())
		{
			TextSubstitutionMap textSubMap = (TextSubstitutionMap)enum0.nextElement();
			String strTag = textSubMap.getTemplateTag();
			String localVariable = textSubMap.getLocalVariable();
			if ((localVariable == null) || (localVariable.length() < 1))
			{
				if ((tLog != null) && (tLog.isEnabled(7)))
					tLog.Trace(7, "Task:"+taskID+STEP_NAME+" Step: Keyword '"+ strTag+"' will not be substituted b/c it is not assigned to a local variable.");
				tagSubMap.put(strTag, null);
				continue;
			}

			int localVarIndex = textSubMap.getVariableIndex();
			String encodingType = textSubMap.getEncodingType();

			Object localVarValueObject = context.getValue(localVarIndex);
			if (localVarValueObject == null)
			{
				if ((tLog != null) && (tLog.isEnabled(7)))
					tLog.Trace(7, "Task:"+taskID+STEP_NAME+" Step: Keyword '"+ strTag+"' will not be substituted b/c it is assigned to a local variable '"+localVariable+"' that has a null value.");
				tagSubMap.put(strTag, null);
				continue;
			}

		
			// Formats the value according to the mapping's encoding type.
			String localVarValue = decodeValue(localVarValueObject, encodingType);
			if (localVarValue == null)
			{
				if ((tLog != null) && (tLog.isEnabled(7)))
					tLog.Trace(7, "Task:"+taskID+STEP_NAME+" Step: Keyword '"+ strTag+"' will not be substituted b/c it is assigned to a local variable '" + localVariable + "' that has an invalid data type: " + encodingType);
				tagSubMap.put(strTag, null);
				continue;
			}

			tagSubMap.put(strTag, localVarValue);
        }

        // The source is checked only after all keyword values are computed; a null or non-Document
        // value sends an alarm when a log exists and always throws DocumentException, leaving the
        // result variable unchanged.
        Object templateDocumentObj = context.getValue(templateDocumentIndex);
        if (templateDocumentObj == null)
		{
            if (tLog != null)
			{
				tLog.Trace(3, "Task:"+taskID+STEP_NAME+" Step: Source Document '" + templateDocument + "' has a null value.");
				ParameterList alarmPL = tLog.createNewParameterList("TASK_ID", Long.toString(taskID));
				alarmPL.addParameter("TEMPLATE_DOCUMENT", templateDocument);
				alarmPL.addParameter("STEP_NAME", STEP_NAME);	
				tLog.sendAlarm(3, "TEMPLATEDOCUMENT_CONTAINS_NULL_VALUE", alarmPL);
			}
			String exceptionMsg = "Task:"+taskID+STEP_NAME + " Step: Source Document '" + templateDocument + "' has a null value.";
            throw new DocumentException(exceptionMsg);
        }

        if (!(templateDocumentObj instanceof Document))
		{
            if (tLog != null)
			{
				tLog.Trace(3, "Task:"+taskID+STEP_NAME + " Step: Source Document '" + templateDocument + "' is not of type com.cisco.doc.Document");
				ParameterList alarmPL = tLog.createNewParameterList("TASK_ID", Long.toString(taskID));
				alarmPL.addParameter("TEMPLATE_DOCUMENT", templateDocument);
				alarmPL.addParameter("STEP_NAME", STEP_NAME);	
				tLog.sendAlarm(3, "TEMPLATEDOCUMENT_NOT_OF_CORRECT_TYPE", alarmPL);
			}
			String exceptionMsg = "Task:"+taskID+STEP_NAME + " Step: Source Document '" + templateDocument + "' is not of type com.cisco.doc.Document";
            throw new DocumentException(exceptionMsg);
        }

        Document inDoc = (Document) templateDocumentObj;

        // The wrapper keeps a reference to the source document, so the source is read again each
        // time the result is opened.
        MyDocument doc = new MyDocument(inDoc, tagSubMap);
        context.setValue(resultDocumentIndex, doc);
        return 0;
    }

    /**
     * A null type or any numeric or Boolean name uses toString, and 'String' casts the value. Date
     * values are formatted in the JVM default locale with the date or time style named, and any
     * other type name falls back to toString; for example 'Medium Time' on a Date gives the
     * default-locale medium time text.
     */
    private String decodeValue(Object encodeValue, String encodeType)
    {
        if (encodeValue == null)
            return null;
        if (encodeType == null)
		{
            return encodeValue.toString();
        } else
		{
            if (encodeType.equals("Integer") || //$NON-NLS-1$
                encodeType.equals("Long") || //$NON-NLS-1$
                encodeType.equals("Float") || //$NON-NLS-1$
                encodeType.equals("Double") || //$NON-NLS-1$
                encodeType.equals("Boolean")) //$NON-NLS-1$
            {
                return encodeValue.toString();
            }
			else
			{
				if (encodeType.equals("String")) //$NON-NLS-1$
				{
					return (String) encodeValue;
				}
				else if (encodeValue instanceof java.util.Date)
                {
                    Date date = (Date) encodeValue;
                    DateFormat dateFormat = null;

                    // Date styles and time styles are checked in two separate chains; as the names
                    // differ, at most one sets dateFormat, and an unknown name such as 'Date'
                    // leaves it null so Date.toString is used.
                    if (encodeType.equals("Short Date")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                    }
                    else
                    if (encodeType.equals("Medium Date")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    }
                    else
                    if (encodeType.equals("Long Date")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                    }
                    else
                    if (encodeType.equals("Full Date")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
                    }

                    if (encodeType.equals("Short Time")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                    }
                    else
                    if (encodeType.equals("Medium Time")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                    }
                    else
                    if (encodeType.equals("Long Time")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getTimeInstance(DateFormat.LONG);
                    }
                    else
                    if (encodeType.equals("Full Time")) //$NON-NLS-1$
                    {
                        dateFormat = DateFormat.getTimeInstance(DateFormat.FULL);
                    }

                    if (dateFormat == null)
                    {
                        return date.toString();
                    }
                    return dateFormat.format(date);
				}
				else
				{
					// not a Date value, fall back to its string form
					return encodeValue.toString();
				}
			}
		}
	}
			
    public String getDescription()
    {
		// Example: result 'out' and source 'tpl' give 'out=Text Substitution for Keywords (Source
		// Document = tpl)'; a blank result drops the 'out=' prefix.
		String desc = (resultDocument != null && resultDocument.length() > 0) ? (resultDocument+"=") : ""; //$NON-NLS-1$ //$NON-NLS-2$
					  
        return desc + STEP_NAME+" (Source Document = "+ templateDocument + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Reads the version number first; on a match the three fields are read in the same order
     * writeObject wrote them.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            java.lang.ClassNotFoundException {
		long objectVersion = in.readLong();

		if (objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
	}


    /**
     * Only templateDocument, resultDocument and textSubMapList are written; the indices and the
     * log are transient and rebuilt by preprocess.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, java.lang.ClassNotFoundException
    {
		this.templateDocument = (String) stream.readObject();
        this.resultDocument = (String) stream.readObject();
        this.textSubMapList = (Vector) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
		stream.writeObject(this.templateDocument);
        stream.writeObject(this.resultDocument);
        stream.writeObject(this.textSubMapList);
    }


    /**
     * Handles stored versions other than the current one by number; version 1 uses the current
     * layout, and any other number reads no fields.
     */
    private void readObjectIncompatibleVersion(long oldVersionID,  ObjectInputStream stream)
        throws IOException, java.lang.ClassNotFoundException
    {
		// The cast to int keeps only the low 32 bits of the stored number.
		int ID =(int)oldVersionID;
		switch (ID)
        {
        case 1:
            {
				readObjectCurrentVersion(stream);
                break;
            }

        default:
        }
    }

    private long getVersionID() { return CURRENT_VERSION; }

	/**
	 * Cached Date class, filled on first use by dateClass().
	 */
	private static Class dateClass;
	// This is the same procedure that the compiler generates to refer to ClassName.class in released
	// code. It ensures that the ClassName.class literal works _and_ that we handle class loaders
	// nicely.
	static Class loadClass(String className)
	{
		// Class.forName uses this class's loader; a missing class becomes NoClassDefFoundError,
		// which is unchecked, so callers need no try.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	private static Class dateClass()
	{
		// Loads the class on the first call and returns the cached value afterwards.
		return (dateClass == null) ? (dateClass = loadClass("java.util.Date")) : dateClass;
	}

    // Wraps the source document and substitutes the keywords while its content is read.
    private static class MyDocument extends AbstractDocument
    {
        /**
         * The map is the same object built in execute, shared and not copied.
         */
        Document inDoc;

        HashMap tagSubMap;

        MyDocument(Document inDoc, HashMap hm)
        {
            super();

            this.inDoc = inDoc;
            this.tagSubMap = hm;

            // FileDocument is checked before AbstractDocument, so a file-backed source names the
            // result after its file; other Document types leave the name unset.
            if (inDoc instanceof FileDocument) {
				setName(((FileDocument) inDoc).getFile().getName());
            }
			else if (inDoc instanceof AbstractDocument)
			{
				setName(((AbstractDocument) inDoc).getName());
            }
        }

        public InputStream getInputStream() throws IOException
        {
            // Each call opens a fresh stream from the source and wraps it so keywords are replaced
            // as bytes are read.
            InputStream is = inDoc.getInputStream();

            return new TextSubstitutionFilterInputStream(is, tagSubMap);
        }

        public Reader getReader() throws IOException
        {
            // Same as getInputStream, but replacement happens on characters read through the
            // source's reader.
            Reader reader = inDoc.getReader();

            return new TextSubstitutionFilterReader(reader, tagSubMap);
        }

        public String getContentType()
        {
            // The content type comes straight from the source.
            return inDoc.getContentType();
        }
    }
}
