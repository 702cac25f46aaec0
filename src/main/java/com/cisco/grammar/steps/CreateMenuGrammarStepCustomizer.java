/*
 * Builds an AWT panel that edits a CreateMenuGrammarStep: one output grammar variable, picked from
 * the context variables typed com.cisco.grammar.Recognizable, and two parallel arrays of phrases
 * and tags shown as rows of a two-column table. setObject copies the bean's values into the
 * working fields grammarFormulaStrings, tagStrings and outputGrammarName. Add, modify, delete and
 * import change only those fields, and updateList redraws the table after each change. canClose
 * checks the fields and writes them back to the bean only when it returns true. Errors are shown
 * in OkDialog boxes placed over the parent window.
 */
package com.cisco.grammar.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * The customizer for the CreateMenuGrammarStep
 */

public class CreateMenuGrammarStepCustomizer
    extends Container
    implements Customizer, ExtendedCustomizerUI
{
    /** The grammar phrase array. */
    private String[] grammarFormulaStrings = null;

    /** This array contains tag associated with each grammar phrase. */
    private String[] tagStrings = null;

    /** The variable name to assign the output grammar to. */
    private String outputGrammarName = null;

    /** The workflow context. */
    private WFContextDefinition context = null;

    /** Change support. */
    protected java.beans.PropertyChangeSupport support;

    /** The bean to customize. */
    protected CreateMenuGrammarStep theBean;

    /** Help Topic. */
    private static final String helpTag = "CreateMenuGrammarStepCustomizer";


  /**
   * Lays out a single "General" tab with absolute coordinates, since the page panel has a null
   * layout, then adds listeners. The field initialisers below run before this body, so every
   * component already exists here. The empty PropertyVetoException handlers ignore vetoes from the
   * tab panel's and table's property setters.
   */
  public CreateMenuGrammarStepCustomizer()
  {
        support = new java.beans.PropertyChangeSupport(this);

        setSize(374,309);
        try
        {
            String[] tempString = new String[1];
            tempString[0] = "General";
            generalPanel.setPanelLabels(tempString);
        }
         catch (PropertyVetoException e) {}
        add(generalPanel);
        generalPanel.setBounds(0,0,360,300);
        generalPagePanel.setLayout(null);
        generalPanel.add(generalPagePanel);
        generalPagePanel.setBounds(12,33,336,256);
        outputGrammarLabel.setText("Output Grammar:");
        generalPagePanel.add(outputGrammarLabel);
        outputGrammarLabel.setBounds(12,15,96,24);
        generalPagePanel.add(outputGrammarChoice);
        outputGrammarChoice.setBounds(120,15,204,21);
        phrasesLabel.setText("Phrases contained in this grammar:");
        generalPagePanel.add(phrasesLabel);
        phrasesLabel.setBounds(12,51,204,24);
        try
        {
            String[] tempString = new String[2];
            tempString[0] = "Grammar";
            tempString[1] = "Tag";
            phrasesMultiList.setHeadings(tempString);
        }
         catch (PropertyVetoException e) {}
        generalPagePanel.add(phrasesMultiList);
        phrasesMultiList.setBackground(java.awt.Color.white);
        phrasesMultiList.setBounds(12,75,312,132);
        addButton.setLabel("Add...");
        generalPagePanel.add(addButton);
        addButton.setBackground(java.awt.Color.lightGray);
        addButton.setBounds(12,219,60,24);
        editButton.setLabel("Modify...");
        generalPagePanel.add(editButton);
        editButton.setBackground(java.awt.Color.lightGray);
        editButton.setBounds(96,219,60,24);
        deleteButton.setLabel("Delete");
        generalPagePanel.add(deleteButton);
        deleteButton.setBackground(java.awt.Color.lightGray);
        deleteButton.setBounds(180,219,60,24);
        ImportFile.setLabel("Import...");
        generalPagePanel.add(ImportFile);
        ImportFile.setBackground(java.awt.Color.lightGray);
        ImportFile.setBounds(264,219,62,24);
        try
        {
            generalPanel.setCurrentPanelNdx(0);
        }
         catch (PropertyVetoException e) {}
        SymItem lSymItem = new SymItem();
        outputGrammarChoice.addItemListener(lSymItem);
        // One SymAction instance serves all four buttons and the table, and picks the handler by
        // event source.
        SymAction lSymAction = new SymAction();
        addButton.addActionListener(lSymAction);
        editButton.addActionListener(lSymAction);
        deleteButton.addActionListener(lSymAction);
        ImportFile.addActionListener(lSymAction);
        phrasesMultiList.addActionListener(lSymAction);
        // Buttons are refreshed on every selection, but on a deselection only when no row is left
        // selected. So a deselect that comes just before another row's selection leaves Edit and
        // Delete as they are.
        ItemListener phrasesMultiListItemListener = new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
                int stateChange = e.getStateChange();
                if (stateChange == ItemEvent.SELECTED)
                {
                   updateButtons();
               }
                else if (stateChange  == ItemEvent.DESELECTED &&
                                phrasesMultiList.getSelectedRow() < 0)
                {
                    updateButtons();
                }
            }
        };
        phrasesMultiList.addItemListener(phrasesMultiListItemListener);

    }

    TabPanel generalPanel = new symantec.itools.awt.TabPanel();
    java.awt.Panel generalPagePanel = new java.awt.Panel();
    java.awt.Label outputGrammarLabel = new java.awt.Label();
    java.awt.Choice outputGrammarChoice = new java.awt.Choice();
    java.awt.Label phrasesLabel = new java.awt.Label();
    MultiList phrasesMultiList = new symantec.itools.awt.MultiList();
    java.awt.Button addButton = new java.awt.Button();
    java.awt.Button editButton = new java.awt.Button();
    java.awt.Button deleteButton = new java.awt.Button();
    java.awt.Button ImportFile = new java.awt.Button();

    /**
     * Add a change listener.
     */
  public void addPropertyChangeListener(java.beans.PropertyChangeListener l)
  {
        support.addPropertyChangeListener(l);
  }

    /**
     * Get the preferred size of this panel.
     */
  public Dimension getPreferredSize()
  {
        // The preferred size is the tab panel's bounds, 360x300, which is smaller than the 374x309
        // given to setSize.
        Rectangle d = generalPanel.getBounds();
        return new Dimension(d.getSize());
  }

    /**
     * Remove a change listener.
     */
  public void removePropertyChangeListener(java.beans.PropertyChangeListener l)
  {
        support.removePropertyChangeListener(l);
  }

    /**
     * Initialize this customizer with the bean it should customize.
     */
   public void setObject(Object bean)
   {
        // If the bean has no container or context, this returns before loading anything, so the
        // arrays stay null and the choice stays empty.
        theBean = (CreateMenuGrammarStep) bean;

       /*********************Initialize the output Grammar drop-down *****/
        context = getContext();
        if( context == null )
        {
          return;
        }
       grammarFormulaStrings = theBean.getGrammarFormulaStrings();
       tagStrings = theBean.getTagStrings();
       // The first name in this list is always blank. Choosing it sets outputGrammarName to "",
       // which canClose rejects.
       String[] grammarVariableNames = getVariableNamesFromContext();
        if( grammarVariableNames != null )
        {
           for(int i = 0; i< grammarVariableNames.length; i++)
           {
              outputGrammarChoice.addItem(grammarVariableNames[i]);
           }
        }
        // The working name comes straight from the bean, not from the choice, so it keeps the
        // bean's value even when that name is not in the list.
        outputGrammarName = theBean.getOutputVarName();
        outputGrammarChoice.select(theBean.getOutputVarName());
       updateList();
       updateButtons();
    }

    /**
     * Properties are only modified if this returns true.  Otherwise, an error
     * message has been presented to the user that they need to correct.
     */
    public boolean canClose()
    {
       /************ check for output Grammar******************/
       if(outputGrammarName.equals(""))
    {
         // The checks run in order: blank output variable, missing context, then an empty phrase
         // list. The first one that fails shows its message and returns false, and the bean is
         // left unchanged.
         invokeMessageBox("Error", "Please select an Output Grammar variable.");
         return false;
     }
     WFContextDefinition context = getContext();
      if( context == null )
    {
         invokeMessageBox("Error", "Invalid Context");
         return false;
       }

       /*************Check the grammar View*****************/
       if( grammarFormulaStrings.length <= 0 )
       {
         invokeMessageBox("Error", "At least one grammar entry is required.");
         return false;
       }

       // Save the data so that it can be worked on up until
       // the customizer is told that the changes can be saved.
       theBean.setOutputVarName(outputGrammarName);
       // The bean is written only after every check passes. It receives the working arrays
       // themselves, so later edits in this customizer act on the same array objects.
       theBean.setGrammarFormulaStrings(grammarFormulaStrings);
       theBean.setTagStrings(tagStrings);
       return true;
    }

    /**
	 * Get the help Tag to integrate with context sensitive help.
     */
    public String getHelpTag()
    {
        return helpTag;
    }


    /************ Action interface Implementation **********/
    class SymItem
      implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
      {
            Object object = event.getSource();
      // Only the output-grammar choice is registered with this listener, so other sources fall
      // through and nothing happens.
      if (object == outputGrammarChoice)
            {
                //Handle selection of output grammar
                outputGrammarChoice_ItemStateChanged(event);
            }
      }
    }
    void outputGrammarChoice_ItemStateChanged(ItemEvent event)
    {
      // Only SELECTED events carry the new name; any other state change leaves outputGrammarName
      // as it was.
      if(event.getStateChange() == ItemEvent.SELECTED)
      {
        Object o = event.getItem();
        if(o instanceof String)
          outputGrammarName = (String)o;
      }
    }//end method

    class SymAction
      implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
      {
            Object object = event.getSource();
            // An action event from the phrase table opens the same edit dialog as the Modify
            // button.
            if (object == addButton)
                addButton_ActionPerformed(event);
            else if (object == editButton)
                editButton_ActionPerformed(event);
            else if (object == deleteButton)
                deleteButton_ActionPerformed(event);
            else if (object == ImportFile)
                ImportFile_ActionPerformed(event);
            else if (object == phrasesMultiList)
                phrasesMultiList_actionPerformed(event);

      }
    }

    void addButton_ActionPerformed(java.awt.event.ActionEvent event)
   {
       invokeAddPhraseDialog();
    }

    void editButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
       invokeEditPhraseDialog();
    }
    void deleteButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
       // Delete is enabled only while a row is selected (see updateButtons), so the row passed on
       // is normally a valid index.
       int row = phrasesMultiList.getSelectedRow();
       deleteRow(row);
    }


    /**
     * Replaces the whole phrase list with the contents of a chosen text file, one "phrase,tag" per
     * line. Any format error leaves both lists empty, and a missing file leaves them as they were.
     */
    void ImportFile_ActionPerformed(java.awt.event.ActionEvent event)
    {
        FileDialog dlg = new FileDialog(new Frame("Test"), "Select a file", FileDialog.LOAD);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name)
            {
                // The match is on a plain "txt" suffix with no dot, so a name like "notestxt" is
                // also listed. Directories are accepted so the user can browse into them.
                if (name.endsWith("txt"))
                {
                    return true;
                }
                return new File(dir, name).isDirectory();
            }
        };
        dlg.setFilenameFilter(filter);
        dlg.setFile("*.txt");
        Dimension parentDim = getParent().getSize();
        // The dialog goes up-left of the parent by an eighth of its size and is clamped to the
        // screen origin. For example, a parent at (100,50) sized 400x320 gives (50,90).
        int x = getParent().getLocation().x - parentDim.width / 8;
        int y = getParent().getLocation().y + parentDim.height / 8;
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        dlg.setLocation(x, y);
        dlg.show();
        String dir= dlg.getDirectory();
        String file = dlg.getFile();
        // Cancelling leaves both the directory and the file null, so the import is skipped.
        if( dir!=null || file != null)
        {
         String filename = dir+'\\'+file;
         try
         {
          // Each line holds "phrase,tag"
          BufferedReader  bufRead = new BufferedReader(new FileReader(filename));
          String line = null;
          int lineCnt = 0;
          Vector vGrammarStrings = new Vector();
          Vector vTagStrings = new Vector();
          while( (line = bufRead.readLine() ) != null )
          {
              // An index below 1 rejects lines with no comma and lines that start with one. Blank
              // lines fail here too, which aborts the whole import. The split is at the first
              // comma, so a tag may itself contain commas.
              if(line.indexOf(",") < 1)
                    throw new IOException("Incorrect format");
                String fPhrase = line.substring(0, line.indexOf(",")).trim();
                if(fPhrase.equals(""))
                    throw new IOException("Incorrect format");
                // For example, the line "Sales , 2" gives the phrase "Sales" and the tag "2".
                String fTag = line.substring(line.indexOf(",") + 1).trim();
                if(fTag.equals(""))
                    throw new IOException("Incorrect format");

                vGrammarStrings.addElement(fPhrase);
                vTagStrings.addElement(fTag);
                lineCnt++;
          }//end while
          // The arrays are assigned only after the whole file has parsed, so an error thrown
          // inside the loop never leaves a half-built list in place.
          grammarFormulaStrings  = new String[vGrammarStrings.size()];
          tagStrings  = new String[vTagStrings.size()];
          for(int i = 0; i < vGrammarStrings.size(); i++)
          {
               // Imported phrases are wrapped in double quotes, while phrases from the add dialog
               // are stored exactly as returned. So "Sales" and "\"Sales\"" count as different
               // phrases in checkDup.
               grammarFormulaStrings[i] = "\""+(String)vGrammarStrings.elementAt(i)+"\"";
               tagStrings[i] = (String)vTagStrings.elementAt(i);
          }
          updateList();
         }
         catch(FileNotFoundException fe )
         {
                // FileNotFoundException is a subclass of IOException and is caught first, so a
                // missing file keeps the current phrases instead of clearing them.
                invokeMessageBox("Error", "File not found");
         }
         catch(IOException ie)
         {
                // Any format error discards the current phrase list as well as the partial import;
                // both arrays become empty and the table is cleared, so canClose sees
                // zero entries.
                grammarFormulaStrings = new String[0];
                tagStrings  = new String[0];
                updateList();
                invokeMessageBox("Error", "Bad file format");
         }
        }//end if not null
        dlg.dispose();
        // The table may have been rebuilt or cleared, so Edit and Delete are set again from the
        // current selection.
        updateButtons();
    }

     void phrasesMultiList_actionPerformed(java.awt.event.ActionEvent event)
     {
        invokeEditPhraseDialog();
    }


    void invokeEditPhraseDialog()
    {
       // With no selected row there is nothing to edit, so no dialog opens.
       int row = phrasesMultiList.getSelectedRow();
       if(row == -1 ) return;
        String title = "Edit Phrase";
        AddEditPhrasesDialog dlg = new AddEditPhrasesDialog(new Frame(title), title, true);
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = getParent().getSize();
        int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        // The dialog is filled from the table's cells. updateList builds each row as phrase;tag
        // for the Grammar and Tag columns.
        String tempPhrase = phrasesMultiList.getCellText(row, 0);
        String tempTag = phrasesMultiList.getCellText(row, 1);
        dlg.setPhrase(tempPhrase);
        dlg.setTag(tempTag);
        // On accept, the same index in both arrays is overwritten. Unlike add, the new phrase is
        // not checked with checkDup.
        if (dlg.showDialog(context))
        {
           grammarFormulaStrings[row] = dlg.getPhrase();
           tagStrings[row] = dlg.getTag();
        }
        // The table is rebuilt even when the dialog is cancelled, and the edited row is selected
        // again because rebuilding replaces the rows.
        updateList();
        phrasesMultiList.setSelectedRow(row);
        dlg.dispose();
        updateButtons();
    }

    void invokeAddPhraseDialog()
    {
        String title = "Add Phrase";
        AddEditPhrasesDialog dlg = new AddEditPhrasesDialog(new Frame(title), title, true);
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = getParent().getSize();
        int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        if (dlg.showDialog(context))
        {
           // The new entry's index is the current count, which is 0 when no list has been loaded
           // yet.
           int row = 0;
           if(tagStrings != null )
              row = tagStrings.length;
           String addedTag = dlg.getTag();
           String addedPhrase = dlg.getPhrase();
           // Only the phrase is checked for duplicates; a repeated tag is allowed. On a duplicate,
           // checkDup shows the message and nothing is added.
           if(checkDup( addedPhrase, addedTag))
           {
             // Each array is copied into one that is one slot longer. With 3 entries, the new
             // phrase and tag go to index 3, which is then selected.
             String[] tempTagStrings = new String[row+1];
             for( int i = 0; i< row; i++)
                   tempTagStrings[i]= tagStrings[i];
             tempTagStrings[row] = dlg.getTag();
             tagStrings= tempTagStrings;
             String[] tempFormulaStrings = new String[row+1];
             for( int i = 0; i< row; i++)
                   tempFormulaStrings[i]= grammarFormulaStrings[i];
             tempFormulaStrings[row] = dlg.getPhrase();
             grammarFormulaStrings= tempFormulaStrings;
             updateList();
             phrasesMultiList.setSelectedRow(row);
           } //end if not duplicate
        }//end if
        dlg.dispose();
        updateButtons();
    }

    void deleteRow(int row)
   {
        // Both arrays are copied without the given row, keeping order. For example, size 3 and row
        // 1 keep entries 0 and 2. The row must lie in 0..size-1.
        int size = tagStrings.length;
        String[] tempTagStrings = new String[size-1];
        int j = 0;
        for( int i=0; i< size; i++)
        {
             if(i != row)
                   tempTagStrings[j++] = tagStrings[i];
        }
        tagStrings = tempTagStrings;
        String[] tempFormulaStrings = new String[size-1];
        int j1 = 0;
        for( int i=0; i< size; i++)
        {
             if(i != row)
                   tempFormulaStrings[j1++] = grammarFormulaStrings[i];
        }
        grammarFormulaStrings = tempFormulaStrings;
        updateList();
    }

    /**
     * Update the grammar phrase table.
     */
    private void updateList()
   {
        // Each row joins the phrase and tag at the same index, so tagStrings must be at least as
        // long as grammarFormulaStrings.
        if( grammarFormulaStrings != null)
        {
           String[] tempList = new String[grammarFormulaStrings.length];
            for (int i = 0; i < grammarFormulaStrings.length; i++)
           {
                tempList[i] = grammarFormulaStrings[i] + ";" + tagStrings[i];
            }
            try
            {
                phrasesMultiList.setListItems(tempList);
            }
            catch (PropertyVetoException e) {}
       }
       else
           grammarFormulaStrings = new String[0];
    }

   /**
     * Enable the edit and delete buttons only while a phrase is selected.
     */
    private void updateButtons()
    {

        if (phrasesMultiList.getSelectedRow()== -1)
        {
       editButton.setEnabled(false);
       deleteButton.setEnabled(false);
       }
        else
      {
       editButton.setEnabled(true);
       deleteButton.setEnabled(true);
     }


    }
   /**
     * Check for duplicate phrase.
     */
   private boolean checkDup(String dPhrase, String dTag)
   {
      // Uses exact, case-sensitive equals against every stored phrase. It returns true when the
      // phrase is new and false after showing the error box.
      if(grammarFormulaStrings != null)
      {
         for(int i = 0; i< grammarFormulaStrings.length; i++)
         {
            if(grammarFormulaStrings[i].equals(dPhrase))
      {
               invokeMessageBox("Error", "Duplicate Phrase");
               return false;
             }
         }
         return true;
      }
      return true;
   }

    /**
     * Get the context for the workflow step.
     */
    WFContextDefinition getContext()
    {
        // Returns null when the bean has no container or the container has no context definition.
        // setObject and canClose both rely on this null.
        WFWorkflow container = theBean.getContainer();
        if (container == null)
        {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
        {
            return null;
        }
        return context;
    }

    /******************************
     * Extract variable names from the context.
     */
    String[] getVariableNamesFromContext()
    {
        WFWorkflow container = theBean.getContainer();
        if (container == null)
        {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
        {
            return null;
        }
        // Keeps only names whose type name is exactly "com.cisco.grammar.Recognizable", in the
        // context's enumeration order, after the blank first entry.
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        result.addElement("");
        while (nameEnum.hasMoreElements())
        {
            String name = (String) nameEnum.nextElement();
            String typeName = context.getTypeName(name);
            if (typeName.equals("com.cisco.grammar.Recognizable"))
            {
                result.addElement(name);
            }
        }
        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    /**
     * Display a message box
     */
    private void invokeMessageBox(String title, String msg)
    {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentDim = getParent().getSize();
        // The box is centred over the parent using its size before setText resizes it. For
        // example, a 400-wide parent and the 336-wide default give an offset of 32.
        int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }


}
