/*
 * Hosts the editor's main MDI window. It builds the menus, toolbar, palette and output panes, and
 * it opens, saves, prints and validates script views through the workflow manager. It also drives
 * remote debugging of scripts. The manager keeps an info record per view holding its debugger
 * task, running flag, breakpoints, type and saved output. On each idle pass, updateCmds reads the
 * active view's record to set which commands are enabled. An active session creates a task for the
 * active view's script. A reactive session connects, lets the user pick an uploaded script and
 * waits for the engine to report a task, then opens that task's script as a new child. The
 * startFlag field links a Start command to the later task-started event, which runs the task only
 * when the flag is set. Extension menu items from the domain run their startup actions during
 * construction; their shutdown actions run at most once, on Exit or when the form closes.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFDTContainerConfig;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFDomainEnhancedEditorInterface;
import com.cisco.wfframework.domain.WFEditorExtensionMenuItem;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.editor.WFEditorDomain;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.config.WFEditorConfigurableDomain;
import com.cisco.wfframework.editor.debugger.Breakpoint;
import com.cisco.wfframework.editor.debugger.ConcurrentWorkflowDebugger;
import com.cisco.wfframework.editor.debugger.DebugSupport;
import com.cisco.wfframework.editor.debugger.ReactiveWFDebuggerEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerException;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerListener;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTaskEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTaskListener;
import com.cisco.wfframework.editor.ui.wfc.print.PrintDialog;
import com.cisco.wfframework.editor.ui.wfc.print.PrintSupport;
import com.cisco.wfframework.editor.ui.wfc.print.Printer;
import com.cisco.wfframework.editor.ui.wfc.print.PrinterException;
import com.cisco.wfframework.editor.undo.UndoRedoSupport;
import com.cisco.wfframework.editor.undo.WFUndoRedoManager;
import com.cisco.wfframework.obj.HelpHandler;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFCompilationResult;
import com.cisco.wfframework.obj.WFCompileError;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFSummaryInfo;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.ms.lang.Delegate;
import com.ms.wfc.app.Application;
import com.ms.wfc.app.IDataObject;
import com.ms.wfc.app.Registry;
import com.ms.wfc.app.RegistryKey;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.core.WFCException;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.DragEventHandler;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.MainMenu;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.Rebar;
import com.ms.wfc.ui.RebarBand;
import com.ms.wfc.ui.Rectangle;
import com.ms.wfc.ui.Splitter;
import com.ms.wfc.ui.StatusBar;
import com.ms.wfc.ui.ToolBar;
import com.ms.wfc.ui.ToolBarButton;
import com.ms.wfc.ui.ToolBarButtonClickEvent;
import com.ms.wfc.ui.ToolBarButtonClickEventHandler;

import java.beans.Beans;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the main form for the Workflow Editor.
 * It is an MDI Form and hosts MDI Children of type WFTreeViewForm.
 * It contains all the components for the GUI.
 * These components are
 * 1. WFWorkflowManager : to manage the script functions such as Save and Open
 * 2. WFPaletteManager : to manage the palette related functions such as Open Palette and Save Palette
 * 3. WFUndoRedoManager : to manage the Undo Redo functions
 * In addition, the Form1 also uses several other interfaces.
 * These are
 * 1. WFEditorConfigurableDomain : this interface is implemented by the entity that defines
 *      the steps allowed for the workflow that is being edited.
 * 2. WorkflowDebuggerTask : this interface is implemented by an object that represents the state of a given
 *      thread of running workflow script being debugged
 **/

public class Form1 extends Form {
    /**
     * Author value that validateScript looks for. It is checked only after every step has passed,
     * and a match is cleared to an empty string.
     */
    private static final String SIGNATURE_EDITOR_EXPRESS = "SubsystemEditorExpress";
    /**
     * Palette group names. Group A is shown in every configuration; group B is added only when the
     * IVR steps option is on.
     */
    private static final String GROUP_AA = "A";
    private static final String GROUP_IVR = "B";

    /**
     * Creates, opens and saves script views, and keeps the per-view info (debugger task,
     * breakpoints, output objects) that most handlers here read through getViewInfo.
     */
    WFWorkflowManager fileMgr = new WFWorkflowManager();
    /**
     * Created in the constructor after the palette has its image list. The palette-manager
     * handlers are registered only after that, so they never bind to null.
     */
    WFPaletteManager palMgr = null;
    /**
     * Undo/redo stack that the Edit commands act on. workflowActivated swaps in the active child's
     * own stack (or null), and workflowClosed puts in an empty manager so the commands disable.
     */
    WFUndoRedoManager undoRedo = new WFUndoRedoManager();
    /**
     * Registry key for window-state persistence. It is created and closed by main, which passes it
     * in.
     */
    private RegistryKey persistKey = null;
    /**
     * The MDI child that was last activated. workflowClosed clears the output and context panes
     * only when this child is the one closing.
     */
    WFWorkflowView curOwner = null;        //for concurrent debug
    /**
     * Set by the Start commands and read by DebugListener.workflowDebuggerTaskStarted. When true,
     * the new task is run at once and the flag is cleared. When false, as after Step Over, the
     * task is left at its first step.
     */
    boolean startFlag = false;

    private int enableEngChk;
    /**
     * A single handler instance is kept so that Form1_closed can remove the same object that the
     * constructor added to the idle event.
     */
    EventHandler idleEventHandler = new EventHandler(this, "onIdle");
    AboutForm abtFrm = new AboutForm();
    /**
     * Shutdown actions from extension menu items. They are added in additionalInitForm and drained
     * by processShutdownRunnables.
     */
    Vector cleanUpRunnables = new Vector();
    /**
     * Tag passed to the help handler by the Contents menu item.
     */
    private static final String helpTag = new String("IVR_HELP_TAG");
    // Bean info class names of the steps known to the editor.
    private Hashtable setOfStepClasses = null;
    /**
     * Lists handed to the palette. The AA list holds group A only, the IVR list holds A and B, and
     * the IVR option picks which list is used.
     */
    private Vector allowedGroupAA = new Vector();
    private Vector allowedGroupIVR = new Vector();

    /**
     * Container of disposable components. dispose releases it after the form itself.
     */
    Container components = new Container();
    MainMenu mainMenu = new MainMenu();
    RebarBand toolBarBand = new RebarBand();
    RebarBand rebarBand3 = new RebarBand();
    MenuItem exitMenuItem = new MenuItem();
    MenuItem tileHorizMenuItem = new MenuItem();
    MenuItem SavePaletteMenuItem = new MenuItem();
    WFPaletteTreeView palette = new WFPaletteTreeView();
    MenuItem cutMenuItem = new MenuItem();
    StatusBar statusBar = new StatusBar();
    Splitter paletteSplitter = new Splitter();
    MenuItem SmallIconStyle = new MenuItem();
    ContextMenu PaletteContextMenu = new ContextMenu();
    MenuItem LargeIconStyle = new MenuItem();
    MenuItem NewWorkflowMenuItem = new MenuItem();
    ImageList MainToolbarImageList = new ImageList();
    MenuItem cascadeMenuItem = new MenuItem();
    MenuItem exitSeparator = new MenuItem();
    MenuItem saveSeparator = new MenuItem();
    MenuItem saveAsMenuItem = new MenuItem();
    MenuItem propertiesMenuItem = new MenuItem();
    Splitter bottomSplitter = new Splitter();
    ContextMenu nameValuePairMenu = new ContextMenu();
    MenuItem newVariableMenuItem = new MenuItem();
    MenuItem deleteVariableMenuItem = new MenuItem();
    MenuItem modifyVariableMenuItem = new MenuItem();
    MenuItem helpMenuItem = new MenuItem();
    MenuItem LoadJarMenuItem = new MenuItem();
    MenuItem reactiveDebugSeparator = new MenuItem();
    ToolBarButton saveButton = new ToolBarButton();
    Rebar rebar = new Rebar();
    ToolBarButton newWFButton = new ToolBarButton();
    ToolBarButton openWFButton = new ToolBarButton();
    ToolBarButton sepButton = new ToolBarButton();
    ToolBarButton cutButton = new ToolBarButton();
    ToolBarButton copyButton = new ToolBarButton();
    ToolBarButton pasteButton = new ToolBarButton();
    ToolBar mainToolBar = new ToolBar();
    MenuItem printMenuItem = new MenuItem();
    MenuItem propertiesSeparator = new MenuItem();
    MenuItem OpenWorkflowMenuItem = new MenuItem();
    MenuItem SaveWorkflowMenuItem = new MenuItem();
    MenuItem tileVertMenuItem = new MenuItem();
    MenuItem windowMenuItem = new MenuItem();
    MenuItem toolsCompileMenuItem = new MenuItem();
    MenuItem copyMenuItem = new MenuItem();
    MenuItem pasteMenuItem = new MenuItem();
    MenuItem editMenuItem = new MenuItem();
    MenuItem undoMenuItem = new MenuItem();
    MenuItem cutSeparator = new MenuItem();
    MenuItem redoMenuItem = new MenuItem();
    ToolBarButton undoSepButton = new ToolBarButton();
    ToolBarButton undoButton = new ToolBarButton();
    ToolBarButton redoButton = new ToolBarButton();
    MenuItem endDebugMenuItem = new MenuItem();
    MenuItem toolsMenuItem = new MenuItem();
    MenuItem paletteMenuItem = new MenuItem();
    ImageList imageList1 = new ImageList();
    MenuItem printSeparator = new MenuItem();
    MenuItem savePaletteAsMenuItem = new MenuItem();
    ImageList palImageList = new ImageList();
    MenuItem OpenPaletteMenuItem = new MenuItem();
    MenuItem closeMenuItem = new MenuItem();
    ToolBarButton printButton = new ToolBarButton();
    ToolBarButton cutSepButton = new ToolBarButton();
    MenuItem fileMenuItem = new MenuItem();
    ToolBarButton toolBarButton2 = new ToolBarButton();
    ToolBarButton startButton = new ToolBarButton();
    ToolBarButton breakButton = new ToolBarButton();
    ToolBarButton endButton = new ToolBarButton();
    ToolBarButton toolBarButton4 = new ToolBarButton();
    ToolBarButton stepOverButton = new ToolBarButton();
    MenuItem debugMenuItem = new MenuItem();
    MenuItem debugStartMenuItem = new MenuItem();
    MenuItem breakMenuItem = new MenuItem();
    ToolBarButton toolBarButton5 = new ToolBarButton();
    ToolBarButton setBreakPtButton = new ToolBarButton();
    ToolBarButton removeBreakPtButton = new ToolBarButton();
    ToolBarButton enableBreakPtButton = new ToolBarButton();
    MenuItem stepOverMenuItem = new MenuItem();
    MenuItem stepOverSeparator = new MenuItem();
    MenuItem setBreakPtSeparator = new MenuItem();
    MenuItem setBreakPtMenuItem = new MenuItem();
    MenuItem aboutMenuItem = new MenuItem();
    /**
     * Bottom pane. It joins the output list box (validation and debug messages) with the context
     * view, which is refreshed from the active view's info.
     */
    WFContextAndOutputControl ctxAndOutCtrl = new WFContextAndOutputControl();
    MenuItem RDebugmenuItem = new MenuItem();
    MenuItem toolsOptions = new MenuItem();
    MenuItem enableBreakPtMenuItem = new MenuItem();
    MenuItem removeAllBreakPtsMenuItem = new MenuItem();
    MenuItem contentsMenuItem = new MenuItem();
    MenuItem aboutSeparator = new MenuItem();
    /**
     * Filled with extension items by additionalInitForm, then inserted into the main menu before
     * Help. initForm itself never adds it to the menu.
     */
    MenuItem settingsMenuItem = new MenuItem();

