/*
 * Pairs a flat toolbar with a context view and gives both the same three variable commands: new,
 * delete and modify. The constructor configures the toolbar, then the view, then the view's
 * right-click menu, and only then adds the controls and binds every command to a handler method on
 * the context view. updateCommands asks the view which commands are currently allowed and enables
 * or disables each menu item together with its matching toolbar button.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.ToolBar;
import com.ms.wfc.ui.ToolBarButton;
import com.ms.wfc.ui.ToolBarButtonClickEventHandler;

public class WFContextControl extends Control{
    ToolBar toolBar = new ToolBar();
    ImageList toolBarImageList = new ImageList();
    ToolBarButton newVarButton = new ToolBarButton();
    ToolBarButton deleteVarButton = new ToolBarButton();
    ToolBarButton modifyVarButton = new ToolBarButton();
    WFContextView contextView = new WFContextView();
    ContextMenu nameValuePairMenu = new ContextMenu();
    MenuItem newVarMenuItem = new MenuItem();
    MenuItem deleteVarMenuItem = new MenuItem();
    MenuItem modifyVarMenuItem = new MenuItem();

    /**
     * Field initializers run before the constructor body, so this manager already exists when
     * initToolbar reads the toolbar image stream. The "Form1" name and the stream key must match
     * the resources packaged with this class.
     */
    IResourceManager resources = new ResourceManager(this,"Form1");

    /**
     * initControl runs last so that handlers are bound only after every control and menu item has
     * been configured.
     */
    public WFContextControl(){
        this.initToolbar();
        this.initContextView();
        this.initContextViewMenu();
        this.initControl();
    }

    private void initToolbar() {
        // Image indices 0, 1 and 2 pick the new, delete and modify pictures by position from the
        // image stream loaded just below.
        newVarButton.setImageIndex(0);
        newVarButton.setText("insertVarButton");
        newVarButton.setToolTipText("New Variable");
        toolBarImageList.setColorDepth(com.ms.wfc.ui.ColorDepth.DEPTH8BIT);
        toolBarImageList.setImageStream((com.ms.wfc.ui.ImageListStreamer)resources.getObject("imageList1_imageStream"));
        deleteVarButton.setImageIndex(1);
        deleteVarButton.setText("deleteVarButton");
        deleteVarButton.setToolTipText("Delete Variable");
        modifyVarButton.setImageIndex(2);
        modifyVarButton.setText("modifyVarButton");
        modifyVarButton.setToolTipText("Modify Variable");
        toolBar.setDock(com.ms.wfc.ui.DockStyle.TOP);
        toolBar.setLocation(new com.ms.wfc.ui.Point(9, 2));
        toolBar.setSize(new com.ms.wfc.ui.Point(256, 26));
        toolBar.setTabIndex(0);
        toolBar.setAppearance(com.ms.wfc.ui.ToolBarAppearance.FLAT);
        toolBar.setButtons(new com.ms.wfc.ui.ToolBarButton[] {
            newVarButton,
            deleteVarButton,
            modifyVarButton});
        toolBar.setButtonSize(new com.ms.wfc.ui.Point(16, 16));
        toolBar.setDropDownArrows(true);
        toolBar.setImageList(toolBarImageList);
        toolBar.setWrappable(false);
        toolBar.setShowToolTips(true);
    }

    /**
     * Queries the view for all three permissions first, then updates each command separately. A
     * change is written only when it differs from the current menu item state, and the button is
     * set at the same moment as its menu item.
     */
    public void updateCommands(){
         boolean newVarEnabled = contextView.canAddVar();
         boolean modifyVarEnabled = contextView.canModifyVar();
         boolean deleteVarEnabled = contextView.canDeleteVar();

         // Only the menu item's state is compared. For example, if canAddVar returns false while
         // the menu item is enabled, both the item and the button are disabled. A second call that
         // still returns false changes nothing.
         if(newVarMenuItem.getEnabled()!=newVarEnabled){
             newVarMenuItem.setEnabled(newVarEnabled);
             newVarButton.setEnabled(newVarEnabled);
         }
         if(modifyVarMenuItem.getEnabled()!=modifyVarEnabled){
             modifyVarMenuItem.setEnabled(modifyVarEnabled);
             modifyVarButton.setEnabled(modifyVarEnabled);
         }
         if(deleteVarMenuItem.getEnabled()!=deleteVarEnabled){
            deleteVarMenuItem.setEnabled(deleteVarEnabled);
            deleteVarButton.setEnabled(deleteVarEnabled);
         }
    }

    private void initContextView() {
        contextView.setDock(com.ms.wfc.ui.DockStyle.FILL);
        contextView.setBackColor(com.ms.wfc.ui.Color.WINDOW);
        // The view starts disabled and uses nameValuePairMenu as its right-click menu, so those
        // menu items act on this view.
        contextView.setContextMenu(nameValuePairMenu);
        contextView.setEnabled(false);
        contextView.setLocation(new com.ms.wfc.ui.Point(9, 34));
        contextView.setSize(new com.ms.wfc.ui.Point(256, 1000));
        contextView.setTabIndex(1);
        contextView.setText("WFContextView1");
    }

    private void initControl() {
        this.setNewControls(new com.ms.wfc.ui.Control[] {
            toolBar,
            contextView});
        // Every toolbar click goes to the single varEventHandler method on the view, which has to
        // tell the buttons apart itself. Each menu item is bound to its own view method. All of
        // these methods are found by name string.
        toolBar.addOnButtonClick(new ToolBarButtonClickEventHandler(this.getContextView(),"varEventHandler"));
        newVarMenuItem.addOnClick(new EventHandler(this.getContextView(),"addNewVariable"));
        deleteVarMenuItem.addOnClick(new EventHandler(this.getContextView(), "deleteVariable"));
        modifyVarMenuItem.addOnClick(new EventHandler(this.getContextView(), "modifyVariable"));
    }

    public WFContextView getContextView(){
        return contextView;
    }

    private void initContextViewMenu(){
        newVarMenuItem.setText("New Variable");
        deleteVarMenuItem.setText("Delete Variable");
        modifyVarMenuItem.setText("Modify Variable");
        // This order sets the order in which the right-click menu lists the items.
        nameValuePairMenu.setMenuItems(new com.ms.wfc.ui.MenuItem[] {
            newVarMenuItem,
            deleteVarMenuItem,
            modifyVarMenuItem});
    }
    static public class ClassInfo extends com.ms.wfc.ui.Control.ClassInfo{
    }



}
