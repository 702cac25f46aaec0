/*
 * Shows and edits a workflow's summary properties in a two-tab dialog: a General tab with the
 * file's location and size, and a Summary tab with editable title, subject, author, manager and
 * company fields. The public constructor stores the workflow and its summary object, builds the
 * controls with initForm, then fills them with initialize, so initialize depends on both fields
 * being set first. Edits stay only in the controls until the form closes. The closing handler then
 * copies them back into the shared summary object and marks the workflow modified, but only when
 * the dialog result is OK.
 */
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
    /**
     * Set only by the public constructor; initialize and the closing handler dereference both this
     * and summaryInfo.
     */
    WFWorkflow workflow = null;
    WFSummaryInfo summaryInfo = null;
    /**
     * Holds the form's components and is disposed together with the form in dispose.
     */
    Container components = new Container();
    TabControl tabControl = new TabControl();
    TabPage GeneralTabPage = new TabPage();
    TabPage SummaryTabPage = new TabPage();
    Button okButton = new Button();
    Button cancelButton = new Button();
    Label typeLabel = new Label();
    Label docTypeLabel = new Label();
    Label locationLabel = new Label();
    Edit docLocation = new Edit();
    Label sizeLabel = new Label();
    Label docSizeLabel = new Label();
    Label titleLabel = new Label();
    Edit docTitle = new Edit();
    Label subjectLabel = new Label();
    Edit docSubject = new Edit();
    Label authorLabel = new Label();
    Edit docAuthor = new Edit();
    Label managerLabel = new Label();
    Edit docManager = new Edit();
    Edit docCompany = new Edit();
    Label companyLabel = new Label();
    Label label9 = new Label();

    /**
     * Copies the summary fields into the edit boxes and derives the General tab's location and
     * size from the workflow's file name. With no file name both are blanked, so the placeholder
     * text set in initForm never shows.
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
        if (fileName != null) {
            docLocation.setText(fileName);
            // File.length returns 0 for a path that does not exist, so an unsaved or moved file
            // shows as "0 bytes" rather than failing; a 2048-byte file yields "2048 bytes".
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
     * Builds the controls without a workflow and is used only by main; initialize is skipped
     * because both model fields stay null.
     */
    private WFSummaryInfoDialog() {
        initForm();
    }

    /**
     * Order matters: summaryInfo must be read before initialize runs, and initForm must have
     * created the controls before initialize fills them.
     */
    public WFSummaryInfoDialog(WFWorkflow workflow) {
        this.workflow = workflow;
        summaryInfo = workflow.getSummaryInfo();
        initForm();
        initialize();
        setBorderStyle(5);
    }

    /**
     * Shared by every Summary edit box on focus entry, so tabbing into a field selects its whole
     * text for overwriting. The cast holds because it is registered only on Edit controls.
     */
    private void edit_enter(Object source, Event e) {
        ((Edit)source).selectAll();
    }

    /**
     * Sets size, position, tab order and text of every control, then nests them: the buttons and
     * tab control go on the form, the two pages go in the tab control, and the labels and edits go
     * on their pages.
     */
    private void initForm() {
    tabControl.setSize(new Point(304, 304));
    tabControl.setTabIndex(0);
    tabControl.setText("tabControl1");
    // Index 1 opens the dialog on the Summary tab rather than General.
    tabControl.setSelectedIndex(1);
    GeneralTabPage.setLocation(new Point(4, 25));
    GeneralTabPage.setSize(new Point(296, 275));
    GeneralTabPage.setTabIndex(0);
    GeneralTabPage.setText("General");
    SummaryTabPage.setLocation(new Point(4, 25));
    SummaryTabPage.setSize(new Point(296, 275));
    SummaryTabPage.setTabIndex(1);
    SummaryTabPage.setText("Summary");
    okButton.setLocation(new Point(143, 312));
    okButton.setSize(new Point(75, 23));
    okButton.setTabIndex(1);
    okButton.setText("OK");
    // Dialog result 1 is what the closing handler tests for to decide whether to save; cancelButton
    // uses 2.
    okButton.setDialogResult(DialogResult.OK);
    this.setText("File Properties");
    // Pressing Enter acts as OK, which gives the OK result the closing handler checks.
    this.setAcceptButton(okButton);
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setClientSize(new Point(318, 340));
    // Bound by method name; this handler is the only place the edits are saved.
    this.addOnClosing(new CancelEventHandler(this, "WFSummaryInfoDialog_closing"));
    cancelButton.setLocation(new Point(228, 312));
    cancelButton.setSize(new Point(75, 23));
    cancelButton.setTabIndex(2);
    cancelButton.setText("Cancel");
    cancelButton.setDialogResult(DialogResult.CANCEL);
    typeLabel.setLocation(new Point(7, 16));
    typeLabel.setSize(new Point(48, 16));
    typeLabel.setTabIndex(0);
    typeLabel.setTabStop(false);
    typeLabel.setText("Type:");
    docTypeLabel.setLocation(new Point(448, 48));
    docTypeLabel.setSize(new Point(200, 16));
    docTypeLabel.setTabIndex(1);
    docTypeLabel.setTabStop(false);
    docTypeLabel.setText("Cisco CUE Script Document");
    locationLabel.setLocation(new Point(7, 40));
    locationLabel.setSize(new Point(64, 16));
    locationLabel.setTabIndex(2);
    locationLabel.setTabStop(false);
    locationLabel.setText("Location:");
    docLocation.setLocation(new Point(72, 40));
    docLocation.setSize(new Point(192, 16));
    docLocation.setTabIndex(3);
    docLocation.setTabStop(false);
    docLocation.setText("C:\\temp");
    // Location is display-only; matching the label's back color makes the read-only edit look like
    // the surrounding labels.
    docLocation.setReadOnly(true);
    docLocation.setBackColor(locationLabel.getBackColor());
    sizeLabel.setLocation(new Point(7, 68));
    sizeLabel.setSize(new Point(56, 16));
    sizeLabel.setTabIndex(4);
    sizeLabel.setTabStop(false);
    sizeLabel.setText("Size:");
    docSizeLabel.setLocation(new Point(72, 68));
    docSizeLabel.setSize(new Point(168, 16));
    docSizeLabel.setTabIndex(5);
    docSizeLabel.setTabStop(false);
    docSizeLabel.setText("Document Size");
    titleLabel.setLocation(new Point(9, 20));
    titleLabel.setSize(new Point(40, 16));
    titleLabel.setTabIndex(0);
    titleLabel.setTabStop(false);
    titleLabel.setText("Title:");
    docTitle.setLocation(new Point(69, 17));
    docTitle.setSize(new Point(216, 20));
    docTitle.setTabIndex(1);
    docTitle.setText("");
    // With returns not accepted by the edit, Enter is left for the form's accept button; the same
    // holds for the other four Summary fields.
    docTitle.setAcceptsReturn(false);
    docTitle.addOnEnter(new EventHandler(this, "edit_enter"));
    subjectLabel.setLocation(new Point(9, 55));
    subjectLabel.setSize(new Point(48, 16));
    subjectLabel.setTabIndex(9);
    subjectLabel.setTabStop(false);
    subjectLabel.setText("Subject:");
    docSubject.setLocation(new Point(69, 52));
    docSubject.setSize(new Point(216, 20));
    docSubject.setTabIndex(2);
    docSubject.setText("");
    docSubject.setAcceptsReturn(false);
    docSubject.addOnEnter(new EventHandler(this, "edit_enter"));
    authorLabel.setLocation(new Point(9, 90));
    authorLabel.setSize(new Point(48, 16));
    authorLabel.setTabIndex(8);
    authorLabel.setTabStop(false);
    authorLabel.setText("Author:");
    docAuthor.setLocation(new Point(69, 87));
    docAuthor.setSize(new Point(216, 20));
    docAuthor.setTabIndex(3);
    docAuthor.setText("");
    docAuthor.setAcceptsReturn(false);
    docAuthor.addOnEnter(new EventHandler(this, "edit_enter"));
    managerLabel.setLocation(new Point(8, 125));
    managerLabel.setSize(new Point(48, 16));
    managerLabel.setTabIndex(7);
    managerLabel.setTabStop(false);
    managerLabel.setText("Manager:");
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
    companyLabel.setLocation(new Point(8, 160));
    companyLabel.setSize(new Point(48, 16));
    companyLabel.setTabIndex(6);
    companyLabel.setTabStop(false);
    companyLabel.setText("Company:");
    label9.setLocation(new Point(72, 16));
    label9.setSize(new Point(208, 16));
    label9.setTabIndex(6);
    label9.setTabStop(false);
    label9.setText("Cisco CUE Script Document");
    // Each setNewControls call sets the child list of one container, linking form, tab control and
    // pages into a single tree.
    this.setNewControls(new Control[] {
        cancelButton,
        okButton,
        tabControl});
    tabControl.setNewControls(new Control[] {
        GeneralTabPage,
        SummaryTabPage});
    GeneralTabPage.setNewControls(new Control[] {
        label9,
        docSizeLabel,
        sizeLabel,
        docLocation,
        locationLabel,
        docTypeLabel,
        typeLabel});
    SummaryTabPage.setNewControls(new Control[] {
        companyLabel,
        docCompany,
        managerLabel,
        docManager,
        docAuthor,
        authorLabel,
        docSubject,
        subjectLabel,
        docTitle,
        titleLabel});
  }
  /**
   * The main entry point for the application.
   */
  static public void main(String args[]) {
      // Runs the dialog standalone with empty controls and no workflow attached.
      Application.run(new WFSummaryInfoDialog());
  }

  /**
   * Runs on every close path, whether OK, Cancel or the window's close box. Only an OK result
   * writes back, so cancelling discards all edits and leaves the modified flag unchanged.
   */
  private void WFSummaryInfoDialog_closing(Object source, CancelEvent e) {
    // Acts only when the closing event comes from this form itself.
    if (source.equals(this)) {
      if (this.getDialogResult() == DialogResult.OK) {
        summaryInfo.setTitle(docTitle.getText());
        summaryInfo.setSubject(docSubject.getText());
        summaryInfo.setAuthor(docAuthor.getText());
        summaryInfo.setManager(docManager.getText());
        summaryInfo.setCompany(docCompany.getText());

        // Marks the workflow dirty on OK even when no field text actually changed.
        workflow.setModifiedFlag(true);
      }
    }
  }

  public void dispose() {
    // Releases the form first, then the component container.
    super.dispose();
    components.dispose();
  }
}
