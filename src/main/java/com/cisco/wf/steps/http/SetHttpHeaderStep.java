package com.cisco.wf.steps.http;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.http.HttpContact;
import com.cisco.http.HttpControlChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * <b> Set HTTP Contact info step</b>: This step sends HTTP header & cookie
 * information to the client. <br><br>
 * 
 * This step allows the workflow developer to customize the HTTP response header 
 * returned to the HTTP client connected to this workflow.
 * 
 * The workflow developer enters the HTTP header field name, and workflow
 * variable value in the step customizer. 
 *
 */
public class SetHttpHeaderStep extends BaseStep
{
    private static final long serialVersionUID = 650664489134936236L;

    /**
     * The name use to represent this step in the workflow editor 
     */
    static final String STEP_NAME = "Set Http Contact Info";

    /**
     * The facility name under which this step will register for tracing. 
     */
    static final String SUBFACILITYNAME = "WEB_STEPS";
    
    
    /**
     * List of HTTP header field name.
     * @serial
     */
    protected Vector listHeader = new Vector();
    
    /**
     * List of HTTP header variable name.
     * @serial
     */    
    protected Vector listVariable = new Vector();
    
    /**
     * Built by preprocess with one entry per listVariable element, in the same order; execute
     * indexes it in step with listHeader, so both lists must stay the same length.
     */
    protected Expression[] hearderVarExprs = null ;

    /**
     * List of HTTP Cookie field name.
     * @serial
     */    
    protected Vector listCookie = new Vector();
    
    /**
     * List of HTTP Cookie Variable.
     * @serial
     */    
    protected Vector listCookieVariable = new Vector();

    /**
     * Both are rebuilt in preprocess and never serialized, so a deserialized step has no cookie
     * indexes until preprocess runs again.
     */
    private transient Vector variableIndex;
    private transient Vector cookieVarIndex;

    /**
     * Increment the version number if compatibility breaks between versions.
     */

    private static final long CURRENT_VERSION = 4;

    /**
     * Version read during deserialization; -1 when the object was not deserialized.
     */
    transient long objectVersion = -1L;

    /**
     * Public constructor.  We have one output point.
     */
    public SetHttpHeaderStep()
    {
        this.setNumberOfOutputPoints(1);
    }

    /**
     * Accessor for HTTP header field name
     * @return list of HTTP Header Name
     */
    public Vector getListHeader()
    {
        return listHeader;
    }

    /**
     * Accessor for HTTP Variable name
     * @return list of HTTP Variables name
     */
    public Vector getListVariable()
    {
        return listVariable;
    }

    /**
     * Accessor for HTTP Cookie Name
     * @return list of cookie name in vector
     */
    public Vector getListCookie()
    {
        return listCookie;
    }

    /**
     * Accessor for HTTP Cookie Variable
     * @return list of Cookie Variable in vector
     */
    public Vector getListCookieVariable()
    {
        return listCookieVariable;
    }

    /**
     * Mutator for HTTP header field name.
     * @param value list of header field name
     */
    public void setListHeader(Vector value)
    {
        listHeader = value;
    }

    /**
     * Mutator for HTTP Variables.
     * @param value list of HTTP Variables.
     */
    public void setListVariable(Vector value)
    {
        listVariable = value;
    }

    /**
     * Mutator for Cookie Name
     * @param value list of cookie name
     */
    public void setListCookie(Vector value)
    {
        listCookie = value;
    }

    /**
     * Mutator for Cookie Variable
     * @param value list of cookie variable
     */
    public void setListCookieVariable(Vector value)
    {
        listCookieVariable = value;
    }

    /**
     * Compile method for this step.
     * @param report the report to return compile errors back to
     */
    public void compile(CompilationReport report)
    {
    	
        WFContextDefinition context = container.getContextDefinition();

        // A mismatch is reported but compilation carries on; at run time a longer listHeader
        // overruns hearderVarExprs, and a longer listVariable leaves extra values unused.
        if(listVariable.size() != listHeader.size())
            report.addCompileError("Number of header name and variable mismatch", CompilationReport.ERROR_LEVEL1);
        Enumeration variables = listVariable.elements();
        while(variables.hasMoreElements())
        {
            String variable = null;
	        try {
	            variable = (String)variables.nextElement();
                Expression expr = new Expression();
                // Compile validation accepts any Object type, while preprocess requires String, so
                // a non-String variable passes here and fails only in preprocess.
                expr.validate(context, variable, Object.class, false);
                expr.preprocess(context);
            }
            catch(Exception err) {
	            // Any failure, including a ClassCastException from a non-String element, is
	            // reported as an undefined variable, and the loop goes on to the next one.
	            report.addCompileError( "SetHttpContactInfo: variable '" + variable + "' is not defined", CompilationReport.ERROR_LEVEL1);
            }
        }

        if(listCookieVariable.size() != listCookie.size())
            report.addCompileError("Number of cookie name and variable mismatch", CompilationReport.ERROR_LEVEL1);
        Enumeration cookies = listCookieVariable.elements();
        while(cookies.hasMoreElements())
        {
            // Each element must be a MyCookie; a plain String here, as version 1 data stored,
            // throws ClassCastException out of compile.
            MyCookie myCookie = (MyCookie)cookies.nextElement();
            verifyCookie(myCookie, report);
        }
    }