    /**
     * Store the window state, bounds and palette size in the registry.
     */
    private void StoreWindowState() {
        // The editors turn a rectangle or point into text, so each can be stored as a registry
        // string and parsed back by LoadWindowState.
        Rectangle.Editor rectEdit = new Rectangle.Editor();
        Point.Editor ptEdit = new Point.Editor();

        // With no key, nothing is stored. This runs from the form's closing handler.
        if (persistKey != null) {
            // Things that we always store.
            persistKey.setValue("WindowState", new Integer(this.getWindowState()));
            // Bounds are skipped when the window state is 2, so the registry keeps whatever
            // rectangle was stored the last time they were written.
            if (this.getWindowState() != 2)
                persistKey.setValue("WindowBounds", rectEdit.getTextFromValue(this.getBounds()));
            persistKey.setValue("PaletteBounds", ptEdit.getTextFromValue(palette.getSize()));
            // Stores the height below the splitter: the output control's bottom minus the
            // splitter's top and height. With the initForm layout this is 499 minus 387 minus 8,
            // which gives 104, the control's height.
            persistKey.setValue("BottomSplitter", new Integer(ctxAndOutCtrl.getBottom() - bottomSplitter.getTop() - bottomSplitter.getHeight()));
        }
    }

    /**
     * Unhooks the idle handler so updateCmds no longer runs against a closed form. It then runs
     * any shutdown actions that onExit has not already run.
     */
    private void Form1_closed(Object source, Event e) {
        Application.removeOnIdle(idleEventHandler);
        processShutdownRunnables();
    }

    /**
     * Either accept or reject a to-be-debugged workflow script based upon whether
     * or not we "know" all of its steps...
     *
     * @param script WFWorkflow
     * @return void
     */
    private void validateScript(WFWorkflow script)
    throws WorkflowDebuggerException {
        // tolerate a null script
        if (script == null) return;

        // The cast expects the framework's domain to implement the configurable interface. Any
        // other domain throws a ClassCastException here.
        WFEditorConfigurableDomain domain =
            (WFEditorConfigurableDomain) WFEditorFramework.instance().getDomain();
        Enumeration e = script.getSteps();

        // The set of known step classes is built on the first validation and reused for every
        // later script in this form.
        if (setOfStepClasses == null)
            buildStepHashtable(domain);

        //loop through steps in engine script and reject if unknown step
        for (; e.hasMoreElements(); ) {
            // Every step is cast to a bean step. The lookup key is the class name of the step's
            // bean info object, which matches the names stored by buildStepHashtable.
            WFBeanStep step = (WFBeanStep) e.nextElement();
            // The first unknown class stops the check. Its name is printed to standard output, and
            // the thrown exception makes callers report the script as invalid or not opened.
            if (!setOfStepClasses.containsKey(step.getBeanInfo().getClass().getName())) {
                System.out.println("Script has unsupported step " + step.getBeanInfo().getClass().getName());
                throw new WorkflowDebuggerException("Script has unsupported steps", null);
            }
        }

        // Scripts authored with Editor Express get their author cleared.
        WFSummaryInfo summ = script.getSummaryInfo();
        // The constant comes first in equals, so a null author simply does not match.
        if (SIGNATURE_EDITOR_EXPRESS.equals(summ.getAuthor())) {
            System.out.println("Script was generated by Editor Express");
            summ.setAuthor("");
        }
    }

    /**
     * Start a Reactive debug session
     *
     * @param doc,     the currently active MDI child
     * @param dbgr,    the debugger connection
     * @param scripts, the names of the scripts that may be debugged
     * @return void
     */
    public void startReactiveDebugTask(WFWorkflowView doc, ConcurrentWorkflowDebugger dbgr, String[] scripts) {
        String workflowName = null;
        long waittimeValue = 0;

        // The name box is filled with the script names in the order given, and the first is
        // preselected. An empty array leaves the box empty.
        WFReactiveDebugDialog rdDlg = new WFReactiveDebugDialog();
        for (int i = 0; i < scripts.length; i++) {
            rdDlg.WfNameEdit.addItem(scripts[i]);
        }
        if (scripts.length != 0)
            rdDlg.WfNameEdit.setSelectedItem(scripts[0]);
        int result = rdDlg.showDialog();
        // Both texts are read whichever button closed the dialog. Only an OK result with non-null
        // texts goes on to create the task.
        workflowName = rdDlg.WfNameEdit.getText();
        String waittimeStr = rdDlg.WaitTimeEdit.getText();
        if (workflowName != null && waittimeStr != null && result == DialogResult.OK) {
            // The dialog takes seconds, and the wait time is passed on in milliseconds. For
            // example, "30" becomes 30000. The text is trimmed, as the dialog trims it when it
            // checks that the wait time is an integer.
            waittimeValue = (new Long(waittimeStr.trim())).longValue() * 1000;
            try {
                // This debugger-level listener opens the script window when the engine reports the
                // reactive task created. The DebugListener passed with the request is tied to the
                // view that was active when the command ran.
                dbgr.addWorkflowDebuggerListener(new DebugListenerToo(doc));
                dbgr.createReactiveDebugTask(workflowName, waittimeValue,
                                             new DebugListener(doc));
            } catch (WorkflowDebuggerException ex) {
                MessageBox.show(ex.getMessage(), "Error", MessageBox.ICONERROR);
                return;
            }
        }
    }

    public static void main(String[] args) {
        // associate a (dummy) DTContainer with WFWorkflow
        java.beans.Beans.setDesignTime(true);
        WFWorkflow.setContainer(new WFWorkflowDTContainerImpl());

        // The subkey is created if it is absent. It is passed to the form and closed in the
        // finally block, whether the run loop ends normally or with an exception.
        RegistryKey myKey = Registry.CURRENT_USER.createSubKey("Software\\" +
                "Cisco Systems\\Workflow Framework\\Workflow Editor");

        try {
            // Only the first argument is used, as a script file to open at startup. Any further
            // arguments are ignored.
            if (args.length == 0) {
                Application.run(new Form1(myKey));
            } else {
                Application.run(new Form1(myKey, args[0]));
            }
        } catch (Exception e) {
            // Exceptions from the run loop are printed, not rethrown, so the key is still closed.
            e.printStackTrace();
        } finally {
            myKey.close();
        }
    }

    /**
     * This class enables asynchronous delegates to run.
     * It is used to set the MDI parent from a thread other than the UI thread.
     */
    private final static class setMDIDel extends Delegate {
        public setMDIDel(Object target, String method) {
            // The signature string describes a method that takes one Form and returns void,
            // matching setMDIParent. The delegate binds to that method on the target by name.
            super(target, method, "(Lcom/ms/wfc/ui/Form;)V");
        }

        public void invoke(Form f) {
            // Wraps the form in the argument array that the delegate's invocation expects.
            invokeHelper(new Object[] {f});
        }
    }

    /**
     * This routine shows a Form object as an MDI child of this Form object.
     * It adds a hook to be called when the child workflow closes.
     */
    private void makeMDIChild(Form doc) {
        // Null is accepted, so callers can pass on a create or open result that produced no view.
        if (doc == null)
            return;

        try {
            // Off the UI thread, the parent is set asynchronously. The parent may therefore not be
            // set yet when the show and activation steps below run.
            if (getInvokeRequired()) {
                // A child that already has a parent keeps it, so re-parenting never happens twice.
                if (doc.getMDIParent() == null) {
                    setMDIDel mySetMDIMethod = new setMDIDel(doc, "setMDIParent");
                    invokeAsync(mySetMDIMethod, new Object[] {this});
                }
            } else {
                if (doc.getMDIParent() == null)
                    doc.setMDIParent(this);
            }
            // FORCE EMBEDDING
            doc.setVisible(false);
            doc.setVisible(true);
            // After the hide/show cycle, the window state is set to 0 and the child is raised in
            // front of the other children.
            doc.setWindowState(0);
            doc.bringToFront();
            // The closed hook resets the panes and the undo state. The closing hook lets the user
            // cancel closing a view that is being debugged.
            doc.addOnClosed(new EventHandler(this, "workflowClosed"));
            doc.addOnClosing(new CancelEventHandler(this, "workflowClosing"));
        } catch (Exception x) {
            // The library helper rethrows every caught exception, checked or not, so callers such
            // as createNewWorkflow still see the failure.
            WFCException.rethrowException(x);
        }
    }

    /**
     * This method creates a new workflow and makes it
     * a child of this form.
     */
    private void createNewWorkflow() {
        try {
            // The manager builds the view and makeMDIChild shows it. Any exception from either
            // step is shown with its toString text.
            makeMDIChild(fileMgr.createNewWorkflow());
        } catch (Exception e) {
            MessageBox.show("Unable to create new script\n" + stringifyThrowable(e),
                            "Error", MessageBox.ICONERROR);
        }
    }

    /**
     * This routine saves the active workflow under a new name.
     */
    private void saveAsWorkflow() {
        // The status text is saved and then restored after the save attempt, whether the save
        // succeeds or fails.
        String oldText = statusBar.getText();
        try {
            statusBar.setText("Saving script...");
            fileMgr.saveWorkflowAs(getActiveMDIChild());
            // After a successful save, the UI thread pauses for 300 milliseconds before the old
            // status text comes back. A failed save skips the pause.
            java.lang.Thread.sleep(300);
        } catch (Exception e) {
            MessageBox.show("Unable to save script\n" + stringifyThrowable(e),
                            "Error", MessageBox.ICONERROR);
        }
        statusBar.setText(oldText);
    }

    /**
     * This routine loops through and executes the "shutdown" runnables
     * from any installed extensions.
     */
    private void processShutdownRunnables() {
        // The enumeration walks a copy of the Vector, so removing an element does not skip the
        // one that follows. Exceptions from an action are ignored, so one failing extension
        // does not block the others.
        Enumeration runnableEnum = ((Vector) cleanUpRunnables.clone()).elements();
        while (runnableEnum.hasMoreElements()) {
            Runnable curRun = (Runnable) runnableEnum.nextElement();
            try {
                curRun.run();
            } catch (Exception e) {
                // Ignore, continue...
            } finally {
                // Each action is removed whether it succeeded or threw. When onExit runs the list
                // and the closed handler runs it again, the second pass finds it empty.
                cleanUpRunnables.removeElement(curRun);
            }
        }
    }

    /**
     * This method handles the debug start menu item
     *
     * @param source, Object, not used
     * @param e,      Event, not used
     * @return void
     */
    private void debugStartMenuItem_click(Object source, Event e) {
        // The cast expects the active child to be a script view. updateCmds leaves Start disabled
        // when no child is active.
        WFWorkflowView doc = (WFWorkflowView) getActiveMDIChild();
        WFWorkflowViewInfo info = fileMgr.getViewInfo(doc);
        WorkflowDebuggerTask task = info.debuggerTask;

        // There are three cases. A task whose status is DEBUG_CONTINUE is resumed. A reactive task
        // with any other status is started. Otherwise, including when there is no task, a new
        // active debug task is created.
        if (task != null) {
            if (task.getDebugStatus() == WorkflowDebuggerTask.DEBUG_CONTINUE) {
                try {
                    task.run();
                    // Marking the view as running makes updateCmds enable Break and disable Start
                    // and Step Over until the break event clears the flag.
                    info.debugRunning = true;
                } catch (WorkflowDebuggerException ex) {
                    MessageBox.show(ex.getMessage(), "Error", MessageBox.ICONERROR);
                }
                return;
            }
            if (task.getWFDebugType() == WorkflowDebuggerTask.REACTIVE_DEBUG_TYPE) {
                try {
                    task.startWorkflowDebugging();
                    // The flag makes the task-started handler run the reactive task as soon as its
                    // started event arrives.
                    startFlag = true;
                } catch (Exception ex) {
                    MessageBox.show(ex.getMessage(), "Error", MessageBox.ICONERROR);
                }
                return;
            }
        }
        createNewDebugTask();
        // The flag is set only after the request has been sent. It is read when the started event
        // arrives, which then runs the task instead of leaving it at its first step.
        startFlag = true;
    }

    /**
     * This methods handles the step over command;
     * it begins a step over on the associated debug task
     *
     * @return void
     */
    private void onStepOver_click() {
        WFWorkflowViewInfo docInfo;
        WorkflowDebuggerTask dbgTask;

        WFWorkflowView doc = (WFWorkflowView) getActiveMDIChild();
        docInfo = fileMgr.getViewInfo(doc);
        dbgTask = docInfo.debuggerTask;
        // With no task yet, Step Over starts a new active session but clears startFlag. The
        // started handler then only selects the first step and does not run the task.
        if (dbgTask == null) {
            createNewDebugTask();
            startFlag = false;
        } else {
            try {
                // Each later Step Over advances the existing task. The stepped event then
                // refreshes the context pane and moves the selection.
                dbgTask.step();
            } catch (Exception excpt) {
                MessageBox.show(excpt.getMessage(), "Error", MessageBox.ICONERROR);
            }
        }
    }

