/*
 * Builds, for each workflow task, a small XML tree from the workflow name and the values of
 * selected context variables, then stores in a result context variable a document that runs an XSL
 * stylesheet over that tree when its content is read. preprocess must run before execute, because
 * it turns the outputDoc name into the transient outputDocIndex that execute writes to. compile
 * checks the same names at design time and reports each missing one. Setters notify description
 * listeners so getDescription follows edits. Custom serialization writes a version number followed
 * by the three configured fields in a fixed order.
 */
package com.cisco.wf.steps.http;

import com.cisco.doc.OutputIntf;
import com.cisco.doc.util.OutputPipe;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.ProcessingInstruction;

/**
 *
 * <code>StepXSLTransformDoc</code> is an implementation of WFAPI
 * Document Step that transform XML document to another XML document or
 * DHTML, SGML document using XSL processor.
 * 
 *
 */
public class StepXSLTransformDoc extends BaseStep {
  
	private static final long serialVersionUID = -3626492106222921054L;
	
  static final String STEP_NAME              = "XSL Transform Document";
  static final String SUBFACILITYNAME        = "DOCUMENT_STEPS";

  /**
   * Names of context variables to copy into the generated XML; their order sets the order of the
   * child elements under OutputContext.
   */
  protected Vector outputParams = new Vector();
  /**
   * Path of the stylesheet file, opened anew each time the result document is output.
   */
  private String xmlStylesheet = "";
  /**
   * Name of the context variable that receives the transformed document.
   */
  private String outputDoc   = "";
  
  /**
   * Transient, so it is not serialized; it stays -1 until preprocess resolves it from outputDoc.
   */
  private transient int outputDocIndex = -1;

  private static final long CURRENT_VERSION = 1;

  public StepXSLTransformDoc() {
    setNumberOfOutputPoints(1);
  }

  // resolve the index of the result document in the context

  public void preprocess() throws WFPreprocessException {

    registerTracingService(SUBFACILITYNAME);

    WFContextDefinition myContext = getContainer().getContextDefinition();

    // indexOf yields -1 when the name is absent from the context definition, which stops the step
    // here rather than at execute time.
    outputDocIndex = myContext.indexOf(outputDoc);
    if (outputDocIndex == -1) {
      throw new WFObjectNotFoundException();
    }
  }

  public int execute(WFWorkflowTask task) throws WFExecutionException {
    // No transformation happens in execute: the stored document keeps only the DOM and the
    // stylesheet path, and the XSLT runs later, when that document is written or read.
    Document ctxDOM = createDOMFromCtx(task);
    com.cisco.doc.Document doc = new XSLTransformedDocument(ctxDOM, xmlStylesheet);
    task.getContext().setValue(outputDocIndex, doc);
    return 0;
  }
  
