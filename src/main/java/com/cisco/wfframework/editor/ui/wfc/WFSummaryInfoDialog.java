package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.obj.WFSummaryInfo;
import com.cisco.wfframework.obj.WFWorkflow;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TabBase;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;

import java.io.File;

public class WFSummaryInfoDialog extends Form {
    WFWorkflow workflow = null;
    WFSummaryInfo summaryInfo = null;
    Container components = new Container();
    TabControl tabControl1 = new TabControl();
    TabPage GeneralTabPage = new TabPage();
    TabPage SummaryTabPage = new TabPage();
    Button button1 = new Button();
    Button button2 = new Button();
    Label label1 = new Label();
    Label docTypeLabel = new Label();
    Label label2 = new Label();
    Edit docLocation = new Edit();
    Label label4 = new Label();
    Label docSizeLabel = new Label();
    Label label3 = new Label();
    Edit docTitle = new Edit();
    Label label5 = new Label();
    Edit docSubject = new Edit();
    Label label6 = new Label();
    Edit docAuthor = new Edit();
    Label label7 = new Label();
    Edit docManager = new Edit();
    Edit docCompany = new Edit();
    Label label8 = new Label();
    Label label9 = new Label();

    /**
     * Copies the workflow's summary fields and file details into the controls, overwriting the
     * placeholder texts set in initForm, so it must run after initForm.
     */
    public void initialize() {
        // initialize the Summary Info
        docTitle.setText(summaryInfo.getTitle());
        docSubject.setText(summaryInfo.getSubject());
        docAuthor.setText(summaryInfo.getAuthor());
        docManager.setText(summaryInfo.getManager());
        docCompany.setText(summaryInfo.getCompany());
        // set the location and size
        String fileName = workflow.getFileName();
        // A workflow with no file name has never been saved, so both location and size are cleared
        // rather than showing the design-time placeholders.
        if (fileName != null) {
            docLocation.setText(fileName);
            // File.length returns 0 when the file does not exist, so an unsaved or moved path
            // shows "0 bytes" rather than an error.
            long fileSize = (new File(fileName)).length();
            StringBuffer buf = new StringBuffer();
            buf.append(fileSize);
            buf.append(" bytes");
            docSizeLabel.setText(new String(buf));
        }
        else {
            docLocation.setText("");
            docSizeLabel.setText("");
        }
    }

    /**
     * Used only by main to show the form standalone; workflow and summaryInfo stay null, so
     * initialize must not be called and pressing OK would fail on the null summaryInfo.
     */
    private WFSummaryInfoDialog() {
        initForm();
    }

    public WFSummaryInfoDialog(WFWorkflow workflow) {
        this.workflow = workflow;
        // summaryInfo must be read before initialize, which fills the edit boxes from it; a
        // workflow whose getSummaryInfo returns null would fail there.
        summaryInfo = workflow.getSummaryInfo();
        initForm();
        initialize();
        // Border style is applied after the controls are laid out; the value 5 is passed through
        // to the form unchanged.
        setBorderStyle(5);
    }

    /**
     * Wired to the OnEnter event of every summary edit box so tabbing into a field selects its
     * whole text for overwriting.
     */
    private void edit_enter(Object source, Event e) {
        ((Edit)source).selectAll();
    }