    /**
     * Parameters for setting HTTP Cookie
     * @param myCookie 
     * @param report 
     */
    private void verifyCookie(MyCookie myCookie, CompilationReport report)
    {
        verifyCookieEntry(myCookie.getComment(), report); //Comment
        verifyCookieEntry(myCookie.getDomain(), report); //Domain
        verifyCookieEntry(myCookie.getMaxAge(), report); //MaxAge
        verifyCookieEntry(myCookie.getPath(), report); //Path
        verifyCookieEntry(myCookie.getSecure(), report); //Secure
        verifyCookieEntry(myCookie.getValue(), report); //Value
        verifyCookieEntry(myCookie.getVersion(), report); //Version
         
        //cookie name is not validated
    }

    private void verifyCookieEntry(String variable, CompilationReport report) 
    {
        // Empty or null entries mean the attribute is unset and are skipped rather than reported.
        if ((variable == null) || 
            (variable.length() == 0))
            return;
            
        WFContextDefinition context = 
            container.getContextDefinition();
        int index = context.indexOf(variable);
        if (index < 0)
            report.addCompileError(
                "Parameter " + variable + " in cookie not defined", 
                CompilationReport.ERROR_LEVEL1);        
    }        

    /**
     * Called before executing a step for any preprocessing that the step needs to take
     * care of.  For the HTTP step, we prepare the header expressions and cookie variables.
     *
     * @exception   WFPreprocessException a header expression is invalid or the
     *    contact set in the ContactVariableName field cannot be looked up
     */
    public void preprocess() throws WFPreprocessException
    {
        registerTracingService(SUBFACILITYNAME);

		WFContextDefinition ctx = container.getContextDefinition();

        // trimToSize only frees spare capacity; the element count and order, which the expression
        // array depends on, stay the same.
        listHeader.trimToSize();
        listVariable.trimToSize();
        
        // Sized from listVariable, not listHeader. Execute walks listHeader, so a longer header
        // list throws ArrayIndexOutOfBoundsException at run time.
        hearderVarExprs = new Expression[listVariable.size()] ;

        for(int j = 0; j < hearderVarExprs.length; j++)
        {
            try {
                hearderVarExprs[j] = new Expression();
                hearderVarExprs[j].validate(ctx, 
                    (String)listVariable.elementAt(j), new Class[] {
                    String.class
                    },false);
                hearderVarExprs[j].preprocess(ctx);
            }
            catch(Exception err) {
                // The first bad expression stops preprocessing; entries after it stay null.
                throw new WFPreprocessException(err.getMessage(), err);
            }
        }

        cookieVarIndex = new Vector();
        Enumeration eCookie = listCookieVariable.elements();
        while(eCookie.hasMoreElements())
        {
            MyCookie myCookie = (MyCookie)eCookie.nextElement();
            MyPersonalCookie myPersonalCookie 
                = new MyPersonalCookie(myCookie, ctx);
            
            cookieVarIndex.addElement(myPersonalCookie);
        }

        // The marker string means the triggering contact is used, so no variable index is
        // resolved.
        if(!contactVarName.equals("--Triggering Contact--"))
        {
            contactVarIndex = preprocessPublic(contactVarName);
        }

    }