    /**
     * This method handles the End menu item
     *
     * @param source, Object, not used
     * @param e,      Event, not used
     * @return void
     */
    private void endDebugMenuItem_click(Object source, Event e) {
        endDebug();
    }

    private void redoMenuItem_click(Object source, Event e) {
        undoRedo.redo();
    }

    private void copyMenuItem_click(Object source, Event e) {
        // The cast expects a clipboard-capable child. updateCmds enables Copy only for such
        // children.
        ClipboardSupport doc =
            (ClipboardSupport) this.getActiveMDIChild();
        doc.copy(source, e);
    }

    private int remoteEnginePort;

    /**
     * The port is read once from the container configuration and cached. Zero means "not read
     * yet", so a configured port of 0 is read again on every call.
     */
    int getRemoteEnginePort() {
        if (remoteEnginePort == 0)
            remoteEnginePort = getDTContainerConfig().getRMIPort();
        return remoteEnginePort;
    }

    /**
     * Registered in initForm, before the workflow and palette managers add their own closing
     * handlers. The window state is written here even if a later handler cancels the close.
     */
    private void Form1_closing(Object source, CancelEvent e) {
        // Get and store window state
        StoreWindowState();
    }

    /**
     * Only the first dropped file is looked at. It is opened only if its name ends in .wfe,
     * compared case-sensitively. Other drops are ignored, matching what Form1_dragOver accepts.
     */
    private void Form1_dragDrop(Object source, DragEvent e) {
        IDataObject dndData = e.data;
        Object dndObject = dndData.getData("FileDrop");

        if ((dndObject != null) && (dndObject instanceof String[])) {
            String[] fileNames = (String[]) dndObject;
            if (fileNames[0].endsWith(".wfe"))
                openWorkflow(fileNames[0]);
        }
    }

    /**
     * Add additional initialization for the form.
     *
     * @param eeMenuItems   menu items for any additional sink plug-ins
     * @return void
     */
    private void additionalInitForm(WFEditorExtensionMenuItem[] eeMenuItems) {
        // One settings item is built per extension entry. The array is sized to the entry count
        // and filled in the same order.
        int eeLen = eeMenuItems.length;
        int totalLen = eeLen;
        MenuItem[] newSettingsItems = new MenuItem[totalLen];
        int newSettingsItemsIndex = 0;

        for (int i = 0; i < eeLen; i++) {
            WFEditorExtensionMenuItem curMenuItem = eeMenuItems[i];
            String menuName = curMenuItem.getMenuName();
            Runnable menuAction = curMenuItem.getMenuAction();
            Runnable cleanUpAction = curMenuItem.getShutdownAction();
            Runnable startUpAction = curMenuItem.getStartupAction();

            // A missing name or action throws, and processDomains catches and prints the
            // exception. Items built so far are discarded and Settings is never added, but earlier
            // entries' startup actions have already run and their shutdown actions stay queued.
            if (menuName == null || menuAction == null) {
                throw new IllegalArgumentException(
                    "Null arguments bad.");
            } else if (startUpAction != null) {
                // The startup action runs here, during construction and on the constructing
                // thread, before its menu item exists.
                startUpAction.run();
            }
            // Each item gets its own adapter, so a handler bound by method name can still reach a
            // different runnable for every item.
            RunnableEventHandler reh = new RunnableEventHandler(menuAction);
            newSettingsItems[newSettingsItemsIndex++] =
                new MenuItem(menuName,
                             new EventHandler(reh, "eventHandler"));
            if (cleanUpAction != null)
                cleanUpRunnables.addElement(cleanUpAction);
        }
        settingsMenuItem.setMenuItems(newSettingsItems);

        // Remove the last main menu item and append the Help menu again
        mainMenu.remove(mainMenu.getMenuItems().length - 1);
        mainMenu.add(settingsMenuItem);
        mainMenu.add(helpMenuItem);
        settingsMenuItem.setText("&Settings");
    }

    /**
     * This method is used to display the workflow of a debug task and
     * attach a listener to that task.
     *
     * @return void
     */
    public void openWFDebugWindow(WorkflowDebuggerTask dbgTsk) {
        Form workingDoc = null;
        try {
            // Off the UI thread, the call is sent synchronously to the UI thread, where it
            // re-enters this method and takes the else branch.
            if (getInvokeRequired()) {
                setOpenWFDel mySetOpenWFMethod =
                    new setOpenWFDel(this, "openWFDebugWindow");
                invoke(mySetOpenWFMethod, new Object[] {dbgTsk});
            } else {
                WFWorkflow wfObj = dbgTsk.getWorkflow();
                Form[] mydocs = this.getMDIChildren();
                // Any open child whose workflow name equals the task's workflow name is closed, so
                // the script appears once, opened from the task's workflow. Every child is cast to
                // the tree view form.
                if (mydocs.length != 0) {
                    for (int i = 0; i < mydocs.length; i++) {
                        if (wfObj.getName().compareTo(((WFTreeViewForm) mydocs[i]).getWorkflow().getName()) == 0) {
                            workingDoc = mydocs[i];
                            break;
                        }
                    }
                    if (workingDoc != null)
                        workingDoc.close();
                }
                // Keeps only the text after the last backslash. For example, dir\sub\main yields
                // main, and a name with no backslash comes back whole as the only token. A name
                // with no tokens, such as an empty one, is used as it is.
                StringTokenizer st = new StringTokenizer(wfObj.getName(), "\\");
                String justFileName = null;
                if (st.hasMoreTokens()) {
                    while (st.hasMoreTokens())
                        justFileName = st.nextToken();
                }
                else justFileName = wfObj.getName();
                wfObj.setFileName(justFileName);
                // The task's workflow is opened as a new view and validated before it is shown. An
                // unsupported step throws, and the catch below reports the script as invalid.
                workingDoc = fileMgr.openWorkflow(wfObj);
                if (workingDoc != null)
                    validateScript(((WFTreeViewForm) workingDoc).getWorkflow());
                makeMDIChild(workingDoc);

                ((ListBox) ctxAndOutCtrl.getOutputBox()).removeAll();
                ((ListBox) ctxAndOutCtrl.outputBox).addItem("DEBUGGING : ");
                ((ListBox) ctxAndOutCtrl.outputBox).addItem("Start Debugging " + ((WFTreeViewForm) workingDoc).getWorkflow().getFileName() + "...");
                ((WFTreeViewForm) workingDoc).setDebugMode(true);

                // Reads the active child rather than workingDoc, so it depends on makeMDIChild
                // having brought the new view to the front.
                WFWorkflowView view = (WFWorkflowView) getActiveMDIChild();
                WFWorkflowViewInfo info = fileMgr.getViewInfo(view);
                // Marking the view reactive and storing the task puts the view into debug mode for
                // updateCmds. Debug commands then follow the task's running flag.
                info.setWorkflowType(WFWorkflowViewInfo.REACTIVE_WORKFLOW);
                info.debuggerTask = dbgTsk;
                // This view's DebugListener receives the task's start, step, break and stop
                // events.
                dbgTsk.addWorkflowDebuggerTaskListener(new DebugListener(view));
            }
        } catch (Exception ex) {
            MessageBox.show("The script is not valid\n" + stringifyThrowable(ex),
                            "Error", MessageBox.ICONERROR);
            // The script name is reported only when an active child exists.
            Form doc = getActiveMDIChild();
            if (doc != null)
                ((ListBox) ctxAndOutCtrl.outputBox).addItem("Error while Debugging " +
                                                         ((WFTreeViewForm) doc).getWorkflow().getFileName() + ".");
        }
    }

    /**
        * This class is used to delegate all menu events from "additional" menu items to the runnable that will
        * handle the action associated with the selected item.
        */
       private static class RunnableEventHandler {
           Runnable runIt = null;

           RunnableEventHandler(Runnable runIt) {
               this.runIt = runIt;
           }

           /**
            * The parameters match the event handler form, so it can be bound by name. The sender
            * and event are ignored.
            */
           void eventHandler(Object sender, Event e) {
               runIt.run();
           }
       }

    /**
     * This method populates the domain specific menu items
     * and event handlers
     *
     * @return void
     */
    private void processDomains() {
        // Process Domain specific menu handlers, if any
        WFEditorDomain edDomain =
            WFEditorFramework.instance().getDomain();
        // Only domains that implement the enhanced interface add menu items. Any other domain
        // leaves the menu as initForm built it, with no Settings menu.
        if (edDomain instanceof WFDomainEnhancedEditorInterface) {
            WFDomainEnhancedEditorInterface edEnhDomain =
                (WFDomainEnhancedEditorInterface) edDomain;

            WFEditorExtensionMenuItem[] eeMenuItems =
                edEnhDomain.getEditorMenuItems();

            if (eeMenuItems != null) {
                // Setup errors are printed and swallowed, so a faulty extension entry does not
                // stop the editor from starting.
                try {
                    additionalInitForm(eeMenuItems);
                } catch (Exception excpt) {
                    System.out.println(excpt);
                    excpt.printStackTrace();
                }
            }
        }
    }

    /**
     * Delegate used to call openWFDebugWindow on the UI thread.
     */
    private static final class setOpenWFDel extends Delegate {
        public setOpenWFDel(Object target, String method) {
            // The signature string describes a method that takes one WorkflowDebuggerTask and
            // returns void, matching openWFDebugWindow.
            super(target, method, "(Lcom/cisco/wfframework/editor/debugger/WorkflowDebuggerTask;)V");
        }

        public void invoke(WorkflowDebuggerTask dbgTsk) {
            invokeHelper(new Object[] {dbgTsk});
        }
    }

    /**
     * Per-view handler for one debug task's lifecycle. It keeps the view's info, the context pane
     * and the tree selection in step with the task.
     */
    public class DebugListener implements WorkflowDebuggerTaskListener {
        WFWorkflowView view = null;

        public DebugListener(WFWorkflowView view) {
            this.view = view;
        }

        public void workflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt) {
            WFWorkflowViewInfo info = fileMgr.getViewInfo(view);
            // Active tasks are stored on the view info here. Reactive tasks were already stored by
            // openWFDebugWindow, so the lines below use whichever task the info holds.
            if (evt.getWorkflowDebuggerTask().getWFDebugType() == WorkflowDebuggerTask.ACTIVE_DEBUG_TYPE)
                info.debuggerTask = evt.getWorkflowDebuggerTask();
            // Breakpoints set in the editor before the start are handed to the task before it can
            // run.
            info.debuggerTask.setBreakpoints(info.breakPts);
            ctxAndOutCtrl.getContextView().refresh(info);
            if (view instanceof DebugSupport) {
                ((DebugSupport) view).setDebugMode(true);
            }
            // Selecting the task's current step shows in the tree where execution stands.
            view.selectObjects(new Object[] {evt.getWorkflowDebuggerTask().getCurrentStep()});
            // A set flag means Start was chosen, so the task runs at once and the flag is cleared
            // for the next session. With the flag clear, as after Step Over, the task waits at its
            // first step.
            if (startFlag) {
                startFlag = false;
                try {
                    info.debuggerTask.run();
                    info.debugRunning = true;
                }
                catch (WorkflowDebuggerException ex) { MessageBox.show(ex.toString(), "Error", MessageBox.ICONERROR); return; }
            }
        }

