/*
 * Shows the expanded call variables as a three-column list, with toolbar buttons to add, delete
 * and modify entries, and the list itself holds the data. openDialog reuses one static window, and
 * the closed handler clears it so the next call builds a new one. Adding and modifying both open
 * ICMEditVariableDlg and attach validateVariable to its closing event, which keeps the edit dialog
 * open until the name passes every check. They then read the result from
 * ICMEditVariableDlg.getVariable and store it as a ListItem. During a modify, modifyingVar holds
 * the variable being edited so that validation can accept its unchanged name.
 */
package com.cisco.wf.steps.ged125;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.ColumnHeader;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.ToolBar;
import com.ms.wfc.ui.ToolBarButton;
import com.ms.wfc.ui.ToolBarButtonClickEvent;
import com.ms.wfc.ui.ToolBarButtonClickEventHandler;

import java.util.Enumeration;
import java.util.Vector;

public class ICMExpCallVarDlg extends Form
{
    /**
     * Set only while modifyVariable has its edit dialog open, and null otherwise, so
     * validateVariable can tell an add from a modify.
     */
    ICMVariable modifyingVar = null;
    Container components = new Container();
    ImageList toolBarImageList = new ImageList();
    ToolBar varToolBar = new ToolBar();
    ToolBarButton newVarButton = new ToolBarButton();
    ToolBarButton delVarButton = new ToolBarButton();
    ToolBarButton modVarButton = new ToolBarButton();
    SortableListView ecvList = new SortableListView();
    ColumnHeader descrColHdr = new ColumnHeader();
    ColumnHeader typeColHdr = new ColumnHeader();
    ColumnHeader nameColHdr = new ColumnHeader();
    private static final String TASK_ID                 = "user.task.id";
    private static final String MEDIA_ID                = "user.media.id";
    private static final String LAST_REDIRECTED_ADDR    = "user.last.redirected.address";
    private static final String CONNECTION_TYPE         = "user.connection.type";
    private static final String NUM_STEPS_EXECUTED      = "user.num.steps.executed";
    private static final String SESSION_HANDLED         = "user.session.handled";
    private static final String EXCEPTION_OCCURED       = "user.exception.occured";
    private static final String EXCEPTION_NAME          = "user.exception.name";
    private static final String EXCEPTION_MESSAGE       = "user.exception.message";
    private static final String EXCEPTION_STACK_TRACE   = "user.exception.stack.trace";
    private static final String CONNECT_SCRIPT_NAME     = "user.connect.script.name";
    private static final String CONNECT_SCRIPT_CONFIG   = "user.connect.script.config";
    /**
     * Names that setDefaultListItems adds as Scalar entries with an empty description whenever the
     * list does not already contain them.
     */
    private static final String PREDEFINED_VARIABLES[] = 
    {
        TASK_ID,
        MEDIA_ID,
        LAST_REDIRECTED_ADDR,
        CONNECTION_TYPE,
        NUM_STEPS_EXECUTED,
        SESSION_HANDLED,
        EXCEPTION_OCCURED,
        EXCEPTION_NAME,
        EXCEPTION_MESSAGE,
        EXCEPTION_STACK_TRACE,
        CONNECT_SCRIPT_NAME,
        CONNECT_SCRIPT_CONFIG
    };
    /**
     * Upper bound on name length in validateVariable: a 32-character name passes, and a
     * 33-character name is rejected.
     */
    private static final int MAX_EXPVAR_LENGTH = 32;
    private static ICMExpCallVarDlg instance = null;
    public static void openDialog()
    {
        // A window that is already open gets focus instead of a second copy, and the closed
        // handler resets instance so a later call creates a new one.
        if (ICMExpCallVarDlg.instance == null)
        {
            instance = new ICMExpCallVarDlg();
            instance.show();
        }
        else
        {
            instance.focus();
        }
    }
    private void initListView()
    {
        ((ListView) ecvList).setView(1);
        // The columns are set before the items are loaded, so each item's first and second
        // sub-items appear under Type and Description.
        setColumnHeaders();
        ecvList.deserialize();
        ecvList.sort();
    }
    protected ICMExpCallVarDlg()
    {
        initForm();
        initListView();
    }
    private void setEditMode(boolean mode)
    {
        // The modify and delete buttons start disabled together and always change together, so
        // checking one of them is enough to skip a redundant update.
        if (modVarButton.getEnabled() != mode)
        {
            modVarButton.setEnabled(mode);
            delVarButton.setEnabled(mode);
        }
    }
    private void addNewVariable()
    {
        // The no-argument constructor starts the form with an empty name and type Scalar.
        ICMEditVariableDlg dlg = new ICMEditVariableDlg();
        dlg.addOnClosing(new CancelEventHandler(this, "validateVariable"));
        int result = dlg.showDialog();
        // A cancelled dialog adds nothing; an OK result has already passed validateVariable, which
        // would otherwise have kept the dialog open.
        if (result == DialogResult.OK)
        {
            ICMVariable var = ICMEditVariableDlg.getVariable();
            ListItem item = var.convertToListItem();
            ecvList.addItem(item);
        }
        // Adding clears the selection state, so the buttons that need a selected item are disabled
        // again.
        setEditMode(false);
    }
    private void deleteVariable()
    {
        ListItem[] selItems = ((ListView) ecvList).getSelectedItems();
        if (selItems == null || selItems.length == 0)
        {
            return;
        }
        ListItem item = null;
        // Every selected item is removed, not just the first, and null entries in the selection
        // are skipped.
        for (int k=0; k<selItems.length; k++)
        {
            item = selItems[k];
            if (item == null) continue;
            try
            {
                ecvList.removeItem(item);
            }
            catch (Exception ex)
            {
            }
        }
        setEditMode(false);
    }
    private void initForm()
    {
        IResourceManager resources = new ResourceManager(this, "ICMExpCallVarDlg");
        this.setText("ICM Expanded Call Variables");
        this.setAutoScaleBaseSize(new Point(5, 13));
        this.setBorderStyle(1);
        this.setClientSize(new Point(434, 283));
        this.setMaximizeBox(false);
        this.setMinimizeBox(false);
        this.setStartPosition(1);
        this.addOnClosing(new CancelEventHandler(this, "ICMExpCallVarDlg_closing"));
        this.addOnClosed(new EventHandler(this, "ICMExpCallVarDlg_closed"));
        toolBarImageList.setColorDepth(8);
        toolBarImageList.setImageStream((ImageListStreamer)resources.getObject("toolBarImageList_imageStream"));
        newVarButton.setImageIndex(0);
        newVarButton.setToolTipText("Add New Variable");
        delVarButton.setEnabled(false);
        delVarButton.setImageIndex(1);
        delVarButton.setToolTipText("Delete Variable");
        modVarButton.setEnabled(false);
        modVarButton.setImageIndex(2);
        modVarButton.setToolTipText("Modify Variable");
        varToolBar.setSize(new Point(434, 24));
        varToolBar.setTabIndex(0);
        varToolBar.setAppearance(1);
        varToolBar.setButtons(new ToolBarButton[]
        {
            newVarButton, 
            delVarButton, 
            modVarButton
        });
        varToolBar.setDivider(false);
        varToolBar.setDropDownArrows(true);
        varToolBar.setImageList(toolBarImageList);
        varToolBar.setShowToolTips(true);
        varToolBar.addOnButtonClick(new ToolBarButtonClickEventHandler(this, "varToolBar_buttonClick"));
        ((ListView) ecvList).setBackColor(Color.WINDOW);
        ecvList.setLocation(new Point(0, 24));
        ecvList.setSize(new Point(432, 256));
        ecvList.setTabIndex(2);
        ecvList.setText("sortableListView1");
        ecvList.addOnClick(new EventHandler(this, "ecvList_click"));
        ecvList.addOnDoubleClick(new EventHandler(this, "ecvList_doubleClick"));
        ecvList.addOnLeave(new EventHandler(this, "ecvList_leave"));
        this.setNewControls(
        new Control[] 
        {
            ecvList,
            varToolBar,
        });
    }
    private void varToolBar_buttonClick(Object source, ToolBarButtonClickEvent e)
    {
        ToolBarButton btn = e.button;
        if (btn == null) return;
        // The clicked button is matched against each toolbar button in turn; a button that matches
        // none of them does nothing.
        if (btn.equals(newVarButton))
        {
            addNewVariable();
        }
        else if (btn.equals(delVarButton))
        {
            deleteVariable();
        }
        else if (btn.equals(modVarButton))
        {
            modifyVariable();
        }
    }
    public static void main(String args[])
    {
        Application.run(new ICMExpCallVarDlg());
    }
    private void setColumnHeaders()
    {
        typeColHdr.setText("Type");
        typeColHdr.setWidth(60);
        nameColHdr.setText("Name");
        nameColHdr.setWidth(180);
        descrColHdr.setText("Description");
        descrColHdr.setWidth(180);
        ((ListView) ecvList).setColumns(
        new ColumnHeader[]
        {
            nameColHdr,
            typeColHdr, 
            descrColHdr,
        });
    }
    private void ICMExpCallVarDlg_closing(Object source, CancelEvent e)
    {
    }
    private void setDefaultListItems()
    {
        Vector v = new Vector();

        // Only names missing from the list are collected first and then added, so calling this
        // again adds no duplicates.
        for (int k=0; k<PREDEFINED_VARIABLES.length; k++)
        {
            if (!ecvList.exists(PREDEFINED_VARIABLES[k]))
            {
                v.addElement(PREDEFINED_VARIABLES[k]);
            }
        }
        Enumeration e = v.elements();
        while (e.hasMoreElements())
        {
            // Each default variable is added as a Scalar with an empty description.
            ListItem item = new ListItem((String)e.nextElement(),
                new String[] { "Scalar", "" }
            );
            ecvList.addItem(item);
        }
    }
    private void ecvList_leave(Object source, Event e)
    {
        // Leaving the list disables modify and delete, so they are enabled only right after a
        // click that selects something.
        setEditMode(false);
    }
    public void dispose()
    {
        super.dispose();
        components.dispose();
    }
    public static void closeDialog()
    {
        if (ICMExpCallVarDlg.instance != null)
        {
            // instance is cleared here as well as in the closed handler, so a following openDialog
            // builds a new window.
            instance.close();
            instance = null;
        }
    }
    private void ecvList_click(Object source, Event e)
    {
        // Both buttons are enabled when at least one item is selected; an empty selection disables
        // them.
        ListItem[] items = ((ListView) ecvList).getSelectedItems();
        if (items == null || items.length == 0)
        {
            setEditMode(false);
        }
        else
        {
            setEditMode(true);
        }
    }
    private void ecvList_doubleClick(Object source, Event e)
    {
        modifyVariable();
    }
    private void ICMExpCallVarDlg_closed(Object source, Event e)
    {
        ICMExpCallVarDlg.instance = null;
    }
    private void modifyVariable()
    {
        ListItem[] selItems = ((ListView) ecvList).getSelectedItems();
        if (selItems == null || selItems.length == 0)
        {
            return;
        }
        // Only the first selected item is edited, even when several are selected.
        ListItem modifyingItem = selItems[0];
        modifyingVar = new ICMVariable();
        // The item's text becomes the name, and its first and second sub-items become the type and
        // description.
        modifyingVar.initializeVariable(modifyingItem);
        ICMEditVariableDlg dlg = new ICMEditVariableDlg(modifyingVar);
        dlg.addOnClosing(new CancelEventHandler(this, "validateVariable"));
        int result = dlg.showDialog();
        if (result == DialogResult.OK)
        {
            ICMVariable var = ICMEditVariableDlg.getVariable();
            // This comparison uses ICMVariable.equals, which compares the text of each field, so
            // an edit that changes nothing leaves the list as it is.
            if (!modifyingVar.equals(var))
            {
                ListItem item = var.convertToListItem();
                // The new item is inserted at the old item's index, so the edited variable keeps
                // its place in the list.
                int index = modifyingItem.getIndex();
                try
                {
                    ecvList.removeItem(index);
                    ecvList.insertItem(index, item);
                }
                catch (Exception e)
                {
                }
            }
            setEditMode(false);
        }
        // modifyingVar is cleared after OK and Cancel alike, so a later add gets the full
        // duplicate check.
        modifyingVar = null;
    }
    private void validateVariable(Object source, CancelEvent e) 
    {
        String name;
        ICMEditVariableDlg dlg = (ICMEditVariableDlg)source;
        // Cancelling skips every check, so the dialog closes without saving whatever was typed.
        if (dlg.getDialogResult() != DialogResult.OK)
        {
            return;
        }
        // This is the shared object that the edit dialog's OK handler has just filled from the
        // form fields.
        ICMVariable var = ICMEditVariableDlg.getVariable();
        name = var.getName();

        if (name.length() <= 0)
        {
            MessageBox.show("Variable name cannot be empty", "Variable", 16);
            // Setting cancel on the closing event keeps the edit dialog open so the name can be
            // corrected.
            e.cancel = true;
            return;
        }
        if (name.length() > MAX_EXPVAR_LENGTH)
        {
            MessageBox.show("Variable name cannot have more than " + MAX_EXPVAR_LENGTH + " characters",
                "Variable", 16);
            e.cancel = true;
            return;
        }
        for (int k=0; k < name.length(); k++)
        {
            char ch = name.charAt(k);

            // Whitespace is checked before the character set, so "my var" gets the spaces message
            // rather than the general one.
            if (Character.isWhitespace(ch))
            {
                MessageBox.show("Variable name cannot contain spaces", 
                    "Variable", 16);
                e.cancel = true;
                return;
            }
            // For example, "call_var.1" passes, while "a-b" is rejected at the '-';
            // isLetterOrDigit also accepts letters and digits outside ASCII.
            if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '.')
            {
                MessageBox.show("Variable name can only contain 'a-z', 'A-Z', '0-9', '_' or '.'",
                    "Variable", 16);
                e.cancel = true;
                return;
            }
        }
        // During a modify, an unchanged name would otherwise match its own entry in the list and
        // be rejected as a duplicate.
        if (modifyingVar != null && name.equals(modifyingVar.getName())) return;
        // A new name, or a renamed one, must not match any name already in the list.
        if (ecvList.exists(name))
        {
            MessageBox.show("Variable name already exists",
                "Variable", 16);
            e.cancel = true;
            return;
        }
    }
}
