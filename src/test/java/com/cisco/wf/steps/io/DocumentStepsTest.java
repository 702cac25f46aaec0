package com.cisco.wf.steps.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.doc.CuceDocument;
import com.cisco.doc.CuceSystemDocument;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.DocumentNotFoundException;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Scripts using the document steps, saved as .aef files, loaded and preprocessed by the engine's
 * invoker and run as its tasks: file (FILE[...]), URL (Create URL Document on a file: URL, then
 * Cache Document), text (TEXT[...]) and Text Substitution documents, each written out by Write
 * Document; a file of the document repository (Create File Document) read as XML (Create XML
 * Document, Get XML Document Data).
 */
public class DocumentStepsTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private WFWorkflow workflow(String[] docs)
	{
		WFWorkflow wf = new WFWorkflow();
		Vector v = new Vector();
		v.addElement(new WFNameValuePair("name", String.class.getName(), "Ann"));
		for (int i = 0; i < docs.length; i++)
			v.addElement(new WFNameValuePair(docs[i], "com.cisco.doc.Document", null));
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		return wf;
	}

	private static WFBeanStep set(String var, String formula) throws Exception
	{
		WFBeanStep s = new WFBeanStep(StepAssignBeanInfo.class.getName());
		Expression e = new Expression();
		e.setFormula(formula);
		((StepAssign)s.getBean()).setNameValue(var, e);
		return s;
	}

	private static WFBeanStep write(String doc, File to) throws Exception
	{
		WFBeanStep s = new WFBeanStep(WriteDocStepBeanInfo.class.getName());
		WriteDocStep bean = (WriteDocStep)s.getBean();
		bean.setDocumentName(doc);
		bean.setFilename(quote(to.getPath()));
		return s;
	}

	private static WFBeanStep cache(String doc, String kbytes) throws Exception
	{
		WFBeanStep s = new WFBeanStep(CacheDocStepBeanInfo.class.getName());
		((CacheDocStep)s.getBean()).setDocumentName(doc);
		((CacheDocStep)s.getBean()).setBufferSize(kbytes);
		return s;
	}

	private static String quote(String s)
	{
		return "\"" + s.replace("\\", "\\\\") + "\"";
	}

	private static WFTreeWorkflowNode start(WFWorkflow wf) throws Exception
	{
		WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
		wf.setStartStep(start);
		return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
	}

	/** Saves the script, has the invoker load it, and runs a task of it as the invoker does. */
	private WFWorkflowTask run(WFWorkflow wf) throws Exception
	{
		File aef = dir.newFile("doc" + System.nanoTime() + ".aef");
		WFWorkflow.save(wf, aef.getPath());
		SubsystemManager engine = SubsystemManager.instance();
		WFWorkflow loaded = engine.getEngineInvoker().loadWorkflow("file://" + aef.getPath());
		WFWorkflowTask task = engine.getEngineInvoker().createWorkflowTask(loaded);
		task.execute();
		return task;
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void documentsOfEachKindAreReadAndWritten() throws Exception
	{
		File in = dir.newFile("in.txt");
		Files.write(in.toPath(), "line one\nline two\n".getBytes());
		File outFile = new File(dir.getRoot(), "out/file.txt");
		File outUrl = new File(dir.getRoot(), "out/url.txt");
		File outText = new File(dir.getRoot(), "out/text.txt");

		WFWorkflow wf = workflow(new String[] { "fileDoc", "urlDoc", "template", "letter" });
		WFBeanStep url = new WFBeanStep(CreateURLDocStepBeanInfo.class.getName());
		((CreateURLDocStep)url.getBean()).setUrlFormula(quote(in.toURI().toString()));
		((CreateURLDocStep)url.getBean()).setDocVarName("urlDoc");
		WFBeanStep subst = new WFBeanStep(TextSubstitutionStepBeanInfo.class.getName());
		TextSubstitutionStep substBean = (TextSubstitutionStep)subst.getBean();
		substBean.setTemplateDocument("template");
		substBean.setResultDocument("letter");
		Vector keywords = new Vector();
		keywords.addElement(new TextSubstitutionMap("name", "String", "name"));
		substBean.setTextSubMapList(keywords);

		start(wf).insertAfter(set("fileDoc", "FILE[" + in.getPath() + "]"))
			.insertAfter(url).insertAfter(cache("urlDoc", "0"))
			.insertAfter(set("template", "TEXT[Dear %name%, 100%% done]")).insertAfter(subst)
			.insertAfter(write("fileDoc", outFile)).insertAfter(write("urlDoc", outUrl))
			.insertAfter(write("letter", outText))
			.insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));

		WFWorkflowTask task = run(wf);

		assertTrue(task.getContext().getValue("urlDoc") instanceof CachedDocument);
		assertEquals("line one\nline two\n", read(outFile));
		assertEquals("line one\nline two\n", read(outUrl));
		assertEquals("Dear Ann, 100% done", read(outText));
	}

	@Test
	public void missingFileAndOversizedCacheFailTheirSteps() throws Exception
	{
		File big = dir.newFile("big.txt");
		Files.write(big.toPath(), new byte[2 * 1024]);

		WFWorkflow missing = workflow(new String[] { "doc" });
		start(missing).insertAfter(set("doc", "FILE[" + new File(dir.getRoot(), "none.txt").getPath() + "]"))
			.insertAfter(write("doc", new File(dir.getRoot(), "copy.txt")));
		try {
			run(missing);
			fail("a missing file was written");
		} catch (DocumentNotFoundException e) {
			// expected
		}

		WFWorkflow oversized = workflow(new String[] { "doc" });
		start(oversized).insertAfter(set("doc", "FILE[" + big.getPath() + "]")).insertAfter(cache("doc", "1"));
		try {
			run(oversized);
			fail("2 KB cached within 1 KB");
		} catch (DocumentIOException e) {
			// expected
		}
	}

	@Test
	public void repositoryFileReadAsXmlGivesTheValueAtItsPath() throws Exception
	{
		File docs = dir.newFolder("Documents");
		File folder = new File(docs, "Generic/user/en_US");
		folder.mkdirs();
		Files.write(new File(folder, "order.xml").toPath(), "<order><item qty=\"3\">pen</item></order>".getBytes());

		WFWorkflow wf = workflow(new String[] { "file", "xml" });
		WFBeanStep file = new WFBeanStep(CreateFileDocStepBeanInfo.class.getName());
		CreateFileDocStep fileBean = (CreateFileDocStep)file.getBean();
		fileBean.setFileNameExprFormular("\"order.xml\"");
		fileBean.setFileType("generic");
		fileBean.setOverrideLocale(Locale.US);
		fileBean.setDocVarName("file");
		WFBeanStep xml = new WFBeanStep(CreateXMLDocStepBeanInfo.class.getName());
		((CreateXMLDocStep)xml.getBean()).setXMLSourceName("file");
		((CreateXMLDocStep)xml.getBean()).setXMLResultName("xml");
		WFBeanStep value = new WFBeanStep(GetXMLDocValueStepBeanInfo.class.getName());
		((GetXMLDocValueStep)value.getBean()).setXMLDocumentName("xml");
		((GetXMLDocValueStep)value.getBean()).setXMLDocumentPath("\"/order/item\"");
		((GetXMLDocValueStep)value.getBean()).setXMLDestinationName("name");
		start(wf).insertAfter(file).insertAfter(xml).insertAfter(value)
			.insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));

		System.setProperty(CuceDocument.DOCUMENTS_DIR, docs.getPath());
		try {
			assertEquals("pen", run(wf).getContext().getValue("name"));
		} finally {
			System.clearProperty(CuceDocument.DOCUMENTS_DIR);
		}
	}

	/** A step saved before file types and languages, whose file name is a system document. */
	@Test
	public void olderStepBindsTheFileOfASystemDocument() throws Exception
	{
		WFWorkflow wf = workflow(new String[] { "file" });
		Vector v = new Vector();
		v.addElement(new WFNameValuePair("file", "com.cisco.doc.Document", null));
		v.addElement(new WFNameValuePair("sys", CuceSystemDocument.class.getName(), new CuceSystemDocument("order.xml")));
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		WFBeanStep file = new WFBeanStep(CreateFileDocStepBeanInfo.class.getName());
		((CreateFileDocStep)file.getBean()).setFileNameExprFormular("sys");
		((CreateFileDocStep)file.getBean()).setDocVarName("file");
		start(wf).insertAfter(file).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));

		File aef = dir.newFile("old.aef");
		WFWorkflow.save(wf, aef.getPath());
		SubsystemManager engine = SubsystemManager.instance();
		WFWorkflow loaded = engine.getEngineInvoker().loadWorkflow("file://" + aef.getPath());
		for (Enumeration e = loaded.getSteps(); e.hasMoreElements();) {
			Object step = e.nextElement();
			if (step instanceof WFBeanStep && ((WFBeanStep)step).getBean() instanceof CreateFileDocStep)
				((CreateFileDocStep)((WFBeanStep)step).getBean()).objectVersion = 2;
		}
		File docs = dir.newFolder("Documents");
		System.setProperty(CuceDocument.DOCUMENTS_DIR, docs.getPath());
		try {
			WFWorkflowTask task = engine.getEngineInvoker().createWorkflowTask(loaded);
			task.execute();
			assertEquals(new File(docs, "Generic/system/default/order.xml"),
				((FileDocumentImpl)task.getContext().getValue("file")).getFile());
		} finally {
			System.clearProperty(CuceDocument.DOCUMENTS_DIR);
		}
	}
}
