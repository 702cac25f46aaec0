package com.cisco.grammar.steps;

import com.cisco.text.LocaleFormat;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

  /**
   * This is a customizer for a CreateLanguageGrammarStep.
   * It lets the user pick an output grammar variable and maintain a list of
   * language / grammar pairs.
   */
  public class CreateLanguageGrammarStepCustomizer extends java.awt.Container implements Customizer, ExtendedCustomizerUI {

      private String[] grammarStrings = null; // Grammar of each row, parallel to languages and locales
      private String[] languages = {};  // Language names ( as displayed to user )
      private Locale[] locales = null;  // CreateLanguageGrammarStep stores its results in Locales, not Cisco Prompts.

      private String  outputGrammarName = null; // String name of the variable where the grammar output from this step will be stored.

      private WFContextDefinition context = null;  // This is set in the call to setObject()

      protected PropertyChangeSupport support;  // Notifies registered property change listeners.
      protected CreateLanguageGrammarStep theBean;  // This is a convenience that allows 
                                                  // direct access to the underlying bean
      public CreateLanguageGrammarStepCustomizer() {
          super();
          support = new PropertyChangeSupport(this);
          setSize(382, 314);

          // Tab Panel
          // There is only one tab panel, labeled "General".
          try {
              String[] tempString = new String[1];
              tempString[0] = "General";
              this.generalTabPanel.setPanelLabels(tempString);
          } catch (PropertyVetoException e) {
          }
          add(generalTabPanel);
          generalTabPanel.setBounds(0, 0, 360, 300);

          // Add panel to tabPanel
          generalPanel.setLayout(null);
          generalTabPanel.add(generalPanel);
          generalPanel.setBounds(12, 33, 336, 256);

          // Label 1
          outputGrammarLabel.setText("Output Grammar:");
          generalPanel.add(outputGrammarLabel);
          outputGrammarLabel.setBounds(12, 15, 100, 24);

          // Choice 1. A choice that allows user to select from Recognizable variables.
          generalPanel.add(outputGrammarChoice);
          outputGrammarChoice.setBounds(120, 15, 204, 21);

          // Label 2
          promptsLabel.setText("Languages supported for this grammar:");
          generalPanel.add(promptsLabel);
          promptsLabel.setBounds(12, 51, 228, 24);

          // list
          try {
              String[] tempString = new String[2];
             tempString[0] = "Language";
             tempString[1] = "Grammar";
              this.grammarsMultiList.setHeadings(tempString);
          } catch (PropertyVetoException e) { }

          generalPanel.add(grammarsMultiList);
          grammarsMultiList.setBackground(java.awt.Color.white);
          grammarsMultiList.setBounds(12, 75, 312, 132);

          // Three buttons ( Add / Modify / Delete )
          addButton.setLabel("Add...");
          generalPanel.add(addButton);
          addButton.setBackground(java.awt.Color.lightGray);
          addButton.setBounds(60, 219, 60, 24);

          editButton.setLabel("Modify...");
          generalPanel.add(editButton);
          editButton.setBackground(java.awt.Color.lightGray);
          editButton.setBounds(144, 219, 60, 24);

          deleteButton.setLabel("Delete");
          generalPanel.add(deleteButton);
          deleteButton.setBackground(java.awt.Color.lightGray);
          deleteButton.setBounds(228, 219, 60, 24);

          try {
              this.generalTabPanel.setCurrentPanelNdx(0);
          } catch (PropertyVetoException e) {
          }

          // Register your interest in actions on your visual components.
          SymItem lSymItem = new SymItem();
          outputGrammarChoice.addItemListener(lSymItem);

          SymAction lSymAction = new SymAction();
          grammarsMultiList.addActionListener(lSymAction);
          addButton.addActionListener(lSymAction);
          editButton.addActionListener(lSymAction);
          deleteButton.addActionListener(lSymAction);

           // Keep the Modify and Delete buttons in step with the list selection.
        ItemListener  grammarsMultiListItemListener = new ItemListener() {
              public void itemStateChanged(ItemEvent e) {
                  int stateChange = e.getStateChange();
                  // On a deselect the buttons are only disabled when no row is left selected, so
                  // moving from one row to another does not flicker them off.
                  if ( stateChange == ItemEvent.SELECTED ) {
                      updateButtons();
                  }
                  else if ( stateChange == ItemEvent.DESELECTED ) {
                      if ( grammarsMultiList.getSelectedRow() < 0 ) {
                          updateButtons();
                      }
                  }
               }
          };
          grammarsMultiList.addItemListener(grammarsMultiListItemListener);
      }

      TabPanel  generalTabPanel = new TabPanel();
      Panel generalPanel = new Panel();
      Label outputGrammarLabel = new Label();
      Choice outputGrammarChoice = new Choice();
      Label promptsLabel = new Label();
      MultiList grammarsMultiList = new MultiList();
      Button addButton = new Button();
      Button editButton = new Button();
      Button deleteButton = new Button();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
          support.addPropertyChangeListener(listener);
      }

      /** Returns the size of the tab panel.
       @return java.awt.Dimension
       */
      public java.awt.Dimension getPreferredSize() {
          // The preferred size follows the tab panel bounds set in the constructor, 360 by 300,
          // not the 382 by 314 size of the container.
          Rectangle preferredSize = generalTabPanel.getBounds();
          return new Dimension(preferredSize.getSize());
      }

	public void removePropertyChangeListener(PropertyChangeListener listener) {
          support.removePropertyChangeListener(listener);
      }

    /**
     * Sets the step to be customized and fills the UI from its properties.
     @param obj
     */
    public void setObject(Object obj) {
          // Type-cast to the actual type.
          theBean = (CreateLanguageGrammarStep) obj;

          // getContext gets the context of the workflow that encloses the step.
          context = getContext();
          // Without a context nothing is loaded, so the arrays keep their initial values:
          // languages is empty and grammarStrings and locales are null.
          if (context == null) {
              return;
          }

          //****************************
          // Start Marshalling the bean
        grammarStrings = theBean.getGrammarStrings();
        locales = theBean.getLocales();

          if (locales != null) {
              // Display names are built in the same order as locales, so row i of the list,
              // locales[i] and grammarStrings[i] all describe one entry.
              String[] tempLanguages = new String[locales.length];
              for (int i = 0;i < locales.length;i++) {
                  tempLanguages[i] = LocaleFormat.getDisplayString(locales[i]);
              }
            // If the step has no locales, languages keeps its previous value, which starts out as
            // the empty array from the field initializer.
            languages = tempLanguages;
          }
          //** Recognizable vars Choice
          String[] grammarVariableNames = getVariableNamesFromContext();
          if (grammarVariableNames != null) {
              // The first name is the blank entry added by getVariableNamesFromContext, so the
              // Choice can show that no variable has been chosen.
              for (int i=0;i<grammarVariableNames.length;i++) {
                  outputGrammarChoice.addItem (grammarVariableNames[i]);
              }
          }

          outputGrammarName = theBean.getOutputVarName();
          // The remembered name comes from the step itself and not from the Choice, so it is kept
          // even if no list item matches it.
          outputGrammarChoice.select(theBean.getOutputVarName());

          // Fill the multilist
        updateList ();

          updateButtons();

          //**********************
          // Done Marshalling the bean
      }

      /**
       * Validates the required fields and, if they are complete,
       * stores the values in the step.
       *@return boolean
       */
    public boolean canClose() {

          // If any of the required fields are missing, then return false.
          if (outputGrammarName.equals("")) {
              invokeMessageBox("Error", "Please select an Output Grammar variable.");
              return false;
          }

          WFContextDefinition context = getContext();
          if (context == null) {
          invokeMessageBox("Error", "Invalid Context");
              return false;
          }

        // grammarStrings is still null when setObject returned early for a missing context, so
        // this check then throws instead of showing a message.
        if (grammarStrings.length <= 0) {
            invokeMessageBox("Error", "At least one grammar entry is required.");
            return false;
        }

          //******************************
          // Start UnMarshalling the UI values into the step
          //
          theBean.setOutputVarName(outputGrammarName);

        // All three arrays are written back only after every check has passed, so a rejected close
        // leaves the step unchanged.
        theBean.setGrammarStrings(grammarStrings);
          theBean.setLocales(locales);
          //
          //*********************************
          // Done UnMarshalling


          return true;  // return true after assigning changes.
      }

    public String getHelpTag() {
          return CreateLanguageGrammarStepCustomizer.helpTag;
      }

      /** Handles selection of the output grammar variable. */
      class SymItem implements java.awt.event.ItemListener {
          public void itemStateChanged(java.awt.event.ItemEvent event) {
              Object object = event.getSource();
              if (object == outputGrammarChoice)
                  outputGrammarChoice_ItemStateChanged(event);
          }
      }

      void outputGrammarChoice_ItemStateChanged(java.awt.event.ItemEvent event) {
          // Only SELECTED events are used; the matching deselect of the previous item must not
          // change the remembered name.
          if (event.getStateChange() == ItemEvent.SELECTED) {
              // When a choice is selected, remember the chosen variable.
              Object o = event.getItem();
              if (o instanceof String) {
                  outputGrammarName = (String) o;
              }
          }
      }

      // Routes action events from the list and the buttons.
      class SymAction implements ActionListener {
          public void actionPerformed(ActionEvent event) {
              Object object = event.getSource();
              if (object == grammarsMultiList)
                  grammarsMultiList_actionPerformed(event);
              else if (object == addButton)
                  addButton_ActionPerformed(event);
              else if (object == editButton)
                  editButton_ActionPerformed(event);
              else if (object == deleteButton)
                  deleteButton_ActionPerformed(event);
          }
      }

      void grammarsMultiList_actionPerformed(ActionEvent event) {
          invokeEditLanguageGrammarDialog();
      }


      /** Returns the context definition of the workflow that encloses the step, or null.
       @return com.cisco.wfapi.WFContextDefinition
       */
      WFContextDefinition getContext() {
          WFWorkflow container = theBean.getContainer();
          if (container == null)
              return null;
          WFContextDefinition context = container.getContextDefinition();
          if (context == null)
              return null;

          return context;
      }

      void addButton_ActionPerformed(ActionEvent event) {
          invokeAddLanguageGrammarDialog();
      }

      void editButton_ActionPerformed(ActionEvent event) {
          invokeEditLanguageGrammarDialog();
      }

      void deleteButton_ActionPerformed(ActionEvent event) {
          deleteRow(grammarsMultiList.getSelectedRow());
      }

      void invokeEditLanguageGrammarDialog() {
        // get the currently selected row
        int row = grammarsMultiList.getSelectedRow();
          if (row == -1)
              return;

        // this is the title of the dialog
        String title = "Edit Language Grammar";

        // instantiate the dialog
        AddEditLanguageGrammarDialog dlg =  new AddEditLanguageGrammarDialog(new Frame(title), title, true);

        // Center the dialog on the parent:
        Dimension dlgSize = dlg.getSize();
          Dimension parentDim = this.getParent().getSize();
          // The dialog is centered on the parent container, e.g. a 400-wide parent at x=100 and a
          // 200-wide dialog give x = 100 + (400-200)/2 = 200.
          int x = this.getParent ().getLocation( ).x + (parentDim.width - dlgSize.width) / 2;
          int y = this.getParent ().getLocation( ).y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);

        // get the current values in the table
          grammarsMultiList.getCellText(row, 0);
          String  tempGrammar =  grammarsMultiList.getCellText(row,  1);
          // locales is indexed by the list row, which only holds if the list order matches the
          // arrays, as updateList keeps it.
          Locale tempLocale = locales[row];

          // put the values into the dlg
        dlg.setGrammarVar (tempGrammar );
          dlg.setLanguage  (tempLocale    );

          // show the dialog
        if (dlg.showDialog(context)) {

          // store the values from the dialog
          grammarStrings[row] = dlg.getGrammarVar();
            locales[row] = dlg.getLanguage();
            // The display name is rebuilt from the edited locale so the Language column matches
            // locales[row].
            languages[row] = LocaleFormat.getDisplayString(locales[row]);
        }

        // Update the grammar list
          updateList();
        // highlight the item that was edited in the list.
        grammarsMultiList.setSelectedRow(row);
        // clean up
        dlg.dispose();
          updateButtons();
      }
      
        void invokeAddLanguageGrammarDialog() {
        // this is the title of the dialog
        String title = "Add Language Grammar";

        // instantiate the dialog
        AddEditLanguageGrammarDialog dlg = new AddEditLanguageGrammarDialog(new Frame(title), title, true);

        // Center the dialog on the parent:
        Dimension dlgSize = dlg.getSize();
          Dimension parentDim = this.getParent().getSize();
          int x = this.getParent ().getLocation( ).x + (parentDim.width - dlgSize.width) / 2;
          int y = this.getParent ().getLocation ( ).y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);

        // show the dialog
        if (dlg.showDialog(context)) {
          // Append to the variable arrays
          int row = grammarStrings.length;
            dlg.getGrammarVar();

            Locale addedLanguage = dlg.getLanguage();
            String languageName = LocaleFormat.getDisplayString(addedLanguage);

            // The loop copies only the first row entries of locales, so locales must not be null
            // here; each array gets one more slot with the new entry at the end.
            Locale[] tempLocales = new Locale[row+1];
            for (int i=0;i<row;i++) {
                tempLocales[i] = locales[i];
            }
            tempLocales[row] = addedLanguage;
            locales = tempLocales;

            String[] tempLanguages = new String[row+1];
            for (int i=0;i<row;i++) {
                tempLanguages[i] = languages[i];
            }
            tempLanguages[row] = languageName;
            languages = tempLanguages;

            String[]  tempGrammarStrings = new String[row+1];
            for (int i=0; i<row; i++) {
                tempGrammarStrings[i] = grammarStrings[i];
            }
            tempGrammarStrings[row] = dlg.getGrammarVar();
            grammarStrings = tempGrammarStrings;

          // Update the grammar list.
            updateList();
          // highlight the item that was added in the list.
          grammarsMultiList.setSelectedRow(row);
        }
        // cleanup
        dlg.dispose();
          updateButtons();
      }
      

        // Locales, grammars and languages are separate parallel arrays.
        // The row is removed from all three so they stay synchronized.
    void deleteRow(int row) {

      // Row must be in 0..size-1 and at least one row must exist; with an empty list size-1 is -1
      // and the array allocation throws.
      int size = grammarStrings.length;

      Locale[] tempLocales = new Locale[size-1];
      int localeIndex = 0;
      // Each array is rebuilt without the row, so all three keep the same length and the same
      // order. With a row of -1 no index is skipped and the last slot overflows.
      for (int i=0; i<size; i++) {
          if (i != row) tempLocales[localeIndex++] = locales[i];
      }
      locales = tempLocales;

      String tempGrammarStrings[] = new String[size-1];
      int grammarIndex = 0;
      for (int i=0; i<size; i++) {
          if (i != row) tempGrammarStrings[grammarIndex++] = grammarStrings[i];
      }
      grammarStrings = tempGrammarStrings;

      String tempLanguages[] = new String[size-1];
      int languageIndex = 0;
      for (int i=0; i<size; i++)
          if (i!=row) tempLanguages[languageIndex++] = languages[i];
      languages = tempLanguages;

      // The Modify and Delete buttons are refreshed here, so they follow the selection left after
      // the list is refilled.
      updateList();
      updateButtons();
      }
      
    // Fills the multilist with "language;grammar" rows.
      private void updateList() {
          if (languages != null) {
              String tempList[] = new String[languages.length];
              for (int i = 0;i < languages.length;i++) {
                  // grammarStrings is indexed by the languages length, so it must be at least that
                  // long; each row becomes "Language;Grammar", with the semicolon splitting the
                  // cells for the two list headings.
                  tempList[i] = languages[i] + ";" + grammarStrings[i];
              }
              try {
                  this.grammarsMultiList.setListItems(tempList);
              } catch (PropertyVetoException e) {
                  // Ignore it.
              }
          } else {
              // With no locales, languages becomes empty so later loops over languages see zero
              // rows instead of null.
              languages = new String[0];
          }
      }
    
    private void updateButtons() {
          // Modify and Delete act on the selected row, so they are only enabled while one is
          // selected.
          if (grammarsMultiList.getSelectedRow() == -1) {
          // Disable edit & remove
              editButton.setEnabled(false);
              deleteButton.setEnabled(false);
          } else {
          // Enable edit & remove
              editButton.setEnabled(true);
              deleteButton.setEnabled(true);
          }
      }

        /**
         * A language or a grammar that equals any existing row is rejected, and the first match
         * wins. Every element of both arrays must be non-null.
         */
        private boolean checkDup(String dGrammar, String dLanguage ) {
            for (int i=0; i < languages.length; i++) {
                if (languages[i].equals(dLanguage)) {
                    invokeMessageBox("Error", "Duplicate Language");
                    return false;
                }
                if (grammarStrings[i].equals(dGrammar)) {
                    invokeMessageBox("Error", "Duplicate Grammar");
                    return false;
                }
            }
            return true;
        }

    /** Returns the names of the Recognizable variables in the workflow context,
     preceded by a blank entry, or null if there is no context.
     These are variable names, not Cisco Prompts.
     @return java.lang.String[]
     */
    String[] getVariableNamesFromContext() {
          WFWorkflow container = theBean.getContainer();
            if (container == null)
                return null;
            WFContextDefinition context = container.getContextDefinition();
            if (context == null)
                return null;

            Enumeration nameEnum = context.getNames();
            Vector result = new Vector();
            // The blank first element lets the Choice start with no variable chosen, which
            // canClose treats as missing.
            result.addElement("");  // This is one way to initialize the Choice with a blank entry
            while (nameEnum.hasMoreElements()) {
                String name = (String) nameEnum.nextElement();
                String typeName = context.getTypeName(name);
              // Only variables whose declared type name exactly matches this string are offered.
              // getTypeName must not return null for any listed name.
              if (typeName.equals("com.cisco.grammar.Recognizable"))
                  result.addElement(name);
            }
            result.trimToSize();
            String[] resultArray = new String[result.size()];
            result.copyInto(resultArray);
            return resultArray;            
        }

        private void invokeMessageBox(String title, String text) {

        // instantiate the dialog
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        // Center the dialog on the parent:
        Dimension dlgSize = dlg.getSize();
          Dimension parentDim = this.getParent().getSize();
          int x = this.getParent ().getLocation( ).x + (parentDim.width - dlgSize.width) / 2;
          int y = this.getParent ().getLocation( ).y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);

        dlg.setText(text);
        dlg.show();
    }
    
    private static final String helpTag = "CreateLanguageGrammarStepCustomizer";
}