  /**
   * Produces an ExecutionState root with a workflowName child holding the task's workflow name and
   * an OutputContext child with one element per name in outputParams, e.g. outputParams [orderId]
   * with value 42 gives <orderId>42</orderId>. Each name becomes an element name, so a name that
   * is not a legal XML name makes createElement throw a DOMException.
   */
  private Document createDOMFromCtx(WFWorkflowTask task){
    Document out = new org.apache.xerces.dom.DocumentImpl();
    ProcessingInstruction PI = out.createProcessingInstruction("xml",
         "version=\"1.0\" encoding=\"UTF-8\"");
    out.appendChild(PI);

  
    org.w3c.dom.Element esNode = out.createElement("ExecutionState");
    out.appendChild(esNode);

    org.w3c.dom.Element wfNode = out.createElement("workflowName");
    esNode.appendChild(wfNode);
    String wfName = task.getWorkflowName();
    org.w3c.dom.Text wfNameTextNode = out.createTextNode(wfName);
    wfNode.appendChild(wfNameTextNode);
    
    org.w3c.dom.Element ctxNode = out.createElement("OutputContext");
    esNode.appendChild(ctxNode);
    
    WFContext ctx = task.getContext();
    
    Enumeration names = outputParams.elements();

    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      Object obj = ctx.getValue(name);
      // Variables with no value are written as the text "null" rather than skipped, so the
      // stylesheet sees an element for each configured name.
      String value = (obj != null) ? obj.toString() : "null";

      org.w3c.dom.Element paramNode = out.createElement(name);
      org.w3c.dom.Text paramValueTextNode = out.createTextNode(value);
      paramNode.appendChild(paramValueTextNode);
      ctxNode.appendChild(paramNode);
    }
    return out;
  }

  /**
   * Falls back to the inherited description until both output parameters and a result document are
   * set; otherwise it gives e.g. XSLT(report.xsl,resultDoc) from the stylesheet path and the
   * result name.
   */
  public String getDescription() {
    String description;
    Vector outputParams = getOutputParams();
    if (outputParams == null ||
	outputParams.size() == 0 ||
	outputDoc == null ||
	outputDoc.length() == 0) {
      description = super.getDescription();
    } else {
      description =
        "XSLT(" + xmlStylesheet + "," + outputDoc + ")";
    }

    return description;
  }

  // check that at least one output param selected, and that all the outputparams
  // and the result document are defined in the context.

  public void compile(CompilationReport report) {
    Vector outputParams = getOutputParams();
    // Each problem adds its own level-1 error, so one compile pass reports all of them rather than
    // stopping at the first.
    if (outputParams == null ||
	outputParams.size() == 0) {
      report.addCompileError("Output Parameters are not defined", CompilationReport.ERROR_LEVEL1);
    }

    WFContextDefinition context = getContainer().getContextDefinition();

    for (Enumeration i= outputParams.elements(); i.hasMoreElements();) {
      String variable = (String) i.nextElement();

      if (context.indexOf(variable) < 0) {
	report.addCompileError("Parameter " + variable + " not defined", CompilationReport.ERROR_LEVEL1);
      }
    }

    String doc = getOutputDoc();
    if (context.indexOf(doc) < 0) {
      report.addCompileError("Result document " + doc + " not defined", CompilationReport.ERROR_LEVEL1);
    }
  }

  public Vector getOutputParams() {
    return outputParams;
  }

  /**
   * Each setter calls informDescriptionListeners so the step's displayed description is rebuilt
   * from the new value.
   */
  public void setOutputParams(Vector value) {
    outputParams = value;
    informDescriptionListeners();
  }

  public String getStylesheet() {
    return xmlStylesheet;
  }

  public void setStylesheet(String value) {
    xmlStylesheet = value;
    informDescriptionListeners();
  }

  public String getOutputDoc() {
    return outputDoc;
  }

  public void setOutputDoc(String value) {
    outputDoc = value;
    informDescriptionListeners();
  }

  /**
   * The stream starts with the version written by writeObject; only an equal version reads the
   * three fields, and any other value goes to readObjectIncompatibleVersion.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    long objectVersion;

    objectVersion = in.readLong();

    if (objectVersion == getVersionID())
    {
      // current version
      readObjectCurrentVersion(in);
    }
    else
    {
      // incompatible version
      readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  /**
   * Version first, then the fields, in the layout readObject expects.
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    long objectVersion;

    objectVersion = getVersionID();
    out.writeLong(objectVersion);

    writeObjectCurrentVersion(out);
  }

  private long getVersionID()
  {
    return CURRENT_VERSION;
  };
	
  /**
   * Must read outputParams, stylesheet and result name in exactly the order
   * writeObjectCurrentVersion writes them, or the casts fail or the fields swap.
   */
  private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    outputParams = (Vector) stream.readObject();
    xmlStylesheet = (String) stream.readObject();
    outputDoc = (String) stream.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException
  {
    stream.writeObject(outputParams);
    stream.writeObject(xmlStylesheet);
    stream.writeObject(outputDoc);
  }

  private void readObjectIncompatibleVersion(long versionID,
					     ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
  }



  /**
   * Document whose content is the stylesheet applied to the stored DOM; reads through
   * getInputStream or getReader are served by an OutputPipe built around this object as its
   * OutputIntf.
   */
  public static class XSLTransformedDocument 
      implements com.cisco.doc.Document,  OutputIntf
  {
    protected Document source;

    protected String xmlStyleSheet;

    protected OutputPipe pipe;

    XSLTransformedDocument(Document source, String xmlStyleSheet) {
      this.source = source;
      this.xmlStyleSheet = xmlStyleSheet;
      pipe = new OutputPipe(this);
    }

    /**
     * Each call creates a new TransformerFactory, compiles the stylesheet from the file again and
     * writes the result to out; a TransformerException is rethrown as an IOException carrying its
     * text, so callers handle only IOException.
     */
    public void output(OutputStream out)
      throws IOException
    {
      /* Instantiate a DOMSource for the source DOM input tree. */
      DOMSource docSS = new DOMSource(source);
      // A relative path is resolved against the process working directory, as FileInputStream
      // does.
      StreamSource xslSS = new StreamSource(new FileInputStream(xmlStyleSheet));
      
    /* Instantiate a StreamResult for the output stream
     * of transformation results.
     */
      StreamResult resultSR  = new StreamResult(out);
      TransformerFactory tFactory = null;
      Transformer transformer = null;
    /* transform the source doc into the output stream. */
      try{
        tFactory = TransformerFactory.newInstance();    
        transformer = tFactory.newTransformer(xslSS);
        transformer.transform(docSS, resultSR);
      }catch(TransformerException e){
        throw new IOException(e.toString());
      }
      finally {
        // The caller's stream is always closed, even on failure, as OutputIntf asks.
        out.close();
      }
    }

    public void output(java.io.Writer out)
      throws IOException
    {
      
    }

    public InputStream getInputStream() throws IOException 
    {
      return pipe.getInputStream();
    }
    
    public Reader getReader() throws IOException 
    {
      return pipe.getReader();
    }

    public String getContentType()
    {
      return null;
    }

  }
}