    /*-----------------------------------------------------------------------------*/
    /*
     * Step execution method
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
	{
        WFContext ctx = task.getContext();
        Contact contact = null;

        // A named contact variable is honoured whatever the object version. Version 1 and 2 data
        // set the marker, so they use the trigger.
        if(!contactVarName.equals("--Triggering Contact--"))
        {
            if (contactVarIndex==-1) 
            {
		        String msg = "Task:" + task.getID() + " " + 
            	    "SetHttpContactInfo: variable " + contactVarName +
            	    " is not available in the workflow";
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(msg);
                        throw new WFExecutionException(msg);
            }
    
            // contactVarIndex is set in preprocess, so preprocess must run before execute for this
            // to hold a real index.
            Object obj = ctx.getValue(contactVarIndex);
            if (obj==null) 
            {
    		        String msg = "Task:" + task.getID() + " " + 
            	"SetHttpContactInfo: Contact object is NULL";
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(msg);
                        throw new WFExecutionException(msg);
            }
            if (!(obj instanceof Contact)) 
            {
    		        String msg = "Task: " + task.getID() + " " + 
            	    "SetHttpContactInfo: " + contactVarName +
            	    ", is not an instance of Contact.";
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(msg);
                        throw new WFExecutionException(msg);
            }
            contact = (Contact) obj;
        }
        else
        {

            // get our contact object out of the task.  If its the wrong kind
            // of task or doesn't have the right channel then throw an error.

            if (!(task instanceof WFAppTask))
            {
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace("Task:" + task.getID() + " " +
                                      STEP_NAME + ": Task is not a WFAppTask");
                throw new WFExecutionException("Task:" + task.getID() + " " +
                        STEP_NAME + ": Task is not a WFAppTask");
            }

            ApplicationTrigger appTrigger = ((WFAppTask)task).getTrigger();

            if (!(appTrigger instanceof ContactApplicationTrigger))
            {
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace("Task:" + task.getID() + " " +
                              STEP_NAME + ": HTTP Contact is invalid");
                throw new WFExecutionException("Task:" + task.getID() + " " +
                              STEP_NAME + ": HTTP Contact is invalid");
            }

            contact = ((ContactApplicationTrigger)appTrigger).getContact();
        }
        
        if (!(contact instanceof HttpContact))
        {
            String msg = "Task:" + task.getID() + " " + 
            	STEP_NAME + ": contact is not an HttpContact.";
            
            if (getTracingLog().isEnabled(7))
                getTracingLog().trace(msg);
            throw new WFExecutionException(msg);
        }

        HttpControlChannel channel = (HttpControlChannel)
            contact.getChannel(HttpControlChannel.class);
        if (channel == null) {
            throw new ChannelUnsupportedException("no http control channel");
        }

        // for an http contact, accept the request
        channel.accept(5000);

        HttpServletResponse response = 
            channel.getResponse();

        if(response != null)
        {
            // The locale is set before any header is added.
            response.setLocale(contact.getContext().getLocale());
            Enumeration eHeader = listHeader.elements();
            int headerIndex = 0 ;
            while(eHeader.hasMoreElements())
            {
                String header = (String)eHeader.nextElement();
                String value = 
                    (String)hearderVarExprs[headerIndex].evaluate(ctx);
                // addHeader appends, so a header name listed twice sends two header lines instead
                // of replacing the first.
                response.addHeader(header, value);
                headerIndex++;
            }
            Enumeration eCookie = cookieVarIndex.elements();
            while(eCookie.hasMoreElements())
            {
                MyPersonalCookie myPersonalCookie = 
                    (MyPersonalCookie)eCookie.nextElement();
                String cookieName = myPersonalCookie.getName();
                String cookieValue = 
                    (String)ctx.getValue(myPersonalCookie.getValue());
                Cookie cookie = new Cookie(cookieName, cookieValue);
                // -1 marks an attribute left empty at design time; only attributes with a resolved
                // variable are applied.
                if(myPersonalCookie.getComment() != -1)
                {
                    String cookieComment = (String)ctx.getValue(
                        myPersonalCookie.getComment());
                    cookie.setComment(cookieComment);
                }
                if(myPersonalCookie.getDomain() != -1)
                {
                    String cookieDomain = (String)ctx.getValue(
                        myPersonalCookie.getDomain());
                    cookie.setDomain(cookieDomain);
                }
                if(myPersonalCookie.getMaxAge() != -1)
                {
                    int cookieMaxAge = 
                        ((Integer)ctx.getValue(
                            myPersonalCookie.getMaxAge())).intValue();
                    cookie.setMaxAge(cookieMaxAge);
                }
                if(myPersonalCookie.getPath() != -1)
                {
                    String cookiePath = (String)ctx.getValue(
                        myPersonalCookie.getPath());
                    cookie.setPath(cookiePath);
                }
                if(myPersonalCookie.getSecure() != -1)
                {
                    boolean cookieSecure = 
                        ((Boolean)ctx.getValue(
                            myPersonalCookie.getSecure())).booleanValue();
                    cookie.setSecure(cookieSecure);
                }
                if(myPersonalCookie.getVersion() != -1)
                {
                    int cookieVersion = 
                        ((Integer)ctx.getValue(
                            myPersonalCookie.getVersion())).intValue();
                    cookie.setVersion(cookieVersion);
                }
                response.addCookie(cookie);
                
                if (getTracingLog().isEnabled(7))
                {
                    getTracingLog().trace("Cookie Name ="+cookie.getName());
                    getTracingLog().trace("Cookie Value ="+cookie.getValue());
                    getTracingLog().trace("Cookie Comment ="+cookie.getComment());
                    getTracingLog().trace("Cookie Domain ="+cookie.getDomain());
                    getTracingLog().trace("Cookie MaxAge ="+cookie.getMaxAge());
                    getTracingLog().trace("Cookie Path ="+cookie.getPath());
                    getTracingLog().trace("Cookie Secure ="+cookie.getSecure());
                    getTracingLog().trace("Cookie Version ="+cookie.getVersion());
                }
            }
        }
        else
        {
            if (getTracingLog().isEnabled(7))
                getTracingLog().trace("Task:" + task.getID() + " " +
                      "SetHttpHeaderr (SetHttpContact)" +
                      ": HTTP response is invalid");
	        throw new WFExecutionException("Task:" + task.getID() + " " +
                      "SetHttpHeaderr (SetHttpContact)" +
                      ": HTTP response is invalid");
        }

        // Single output point, so branch 0 is always taken.
        return 0;
    }

    public String getDescription()
    {
        return "Set Http Contact Info (contact: " + contactVarName + ")";
    }

    /*----------------------------------------------------------------------------*/
    /*
     * Serialization hooks
     */
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
        // The version long always comes first in the stream; writeObject must keep that order.
        objectVersion = in.readLong(); 
        // Only the exact current version takes this path. An unknown version falls through the
        // switch and leaves the lists at their defaults.
        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /*------------------------------------------------------*/
    private void readObjectCurrentVersion(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
        listHeader = (Vector)in.readObject();
        listVariable = (Vector)in.readObject();
        listCookie = (Vector)in.readObject();
        // Version 4 data does not store contactVarName, so it keeps whatever value the object
        // already has.
        listCookieVariable = (Vector)in.readObject();
    }

