package com.cisco.wfframework.editor.ui.wfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.config.WFEditorConfigurableDomain;
import com.cisco.wfframework.obj.WFWorkflow;
import com.ms.wfc.app.Application;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.app.Registry;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TreeNode;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script editor's jobs through its main form, as WFEditorConfigurable starts it once the SDK
 * licence check has refused the custom configuration: the domain comes from conf/editor.xml.
 */
public class EditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String KEY = "Software\\Cisco Systems\\Workflow Framework\\Workflow Editor";

    Form1 editor;

    @BeforeClass
    public static void domain() throws Exception {
        WFEditorConfigurableDomain domain = new WFEditorConfigurableDomain();
        // Read before any form is created, so every palette comes from this domain.
        domain.read(new String[] {"conf\\editor.xml", null});
        WFEditorFramework.instance().setDomain(domain);
        // Design time and the container must be set before steps are created, as the editor does.
        java.beans.Beans.setDesignTime(true);
        WFWorkflow.setContainer(new WFWorkflowDTContainerImpl());
    }

    @Before
    public void start() {
        // A fresh main form for each test, with its settings under KEY.
        editor = new Form1(Registry.CURRENT_USER.createSubKey(KEY));
    }

    /**
     * New Workflow makes the new script, holding only a Start step, the active child.
     */
    WFTreeViewForm newScript() {
        editor.NewWorkflowMenuItem.performClick();
        return (WFTreeViewForm) editor.getActiveMDIChild();
    }

    /**
     * First matching template, or null when the palette does not show that type.
     */
    WFStepTemplate template(String typeName) {
        Vector nodes = new Vector();
        editor.palette.getAllNodes(nodes, null);
        for (int i = 0; i < nodes.size(); i++) {
            Object data = ((WFTreeNode) nodes.get(i)).getData();
            if (data instanceof WFStepTemplate && ((WFStepTemplate) data).getTypeName().equals(typeName))
                return (WFStepTemplate) data;
        }
        return null;
    }

    /** Drags a step of the palette's template onto the tree row given. */
    void drop(WFTreeViewForm doc, String typeName, int row) throws Exception {
        DataObject data = new DataObject();
        data.setData("com.cisco.wfframework.obj.WFStep", template(typeName).createStep());
        // Rows are taken as 16 pixels high; (1, row * 16 + 1) falls inside the row, e.g. row 1 at
        // y = 17.
        Point at = doc.treeView.pointToScreen(new Point(1, row * 16 + 1));
        doc.treeView.onDragDrop(new DragEvent(data, at.x, at.y, 2));
    }

    static String[] texts(TreeNode[] nodes) {
        String[] texts = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            texts[i] = typeOf(nodes[i]);
        return texts;
    }

    static String typeOf(TreeNode node) {
        return ((com.cisco.wfframework.obj.WFTreeWorkflowNode) ((WFTreeNode) node).getData()).getStep().getTypeName();
    }

    @Test
    public void editsTheTreeWithUndoAndRedo() throws Exception {
        WFTreeViewForm doc = newScript();
        assertEquals("Start", doc.getWorkflow().getStartStep().getTypeName());
        drop(doc, "End", 0);
        // Each drop on row 0 goes right after Start, so Label lands before the End dropped
        // earlier.
        drop(doc, "Label", 0);
        assertEquals(Arrays.asList("Start", "Label", "End"), Arrays.asList(texts(doc.treeView.getNodes())));

        doc.treeView.setSelectedNode(doc.treeView.getNode(1));
        // Row 1 is Label; cutting it leaves Start, End.
        doc.cut(null, null);
        assertEquals(Arrays.asList("Start", "End"), Arrays.asList(texts(doc.treeView.getNodes())));
        doc.treeView.setSelectedNode(doc.treeView.getNode(1));
        // Pasting with End selected puts Label after End.
        doc.paste(null, null);
        assertEquals(Arrays.asList("Start", "End", "Label"), Arrays.asList(texts(doc.treeView.getNodes())));
        doc.treeView.setSelectedNode(doc.treeView.getNode(1));
        doc.treeView.delete();
        assertEquals(Arrays.asList("Start", "Label"), Arrays.asList(texts(doc.treeView.getNodes())));

        // Undo reverses the delete, then the paste and the cut, back to Start, Label, End; redo
        // repeats the cut.
        editor.undoMenuItem.performClick();
        assertEquals(Arrays.asList("Start", "End", "Label"), Arrays.asList(texts(doc.treeView.getNodes())));
        editor.undoMenuItem.performClick();
        editor.undoMenuItem.performClick();
        assertEquals(Arrays.asList("Start", "Label", "End"), Arrays.asList(texts(doc.treeView.getNodes())));
        editor.redoMenuItem.performClick();
        assertEquals(Arrays.asList("Start", "End"), Arrays.asList(texts(doc.treeView.getNodes())));
        // The workflow holds the same two steps the tree shows.
        assertEquals(2, size(doc.getWorkflow()));
    }

    static int size(WFWorkflow wf) {
        int n = 0;
        for (java.util.Enumeration e = wf.getSteps(); e.hasMoreElements(); e.nextElement())
            n++;
        return n;
    }

    @Test
    public void validationListsTheBrokenPath() throws Exception {
        WFTreeViewForm doc = newScript();
        // A new script has only Start, so its one path ends neither in End nor Goto.
        editor.toolsCompileMenuItem.performClick();
        Object[] out = editor.ctxAndOutCtrl.getOutputBox().getItems();
        assertEquals("VALIDATION ERRORS:", out[0]);
        assertTrue(out[1].toString().indexOf("The last step on a path must be an End or a Goto") != -1);

        drop(doc, "End", 0);
        editor.toolsCompileMenuItem.performClick();
        // With End added the path is complete and validation prints nothing.
        assertEquals(0, editor.ctxAndOutCtrl.getOutputBox().getItems().length);
    }

    @Test
    public void paletteShowsTheAllowedGroups() throws Exception {
        assertNotNull(template("End"));
        // Open File is outside the default groups; allowing groups A and B brings it in without
        // duplicating End.
        assertNull(template("Open File"));
        assertEquals(1, count("End"));

        Vector ivr = new Vector();
        ivr.addElement("A");
        ivr.addElement("B");
        editor.palette.setAllowedGroups(ivr);
        assertNotNull(template("Open File"));
        assertEquals(1, count("End"));
    }

    int count(String typeName) {
        Vector nodes = new Vector();
        editor.palette.getAllNodes(nodes, null);
        int n = 0;
        for (int i = 0; i < nodes.size(); i++) {
            Object data = ((WFTreeNode) nodes.get(i)).getData();
            if (data instanceof WFStepTemplate && ((WFStepTemplate) data).getTypeName().equals(typeName))
                n++;
        }
        return n;
    }

    @Test
    public void paletteLoadsTheStepsOfAJar() throws Exception {
        // The jar holds only a manifest marking one class as a bean; the class itself comes from
        // the class path.
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes bean = new Attributes();
        bean.putValue("Java-Bean", "True");
        mf.getEntries().put("com/cisco/wfframework/steps/core/StepDelay.class", bean);
        File jar = tmp.newFile("steps.jar");
        new JarOutputStream(new FileOutputStream(jar), mf).close();

        editor.palMgr.loadJarFromFile(jar.getPath());
        WFTreeNode other = editor.palette.findNode(editor.palette.otherCat);
        // Loaded steps go into the palette's other category, here as its first node.
        assertEquals("Delay", ((WFStepTemplate) ((WFTreeNode) other.getNode(0)).getData()).getTypeName());
    }

    /** Runs the action on the message loop of the next modal dialog, as a user would there. */
    static void inDialog(Runnable action) {
        // The action is queued and runs once the modal dialog opened by the next call pumps
        // messages, so post it before that call.
        Application.post(action);
    }

    @Test
    public void addsModifiesAndDeletesAVariable() throws Exception {
        WFTreeViewForm doc = newScript();
        final WFContextView vars = editor.ctxAndOutCtrl.getContextView();
        // Waits at most 100 × 50 ms = 5 seconds for the variable view to be enabled for the new
        // script.
        for (int i = 0; i < 100 && !vars.getEnabled(); i++)
            Thread.sleep(50);

        inDialog(new Runnable() {
            public void run() {
                WFVariableDlg dlg = (WFVariableDlg) Form.getActiveForm();
                dlg.Name.setText("count");
                for (int i = 0; i < dlg.friendlyType.getItemCount(); i++)
                    if (dlg.friendlyType.getItem(i).toString().equals("Integer"))
                        dlg.friendlyType.setSelectedIndex(i);
                dlg.Value.setText("5");
                dlg.okButton.performClick();
            }
        });
        // Blocks in the modal dialog until the posted action presses OK.
        vars.addNewVariable(null, null);
        WFContextDefinition ctx = doc.getWorkflow().getContextDefinition();
        assertEquals(Integer.valueOf(5), ctx.getValue("count"));

        // Modify and delete act on the selected variable, here the only one.
        vars.getItems()[0].setSelected(true);
        inDialog(new Runnable() {
            public void run() {
                WFVariableDlg dlg = (WFVariableDlg) Form.getActiveForm();
                dlg.Value.setText("7");
                dlg.okButton.performClick();
            }
        });
        vars.modifyVariable(null, null);
        assertEquals(Integer.valueOf(7), doc.getWorkflow().getContextDefinition().getValue("count"));

        vars.getItems()[0].setSelected(true);
        vars.deleteVariable(null, null);
        assertFalse(doc.getWorkflow().getContextDefinition().contains("count"));
    }

    @Test
    public void savedScriptOpensAgain() throws Exception {
        WFTreeViewForm doc = newScript();
        drop(doc, "End", 0);
        String path = new File(tmp.getRoot(), "saved.aef").getPath();
        doc.getWorkflow().setFileName(path);
        editor.SaveWorkflowMenuItem.performClick();
        assertTrue(new File(path).isFile());

        // A form opened with a path shows that script as its active child.
        Form1 second = new Form1(Registry.CURRENT_USER.createSubKey(KEY), path);
        WFTreeViewForm opened = (WFTreeViewForm) second.getActiveMDIChild();
        assertEquals(Arrays.asList("Start", "End"), Arrays.asList(texts(opened.treeView.getNodes())));
        // A script just loaded counts as unmodified.
        assertFalse(opened.getWorkflow().getModifiedFlag());
    }

    @Test
    public void modifiedScriptStaysOpenWhenItsSaveFails() throws Exception {
        WFTreeViewForm doc = newScript();
        drop(doc, "End", 0);
        // The message box answers Yes to saving the changes; the folder does not exist.
        doc.getWorkflow().setFileName(new File(tmp.getRoot(), "missing/unsaved.aef").getPath());
        // Closing tries to save, and the save fails because the folder is missing.
        doc.close();
        // The script stays open and still modified, so its changes are not lost.
        assertTrue(Arrays.asList(editor.getMDIChildren()).contains(doc));
        assertTrue(doc.getWorkflow().getModifiedFlag());
    }
}
