/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in. It runs the first form of one DTMF document:
 * <var>, <block>, <field> with a built-in grammar type, <prompt> with <audio> or text, <filled>
 * and <exit>. Any other element, and any noinput or nomatch event, ends the session with an error.
 */
package com.cisco.voicebrowser;

import com.cisco.dialogservices.DialogParameters;
import com.cisco.dialogservices.RecNoInputException;
import com.cisco.dialogservices.RecNoMatchException;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.voicebrowser.browser.URIRequest;
import com.cisco.voicebrowser.core.CallControl;
import com.cisco.voicebrowser.core.Container;
import com.cisco.voicebrowser.core.DialogServicesAdapter;
import com.cisco.voicebrowser.script.JsScript;
import com.cisco.voicebrowser.util.Params;
import com.cisco.voicebrowser.util.TaskIdLog;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One voice browser session on a call.
 */
public class VoiceBrowser {

    private final CallControl callControl;
    private final DialogServicesAdapter dialogServices;
    private final TaskIdLog log;
    private final JsScript script = new JsScript();
    private Locale language = null;
    private URL documentURL;
    private Vector fieldNames = new Vector();
    private Params returnParams = null;
    private Object returnExpr = null;
    private volatile boolean interrupted = false;
    private boolean exited = false;
    private boolean queued = false;

    public VoiceBrowser(long id, CallControl callControl, DialogServicesAdapter dialogServices) {
        this.callControl = callControl;
        this.dialogServices = dialogServices;
        log = new TaskIdLog(Container.getInstance().getContainerLog());
        log.setTaskId(id);
    }

    public void setLanguage(Locale language) {
        this.language = language;
    }

    /**
     * Stops the session before its next element.
     */
    public void interruptVB() {
        interrupted = true;
    }

    /**
     * @return the variables named by the <exit> that ended the session, or every field's value
     * if the form ended without one
     */
    public Params getReturnParams() {
        return returnParams;
    }

    /**
     * @return the value of the expr of the <exit> that ended the session, or null
     */
    public Object getReturnExpr() {
        return returnExpr;
    }

    /**
     * Fetches the document and runs its first form.
     */
    public void invokeVBSession(URIRequest request) throws VBException {
        VBContext ctx = new VBContext(log, script);
        try {
            callControl.setVBContext(ctx);
            dialogServices.setVBContext(ctx);
            dialogServices.setParams(Container.getInstance().getDefaultParams());
            documentURL = request.getURL();
            log.trace("VoiceBrowser: fetching " + documentURL);
            InputStream in = request.openStream();
            org.w3c.dom.Document doc;
            try {
                doc = parser().parse(in);
            } finally {
                in.close();
            }
            NodeList forms = doc.getDocumentElement().getElementsByTagName("form");
            if (forms.getLength() == 0) {
                throw new VBExecutionException("error.badfetch: no form in " + documentURL);
            }
            runItems((Element)forms.item(0));
            if (!exited) {
                exit(null, null);
            }
        } catch (VBException e) {
            throw e;
        } catch (Exception e) {
            throw new VBExecutionException(e);
        }
    }

    private static DocumentBuilder parser() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    /** Runs the form items and executable elements under an element, in document order. */
    private void runItems(Element parent) throws Exception {
        for (Node n = parent.getFirstChild(); n != null && !exited; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            if (interrupted) {
                throw new VBExecutionException("session interrupted");
            }
            Element e = (Element)n;
            String tag = e.getTagName();
            if (tag.equals("var")) {
                script.setVar(e.getAttribute("name"),
                    e.hasAttribute("expr") ? script.evalExpr(e.getAttribute("expr")) : null);
            } else if (tag.equals("block") || tag.equals("filled")) {
                runItems(e);
            } else if (tag.equals("prompt")) {
                queuePrompt(e);
            } else if (tag.equals("field")) {
                collect(e);
            } else if (tag.equals("exit")) {
                exit(e.hasAttribute("namelist") ? e.getAttribute("namelist") : null,
                    e.hasAttribute("expr") ? e.getAttribute("expr") : null);
            } else {
                throw new VBExecutionException("error.unsupported." + tag);
            }
        }
    }

    private void queuePrompt(Element prompt) throws Exception {
        DialogParameters params = new DialogParameters();
        if (prompt.hasAttribute("bargein")) {
            params.setParam("barge.in", Boolean.valueOf(prompt.getAttribute("bargein")));
        }
        for (Node n = prompt.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element)n).getTagName().equals("audio")) {
                URL src = new URL(documentURL, ((Element)n).getAttribute("src"));
                dialogServices.appendPrompt(new URLPrompt(src, language), params);
                queued = true;
            } else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0) {
                dialogServices.appendPrompt(new TTSTextPrompt(n.getNodeValue().trim(), language), params);
                queued = true;
            }
        }
    }

    /** Runs a field: its prompts, recognition against its built-in grammar, then its filled. */
    private void collect(Element field) throws Exception {
        String name = field.getAttribute("name");
        if (!field.hasAttribute("type")) {
            throw new VBExecutionException("error.unsupported.field: field " + name + " has no type");
        }
        fieldNames.addElement(name);
        dialogServices.activateBuiltInGrammar(name, field.getAttribute("type"), false, "dtmf", null);
        String nlsml;
        try {
            for (Node n = field.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element)n).getTagName().equals("prompt")) {
                    queuePrompt((Element)n);
                }
            }
            queued = false;
            nlsml = dialogServices.playAndRecognize(null);
        } catch (RecNoInputException e) {
            throw new VBExecutionException("noinput in field " + name);
        } catch (RecNoMatchException e) {
            throw new VBExecutionException("nomatch in field " + name);
        } finally {
            dialogServices.deactivateGrammars();
        }
        org.w3c.dom.Document result = parser().parse(new InputSource(new StringReader(nlsml)));
        String value = result.getElementsByTagName("input").item(0).getTextContent().trim();
        log.trace("VoiceBrowser: " + name + " = " + value);
        script.setVar(name, value);
        NodeList filled = field.getElementsByTagName("filled");
        if (filled.getLength() > 0) {
            runItems((Element)filled.item(0));
        }
    }

    /** Plays what is still queued and ends the session with its return values. */
    private void exit(String namelist, String expr) throws Exception {
        if (queued) {
            dialogServices.play(null);
        }
        returnParams = new Params();
        Vector names = fieldNames;
        if (namelist != null) {
            names = new Vector();
            java.util.StringTokenizer st = new java.util.StringTokenizer(namelist);
            while (st.hasMoreTokens()) {
                names.addElement(st.nextToken());
            }
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String)names.elementAt(i);
            returnParams.add(name, script.getVar(name));
        }
        if (expr != null) {
            returnExpr = script.evalExpr(expr);
        }
        exited = true;
    }
}
