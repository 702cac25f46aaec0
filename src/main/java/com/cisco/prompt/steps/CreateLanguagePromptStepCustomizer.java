/*
 * Edits a CreateLanguagePromptStep: the user picks an output Playable variable and keeps a list of
 * prompt text and locale pairs. setObject copies the bean's values into outputPrompt and the
 * parallel vectors promptStrings and languages, then fills the controls. The add, modify and
 * delete handlers change both vectors at the same index and redraw the list. canClose validates
 * the edits and writes them back to the bean. setObject must run before any handler or canClose,
 * because the vectors stay null until it does.
 */
package com.cisco.prompt.steps;

import com.cisco.text.LocaleFormat;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/** Customizer class for CreateLanguagePromptStep.
 */
public class CreateLanguagePromptStepCustomizer extends Container
    implements java.beans.Customizer, ExtendedCustomizerUI {

  /** Is the customizer invoked from the palette or a FlowChart Task. */
  private int containerType;

  /**
   * Name of the chosen output variable; the empty string means none is chosen, and canClose
   * rejects it.
   */
  private String outputPrompt = null;
  /**
   * Prompt texts, kept parallel to languages: element i of each vector forms one row, so every
   * change must touch both at the same index.
   */
  private Vector promptStrings = null;
  private Vector languages = null;

  /**
   * Null when the bean has no workflow or the workflow has no context definition; canClose then
   * accepts without writing anything to the bean.
   */
  private WFContextDefinition context = null;

  protected PropertyChangeSupport support = new PropertyChangeSupport(this);
  /**
   * Returned unchanged by getHelpTag.
   */
  private static final String helpTag = "CreateLanguagePrompt";

  protected CreateLanguagePromptStep theBean;

  TabPanel generalTabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Label outputPromptLabel = new Label();
  Choice outputPromptChoice = new Choice();
  Label promptsLabel = new Label();
  MultiList promptsMultiList = new MultiList();
  Button addButton = new Button();
  Button deleteButton = new Button();
  Button modifyButton = new Button();

  public CreateLanguagePromptStepCustomizer() {
    // getPreferredSize reports the tab panel's 324x288 bounds, not this 336x298 size.
    setSize(336, 298);

    //{{INIT_CONTROLS
    try {
      String[] tempString = new String[1];
      tempString[0] = "General";
      generalTabPanel.setPanelLabels(tempString);
    } catch (java.beans.PropertyVetoException e) {
    }
    getInsets();
    add(generalTabPanel);
    generalTabPanel.setBounds(0, 0, 324, 288);
    // A null layout makes the setBounds calls below the only positioning, in pixels relative to
    // the panel.
    generalPanel.setLayout(null);
    generalTabPanel.add(generalPanel);
    generalPanel.setBounds(12, 33, 300, 244);
    outputPromptLabel.setText("Output Prompt:");
    generalPanel.add(outputPromptLabel);
    outputPromptLabel.setBounds(12, 15, 84, 24);
    generalPanel.add(outputPromptChoice);
    outputPromptChoice.setBounds(108, 15, 180, 21);
    promptsLabel.setText("Prompts:");
    generalPanel.add(promptsLabel);
    promptsLabel.setBounds(12, 51, 60, 24);
    try {
      // updateList builds each row by joining the prompt and its locale's display string with a
      // semicolon, one part for each of these two headings.
      String titleList[] = { "Prompt", "Language" };
      promptsMultiList.setHeadings(titleList);
    } catch (java.beans.PropertyVetoException e) {
    }
    generalPanel.add(promptsMultiList);
    promptsMultiList.setBackground(Color.white);
    promptsMultiList.setBounds(12, 75, 276, 125);
    addButton.setLabel("Add...");
    generalPanel.add(addButton);
    addButton.setBackground(Color.lightGray);
    addButton.setBounds(36, 207, 64, 24);
    deleteButton.setLabel("Delete");
    generalPanel.add(deleteButton);
    deleteButton.setBackground(Color.lightGray);
    deleteButton.setBounds(204, 207, 64, 24);
    modifyButton.setLabel("Modify...");
    generalPanel.add(modifyButton);
    modifyButton.setBackground(Color.lightGray);
    modifyButton.setBounds(120, 207, 64, 24);
    //}}
    try {
      // Shows the only tab, "General".
      generalTabPanel.setCurrentPanelNdx(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    //{{REGISTER_LISTENERS
    SymItem lSymItem = new SymItem();
    outputPromptChoice.addItemListener(lSymItem);
    SymAction lSymAction = new SymAction();
    promptsMultiList.addActionListener(lSymAction);
    promptsMultiList.addItemListener(lSymItem);
    addButton.addActionListener(lSymAction);
    deleteButton.addActionListener(lSymAction);
    modifyButton.addActionListener(lSymAction);
    //}}
  }

  /**
   * @see java.beans.Customizer#addPropertyChangeListener
   * @param listener PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  /** Returns the preferred dimensions of the customizer.
   *
   * @return Dimension.
   */
  public java.awt.Dimension getPreferredSize() {
    // Derived from the tab panel's bounds, so moving or resizing that panel changes the reported
    // size.
    Rectangle r = generalTabPanel.getBounds();
    return new Dimension(r.getSize());
  }

  /**
   * @see java.beans.Customizer
   * @param listener PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  /** Initialize the customizer from the bean.
   *
   * @param bean Object - The object being customized.
   */
  public void setObject(Object bean) {
    // The bean must be a CreateLanguagePromptStep.
    theBean = (CreateLanguagePromptStep)bean;

    // if the container doesn't have a workflow, the context definition
    // can't be retrieved. Return.
    context = getContext();
    // Returning here leaves outputPrompt and both vectors unset, so only canClose's context check
    // stands between them and use.
    if (context == null) {
      // class not in a workflow allow nothing to be edited
      return;
    }

    outputPrompt   = theBean.getOutputVarName();
    // toVector reads array.length, so both bean getters must return non-null arrays of equal
    // length for the rows to pair up.
    promptStrings =  toVector(theBean.getPromptStrings());
    languages = toVector(theBean.getLocales());

    // The order matters: updatePromptList keeps the list's current selection, and updateButtons
    // then enables Modify and Delete from that selection.
    updateOutputChoice();
    updatePromptList();
    updateButtons();
  }

  /**
   * Returns null in both cases where the workflow or its context definition is missing.
   */
  WFContextDefinition getContext() {
    WFWorkflow workFlow = theBean.getContainer();
    if (workFlow == null)
      return null;

    WFContextDefinition ctx = workFlow.getContextDefinition();
    if (ctx == null)
      return null;
    else
      return ctx;
  }

  /** Is this customizer validated.
   *
   * @return boolean - if the controls are in a valid state.
   */
  public boolean canClose() {
    // Nothing could be edited if setObject returned early because there was no context.
    if (context == null)
      return true;
    // The blank first entry of the choice yields "", so choosing it or never choosing fails here
    // and focus moves back to the choice.
    if (outputPrompt.equals("")) {
      invokeMessageBox("Output Prompt",
          "Please select an Output Prompt Variable.");
      outputPromptChoice.requestFocus();
      return false;
    }
    // The output name reaches the bean before the prompt count is checked, so it is stored even if
    // the check below fails.
    theBean.setOutputVarName(outputPrompt);

    if (promptStrings.size() > 0) {
      String promptArray[] = new String[promptStrings.size()];
      // copyInto fills arrays sized from the vectors; both vectors have equal length, so prompt i
      // and locale i land at the same index.
      promptStrings.copyInto(promptArray);
      theBean.setPromptStrings(promptArray);

      Locale localeArray[] = new Locale[languages.size()];
      languages.copyInto(localeArray);
      theBean.setLocales(localeArray);
    }
    else {
      invokeMessageBox("Prompts", "At least one prompt is required.");
      return false;
    }

    return true;
  }

  /** Provides operator access to the Help Tag for the customizer
   * instance.
   *
   * @return the helptag.
   */
  public String getHelpTag() {
    return helpTag;
  }

  //////////////////////////////////////////////
  // Control Event Handlers
  //////////////////////////////////////////////

  void outputPromptChoice_ItemStateChanged(ItemEvent event) {
    // Only SELECTED events update the field; the matching DESELECTED events are ignored.
    if (event.getStateChange() == ItemEvent.SELECTED) {
      Object obj = event.getItem();
      if (obj instanceof String) {
        outputPrompt = (String)obj;
      }
    }
  }

  private void updateOutputChoice() {
    // The choice is emptied and rebuilt so that variables removed from the context disappear.
    outputPromptChoice.removeAll();
    getPlayableChoices(outputPromptChoice);
  }

  private static Class playableClass;
  private void getPlayableChoices(Choice control) {
    // The blank entry lets the user clear the output choice; canClose then refuses to close.
    control.addItem("");  // add an empty entry. Need to be able to delete

    Enumeration e = context.getNames();
    while (e.hasMoreElements()) {
      String newVarName = (String)e.nextElement();

      Class nameType = context.getType(newVarName);
      // The Playable class is looked up once and cached in a static field shared by all instances;
      // loadClass throws NoClassDefFoundError if it is absent.
      Class theClass =   (playableClass == null)
          ? (playableClass = loadClass("com.cisco.prompt.Playable"))
          : playableClass;
      // We are looking for instances of Playable
      if (theClass.isAssignableFrom(nameType)) {
        control.addItem(newVarName);
      }
    }

    // the previous selection may not exist anymore
    control.select(outputPrompt);
  }

  private void updatePromptList() {
    // Redraws the list and reselects whichever row was selected before.
    updateList(promptsMultiList.getSelectedRow());
  }

  private void updateList(int indexToSelect) {
    promptsMultiList.clear();
    promptsMultiList.deselectAll();

    if (promptStrings.size() > 0) {
      String tempList[] = new String[promptStrings.size()];

      for (int i = 0; i < promptStrings.size(); i++) {
        String s1 = (String)promptStrings.elementAt(i);
        Locale l1 = (Locale)languages.elementAt(i);

        // A prompt "hello" gives a row "hello;" followed by LocaleFormat's display string for its
        // locale.
        tempList[i] = s1 + ";" +
              LocaleFormat.getDisplayString(l1);
      }

      try {
        promptsMultiList.setListItems(tempList);
      } catch (PropertyVetoException ex) {
      }

      // An index out of range leaves the list with no selection, for example -1 after deleting the
      // only row.
      if ((indexToSelect >= 0) && (indexToSelect < promptStrings.size()))
        promptsMultiList.setSelectedRow(indexToSelect);
    }
  }

  private void updateButtons() {
    // getSelectedRow returns -1 when no row is selected, and Modify and Delete need a row.
    if (promptsMultiList.getSelectedRow() == -1) {
      modifyButton.setEnabled(false);
      deleteButton.setEnabled(false);
    }
    else {
      modifyButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
  }

  void promptsMultiList_actionPerformed(ActionEvent event) {
    invokeModifyPromptDialog();
  }

  void invokeModifyPromptDialog() {
    int selectedRow = promptsMultiList.getSelectedRow();
    // An action event can arrive with no row selected; nothing is edited then.
    if (selectedRow == -1)  // handle when called automaticly
      return;

    String title = "Modify Prompt";
    // Modal dialog; showDialog blocks until the user closes it.
    AddModifyLanguagePromptDialog dlg = new AddModifyLanguagePromptDialog(new Frame(title), title, true);
    Dimension labelSize = dlg.getSize();
    Dimension frameSize =  this.getParent().getSize();
    // The dialog is centred on the parent, e.g. parent x=100 with width 400 and dialog width 200
    // gives x = 100 + (400-200)/2 = 200.
    int x = this.getParent().getLocation().x + (frameSize.width - labelSize.width) / 2;
    int y = this.getParent().getLocation().y + (frameSize.height - labelSize.height) / 2;
    dlg.setLocation(x, y);

    dlg.setPrompt((String)promptStrings.elementAt(selectedRow));
    dlg.setLanguage((Locale)languages.elementAt(selectedRow));

    // The vectors change only when the dialog returns true, and both at selectedRow, so the pairs
    // stay aligned.
    if (dlg.showDialog(context) == true) {
      promptStrings.setElementAt(dlg.getPrompt(), selectedRow);
      languages.setElementAt(dlg.getLanguage(), selectedRow);

      updateList(selectedRow);
    }

    dlg.dispose();
  }

  void promptsMultiList_itemStateChanged(ItemEvent event) {
    updateButtons();
  }

  void addButton_ActionPerformed(ActionEvent event) {
    invokeAddPromptDialog();
  }

  void invokeAddPromptDialog() {
    String title = "Add Prompt";
    AddModifyLanguagePromptDialog dlg = new AddModifyLanguagePromptDialog(new Frame(title), title, true);
    Dimension labelSize = dlg.getSize();
    Dimension frameSize =  this.getParent().getSize();
    int x = this.getParent().getLocation().x + (frameSize.width - labelSize.width) / 2;
    int y = this.getParent().getLocation().y + (frameSize.height - labelSize.height) / 2;
    dlg.setLocation(x, y);

    dlg.setPrompt("");
    dlg.setLanguage(null);

    if (dlg.showDialog(context)) {
      // The new row's index is the old size, e.g. 3 rows give index 3, so the appended row becomes
      // selected after the redraw.
      int selectedRow = promptStrings.size();
      promptStrings.addElement(dlg.getPrompt());
      languages.addElement(dlg.getLanguage());

      updateList(selectedRow);
    }
  }

  void deleteButton_ActionPerformed(ActionEvent event) {
    deleteRow(promptsMultiList.getSelectedRow());
  }

  void deleteRow(int selectedRow) {
    // The caller must pass a valid row; the Delete button is disabled while the selection is -1.
    int oldSize = promptStrings.size();
    promptStrings.removeElementAt(selectedRow);
    languages.removeElementAt(selectedRow);

    // Deleting the last row moves the selection up one row, e.g. of 3 rows deleting index 2
    // selects 1; deleting index 0 keeps 0, now the next row; deleting the only row gives -1.
    if (selectedRow >= (oldSize - 1))
      selectedRow--;

    updateList(selectedRow);
    // Runs after updateList because the selection may have become -1, which disables Modify and
    // Delete.
    updateButtons();
  }

  void modifyButton_ActionPerformed(ActionEvent event) {
    invokeModifyPromptDialog();
  }

  /** Encapsulates the display of an alert message.
   *
   * @param title the dialog title
   * @param msg the message text
   */
  private void invokeMessageBox(String title, String msg) {
    // The message dialog is centred on the parent the same way as the prompt dialogs.
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);

    Dimension dlgSize = dlg.getSize();
    Dimension frmSize = this.getParent().getSize();
    int x = this.getParent().getLocation().x + (frmSize.width - dlgSize.width) / 2;
    int y = this.getParent().getLocation().y + (frmSize.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);

    dlg.setText(msg);

    dlg.show();
  }

  private Vector toVector(Object[] array) {
    // Keeps array order, so index i still pairs a prompt with its locale; a null array throws
    // NullPointerException.
    Vector tempVector = new Vector(array.length);
    for (int i = 0; i < array.length; i++)
      tempVector.addElement(array[i]);
    return tempVector;
  }

  static Class loadClass(String name) {
    Class r = null;
    try {
      // ClassNotFoundException is rethrown as NoClassDefFoundError, so callers need no
      // checked-exception handling.
      r = Class.forName(name);
    } catch (ClassNotFoundException ex) {
      NoClassDefFoundError err  =
          new NoClassDefFoundError(ex.getMessage());
      throw err;
    }
    return r;
  }

  // event handling classes
  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      // Matches the source by identity; a double-click action on the list opens the modify dialog
      // just as the Modify button does.
      if (object == promptsMultiList)
        promptsMultiList_actionPerformed(event);
      else if (object == addButton)
        addButton_ActionPerformed(event);
      else if (object == deleteButton)
        deleteButton_ActionPerformed(event);
      else if (object == modifyButton)
        modifyButton_ActionPerformed(event);
    }
  }

  class SymItem implements java.awt.event.ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
      Object object = event.getSource();
      // List selection changes only refresh the button states, while output choice changes update
      // outputPrompt.
      if (object == outputPromptChoice)
        outputPromptChoice_ItemStateChanged(event);
      else if (object == promptsMultiList)
        promptsMultiList_itemStateChanged(event);
    }
  }
}
