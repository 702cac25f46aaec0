package com.cisco.wf.steps.http;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.doc.util.CachedDocument;
import com.cisco.http.HttpContact;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This step will get information out of an HttpContact.
 **/
public class GetHttpHeaderStep
    extends BaseStep
{
  /*
   * This step is used to get information from a Contact
   */
  private static final long serialVersionUID = 4030872173387841459L;
  /**
   * Step name used as a prefix in trace and exception messages raised from the triggering-contact
   * path.
   */
  static         final String STEP_NAME = "Get Http Contact Info";
  static         final String SUBFACILITYNAME = "WEB_STEPS";

  private static String ENVIRONMENT_SERVER_NAME = "SERVER_NAME";
  private static String ENVIRONMENT_SERVER_PROTOCOL = "SERVER_PROTOCOL";
  private static String ENVIRONMENT_SERVER_PORT = "SERVER_PORT";
  private static String ENVIRONMENT_REQUEST_METHOD = "REQUEST_METHOD";
  private static String ENVIRONMENT_PATH_INFO = "PATH_INFO";
  private static String ENVIRONMENT_PATH_TRANSLATED = "PATH_TRANSLATED";
  private static String ENVIRONMENT_SCRIPT_NAME = "SCRIPT_NAME";
  private static String ENVIRONMENT_QUERY_STRING = "QUERY_STRING";
  private static String ENVIRONMENT_REMOTE_HOST = "REMOTE_HOST";
  private static String ENVIRONMENT_REMOTE_ADDR = "REMOTE_ADDR";
  private static String ENVIRONMENT_AUTH_TYPE = "AUTH_TYPE";
  private static String ENVIRONMENT_REMOTE_USER = "REMOTE_USER";
  private static String ENVIRONMENT_CONTENT_TYPE = "CONTENT_TYPE";
  private static String ENVIRONMENT_CONTENT_LENGTH = "CONTENT_LENGTH";
  /**
   * Order matters: entry i of listEnvironmentVariable receives the value named by entry i of this
   * array, so reordering or inserting here shifts every saved environment mapping.
   */
  private static String[] CGI_ENVIRONMENT = {
                                             ENVIRONMENT_SERVER_NAME,
                                             ENVIRONMENT_SERVER_PROTOCOL,
                                             ENVIRONMENT_SERVER_PORT,
                                             ENVIRONMENT_REQUEST_METHOD,
                                             ENVIRONMENT_PATH_INFO,
                                             ENVIRONMENT_PATH_TRANSLATED,
                                             ENVIRONMENT_SCRIPT_NAME,
                                             ENVIRONMENT_QUERY_STRING,
                                             ENVIRONMENT_REMOTE_HOST,
                                             ENVIRONMENT_REMOTE_ADDR,
                                             ENVIRONMENT_AUTH_TYPE,
                                             ENVIRONMENT_REMOTE_USER,
                                             ENVIRONMENT_CONTENT_TYPE,
                                             ENVIRONMENT_CONTENT_LENGTH
  };

  /**
   * listHeader and listVariable are paired by position: header i is written into variable i, and
   * likewise for listParameter and listParameterVariable.
   */
  protected Vector listHeader = new Vector();
  protected Vector listVariable = new Vector();
  protected Vector listParameter = new Vector();
  protected Vector listParameterVariable = new Vector();
  protected Vector listCookieVariable = new Vector();
  /**
   * Positional list of context variable names, one slot per CGI_ENVIRONMENT entry; a null or empty
   * slot means that value is not extracted.
   */
  protected Vector listEnvironmentVariable = new Vector(CGI_ENVIRONMENT.length);

  // name of variable to save request body,
  //  "" => don't save request body
  protected String bodyVarName = "";

  //
  // context indices built in preprocess(), kept in the same
  // order as the matching lists above
  //
  private transient Vector variableIndex;
  /**
   * Holds one Integer per listParameterVariable entry, in the same order; -1 where the name is not
   * in the context.
   */
  private transient Vector paramVarIndex;
  /**
   * Holds one MyPersonalCookie per listCookieVariable entry, built in preprocess() and read by
   * execute().
   */
  private transient Vector cookieVarIndex;
  /**
   * Holds one Integer per listEnvironmentVariable entry; slot i lines up with CGI_ENVIRONMENT[i]
   * in execute().
   */
  private transient Vector environmentVarIndex;

  // -1 => do not extract request body
  protected transient int bodyVarIndex = -1;

  /**
   * Must match getVersionID(); readObject compares the stream's version against that method, not
   * this field.
   */
  private static final long CURRENT_VERSION = 5L;


  /** Step constructor **/
  public GetHttpHeaderStep() {
    setNumberOfOutputPoints(1);
  }

  /** Returns a vector of the request headers **/
  public Vector getListHeader() {
    return listHeader;
  }

  /** Returns a vector of variable names **/
  public Vector getListVariable() {
    return listVariable;
  }

  /** Returns a vector for the list of parameters. */
  public Vector getListParameter() {
    return listParameter;
  }

  /** Returns a vector for the list of parameter variables. */
  public Vector getListParameterVariable() {
    return listParameterVariable;
  }

  /** Returns a vector for the list of cookie variables. */
  public Vector getListCookieVariable() {
    return listCookieVariable;
  }

  /** Returns the list of default environment variables. */
  public String[] getListEnvironment() {
    return CGI_ENVIRONMENT;
  }

  /** Returns a vector for the list of environment variables. */
  public Vector getListEnvironmentVariable() {
    return listEnvironmentVariable;
  }

  /** Accepts a vector of the request headers **/
  public void setListHeader(Vector value) {
    listHeader = value;
  }

  /** Accepts a vector variable names **/
  public void setListVariable(Vector value) {
    listVariable = value;
  }

  /** Sets a vector for the list of parameters. */
  public void setListParameter(Vector value) {
    listParameter = value;
  }

  /** Sets a vector for the list of parameter variables. */
  public void setListParameterVariable(Vector value) {
    listParameterVariable = value;
  }

  /** Sets a vector for the list of cookie variables. */
  public void setListCookieVariable(Vector value) {
    listCookieVariable = value;
  }

  /** Sets a vector for the list of environment variables. */
  public void setListEnvironmentVariable(Vector value) {
    listEnvironmentVariable = value;
  }

  /** Compiles the step; errors are reported with severity 1 **/
  public void compile(CompilationReport report) {
    WFContextDefinition context = this.container.getContextDefinition();
    // A mismatch matters at run time because execute() walks the two lists in step and takes a
    // variable for every header.
    if ( listVariable.size() != listHeader.size() ) {
      report.addCompileError("Number of header name and variable mismatch", CompilationReport.ERROR_LEVEL1);
    }

    Enumeration variables = listVariable.elements();
    while ( variables.hasMoreElements() ) {
      String variable = (String)variables.nextElement();
      if ( context.indexOf(variable) < 0 ) {
        report.addCompileError("Header " + variable + " not defined", CompilationReport.ERROR_LEVEL1);
      }
    }

    // process parameters
    if ( listParameterVariable.size() != listParameter.size() ) {
      report.addCompileError("Number of parameter name and variable mismatch", CompilationReport.ERROR_LEVEL1);
    }

    Enumeration parameterVariables = listParameterVariable.elements();
    while ( parameterVariables.hasMoreElements() ) {
      String variable = (String)parameterVariables.nextElement();
      if ( context.indexOf(variable) < 0 ) {
        report.addCompileError("Parameter " + variable + " not defined", CompilationReport.ERROR_LEVEL1);
      }
    }

    // process cookies
    Enumeration cookieVariables = listCookieVariable.elements();
    while ( cookieVariables.hasMoreElements() ) {
      MyCookie myCookie = (MyCookie)cookieVariables.nextElement();
      verifyCookie(myCookie, report);
    }

    // process environment variables
    Enumeration envVariables = listEnvironmentVariable.elements();
    while ( envVariables.hasMoreElements() ) {
      String myEnvVar = (String)envVariables.nextElement();
      // Blank slots are intentional placeholders for environment values the user did not map, so
      // they are skipped rather than reported.
      if ( null == myEnvVar || 0 == myEnvVar.length() ) {
        continue;
      }
      else if ( context.indexOf(myEnvVar) < 0 ) {
        report.addCompileError("Environment Variable " + myEnvVar + " not defined", CompilationReport.ERROR_LEVEL1);
      }
    }
  }

  /**
   * this method checks that the variable receiving the cookie value exists
   * and reports a compile error if it doesn't
   */
  private void verifyCookie(MyCookie myCookie, CompilationReport report) {
    verifyCookieEntry(myCookie.getValue(), report);
  }

  /** The method verifies a parameter inside of the cookie is valid **/
  private void verifyCookieEntry(String variable, CompilationReport report) {
    // A cookie with no receiving variable is not an error here.
    if ( null == variable ) {
      return;
    }

    WFContextDefinition context = this.container.getContextDefinition();
    if ( context.indexOf(variable) < 0 ) {
      report.addCompileError("Parameter " + variable + " in cookie not defined", CompilationReport.ERROR_LEVEL1);
    }
  }

  /** Method is called when the workflow starts **/
  public void preprocess() throws WFPreprocessException {
    registerTracingService(SUBFACILITYNAME);
    WFContextDefinition ctx = this.container.getContextDefinition();

    // The index vectors are rebuilt on every preprocess() because they are transient and are not
    // restored by deserialization.
    this.variableIndex = new Vector();
    Enumeration variables = this.listVariable.elements();
    while ( variables.hasMoreElements() ) {
      String variable = (String)variables.nextElement();
      // indexOf gives -1 for an unknown name; the -1 is stored so positions stay aligned with the
      // configured lists.
      int index = ctx.indexOf(variable);
      this.variableIndex.addElement(new Integer(index));
    }
    this.paramVarIndex = new Vector();
    Enumeration parameterVariables = this.listParameterVariable.elements();
    while ( parameterVariables.hasMoreElements() ) {
      String variable = (String)parameterVariables.nextElement();
      int index = ctx.indexOf(variable);
      this.paramVarIndex.addElement(new Integer(index));
    }
    this.cookieVarIndex = new Vector();
    Enumeration cookieVariables = this.listCookieVariable.elements();
    while ( cookieVariables.hasMoreElements() ) {
      MyCookie myCookie = (MyCookie)cookieVariables.nextElement();
      MyPersonalCookie myPersonalCookie = new MyPersonalCookie(myCookie, ctx);
      this.cookieVarIndex.addElement(myPersonalCookie);
    }
    this.environmentVarIndex = new Vector();
    Enumeration envVariables = this.listEnvironmentVariable.elements();
    while ( envVariables.hasMoreElements() ) {
      String envVar = (String)envVariables.nextElement();
      int index = ctx.indexOf(envVar);
      this.environmentVarIndex.addElement(new Integer(index));
    }

    // if contact var is set, run preprocessing
    if ( !super.contactVarName.equals("--Triggering Contact--") ) {
        super.contactVarIndex = preprocessPublic(super.contactVarName);
    }

    // if body variable is set, run preprocessing
    if ( !bodyVarName.equals("")){
      // A configured but missing body variable fails at workflow start rather than silently
      // dropping the body on each request.
      bodyVarIndex = ctx.indexOf(bodyVarName);
      if(bodyVarIndex == -1) throw new WFObjectNotFoundException("document variable not found: " + bodyVarName);
    }
    else{
      // Reset so that clearing bodyVarName between runs also disables body extraction.
      bodyVarIndex = -1;
    }
  }

  /** Method is called to execute this step; tracing is done at level 7 **/
  public int execute (WFWorkflowTask task)
      throws WFExecutionException
  {
    Contact contact = null;

    // Get contact information
    //   If "version" is old or contactVar is set to "--Triggering Contact--"
    //     then append legacy code with code to handle ApplicationTrigger
    //   Otherwise extract contact from context variable
    //
    //
    if(objectVersion >= 3 && !super.contactVarName.equals("--Triggering Contact--")){
      WFContext ctx = task.getContext();

      // make sure contact var was not removed
      //  from context since step was added to wf
      if(super.contactVarIndex == -1){
        String msg = "Task:" + task.getID() + " GetHttpContactInfo: variable " + super.contactVarName + " is not available in the workflow";
        if(this.getTracingLog().isEnabled(7)){
            this.getTracingLog().trace(msg);
        }
        throw new WFExecutionException(msg);
      }

      // get object from context
      Object obj = ctx.getValue(super.contactVarIndex);
      if(obj == null){
        String msg = "Task:" + task.getID() + " GetHttpContactInfo: Contact object is NULL";
        if(this.getTracingLog().isEnabled(7)){
            this.getTracingLog().trace(msg);
        }
        throw new WFExecutionException(msg);
      }

      // this is true even if obj is an HttpContact
      if(!(obj instanceof Contact)){
        String msg = "Task: " + task.getID() + " GetHttpContactInfo: " + super.contactVarName + " is not an instance of Contact.";
        if(this.getTracingLog().isEnabled(7)){
            this.getTracingLog().trace(msg);
        }
        throw new WFExecutionException(msg);
      }
      contact = (Contact)obj;
    }
    else{
      // This version of the class used Triggering Contact, so we convert it
      // into an HttpContact.  We first check to make sure that the task
      // is a WFAppTask and the trigger is a ContactApplicationTrigger before doing
      // the conversion
      if (!(task instanceof WFAppTask)) {
          if(this.getTracingLog().isEnabled(7)){
              this.getTracingLog().trace("Task:" + task.getID() + " " + STEP_NAME +
                  ": Task is not a WFAppTask");
          }
          throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME +
              ": Task is not a WFAppTask");
      }
      // Only a ContactApplicationTrigger carries a contact; other trigger kinds are rejected
      // below.
      ApplicationTrigger appTrigger = ((WFAppTask)task).getTrigger();
      if (!(appTrigger instanceof ContactApplicationTrigger)){
          if(this.getTracingLog().isEnabled(7)){
              this.getTracingLog().trace("Task:" + task.getID() + " " + STEP_NAME + ": HTTP Contact is invalid");
          }
          throw new WFExecutionException("Task:" + task.getID() + " " + STEP_NAME + ": HTTP Contact is invalid");
      }
      contact = ((ContactApplicationTrigger)appTrigger).getContact();
    }

    // Both paths converge here, and also reject a null contact, since instanceof is false for
    // null.
    if(!(contact instanceof HttpContact)){
      String msg = "Task:" + task.getID() + " " + STEP_NAME + ": contact is not an HttpContact.";
      if(this.getTracingLog().isEnabled(7)){
          this.getTracingLog().trace(msg);
      }
      throw new WFExecutionException(msg);
    }

    HttpServletRequest request = ((HttpContact)contact).getRequest();

    if ( request != null ) {
      // get headers
      Enumeration eHeader = this.listHeader.elements();
      // eVar is advanced once per header, so listVariable must have at least as many entries as
      // listHeader or nextElement() throws.
      Enumeration eVar    = this.listVariable.elements();
      while ( eHeader.hasMoreElements() ) {
        String header = (String)eHeader.nextElement();
        String variable = (String)eVar.nextElement();
        String value = request.getHeader(header);
        // An absent header is stored as an empty string, never null, so later steps can compare it
        // without a null check.
        if (value == null) {
          value = "";
        }
        task.getContext().setValue(variable, value);
      }

      // get the parameters
      Enumeration eParam = this.listParameter.elements();
      // Same pairing rule as for headers: one parameter variable per parameter name.
      eVar = this.listParameterVariable.elements();
      while ( eParam.hasMoreElements() ) {
        String param = (String)eParam.nextElement();
        String variable = (String)eVar.nextElement();
        String value = request.getParameter(param);
        // getParameter returns only the first value of a repeated parameter; an absent one becomes
        // an empty string.
        if (value == null) {
          value = "";
        }
        task.getContext().setValue(variable, value);
      }

      // get the cookies
      Cookie[] cookies = request.getCookies();
      // getCookies() returns null when the request carries no cookies; in that case the cookie
      // variables keep their previous values.
      if ( cookies != null ) {
        Enumeration eCookie = this.cookieVarIndex.elements();
        while ( eCookie.hasMoreElements() ) {
          MyPersonalCookie myPersonalCookie = (MyPersonalCookie)eCookie.nextElement();
          String cName = myPersonalCookie.getName();
          if(this.getTracingLog().isEnabled(7)){
              this.getTracingLog().trace("My Personal Cookie Name =" + cName);
          }

          // Every cookie is scanned, so when several cookies share a name the last match in the
          // array is the value that remains.
          int i = 0;
          while ( i < cookies.length ) {
            Cookie cookie = cookies[i];
            if(this.getTracingLog().isEnabled(7)){
                this.getTracingLog().trace("Cookie Name =" + cookie.getName());
                this.getTracingLog().trace("Cookie Value =" + cookie.getValue());
                this.getTracingLog().trace("Cookie Comment =" + cookie.getComment());
                this.getTracingLog().trace("Cookie Domain =" + cookie.getDomain());
                this.getTracingLog().trace("Cookie MaxAge =" + cookie.getMaxAge());
                this.getTracingLog().trace("Cookie Path =" + cookie.getPath());
                this.getTracingLog().trace("Cookie Secure =" + cookie.getSecure());
                this.getTracingLog().trace("Cookie Version =" + cookie.getVersion());
            }

            if ( cName.equals(cookie.getName()) ) {
              // A value of -1 means the receiving variable was not found in the context, so the
              // match is ignored.
              if ( myPersonalCookie.getValue() != -1 ) {
                task.getContext().setValue(myPersonalCookie.getValue(), cookie.getValue());
              }
            }
            i++;
          }
        }
      }

      // get the environment variables
      String[] environmentName = this.getListEnvironment();
      Enumeration eEnvVarIndex = this.environmentVarIndex.elements();
      // i ties each index to CGI_ENVIRONMENT[i]; listEnvironmentVariable must have no more entries
      // than CGI_ENVIRONMENT or the array lookup overruns.
      int i = 0;
      while ( eEnvVarIndex.hasMoreElements() ) {
        Integer index = (Integer)eEnvVarIndex.nextElement();
        String name = environmentName[i];
        assignEnvironmentVariable(name, index.intValue(), task.getContext(), request);
        i++;
      }

      // get the request body
      if(bodyVarIndex > -1){
        int len = request.getContentLength();
        // getContentLength() returns -1 when the length is unknown, which is treated the same as
        // an empty body.
        if(len <= 0){
          // no body, so set context to null
          task.getContext().setValue(bodyVarIndex, null);
        }
        else if(len > 25000){
          String msg = "Task:" + task.getID() + " GetHttpHeaderStep: Content-Length exceeds 25kb limit: " + len;
          if(this.getTracingLog().isEnabled(7)){
            this.getTracingLog().trace(msg);
          }
          throw new WFExecutionException(msg);
        }
        else{
          try{
            // The length comes from the Content-Length header; if the stream ends sooner, readn
            // returns a shorter array and the document holds only the bytes received.
            byte[] buf = readn(request.getInputStream(), len);
            CachedDocument document = new CachedDocument(buf, request.getContentType());
            task.getContext().setValue(bodyVarIndex, document);
          }
          catch(IOException e){
            String msg = "Task:" + task.getID() + " GetHttpHeaderStep: got IOException while reading body";
            if(this.getTracingLog().isEnabled(7)){
              this.getTracingLog().trace(msg);
            }
            throw new WFExecutionException(msg);
          }
          catch(OutOfMemoryError err){
            String msg = "Task:" + task.getID() + " GetHttpHeaderStep: got OutOfMemoryError when allocating body Document";
            if(this.getTracingLog().isEnabled(7)){
              this.getTracingLog().trace(msg);
            }
            throw new WFExecutionException(msg);
          }
        }
      }
    }
    else{
      if(this.getTracingLog().isEnabled(7)){
          this.getTracingLog().trace("Task:" + task.getID() + " GetHttpHeader (GetHttpContact): HTTP Request is invalid");
      }
      throw new WFExecutionException("Task:" + task.getID() + " GetHttpHeader (GetHttpContact): HTTP Request is invalid");
    }
    // Returns the single output point set up in the constructor.
    return 0;
  }

  /** assigns a context variable with the desired environment variable */
  private void assignEnvironmentVariable(String name, int index, WFContext ctx, HttpServletRequest request) {
    // -1 means the slot is unmapped or its variable is not in the context.
    if ( index == -1 ) {
      return;
    }

    if ( name.equals(ENVIRONMENT_SERVER_NAME) ) {
      ctx.setValue(index, request.getServerName());
    }
    else if ( name.equals(ENVIRONMENT_SERVER_PROTOCOL) ) {
      ctx.setValue(index, request.getProtocol());
    }
    else if ( name.equals(ENVIRONMENT_SERVER_PORT) ) {
      // The port and content length are stored as Integer objects; all the other values are
      // strings and may be null when the request lacks them.
      ctx.setValue(index, new Integer(request.getServerPort()));
    }
    else if ( name.equals(ENVIRONMENT_REQUEST_METHOD) ) {
      ctx.setValue(index, request.getMethod());
    }
    else if ( name.equals(ENVIRONMENT_PATH_INFO) ) {
      ctx.setValue(index, request.getPathInfo());
    }
    else if ( name.equals(ENVIRONMENT_PATH_TRANSLATED) ) {
      ctx.setValue(index, request.getPathTranslated());
    }
    else if ( name.equals(ENVIRONMENT_SCRIPT_NAME) ) {
      // SCRIPT_NAME maps to the servlet path.
      ctx.setValue(index, request.getServletPath());
    }
    else if ( name.equals(ENVIRONMENT_QUERY_STRING) ) {
      ctx.setValue(index, request.getQueryString());
    }
    else if ( name.equals(ENVIRONMENT_REMOTE_HOST) ) {
      ctx.setValue(index, request.getRemoteHost());
    }
    else if ( name.equals(ENVIRONMENT_REMOTE_ADDR) ) {
      ctx.setValue(index, request.getRemoteAddr());
    }
    else if ( name.equals(ENVIRONMENT_AUTH_TYPE) ) {
      ctx.setValue(index, request.getAuthType());
    }
    else if ( name.equals(ENVIRONMENT_REMOTE_USER) ) {
      ctx.setValue(index, request.getRemoteUser());
    }
    else if ( name.equals(ENVIRONMENT_CONTENT_TYPE) ) {
      ctx.setValue(index, request.getContentType());
    }
    else if ( name.equals(ENVIRONMENT_CONTENT_LENGTH) ) {
      // Holds -1 when the request has no known length.
      ctx.setValue(index, new Integer(request.getContentLength()));
    }
  }