    private void readObjectVersionThree(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
        listHeader = (Vector)in.readObject();
        listVariable = (Vector)in.readObject();
        listCookie = (Vector)in.readObject();
        listCookieVariable = (Vector)in.readObject();
        // Version 3 data added the contact variable name as a fifth object after the four lists.
        contactVarName = (String) in.readObject();
    }

    private void readObjectVersionTwo(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
        listHeader = (Vector)in.readObject();
        listVariable = (Vector)in.readObject();
        listCookie = (Vector)in.readObject();
        listCookieVariable = (Vector)in.readObject();
        // Version 2 data has no contact field, so it falls back to the triggering contact.
        contactVarName = "--Triggering Contact--";        
    }    
    private void writeObjectCurrentVersion(ObjectOutputStream out) 
        throws IOException
    {
        // Field order must match readObjectCurrentVersion exactly.
        out.writeObject(listHeader);
        out.writeObject(listVariable);
        out.writeObject(listCookie);
        out.writeObject(listCookieVariable);
    }

    /*------------------------------------------------------*/ 
    private void readObjectIncompatibleVersion(long version,
        ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {

        switch((int)version) 
        {
            case 1:
            {
                // version 1: cookie variables stored as plain variable names
                listHeader = (Vector)in.readObject();
                listVariable = (Vector)in.readObject();
                listCookie = (Vector)in.readObject();
                Vector tempCookieVariable = (Vector)in.readObject();
                listCookieVariable = new Vector();
                Enumeration eCookie = listCookie.elements();
                // Pairs each old variable name with the cookie name at the same position; if
                // listCookie is shorter, nextElement throws NoSuchElementException.
                for(int i=0; i<tempCookieVariable.size(); i++)
                {
                    MyCookie myCookie = new MyCookie();
                    myCookie.setName((String)eCookie.nextElement());
                    // Version 1 stored only the value variable, so the other cookie attributes
                    // stay unset.
                    myCookie.setValue((String)tempCookieVariable.elementAt(i) );
                    listCookieVariable.addElement(myCookie);
                }
                contactVarName = "--Triggering Contact--";                
                break;
            }
            case 2:
            {
                readObjectVersionTwo(in);
                break;
            }
            case 3:
            {
                readObjectVersionThree(in);
                break;
            }
        }
    }
}