    private void initForm() {
    tabControl1.setSize(new Point(304, 304));
    tabControl1.setTabIndex(0);
    tabControl1.setText("tabControl1");
    // Index 1 opens the dialog on the Summary tab rather than General.
    tabControl1.setSelectedIndex(1);
    GeneralTabPage.setLocation(new Point(4, 25));
    GeneralTabPage.setSize(new Point(296, 275));
    GeneralTabPage.setTabIndex(0);
    GeneralTabPage.setText("General");
    SummaryTabPage.setLocation(new Point(4, 25));
    SummaryTabPage.setSize(new Point(296, 275));
    SummaryTabPage.setTabIndex(1);
    SummaryTabPage.setText("Summary");
    button1.setLocation(new Point(143, 312));
    button1.setSize(new Point(75, 23));
    button1.setTabIndex(1);
    button1.setText("OK");
    // Dialog result 1 is what the closing handler tests for to decide whether to save; button2
    // uses 2.
    button1.setDialogResult(DialogResult.OK);
    this.setText("File Properties");
    this.setAcceptButton(button1);
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setClientSize(new Point(318, 340));
    this.addOnClosing(new CancelEventHandler(this, "WFSummaryInfoDialog_closing"));
    button2.setLocation(new Point(228, 312));
    button2.setSize(new Point(75, 23));
    button2.setTabIndex(2);
    button2.setText("Cancel");
    button2.setDialogResult(DialogResult.CANCEL);
    label1.setLocation(new Point(7, 16));
    label1.setSize(new Point(48, 16));
    label1.setTabIndex(0);
    label1.setTabStop(false);
    label1.setText("Type:");
    docTypeLabel.setLocation(new Point(448, 48));
    docTypeLabel.setSize(new Point(200, 16));
    docTypeLabel.setTabIndex(1);
    docTypeLabel.setTabStop(false);
    docTypeLabel.setText("Cisco CUE Script Document");
    label2.setLocation(new Point(7, 40));
    label2.setSize(new Point(64, 16));
    label2.setTabIndex(2);
    label2.setTabStop(false);
    label2.setText("Location:");
    docLocation.setLocation(new Point(72, 40));
    docLocation.setSize(new Point(192, 16));
    docLocation.setTabIndex(3);
    docLocation.setTabStop(false);
    docLocation.setText("C:\\temp");
    docLocation.setReadOnly(true);
    // Giving the read-only location box the label's back colour makes it look like a label while
    // still letting the path be selected and copied.
    docLocation.setBackColor(label2.getBackColor());
    label4.setLocation(new Point(7, 68));
    label4.setSize(new Point(56, 16));
    label4.setTabIndex(4);
    label4.setTabStop(false);
    label4.setText("Size:");
    docSizeLabel.setLocation(new Point(72, 68));
    docSizeLabel.setSize(new Point(168, 16));
    docSizeLabel.setTabIndex(5);
    docSizeLabel.setTabStop(false);
    docSizeLabel.setText("Document Size");
    label3.setLocation(new Point(9, 20));
    label3.setSize(new Point(40, 16));
    label3.setTabIndex(0);
    label3.setTabStop(false);
    label3.setText("Title:");
    docTitle.setLocation(new Point(69, 17));
    docTitle.setSize(new Point(216, 20));
    docTitle.setTabIndex(1);
    docTitle.setText("");
    docTitle.setAcceptsReturn(false);
    docTitle.addOnEnter(new EventHandler(this, "edit_enter"));
    label5.setLocation(new Point(9, 55));
    label5.setSize(new Point(48, 16));
    label5.setTabIndex(9);
    label5.setTabStop(false);
    label5.setText("Subject:");
    docSubject.setLocation(new Point(69, 52));
    docSubject.setSize(new Point(216, 20));
    docSubject.setTabIndex(2);
    docSubject.setText("");
    docSubject.setAcceptsReturn(false);
    docSubject.addOnEnter(new EventHandler(this, "edit_enter"));
    label6.setLocation(new Point(9, 90));
    label6.setSize(new Point(48, 16));
    label6.setTabIndex(8);
    label6.setTabStop(false);
    label6.setText("Author:");
    docAuthor.setLocation(new Point(69, 87));
    docAuthor.setSize(new Point(216, 20));
    docAuthor.setTabIndex(3);
    docAuthor.setText("");
    docAuthor.setAcceptsReturn(false);
    docAuthor.addOnEnter(new EventHandler(this, "edit_enter"));
    label7.setLocation(new Point(8, 125));
    label7.setSize(new Point(48, 16));
    label7.setTabIndex(7);
    label7.setTabStop(false);
    label7.setText("Manager:");
    docManager.setLocation(new Point(69, 122));
    docManager.setSize(new Point(216, 20));
    docManager.setTabIndex(4);
    docManager.setText("");
    docManager.setAcceptsReturn(false);
    docManager.addOnEnter(new EventHandler(this, "edit_enter"));
    docCompany.setLocation(new Point(69, 157));
    docCompany.setSize(new Point(216, 20));
    docCompany.setTabIndex(5);
    docCompany.setText("");
    docCompany.setAcceptsReturn(false);
    docCompany.addOnEnter(new EventHandler(this, "edit_enter"));
    label8.setLocation(new Point(8, 160));
    label8.setSize(new Point(48, 16));
    label8.setTabIndex(6);
    label8.setTabStop(false);
    label8.setText("Company:");
    label9.setLocation(new Point(72, 16));
    label9.setSize(new Point(208, 16));
    label9.setTabIndex(6);
    label9.setTabStop(false);
    label9.setText("Cisco CUE Script Document");
    // These arrays set which controls each container holds; a control left out of them is never
    // shown.
    this.setNewControls(new Control[] {
        button2,
        button1,
        tabControl1});
    tabControl1.setNewControls(new Control[] {
        GeneralTabPage,
        SummaryTabPage});
    GeneralTabPage.setNewControls(new Control[] {
        label9,
        docSizeLabel,
        label4,
        docLocation,
        label2,
        docTypeLabel,
        label1});
    SummaryTabPage.setNewControls(new Control[] {
        label8,
        docCompany,
        label7,
        docManager,
        docAuthor,
        label6,
        docSubject,
        label5,
        docTitle,
        label3});
  }
  /**
   * The main entry point for the application.
   */
  static public void main(String args[]) {
      Application.run(new WFSummaryInfoDialog());
  }

  private void WFSummaryInfoDialog_closing(Object source, CancelEvent e) {
    // The closing handler is registered on this form only, so the check is a guard that the event
    // came from the dialog itself before any fields are copied back.
    if (source.equals(this)) {
      if (this.getDialogResult() == DialogResult.OK) {
        summaryInfo.setTitle(docTitle.getText());
        summaryInfo.setSubject(docSubject.getText());
        summaryInfo.setAuthor(docAuthor.getText());
        summaryInfo.setManager(docManager.getText());
        summaryInfo.setCompany(docCompany.getText());

        // Marking the workflow modified is what makes the edited summary info count as an unsaved
        // change; it is set even when the text is unchanged.
        workflow.setModifiedFlag(true);
      }
    }
  }

  /**
   * Disposes the form first, then the components container.
   */
  public void dispose() {
    super.dispose();
    components.dispose();
  }
}