// save request body to variable


  /**
   * get document variable name to which request body is written,
   * "" => not defined
   **/
  public String getBodyVarName()
  {
    return bodyVarName;
  }


  /**
   * set document variable from the request's input stream
   * This value can be "" to indicate that the contents of the request
   * input stream should be ignored
   * (as is the case for GETs or anything without a body).
   */
  public void setBodyVarName(String value)
  {
    bodyVarName = value;
  }



  /**
   * Like DataInput.readFully, but read into byte[]
   * read exactly n bytes, returns a byte array of length < n if EOF reached
   */
  public static byte[] readn(InputStream in, int n) throws IOException {
    // Example: with n = 100, reads returning 60 and then -1 give a new 60-byte array; reads
    // returning 60 and then 40 give the full 100-byte buffer.
    byte[] buf = new byte[n];
    int ntotal = 0;
    while(ntotal < n){
      // read may return fewer bytes than asked, so the loop keeps requesting the remaining n -
      // ntotal.
      int nread = in.read(buf, ntotal, n - ntotal);
      // A read of 0 is not treated as end of stream; only a negative result ends the loop early.
      if(nread < 0){
        byte[] newbuf = new byte[ntotal];
        System.arraycopy(buf, 0, newbuf, 0, ntotal);
        return newbuf;
      }
      ntotal += nread;
    }
    return buf;
  }


  /**
   * The description of this step is the name of the step along with
   * the name of the contact variable that the user entered
   */
  public String getDescription() {
      return "Get Http Contact Info (contact: " + super.contactVarName + ")";
  }



  /**
   * Transient and set in readObject, so it records the stream version of a loaded step; a step
   * built in memory uses the current version.
   */
  transient long objectVersion = CURRENT_VERSION;

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
  {
    // The version long precedes the fields, so writeObject must emit it first and readers of every
    // version consume it before anything else.
    if((objectVersion = in.readLong()) == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(objectVersion, in);
  }

  private void writeObject(ObjectOutputStream out)
      throws IOException
  {
    // Always writes the current layout; older layouts are only ever read, never written.
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }



  private long getVersionID()
  {
    // Changing the field layout requires raising this number and adding a reader for the previous
    // value in readObjectIncompatibleVersion.
    return 5L;
  }

  // fully restore serialized state of this object
  private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // Read order must match writeObjectCurrentVersion exactly.
    listHeader            = (Vector)stream.readObject();
    listVariable          = (Vector)stream.readObject();
    listParameter         = (Vector)stream.readObject();
    listParameterVariable = (Vector)stream.readObject();
    listCookieVariable    = (Vector)stream.readObject();
    listEnvironmentVariable = (Vector)stream.readObject();
    bodyVarName           = (String)stream.readObject();
  }

  // read object that doesn't have body
  private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    listHeader            = (Vector)stream.readObject();
    listVariable          = (Vector)stream.readObject();
    listParameter         = (Vector)stream.readObject();
    listParameterVariable = (Vector)stream.readObject();
    listCookieVariable    = (Vector)stream.readObject();
    listEnvironmentVariable = (Vector)stream.readObject();
    // Streams of this version carried no body variable, so body extraction is disabled.
    bodyVarName           = "";
  }
  // read object that has contactVarName but doesn't have body
  private void readObjectVersionThree(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    listHeader            = (Vector)stream.readObject();
    listVariable          = (Vector)stream.readObject();
    listParameter         = (Vector)stream.readObject();
    listParameterVariable = (Vector)stream.readObject();
    listCookieVariable    = (Vector)stream.readObject();
    listEnvironmentVariable = (Vector)stream.readObject();
    // Only this version stores contactVarName in this class's own stream data.
    super.contactVarName  = (String)stream.readObject();
    bodyVarName           = "";
  }
  // read object that doesn't have body
  private void readObjectVersionFour(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    listHeader            = (Vector)stream.readObject();
    listVariable          = (Vector)stream.readObject();
    listParameter         = (Vector)stream.readObject();
    listParameterVariable = (Vector)stream.readObject();
    listCookieVariable    = (Vector)stream.readObject();
    listEnvironmentVariable = (Vector)stream.readObject();
    bodyVarName           = "";
  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
    stream.writeObject(listHeader);
    stream.writeObject(listVariable);
    stream.writeObject(listParameter);
    stream.writeObject(listParameterVariable);
    stream.writeObject(listCookieVariable);
    stream.writeObject(listEnvironmentVariable);
    stream.writeObject(bodyVarName);
  }

  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // An unknown version falls through every case and leaves the fields at their constructor
    // defaults.
    int id = (int) versionID;
    switch(id)
    {
      case 1:
        listHeader            = (Vector)stream.readObject();
        listVariable          = (Vector)stream.readObject();
        listParameter         = (Vector)stream.readObject();
        listParameterVariable = (Vector)stream.readObject();
        // Version 1 stored cookie names and receiving variables as two parallel vectors; they are
        // merged into MyCookie pairs by position.
        Vector listCookie     = (Vector)stream.readObject();
        Vector tempCookieVariable = (Vector)stream.readObject();
        listCookieVariable = new Vector();

        Enumeration eCookie = listCookie.elements();
        // Iterates by the variable list's size, so the name list must have at least that many
        // entries.
        for ( int i = 0; i < tempCookieVariable.size(); i++ ) {
          MyCookie myCookie = new MyCookie();
          myCookie.setName((String)eCookie.nextElement());
          myCookie.setValue((String)tempCookieVariable.elementAt(i));
          listCookieVariable.addElement(myCookie);
        }

        // Read only to advance the stream past a version 1 field; its value is not used.
        String httpMethodVariable = (String)stream.readObject();
        // Version 1 had no environment mapping, so it starts empty.
        listEnvironmentVariable = new Vector();
        bodyVarName = "";
        break;
        case 2:
          readObjectVersionTwo(stream);
          break;
        case 3:
          readObjectVersionThree(stream);
          break;
        case 4:
          readObjectVersionFour(stream);
          break;
    }
  }
}