        /**
         * Each step refreshes the variables pane from the view info and moves the selection to the
         * new current step.
         */
        public void workflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt) {
            ctxAndOutCtrl.getContextView().refresh(fileMgr.getViewInfo(view));
            view.selectObjects(new Object[] {evt.getWorkflowDebuggerTask().getCurrentStep()});
        }

        /**
         * A break only clears the running flag. updateCmds then re-enables Start and Step Over and
         * disables Break.
         */
        public void workflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt) {
            WFWorkflowViewInfo info = fileMgr.getViewInfo(view);
            info.debugRunning = false;
        }

        public void workflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt) {
            WFWorkflowViewInfo info =
                fileMgr.getViewInfo(view);

            // If the manager has no info for the view any more, only the pane refresh and the
            // messages below run.
            if (info != null) {
                // Unregisters this listener and detaches the task, which takes the view out of
                // debug mode for updateCmds.
                info.debuggerTask.removeWorkflowDebuggerTaskListener(this);
                info.debuggerTask = null;
                info.debugRunning = false;
            }

            ctxAndOutCtrl.getContextView().refresh(info);
            if (view instanceof DebugSupport) {
                ((DebugSupport) view).setDebugMode(false);
            }
            // An exception reported with the stop is shown as information, not as an error.
            if (evt.getException() != null) {
                MessageBox.show(evt.getException().getLocalizedMessage(), "Exception", MessageBox.ICONINFORMATION);
            }
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Done Debugging " + view.getWorkflow().getFileName() + ".");
        }

        /**
         * Context changes are not acted on.
         */
        public void workflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt) {
        }
    }

    /**
     * Debugger-level listener. It reacts to whether a task was created, not to the progress of a
     * single task.
     */
    public class DebugListenerToo implements WorkflowDebuggerListener {
        WFWorkflowView view = null;

        public DebugListenerToo(WFWorkflowView view) {
            this.view = view;
        }

        public void workflowDebuggerTaskCreated(WorkflowDebuggerEvent evt) {
            // Only reactive creation events open a window. An active session already runs on the
            // view it was started from.
            if (evt instanceof ReactiveWFDebuggerEvent) {
                ReactiveWFDebuggerEvent rde = (ReactiveWFDebuggerEvent) evt;
                openWFDebugWindow(rde.getWorkflowDebuggerTask());
            }
        }

        /**
         * Builds "message: cause" when a cause exists, shows it as an error, and adds an error
         * line to the output pane.
         */
        public void workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt) {
            String comMesg = evt.getMessage();
            if (evt.getException() != null)
                comMesg = comMesg + ": " + evt.getException().getLocalizedMessage();
            MessageBox.show(comMesg, "Error", MessageBox.ICONERROR);
            getActiveMDIChild();
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Error while Debugging the script.");
        }
    }

    public void dispose() {
        // The form is disposed before its component container.
        super.dispose();
        components.dispose();
    }

    public void createReactiveDebugTask() {
        WFWorkflowView doc = (WFWorkflowView) getActiveMDIChild();
        try {
            // An empty host shows an error and opens the options dialog. Setup then carries on
            // with whatever host the dialog leaves.
            if (getRemoteEngineHost().length() == 0) {
                MessageBox.show("Error: Cisco Unity Express Hostname is not configured", "Error", MessageBox.ICONERROR);
                // Also, bring up the "configure hostname" dialog
                toolsOptionsItem_click(null, null);
            }
            // A result of -1 returns quietly, and a result of 1 shows the dialog's error message
            // and returns. Any other result goes on to connect.
            WFConnectProgressDialog dlg = new WFConnectProgressDialog();
            dlg.showDialog();
            if (dlg.getResult() == -1)
                return;
            else if (dlg.getResult() == 1) {
                MessageBox.show(dlg.getErrorMessage(), "RMI Error", MessageBox.ICONERROR);
                return;
            }
            // The debugger is built from the cached host and port. Connection problems surface as
            // the RMI exceptions caught below.
            ConcurrentWorkflowDebugger dbgr =
                new ConcurrentWorkflowDebugger(getRemoteEngineHost(), getRemoteEnginePort());

            String scripts[] = dbgr.getScripts();
            // When the engine lists no scripts, an error naming the host is shown and the script
            // dialog is skipped.
            if (scripts.length == 0) {
                MessageBox.show("Error: There are no non-system scripts uploaded on Cisco Unity Express (" +
                                remoteEngineHost + "). You must upload some scripts to debug them.", "Error", MessageBox.ICONERROR);
                return;
            }
            startReactiveDebugTask(doc, dbgr, scripts);

        } catch (NotBoundException ne) {
            // Each RMI failure prints its stack trace and shows its message under an RMI error
            // title.
            ne.printStackTrace();
            MessageBox.show(ne.getMessage(), "RMI Error", MessageBox.ICONERROR);
            return;
        } catch (MalformedURLException muex) {
            muex.printStackTrace();
            MessageBox.show(muex.getMessage(), "RMI Error", MessageBox.ICONERROR);
            return;
        } catch (RemoteException re) {
            re.printStackTrace();
            MessageBox.show(re.getMessage(), "RMI Error", MessageBox.ICONERROR);
            return;
        }
    }

    private void print(Printer printer) {
        Form form = getActiveMDIChild();
        // Nothing is printed when no child is active.
        if (form == null)
            return;
        WFWorkflowView doc = (WFWorkflowView) form;
        try {
            // A null printer, as passed by the toolbar, is replaced by a new default Printer. The
            // menu passes the printer chosen in the print dialog.
            if (printer == null)
                printer = new Printer();
            // The print document is named after the script's file name.
            printer.startDoc(doc.getWorkflow().getFileName());
            // Views that support printing receive the printer and print themselves. Any other view
            // is printed as a single page holding the form's image at the origin.
            if (doc instanceof PrintSupport) {
                ((PrintSupport) doc).print(printer);
            } else {
                // Simply print the image
                printer.startPage();
                printer.printForm(getActiveMDIChild(), 0, 0);
                printer.endPage();
            }
            printer.endDoc();
        } catch (PrinterException ex) {
            ex.printStackTrace();
            // A printer error with no message is reported as the printer not being available.
            if (ex.getMessage() == null) {
                MessageBox.show("Printer is not available.", "Printer Error", MessageBox.ICONERROR);
            } else {
                MessageBox.show(ex.getMessage(), "Printer Error", MessageBox.ICONERROR);
            }
        }
    }

    private void workflowActivated(Object source, Event e) {
        WFWorkflowView activeChild =
            (WFWorkflowView) this.getActiveMDIChild();
        // Records the new active child, which may be null, as the owner of the panes.
        curOwner = activeChild; //for concurrent debug
        ((ListBox) ctxAndOutCtrl.getOutputBox()).removeAll();
        ctxAndOutCtrl.getOutputBox().setView(activeChild);
        if (activeChild != null) {
            WFWorkflowViewInfo info = fileMgr.getViewInfo(activeChild);
            for (Enumeration en = info.getOutObjects(); en.hasMoreElements(); ) {
                ((ListBox) ctxAndOutCtrl.getOutputBox()).addItem(en.nextElement());
            }
            ctxAndOutCtrl.getContextView().setCurrentView(info);
            // The undo stack follows the active child: its own stack when it supports undo,
            // otherwise null, which updateCmds treats as nothing to undo. With no active child,
            // the previous stack is kept.
            undoRedo = null;
            if (activeChild instanceof UndoRedoSupport) {
                undoRedo =
                    ((UndoRedoSupport) activeChild).getUndoRedoStack();
            }
        }
    }

    private void buildStepHashtable(WFEditorConfigurableDomain domain) {
        WFStepTemplateLibrary[] libraries = domain.getStepTemplateLibraries();

        // Used as a set. The keys are bean info class names and every value is an empty string.
        setOfStepClasses = new Hashtable();

        // We know we can add Context Start
        setOfStepClasses.put("com.cisco.wfframework.steps.core.StepStartBeanInfo", "");
        // Every template in every library adds its bean info class name. A duplicate name just
        // overwrites the same key.
        for (int i = 0; i < libraries.length; i++) {
            Vector vec = libraries[i].getStepTemplates();

            for (int j = 0; j < vec.size(); j++) {
                WFBeanStepTemplate bean = (WFBeanStepTemplate) vec.elementAt(j);

                setOfStepClasses.put(bean.getBeanInfoClassName(), "");
            }
        }
    }

    /**
     * Open the named script file and show it as an MDI child.
     */
    private void openWorkflow(String fileName) {
        try {
            // A null result passes the validation test and goes to makeMDIChild, which ignores it.
            WFTreeViewForm f = (WFTreeViewForm) fileMgr.openWorkflow(fileName);
            if (f != null) {
                validateScript(f.getWorkflow());
            }

            makeMDIChild(f);
        } catch (InvalidClassException e) {
            // An InvalidClassException, raised when stored serialized data does not match the
            // loaded class, is reported as a version mismatch naming the file.
            MessageBox.show("Script '" + fileName +
                            "' is not compatible with this version of the CUE Editor",
                            "Error", MessageBox.ICONERROR);
        } catch (FileNotFoundException fe) {
            StringBuffer buf = new StringBuffer("File Not Found: ");
            buf.append(fe.getMessage());
            MessageBox.show(new String(buf), "Error", MessageBox.ICONERROR);
        } catch (WFConversionNeededException e) {
            // Conversion is offered. Only a result of 6 retries the open with conversion enabled,
            // then validates and compiles the converted script and reports the outcome.
            int option = MessageBox.show("Conversion is needed for this Script. Convert automatically?",
                                         "Error", MessageBox.YESNO);
            if (option == 6) {
                try {
                    WFTreeViewForm myDoc =
                        (WFTreeViewForm) fileMgr.openWorkflow(fileName, true);
                    if (myDoc != null)
                        validateScript(myDoc.getWorkflow());
                    makeMDIChild(myDoc);
                    // A null result or a view that is not a script view returns after being passed
                    // to makeMDIChild, with no compile.
                    if (!(myDoc instanceof WFWorkflowView))
                        return;
                    WFWorkflowView myView = (WFWorkflowView) myDoc;
                    WFWorkflow workflow = myView.getWorkflow();
                    WFCompilationResult result = findCompileErrors(workflow);
                    // Only errors decide the outcome. Warnings alone still count as success.
                    if (result.getAllCompileErrors().size() == 0)
                        MessageBox.show("Script validation succeeded", "CUE Editor",
                                        MessageBox.ICONINFORMATION);
                    else {
                        MessageBox.show("Script validation failed", "Error",
                                        MessageBox.ICONERROR);
                    }
                } catch (Exception retryEx) {
                    retryEx.printStackTrace();
                    MessageBox.show("Failed to load " + fileName + " file; "
                                    + retryEx + "\n" + stringifyThrowable(retryEx),
                                    "Error", MessageBox.ICONERROR);
                }
            }
        } catch (Exception ex) {
            // Any other failure, including an unsupported step found by validateScript, is printed
            // and shown with the file name and exception text.
            ex.printStackTrace();
            MessageBox.show("Failed to load " + fileName + " file; "
                            + ex + "\n" + stringifyThrowable(ex), "Error", MessageBox.ICONERROR);
        }
    }

    /**
     * Let the user pick a script file and show it as an MDI child.
     */
    private void openWorkflow() {
        try {
            // The manager asks the user for the file. A null result passes the validation test and
            // goes to makeMDIChild, which ignores it.
            WFTreeViewForm f = (WFTreeViewForm) fileMgr.openWorkflow();
            if (f != null) {
                validateScript(f.getWorkflow());
            }

            makeMDIChild(f);
        } catch (InvalidClassException e) {
            MessageBox.show("That file is not compatible with this version of the CUE Editor",
                            "Error", MessageBox.ICONERROR);
        } catch (WFConversionNeededException convEx) {
            // Unlike the named-file variant, this one takes the file name from the exception.
            // After converting, it runs the full Validate command, so errors and warnings fill the
            // output pane.
            int option = MessageBox.show("Conversion is needed for this file. Convert automatically?",
                                         "Error", MessageBox.YESNO);
            if (option == 6) {
                try {
                    WFTreeViewForm f = (WFTreeViewForm) fileMgr.openWorkflow(convEx.getFileName(), true);
                    if (f != null) {
                        validateScript(f.getWorkflow());
                    }

                    makeMDIChild(f);
                    toolsCompileMenuItem_click(null, null);
                } catch (Exception retryEx) {
                    retryEx.printStackTrace();
                    MessageBox.show("Failed to load script file; " + retryEx, "Error", MessageBox.ICONERROR);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageBox.show("Failed to load script file; " + ex + "\n" + stringifyThrowable(ex), "Error", MessageBox.ICONERROR);
        }
    }

    private void saveWorkflow() {
        // Same status handling and 300 millisecond pause as saveAsWorkflow, but it calls the
        // manager's plain save.
        String oldText = statusBar.getText();
        try {
            statusBar.setText("Saving script...");
            fileMgr.saveWorkflow(getActiveMDIChild());
            java.lang.Thread.sleep(300);

        } catch (Exception ex) {
            MessageBox.show("Unable to save script\n" + stringifyThrowable(ex),
                            "Error", MessageBox.ICONERROR);
        }
        statusBar.setText(oldText);
    }

    private void workflowMenuItem_click(Object source, Event e) {
        // One handler serves the four File script items. The source tells which was clicked, and
        // any other source does nothing.
        if (source.equals(NewWorkflowMenuItem))
            createNewWorkflow();
        else if (source.equals(OpenWorkflowMenuItem))
            openWorkflow();
        else if (source.equals(SaveWorkflowMenuItem))
            saveWorkflow();
        else if (source.equals(saveAsMenuItem))
            saveAsWorkflow();
    }

    private void MainToolBar_buttonClick(Object source, ToolBarButtonClickEvent e) {
        // Each button maps to its menu handler, passing the source and the toolbar event along as
        // the event argument.
        if (e.button.equals(this.newWFButton)) {
            createNewWorkflow();
        } else if (e.button.equals(this.openWFButton)) {
            openWorkflow();
        } else if (e.button.equals(this.saveButton)) {
            saveWorkflow();
        } else if (e.button.equals(this.printButton)) {
            // Printing from the toolbar skips the print dialog and uses a default printer.
            print(null);
        } else if (e.button.equals(this.cutButton)) {
            cutMenuItem_click(source, e);
        } else if (e.button.equals(this.copyButton)) {
            copyMenuItem_click(source, e);
        } else if (e.button.equals(this.pasteButton)) {
            pasteMenuItem_click(source, e);
        } else if (e.button.equals(this.undoButton)) {
            undoMenuItem_click(source, e);
        } else if (e.button.equals(this.redoButton)) {
            redoMenuItem_click(source, e);
        } else if (e.button.equals(this.startButton)) {
            debugStartMenuItem_click(source, e);
        } else if (e.button.equals(this.breakButton)) {
            breakMenuItem_click(source, e);
        } else if (e.button.equals(this.endButton)) {
            endDebugMenuItem_click(source, e);
        } else if (e.button.equals(this.stepOverButton)) {
            stepOverMenuItem_click(source, e);
        } else if (e.button.equals(this.setBreakPtButton)) {
            setBreakPtMenuItem_click(source, e);
        } else if (e.button.equals(this.removeBreakPtButton)) {
            removeAllBreakPtsMenuItem_click(source, e);
        } else if (e.button.equals(this.enableBreakPtButton)) {
            enableBreakPtMenuItem_click(source, e);
        }
    }

    public void startActiveDebugTask(WFWorkflowView doc) {
        try {
            ((ListBox) ctxAndOutCtrl.getOutputBox()).removeAll();
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("DEBUGGING : ");
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Begin Debugging " + doc.getWorkflow().getFileName() + "...");
            // Each session makes a new debugger connection from the cached host and port.
            ConcurrentWorkflowDebugger dbgr =
                new ConcurrentWorkflowDebugger(getRemoteEngineHost(), getRemoteEnginePort());
            // The debugger listener reports failures to create the task. For an active task, its
            // created handler opens no window.
            dbgr.addWorkflowDebuggerListener(new DebugListenerToo(doc));

            // Sends the view's script. The DebugListener bound to doc handles the task's events,
            // and its started handler stores the task on the view info.
            dbgr.createDebugTask(doc.getWorkflow(),
                                 new DebugListener(doc));
        } catch (WorkflowDebuggerException ex) {
            // Each failure shows its message and adds a line to the output pane naming the script
            // that could not be debugged.
            MessageBox.show(ex.getMessage(), "Error", MessageBox.ICONERROR);
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Error while Debugging " + ((WFTreeViewForm) doc).getWorkflow().getFileName() + ".");
            return;
        } catch (NotBoundException ne) {
            MessageBox.show(ne.getMessage(), "RMI Error", MessageBox.ICONERROR);
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Error while Debugging " + ((WFTreeViewForm) doc).getWorkflow().getFileName() + ".");
            return;
        } catch (MalformedURLException muex) {
            MessageBox.show(muex.getMessage(), "RMI Error", MessageBox.ICONERROR);
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Error while Debugging " + ((WFTreeViewForm) doc).getWorkflow().getFileName() + ".");
            return;
        } catch (RemoteException re) {
            MessageBox.show(re.getMessage(), "RMI Error", MessageBox.ICONERROR);
            ((ListBox) ctxAndOutCtrl.outputBox).addItem("Error while Debugging " + ((WFTreeViewForm) doc).getWorkflow().getFileName() + ".");
            return;
        }
    }

    private void addPaletteHandlers() {
    }

    private void breakMenuItem_click(Object source, Event e) {
        onBreakMenuItem_click();
    }

    /**
     * This methods stops the debug session
     *
     * @return void
     */
    private void endDebug() {
        WFWorkflowViewInfo docInfo;
        WorkflowDebuggerTask dbgTask;

        WFWorkflowView doc = (WFWorkflowView) getActiveMDIChild();
        docInfo = fileMgr.getViewInfo(doc);
        dbgTask = docInfo.debuggerTask;
        try {
            dbgTask.interrupt();
            dbgTask.stop();
        } catch (Exception excpt) {
            MessageBox.show(excpt.toString());
        }
    }

    private void editMenuItem_popup(Object source, Event e) {
        // Set undo/redo accordingly.
        this.undoMenuItem.setText("&Undo");
        // Labels are reset and then extended with the stack's description each time the menu
        // opens. For example, an undo description of Delete Step gives the label "&Undo Delete
        // Step".
        if (undoRedo.hasUndo()) {
            StringBuffer buf = new StringBuffer("&Undo");
            buf.append(" ");
            buf.append(undoRedo.getUndoDescription());

            String newText = new String(buf);
            undoMenuItem.setText(newText);
        }

        this.redoMenuItem.setText("&Redo");
        if (undoRedo.hasRedo()) {
            StringBuffer buf = new StringBuffer("&Redo");
            buf.append(" ");
            buf.append(undoRedo.getRedoDescription());

            String newText = new String(buf);
            redoMenuItem.setText(newText);
        }
    }

    /**
     * Runs on every idle pass. It recomputes each command's enabled state and label from the
     * active child and its view info, and writes a property only when the value differs from the
     * current one.
     */
    private void updateCmds() {
        boolean enableCut = false;
        boolean enableCopy = false;
        boolean enablePaste = false;
        boolean enableUndo = false;
        boolean enableRedo = false;
        boolean enableWorkflow = false;

        boolean enableDebugStart = false;
        boolean enableDebugBreak = false;
        boolean enableDebugStepOver = false;
        boolean enableSetBreakPt = false;
        boolean enableRmBreakPt = false;
        boolean enableBreakPtState = false;

        boolean debugMode = false;
        boolean enableCascade = false;
        boolean enableTileHorizontally = false;
        boolean enableTileVertically = false;

        WFWorkflowView child =
            (WFWorkflowView) this.getActiveMDIChild();
        // With no active child every flag stays false, so every document and debug command is
        // disabled.
        if (child != null) {
            enableCascade = true;
            enableTileHorizontally = true;
            enableTileVertically = true;
            WFWorkflowViewInfo info = fileMgr.getViewInfo(child);
            // A view counts as being in debug mode while its info holds a task.
            if (fileMgr.getViewInfo(child).debuggerTask != null)
                debugMode = true;
            if (debugMode) {
                // In debug mode the labels end up as Continue either way. A reactive view first
                // sets Start, and the test below switches it straight to Continue.
                if (info.getWorkflowType() == WFWorkflowViewInfo.REACTIVE_WORKFLOW) {

                    startButton.setToolTipText("Start");
                    debugStartMenuItem.setText("Start");
                }
                if (startButton.getToolTipText().compareTo("Continue") != 0) {
                    startButton.setToolTipText("Continue");
                    debugStartMenuItem.setText("Continue");
                }
            }
            // A reactive view with no task keeps the script commands on and every debug command
            // off, including Start and the breakpoint commands.
            if (info.getWorkflowType() == WFWorkflowViewInfo.REACTIVE_WORKFLOW && !info.debugRunning && !debugMode) {
                enableWorkflow = true;
                enableDebugStart = false;
                enableDebugBreak = false;
                enableDebugStepOver = false;
                enableSetBreakPt = false;
                enableRmBreakPt = false;
                enableBreakPtState = false;
            } else {
                enableWorkflow = true;
                // Otherwise Start and Step Over are on while the task is not running, and Break is
                // on only while it runs.
                enableDebugStart = !info.debugRunning;
                enableDebugBreak = info.debugRunning;
                enableDebugStepOver = !info.debugRunning;
                Object[] objects = child.getSelectedObjects();
                // Only the first selected tree node decides the breakpoint commands. A breakpoint
                // on its step allows removing and toggling it, and an enabled breakpoint changes
                // the toggle label to Disable.
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] instanceof WFTreeWorkflowNode) {
                        enableSetBreakPt = true;
                        WFStep step = ((WFTreeWorkflowNode) objects[i]).getStep();
                        Breakpoint pt = info.breakPts.getBreakpoint(step.getID());
                        if (pt != null) {
                            enableRmBreakPt = true;
                            if (pt.getEnabled())
                                enableBreakPtState = true;
                        }
                        break;
                    }
                }
            }
            if (child instanceof ClipboardSupport) {
                ClipboardSupport clip = (ClipboardSupport) child;
                enableCut = clip.canCut();
                enableCopy = clip.canCopy();
                enablePaste = clip.canPaste();
            }
            // When undoRedo is null, both undo flags stay false. An undo-capable child must also
            // agree before either is enabled.
            if (undoRedo != null) {
                if (child instanceof UndoRedoSupport) {
                    enableUndo = undoRedo.hasUndo() &&
                        ((UndoRedoSupport) child).canUndo();
                    enableRedo = undoRedo.hasRedo() &&
                        ((UndoRedoSupport) child).canRedo();
                } else { // !UndoRedoSupport child
                    enableUndo = undoRedo.hasUndo();
                    enableRedo = undoRedo.hasRedo();
                }
            }
        }
        // Save, Save As and Print follow the same flag. The button's state is the one compared,
        // and the menu items are updated along with it.
        if (saveButton.getEnabled() != enableWorkflow) {
            saveButton.setEnabled(enableWorkflow);
            SaveWorkflowMenuItem.setEnabled(enableWorkflow);
            saveAsMenuItem.setEnabled(enableWorkflow);
        }
        if (printButton.getEnabled() != enableWorkflow) {
            printButton.setEnabled(enableWorkflow);
            printMenuItem.setEnabled(enableWorkflow);
        }
        if (cutButton.getEnabled() != enableCut) {
            cutMenuItem.setEnabled(enableCut);
            cutButton.setEnabled(enableCut);
        }
        if (copyButton.getEnabled() != enableCopy) {
            copyMenuItem.setEnabled(enableCopy);
            copyButton.setEnabled(enableCopy);
        }
        if (pasteButton.getEnabled() != enablePaste) {
            pasteMenuItem.setEnabled(enablePaste);
            pasteButton.setEnabled(enablePaste);
        }
        if (undoButton.getEnabled() != enableUndo) {
            undoMenuItem.setEnabled(enableUndo);
            undoButton.setEnabled(enableUndo);
        }
        if (redoButton.getEnabled() != enableRedo) {
            redoMenuItem.setEnabled(enableRedo);
            redoButton.setEnabled(enableRedo);
        }
        if (toolsCompileMenuItem.getEnabled() != enableWorkflow)
            toolsCompileMenuItem.setEnabled(enableWorkflow);
        if (propertiesMenuItem.getEnabled() != enableWorkflow) {
            propertiesMenuItem.setEnabled(enableWorkflow);
        }

        if (closeMenuItem.getEnabled() != enableWorkflow) {
            closeMenuItem.setEnabled(enableWorkflow);
        }
        // The bottom pane updates its own commands on the same idle pass.
        ctxAndOutCtrl.updateCommands();

        if (startButton.getEnabled() != enableDebugStart) {
            startButton.setEnabled(enableDebugStart);
            debugStartMenuItem.setEnabled(enableDebugStart);
        }
        // Outside debug mode, the Start wording is restored on the button and the menu item.
        if (!debugMode && startButton.getToolTipText().compareTo("Start") != 0) {
            startButton.setToolTipText("Start");
            debugStartMenuItem.setText("Start");
        }
        // End needs an attached task. enableWorkflow is true whenever a child is active.
        if (endButton.getEnabled() != (debugMode && enableWorkflow)) {
            endButton.setEnabled(debugMode && enableWorkflow);
            endDebugMenuItem.setEnabled(debugMode && enableWorkflow);
        }
        if (stepOverButton.getEnabled() != enableDebugStepOver) {
            stepOverButton.setEnabled(enableDebugStepOver);
            stepOverMenuItem.setEnabled(enableDebugStepOver);
        }
        if (cascadeMenuItem.getEnabled() != enableCascade) {
            cascadeMenuItem.setEnabled(enableCascade);
        }
        if (tileHorizMenuItem.getEnabled() != enableTileHorizontally) {
            tileHorizMenuItem.setEnabled(enableTileHorizontally);
        }
        if (tileVertMenuItem.getEnabled() != enableTileVertically) {
            tileVertMenuItem.setEnabled(enableTileVertically);
        }

        if (breakButton.getEnabled() != enableDebugBreak) {
            breakButton.setEnabled(enableDebugBreak);
            breakMenuItem.setEnabled(enableDebugBreak);
        }
        if (setBreakPtButton.getEnabled() != enableSetBreakPt) {
            setBreakPtButton.setEnabled(enableSetBreakPt);
            setBreakPtMenuItem.setEnabled(enableSetBreakPt);
        }
        // One button both inserts and removes. Its label follows whether the selected step already
        // has a breakpoint.
        if (enableRmBreakPt) {
            if (setBreakPtButton.getToolTipText().compareTo("Remove Breakpoint") != 0) {
                setBreakPtButton.setToolTipText("Remove Breakpoint");
                setBreakPtMenuItem.setText("Remo&ve Breakpoint");
            }
        } else {
            if (setBreakPtButton.getToolTipText().compareTo("Insert Breakpoint") != 0) {
                setBreakPtButton.setToolTipText("Insert Breakpoint");
                setBreakPtMenuItem.setText("Insert Bre&akpoint");
            }
        }
        // Enable/disable is available only when the selected step has a breakpoint.
        if (enableBreakPtButton.getEnabled() != enableRmBreakPt) {
            enableBreakPtButton.setEnabled(enableRmBreakPt);
            enableBreakPtMenuItem.setEnabled(enableRmBreakPt);
        }
        if (!enableBreakPtState) {
            if (enableBreakPtButton.getToolTipText().compareTo("Enable Breakpoint") != 0) {
                enableBreakPtButton.setToolTipText("Enable Breakpoint");
                enableBreakPtMenuItem.setText("Enab&le Breakpoint");
            }
        } else {
            if (enableBreakPtButton.getToolTipText().compareTo("Disable Breakpoint") != 0) {
                enableBreakPtButton.setToolTipText("Disable Breakpoint");
                enableBreakPtMenuItem.setText("&Disable Breakpoint");
            }
        }
        // Clear All Breakpoints is enabled for any active view, even outside debugging.
        if (removeBreakPtButton.getEnabled() != enableWorkflow) {
            removeBreakPtButton.setEnabled(enableWorkflow);
            removeAllBreakPtsMenuItem.setEnabled(enableWorkflow);
        }
    }

    private void pasteMenuItem_click(Object source, Event e) {
        // Like Copy, this relies on updateCmds enabling Paste only for clipboard-capable children.
        ClipboardSupport doc =
            (ClipboardSupport) this.getActiveMDIChild();
        doc.paste(source, e);

    }

    private void propertiesMenuItem_click(Object source, Event e) {
        WFWorkflowView doc =
            (WFWorkflowView) this.getActiveMDIChild();
        // Shows the summary dialog for the active script. The dialog's result is not read here.
        if (doc != null) {
            WFWorkflow workflow = doc.getWorkflow();
            WFSummaryInfoDialog info =
                new WFSummaryInfoDialog(workflow);
            info.showDialog();
        }
    }

    private void RDebugmenuItem_click(Object source, Event e) {
        // The flag is set after the reactive setup returns, so when the reactive task's started
        // event arrives the handler runs the task at once.
        createReactiveDebugTask();
        startFlag = true;
    }

    private void menuItem13_click(Object source, Event e) {
        try {
            // An I/O error from the help handler is reported as help not being available.
            HelpHandler.handleHelp(helpTag);
        } catch (IOException ioEx) {
            MessageBox.show("Help unimplemented", "Help",
                            MessageBox.ICONINFORMATION);
        }
    }

    private void initForm() {
        // Image streams and the form icon are loaded from the resources stored under this form's
        // name.
        IResourceManager resources = new ResourceManager(this, "Form1");
        rebarBand3.setBandBreak(true);
        rebarBand3.setChildEdge(false);
        rebarBand3.setIdealWidth(121);
        rebarBand3.setInitialHeight(97);
        rebarBand3.setMaxInitialHeight(97);
        rebarBand3.setMinChildHeight(97);
        rebarBand3.setWidth(267);
        exitMenuItem.setText("E&xit");
        // Handlers are bound by method name as a string. Renaming a handler method without
        // updating its string breaks the binding only at run time.
        exitMenuItem.addOnClick(new EventHandler(this, "onExit"));
        tileHorizMenuItem.setText("Tile Hori&zontally");
        tileHorizMenuItem.addOnClick(new EventHandler(this, "arrangeWindows"));
        SavePaletteMenuItem.setText("&Save Palette");
        palette.setBackColor(Color.WINDOW);
        palette.setDock(3);
        palette.setLocation(new Point(0, 34));
        palette.setSize(new Point(121, 353));
        palette.setTabIndex(12);
        palette.setText("WFPaletteTreeView1");
        cutMenuItem.setShortcut(131160);
        cutMenuItem.setText("Cu&t");
        cutMenuItem.addOnClick(new EventHandler(this, "cutMenuItem_click"));
        statusBar.setBackColor(Color.CONTROL);
        statusBar.setLocation(new Point(0, 499));
        statusBar.setSize(new Point(580, 20));
        statusBar.setTabIndex(10);
        statusBar.setText("");
        paletteSplitter.setDock(3);
        paletteSplitter.setLocation(new Point(121, 34));
        paletteSplitter.setSize(new Point(3, 353));
        paletteSplitter.setTabIndex(9);
        paletteSplitter.setTabStop(false);
        SmallIconStyle.setText("Small Icon");
        LargeIconStyle.setText("Large Icon");
        PaletteContextMenu.setMenuItems(new MenuItem[] {
                               SmallIconStyle,
                               LargeIconStyle
        });
        NewWorkflowMenuItem.setShortcut(131150);
        NewWorkflowMenuItem.setText("&New");
        NewWorkflowMenuItem.addOnClick(new EventHandler(this, "workflowMenuItem_click"));
        MainToolbarImageList.setMaskColor(Color.CONTROL);
        MainToolbarImageList.setColorDepth(com.ms.wfc.ui.ColorDepth.DEPTH8BIT);
        MainToolbarImageList.setImageStream((ImageListStreamer) (resources.
            getObject("MainToolbarImageList_imageStream")));
        cascadeMenuItem.setText("&Cascade");
        cascadeMenuItem.addOnClick(new EventHandler(this, "arrangeWindows"));
        exitSeparator.setText("-");
        saveSeparator.setText("-");
        saveAsMenuItem.setText("Save &As...");
        saveAsMenuItem.addOnClick(new EventHandler(this, "workflowMenuItem_click"));
        propertiesMenuItem.setText("Propert&ies...");
        propertiesMenuItem.addOnClick(new EventHandler(this, "propertiesMenuItem_click"));
        bottomSplitter.setCursor(Cursor.HSPLIT);
        bottomSplitter.setDock(2);
        bottomSplitter.setLocation(new Point(0, 387));
        bottomSplitter.setSize(new Point(580, 8));
        bottomSplitter.setTabIndex(8);
        bottomSplitter.setTabStop(false);
        newVariableMenuItem.setText("New Variable");
        deleteVariableMenuItem.setText("Delete Variable");
        modifyVariableMenuItem.setText("Modify Variable");
        nameValuePairMenu.setMenuItems(new MenuItem[] {
                                       newVariableMenuItem,
                                       deleteVariableMenuItem,
                                       modifyVariableMenuItem
        });
        LoadJarMenuItem.setText("&Load Jar...");
        reactiveDebugSeparator.setText("-");
        saveButton.setImageIndex(2);
        saveButton.setToolTipText("Save Script");
        newWFButton.setImageIndex(0);
        newWFButton.setText("new");
        newWFButton.setToolTipText("Create New Script");
        openWFButton.setImageIndex(1);
        openWFButton.setToolTipText("Open Script");
        sepButton.setStyle(3);
        cutButton.setImageIndex(4);
        cutButton.setToolTipText("Cut");
        copyButton.setImageIndex(5);
        copyButton.setToolTipText("Copy");
        pasteButton.setImageIndex(6);
        pasteButton.setToolTipText("Paste");
        printMenuItem.setShortcut(131152);
        printMenuItem.setText("&Print...");
        printMenuItem.addOnClick(new EventHandler(this, "printMenuItem_click"));
        propertiesSeparator.setText("-");
        OpenWorkflowMenuItem.setShortcut(131151);
        OpenWorkflowMenuItem.setText("&Open...");
        OpenWorkflowMenuItem.addOnClick(new EventHandler(this, "workflowMenuItem_click"));
        SaveWorkflowMenuItem.setShortcut(131155);
        SaveWorkflowMenuItem.setText("&Save");
        SaveWorkflowMenuItem.addOnClick(new EventHandler(this, "workflowMenuItem_click"));
        tileVertMenuItem.setText("Tile &Vertically");
        tileVertMenuItem.addOnClick(new EventHandler(this, "arrangeWindows"));
        windowMenuItem.setMenuItems(new MenuItem[] {
                                    cascadeMenuItem,
                                    tileHorizMenuItem,
                                    tileVertMenuItem
        });
        windowMenuItem.setText("&Window");
        toolsCompileMenuItem.setText("&Validate");
        toolsCompileMenuItem.addOnClick(new EventHandler(this,
            "toolsCompileMenuItem_click"));
        toolsOptions.setText("&Options");
        toolsOptions.addOnClick(new EventHandler(this, "toolsOptionsItem_click"));
        copyMenuItem.setShortcut(131139);
        copyMenuItem.setText("&Copy");
        copyMenuItem.addOnClick(new EventHandler(this, "copyMenuItem_click"));
        pasteMenuItem.setShortcut(131158);
        pasteMenuItem.setText("&Paste");
        pasteMenuItem.addOnClick(new EventHandler(this, "pasteMenuItem_click"));
        undoMenuItem.setShortcut(131162);
        undoMenuItem.setText("&Undo");
        undoMenuItem.addOnClick(new EventHandler(this, "undoMenuItem_click"));
        cutSeparator.setText("-");
        redoMenuItem.setShortcut(131161);
        redoMenuItem.setText("&Redo");
        redoMenuItem.addOnClick(new EventHandler(this, "redoMenuItem_click"));
        editMenuItem.setMenuItems(new MenuItem[] {
                                  undoMenuItem,
                                  redoMenuItem,
                                  cutSeparator,
                                  cutMenuItem,
                                  copyMenuItem,
                                  pasteMenuItem
        });
        editMenuItem.setText("&Edit");
        // The popup handler refreshes the undo and redo labels just before the Edit menu shows.
        editMenuItem.addOnPopup(new EventHandler(this, "editMenuItem_popup"));
        undoSepButton.setStyle(3);
        undoSepButton.setText("toolBarButton8");
        undoButton.setImageIndex(7);
        undoButton.setToolTipText("Undo");
        redoButton.setImageIndex(8);
        redoButton.setToolTipText("Redo");
        endDebugMenuItem.setShortcut(65652);
        endDebugMenuItem.setText("&End");
        endDebugMenuItem.addOnClick(new EventHandler(this, "endDebugMenuItem_click"));
        toolsMenuItem.setMenuItems(new MenuItem[] {toolsCompileMenuItem, toolsOptions});
        toolsMenuItem.setText("&Tools");
        imageList1.setColorDepth(com.ms.wfc.ui.ColorDepth.DEPTH8BIT);
        imageList1.setImageStream((ImageListStreamer) (resources.getObject(
            "imageList1_imageStream")));
        printSeparator.setText("-");
        savePaletteAsMenuItem.setText("Save Palette &As...");
        palImageList.setColorDepth(com.ms.wfc.ui.ColorDepth.DEPTH8BIT);
        palImageList.setImageStream((ImageListStreamer) (resources.getObject(
            "palImageList_imageStream")));
        OpenPaletteMenuItem.setText("&Open Palette...");
        paletteMenuItem.setMenuItems(new MenuItem[] {
                                     LoadJarMenuItem,
                                     OpenPaletteMenuItem,
                                     SavePaletteMenuItem,
                                     savePaletteAsMenuItem
        });
        paletteMenuItem.setText("&Palette");
        closeMenuItem.setText("&Close");
        closeMenuItem.addOnClick(new EventHandler(this, "closeMenuItem_click"));
        printButton.setImageIndex(3);
        printButton.setText("printButton");
        printButton.setToolTipText("Print");
        cutSepButton.setStyle(3);
        cutSepButton.setText("toolBarButton12");
        fileMenuItem.setMenuItems(new MenuItem[] {
                                  NewWorkflowMenuItem,
                                  OpenWorkflowMenuItem,
                                  closeMenuItem,
                                  saveSeparator,
                                  SaveWorkflowMenuItem,
                                  saveAsMenuItem,
                                  printSeparator,
                                  printMenuItem,
                                  propertiesSeparator,
                                  propertiesMenuItem,
                                  exitSeparator,
                                  exitMenuItem
        });
        fileMenuItem.setText("&File");
        toolBarButton2.setStyle(3);
        toolBarButton2.setText("toolBarButton13");
        startButton.setImageIndex(9);
        startButton.setToolTipText("Start");
        breakButton.setImageIndex(10);
        breakButton.setToolTipText("Break");
        endButton.setImageIndex(11);
        endButton.setText("toolBarButton16");
        endButton.setToolTipText("End");
        toolBarButton4.setStyle(3);
        toolBarButton4.setText("toolBarButton17");
        stepOverButton.setImageIndex(12);
        stepOverButton.setText("toolBarButton18");
        stepOverButton.setToolTipText("Step Over");
        debugStartMenuItem.setShortcut(116);
        debugStartMenuItem.setText("&Start...");
        debugStartMenuItem.addOnClick(new EventHandler(this, "debugStartMenuItem_click"));
        breakMenuItem.setShowShortcut(false);
        breakMenuItem.setText("Brea&k");
        breakMenuItem.addOnClick(new EventHandler(this, "breakMenuItem_click"));
        toolBarButton5.setStyle(3);
        toolBarButton5.setText("toolBarButton19");
        setBreakPtButton.setImageIndex(13);
        setBreakPtButton.setToolTipText("Set Breakpoint");
        removeBreakPtButton.setImageIndex(15);
        removeBreakPtButton.setToolTipText("Clear All Breakpoints");
        enableBreakPtButton.setImageIndex(14);
        enableBreakPtButton.setText("toolBarButton22");
        mainToolBar.setAnchor(0);
        mainToolBar.setDock(0);
        mainToolBar.setLocation(new Point(9, 2));
        mainToolBar.setSize(new Point(567, 26));
        mainToolBar.setTabIndex(0);
        mainToolBar.setAppearance(com.ms.wfc.ui.ToolBarAppearance.FLAT);
        // The order of this array sets the toolbar positions. The image indexes pick pictures from
        // MainToolbarImageList.
        mainToolBar.setButtons(new ToolBarButton[] {
                            newWFButton,
                            openWFButton,
                            saveButton,
                            sepButton,
                            printButton,
                            cutSepButton,
                            cutButton,
                            copyButton,
                            pasteButton,
                            undoSepButton,
                            undoButton,
                            redoButton
        });
        mainToolBar.setButtonSize(new Point(16, 16));
        mainToolBar.setDropDownArrows(true);
        mainToolBar.setImageList(MainToolbarImageList);
        mainToolBar.setShowToolTips(true);
        mainToolBar.addOnButtonClick(new ToolBarButtonClickEventHandler(this,
            "MainToolBar_buttonClick"));
        toolBarBand.setBandBreak(true);
        toolBarBand.setChildControl(mainToolBar);
        toolBarBand.setChildEdge(false);
        toolBarBand.setIdealWidth(469);
        toolBarBand.setInitialHeight(26);
        toolBarBand.setMaxInitialHeight(34);
        toolBarBand.setMinChildHeight(26);
        toolBarBand.setWidth(469);
        rebar.setSize(new Point(580, 34));
        rebar.setTabIndex(0);
        rebar.setText("rebar1");
        rebar.setBands(new RebarBand[] {toolBarBand});
        rebar.setBorderStyle(0);
        rebar.setImageList(null);
        stepOverMenuItem.setText("Step &Over");
        stepOverMenuItem.addOnClick(new EventHandler(this, "stepOverMenuItem_click"));
        stepOverSeparator.setText("-");
        setBreakPtSeparator.setText("-");
        setBreakPtMenuItem.setText("Insert Bre&akpoint");
        setBreakPtMenuItem.addOnClick(new EventHandler(this,
            "setBreakPtMenuItem_click"));
        aboutMenuItem.setText("&About...");
        // About is bound to menuItem4_click and Contents to menuItem13_click.
        aboutMenuItem.addOnClick(new EventHandler(this, "menuItem4_click"));
        ctxAndOutCtrl.setDock(2);
        ctxAndOutCtrl.setLocation(new Point(0, 395));
        ctxAndOutCtrl.setSize(new Point(580, 104));
        ctxAndOutCtrl.setTabIndex(11);
        ctxAndOutCtrl.setText("WFContextAndOutputControl1");
        RDebugmenuItem.setShortcut(196690);
        RDebugmenuItem.setText("&Reactive Script");
        RDebugmenuItem.addOnClick(new EventHandler(this, "RDebugmenuItem_click"));
        enableBreakPtMenuItem.setShortcut(131192);
        enableBreakPtMenuItem.setText("Enab&le Breakpoint");
        enableBreakPtMenuItem.addOnClick(new EventHandler(this,
            "enableBreakPtMenuItem_click"));
        removeAllBreakPtsMenuItem.setShortcut(196728);
        removeAllBreakPtsMenuItem.setText("&Clear All Breakpoints");
        removeAllBreakPtsMenuItem.addOnClick(new EventHandler(this,
            "removeAllBreakPtsMenuItem_click"));
        debugMenuItem.setMenuItems(new MenuItem[] {
                                   debugStartMenuItem,
                                   breakMenuItem,
                                   endDebugMenuItem,
                                   stepOverSeparator,
                                   stepOverMenuItem,
                                   setBreakPtSeparator,
                                   setBreakPtMenuItem,
                                   enableBreakPtMenuItem,
                                   removeAllBreakPtsMenuItem,
                                   reactiveDebugSeparator,
                                   RDebugmenuItem
        });
        debugMenuItem.setText("&Debug");
        debugMenuItem.addOnPopup(new EventHandler(this, "debugMenuItem_popup"));
        contentsMenuItem.setText("&Contents");
        contentsMenuItem.addOnClick(new EventHandler(this, "menuItem13_click"));
        aboutSeparator.setText("-");
        helpMenuItem.setMenuItems(new MenuItem[] {contentsMenuItem, aboutSeparator, aboutMenuItem});
        helpMenuItem.setText("&Help");
        // Help must stay the last main-menu item, because additionalInitForm removes the last item
        // and re-adds Help after Settings.
        mainMenu.setMenuItems(new MenuItem[] {
                               fileMenuItem,
                               editMenuItem,
                               toolsMenuItem,
                               windowMenuItem,
                               helpMenuItem
        });
        this.setAllowDrop(true);
        this.setText("Cisco Unity Express Editor");
        this.setAutoScaleBaseSize(new Point(5, 13));
        this.setClientSize(new Point(580, 519));
        this.setIcon( (Icon) (resources.getObject("this_icon")));
        this.setIsMDIContainer(true);
        this.setMenu(mainMenu);
        this.setStartPosition(0);
        // Drag-over gives a nonzero effect only for a .wfe file, and the drop handler then opens
        // that file.
        this.addOnDragOver(new DragEventHandler(this, "Form1_dragOver"));
        this.addOnDragDrop(new DragEventHandler(this, "Form1_dragDrop"));
        this.addOnClosing(new CancelEventHandler(this, "Form1_closing"));
        // The closing handler stores the window state. The closed handler unhooks the idle handler
        // and runs the remaining shutdown actions.
        this.addOnClosed(new EventHandler(this, "Form1_closed"));
        // On each activation, the panes and the undo stack switch to the newly active child.
        this.addOnMDIChildActivate(new EventHandler(this,
            "workflowActivated"));
        this.setNewControls(new Control[] {
                            ctxAndOutCtrl,
                            palette,
                            rebar,
                            bottomSplitter,
                            paletteSplitter,
                            statusBar
        });
        rebar.setNewControls(new Control[] {mainToolBar});
    }

    /**
     * This method notifies the controller that a given MDI child has been terminated.
     *
     * @param sender, Object, the MDI child that has gone away
     * @param e,  Event, not used
     * @return void
     */
    private void workflowClosed(Object sender, Event e) {
        // Only the child that owns the panes clears them, so closing a background child leaves the
        // active child's output in place.
        if (sender.equals(curOwner)) { //for concurrent debug
            ((ListBox) ctxAndOutCtrl.getOutputBox()).removeAll();
            ctxAndOutCtrl.getOutputBox().setView(null);
            ctxAndOutCtrl.getContextView().setCurrentView(null);
        }
        // Replacing the manager with an empty one makes hasUndo and hasRedo false, so the buttons
        // disable.
        if (sender.equals(this.getActiveMDIChild())) {
            // Force the undo/redo buttons to disable
            undoRedo = new WFUndoRedoManager();
        }
    }

    /**
     * This methods handles the onIdle notification
     *
     * @param source, Object, not used
     * @param e,      Event, not used
     * @return void
     */
    private void onIdle(Object source, Event e) {
        updateCmds();
    }

    WFDTContainerConfig getDTContainerConfig() {
        // Returns the shared properties-file configuration. Callers that need the IVR option cast
        // it to that class.
        return  WFDTContainerConfigPropertiesFileImpl.instance();
    }

    private String remoteEngineHost = null;

    /**
     * This method returns the host name of the remote engine used for debugging,
     * as configured in the editor options.
     *
     * @return String
     */
    String getRemoteEngineHost() {
        // The host is cached after the first read. toolsOptionsItem_click replaces the cache when
        // the host is edited, and the debug entry points check for an empty value before
        // connecting.
        if (remoteEngineHost == null) {
            remoteEngineHost = getDTContainerConfig().getEngineHostname();
        }
        return remoteEngineHost;
    }

    private WFWorkflowDTContainerImpl WFDTContainer = null;

    /**
     * Creates the main form, using the given registry key for persistence.
     */
    public Form1(RegistryKey tempKey) {
        // The configuration is read first, because the IVR option below decides which palette
        // groups are shown.
        WFDTContainerConfigPropertiesFileImpl db = (WFDTContainerConfigPropertiesFileImpl) getDTContainerConfig();
        persistKey = tempKey;

        //Required for Visual J++ Form Designer support
        initForm();

        // Extension menus are added after initForm, since they rebuild the main menu that initForm
        // creates.
        processDomains();

        allowedGroupAA.addElement(GROUP_AA);
        allowedGroupIVR.addElement(GROUP_AA); //All IVR steps are in group AA as well.
        allowedGroupIVR.addElement(GROUP_IVR); //Also, there's a group IVR.

        // Set image list on the Palette
        palette.setImageList(palImageList);

        // The palette manager wraps the palette only after the palette has its image list.
        palMgr = new WFPaletteManager(palette);

        // With the IVR option on, groups A and B are shown; with it off, group A alone.
        if (db.getIVRStepsOption()) palette.setAllowedGroups(allowedGroupIVR); //Options for IVR steps.
        else palette.setAllowedGroups(allowedGroupAA);

        // OnIdle event handler
        Application.addOnIdle(idleEventHandler);

        // Process event handlers.
        addWorkflowMgrHandlers();
        // The palette manager also joins the form's closing event and takes over the palette file
        // menu items.
        addPaletteMgrHandlers();
        addPaletteHandlers();
    }

    public Form1(RegistryKey tempKey, String fileName) {
        // The file is opened only after the form is fully built. A failure is reported by
        // openWorkflow, and the editor still starts.
        this(tempKey);
        openWorkflow(fileName);
    }

    /**
     * This methods create the new debug task
     *
     * @return void
     */
    private void createNewDebugTask() {
        WFWorkflowView doc = (WFWorkflowView) getActiveMDIChild();
        WFWorkflowViewInfo info = fileMgr.getViewInfo(doc);

        // The view is marked as active-debug before the host check, so it keeps that type even if
        // the session then fails.
        info.setWorkflowType(WFWorkflowViewInfo.ACTIVE_WORKFLOW);

        // An empty host opens the options dialog. The session is then tried with whatever host the
        // dialog leaves.
        if (getRemoteEngineHost().length() == 0) {
            MessageBox.show("Error: Cisco Unity Express Hostname is not configured", "Error", MessageBox.ICONERROR);

            // Also, bring up the "configure hostname" dialog
            toolsOptionsItem_click(null, null);
        }
        startActiveDebugTask(doc);
    }

    private WFCompilationResult findCompileErrors(WFWorkflow workflow) {
        WFCompilationResult retVal;

        // Compiles the script itself. The result lists errors and warnings separately.
        retVal = workflow.compile();
        return retVal;
    }

    /**
     * This is a utility method that returns the string form of a throwable.
     */
    private static String stringifyThrowable(Throwable t) {
        String retVal;

        // Gives the class name and message as produced by toString, without a stack trace.
        retVal = t.toString();

        return retVal;
    }

    private void Form1_dragOver(Object source, DragEvent e) {
        // The effect stays 0 unless the first dropped file name ends in .wfe, matching what
        // Form1_dragDrop will open.
        int effectVal = 0;
        IDataObject dndData = e.data;
        Object dndObject = dndData.getData("FileDrop");

        if ((dndObject != null) && (dndObject instanceof String[])) {
            String[] fileNames = (String[]) dndObject;

            if (fileNames[0].endsWith(".wfe"))
                effectVal = 1;
        }
        e.effect = effectVal;
    }

    private void stepOverMenuItem_click(Object source, Event e) {
        onStepOver_click();
    }

    private void toolsCompileMenuItem_click(Object source, Event e) {
        WFWorkflowView doc =
            (WFWorkflowView) this.getActiveMDIChild();
        WFWorkflow workflow = doc.getWorkflow();
        WFCompilationResult result = findCompileErrors(workflow);
        WFWorkflowViewInfo info = fileMgr.getViewInfo(doc);

        // The view's saved output is cleared first, so new results replace the old ones.
        // workflowActivated replays these saved objects when the view is activated again.
        info.clearOutObjects();
        ((ListBox) ctxAndOutCtrl.getOutputBox()).removeAll();
        // Errors come first under their heading, then warnings. Each one is both shown and saved
        // in the view info.
        if (result.getAllCompileErrors().size() != 0) {
            // Display the compile errors in the output box...
            ((ListBox) ctxAndOutCtrl.getOutputBox()).addItem("VALIDATION ERRORS:");
            for (Enumeration en = result.getAllCompileErrors().elements();
                 en.hasMoreElements(); ) {
                WFCompileError err = (WFCompileError) en.nextElement();
                info.addOutObject(err);
                ((ListBox) ctxAndOutCtrl.getOutputBox()).addItem(err);
            }
        }

        if (result.getCompileWarnings().size() != 0) {
            // Display the compile warnings in the output box...
            ((ListBox) ctxAndOutCtrl.getOutputBox()).addItem("VALIDATION WARNINGS:");

            for (Enumeration en = result.getCompileWarnings().elements();
                 en.hasMoreElements(); ) {
                WFCompileError err = (WFCompileError) en.nextElement();
                info.addOutObject(err);
                ((ListBox) ctxAndOutCtrl.getOutputBox()).addItem(err);
            }
        }

        // Success is announced only when there are no errors, even if there are warnings. A
        // failure gets no dialog, only the output list.
        if (result.getAllCompileErrors().size() == 0) {
            MessageBox.show("Script validation succeeded", "CUE Editor",
                            MessageBox.ICONINFORMATION);
        }
    }

    private void removeAllBreakPtsMenuItem_click(Object source, Event e) {
        WFWorkflowView view = (WFWorkflowView) getActiveMDIChild();
        WFWorkflowViewInfo info = fileMgr.getViewInfo(view);

        // Clears every breakpoint stored in the active view's info.
        info.breakPts.removeAllBreakpoints();
    }

    private void toolsOptionsItem_click(Object source, Event e) {
        WFDTContainerConfigPropertiesFileImpl db = (WFDTContainerConfigPropertiesFileImpl) getDTContainerConfig();
        WFOptionDialog rdDlg = new WFOptionDialog();
        // The dialog opens showing the current host and IVR option.
        rdDlg.ServerNameEdit.setText(getRemoteEngineHost());
        rdDlg.IVROptionCheck.setChecked(db.getIVRStepsOption());
        int result = rdDlg.showDialog();
        // Only OK saves anything. The IVR option is stored and applied to the palette at once. The
        // new host is stored and replaces the cached host, so the next session connects to it,
        // while the cached port is kept.
        if (result == DialogResult.OK) {
            db.setIVRStepsOption(rdDlg.IVROptionCheck.getChecked());
            if (rdDlg.IVROptionCheck.getChecked())
                palette.setAllowedGroups(allowedGroupIVR);
            else palette.setAllowedGroups(allowedGroupAA);
            db.setEngineHostname(rdDlg.ServerNameEdit.getText());
            remoteEngineHost = rdDlg.ServerNameEdit.getText();
        }
    }

    private void addWorkflowMgrHandlers() {
        // The workflow manager joins the form's closing event, alongside Form1_closing and the
        // palette manager.
        addOnClosing(new CancelEventHandler(fileMgr, "parentClosing"));
    }

    /**
     * This method is used to warn the user when he/she is attempting to close an MDI child
     * that is currently being actively debugged.  It gives the user a possibility to cancel
     * the operation.
     *
     * @param sender, Object, the MDI child that is attempting to close
     * @param e,  CancelEvent, the event object
     * @return void
     */
    private void workflowClosing(Object sender, CancelEvent e) {
        // Closing a view under debug asks first. A result of 6 calls endDebug, which acts on the
        // active child. Any other answer cancels the close.
        WFWorkflowViewInfo info = fileMgr.getViewInfo((WFWorkflowView) sender);

        if (info.debuggerTask != null) {
            if (MessageBox.show("This will end your current debug session. Do you wish to continue?",
                                "Debug", MessageBox.YESNO | MessageBox.ICONQUESTION) == 6) {
                endDebug();
            } else
                e.cancel = true;
        }
    }

    private void onBreakMenuItem_click() {
        WorkflowDebuggerTask dbgTask;

        WFWorkflowView doc = (WFWorkflowView) getActiveMDIChild();
        dbgTask = fileMgr.getViewInfo(doc).debuggerTask;
        try {
            // Pauses the active view's task. The break event then clears the view's running flag.
            dbgTask.pause();
        } catch (Exception excpt) {
            MessageBox.show(excpt.getMessage(), "Error", MessageBox.ICONERROR);
        }
    }

    private void undoMenuItem_click(Object source, Event e) {
        // Acts on whichever stack workflowActivated or workflowClosed last put in place.
        undoRedo.undo();
    }

    private void cutMenuItem_click(Object source, Event e) {
        ClipboardSupport doc =
            (ClipboardSupport) this.getActiveMDIChild();
        doc.cut(source, e);
    }

    private void printMenuItem_click(Object source, Event e) {
        PrintDialog printDlg = new PrintDialog(this);
        // Printing goes ahead only when the dialog confirms, using the printer chosen in it.
        if (!printDlg.doModal())
            return;
        print(printDlg.getPrinter());
    }

    private void closeMenuItem_click(Object source, Event e) {
        Form activeChild = getActiveMDIChild();

        // Closing a child fires its closing hook, which can cancel the close while a debug session
        // is active.
        if (activeChild != null)
            activeChild.close();
    }

    private void addPaletteMgrHandlers() {
        // FormClosing
        addOnClosing(new CancelEventHandler(palMgr,
                                            "parentClosing"));
        // OnClick for the file open palette menu item
        OpenPaletteMenuItem.addOnClick(new EventHandler(
            palMgr, "openPalette"));
        // OnClick for the file save palette menu item
        SavePaletteMenuItem.addOnClick(new EventHandler(
            palMgr, "savePalette"));
        // OnClick for the file save palette As menu item
        savePaletteAsMenuItem.addOnClick(new EventHandler(
            palMgr, "savePaletteAs"));
        // OnClick for the load jar menu item
        LoadJarMenuItem.addOnClick(new EventHandler(palMgr,
            "loadJar"));
    }

    /**
     * Restore the window state, size, position, etc.
     */
    private void LoadWindowState() {
        Rectangle.Editor rectEdit = new Rectangle.Editor();
        Point.Editor ptEdit = new Point.Editor();

        // Nothing is restored when the key holds no values yet.
        if (persistKey != null && persistKey.getValueCount() != 0) {
            // Things that we always restore.
            this.setWindowState(persistKey.getValue("WindowState").hashCode());
            // Bounds are restored only when the state is neither 1 nor 2.
            if (this.getWindowState() != 2 && this.getWindowState() != 1)
                this.setBounds(new Rectangle((Rectangle) rectEdit.getValueFromText(persistKey.getValue("WindowBounds").toString())));
            // The palette size is parsed back from the text that StoreWindowState wrote.
            palette.setSize(new Point((Point) ptEdit.getValueFromText(persistKey.getValue("PaletteBounds").toString())));
        }
    }

    /**
     * Run the extension shutdown actions and close the editor.
     */
    private void onExit(Object source, Event e) {
        // Shutdown actions run while the form is still open. The closed handler that close
        // triggers then finds the list empty.
        processShutdownRunnables();
        close();
    }

    private void setBreakPtMenuItem_click(Object source, Event e) {
        WFWorkflowView view = (WFWorkflowView) getActiveMDIChild();
        WFWorkflowViewInfo info = fileMgr.getViewInfo(view);
        Object[] objects = view.getSelectedObjects();
        WFStep step = null;

        // Only the first selected tree node is used, matching updateCmds, which enables this
        // command only when such a node is selected.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof WFTreeWorkflowNode) {
                step = ((WFTreeWorkflowNode) objects[i]).getStep();
                break;
            }
        }

        // Get the step id; this will set, or remove the breakpoint.
        info.breakPts.toggleBreakpoint(step.getID());
    }

    private void enableBreakPtMenuItem_click(Object source, Event e) {
        WFWorkflowView view = (WFWorkflowView) getActiveMDIChild();
        WFWorkflowViewInfo info = fileMgr.getViewInfo(view);
        Object[] objects = view.getSelectedObjects();
        WFStep step = null;

        // Uses the first selected tree node, as updateCmds does. That method enables this command
        // only when that node's step has a breakpoint.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof WFTreeWorkflowNode) {
                step = ((WFTreeWorkflowNode) objects[i]).getStep();
                break;
            }
        }

        // Get the step id; this will enable, or disable the breakpoint.
        info.breakPts.toggleEnableBreakpoint(step.getID());
    }

    private void menuItem4_click(Object source, Event e) {
        // One About form is created with the main form and shown modally each time, owned by this
        // form.
        abtFrm.showDialog(this);
    }

    private void debugMenuItem_popup(Object source, Event e) {
        // Each time the Debug menu opens, the shortcut text is written into these labels after a
        // tab.
        breakMenuItem.setText("Break\tCtrl+Break");
        stepOverMenuItem.setText("Step &Over\tF10");
    }

    private void arrangeWindows(Object source, Event e) {
        // One handler serves the three Window items. Each passes its own layout code to layoutMDI,
        // and any other source does nothing.
        if (source.equals(cascadeMenuItem)) {
            layoutMDI(0);
        } else if (source.equals(tileHorizMenuItem)) {
            layoutMDI(2);
        } else if (source.equals(tileVertMenuItem)) {
            layoutMDI(1);
        }
    }
}
