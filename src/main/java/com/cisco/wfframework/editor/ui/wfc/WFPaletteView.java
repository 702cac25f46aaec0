/*
 * Shows a palette's step templates as a flat list view and switches between small and large icons
 * through context-menu handlers. setPalette fills two image lists in step, so each template has
 * the same image index in both. Large mode puts the large list into the small-image slot and keeps
 * the list layout. The smallIconView flag is shared by the menu popup, both click handlers and
 * setPalette. Moving the mouse with the left button held drags the selected template out as a new
 * step.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.palette.WFPalette;
import com.cisco.wfframework.obj.WFStep;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.Menu;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.MouseEventHandler;
import com.ms.wfc.ui.Point;

import java.util.Enumeration;
import java.util.Vector;

public class WFPaletteView extends ListView
{
    private ImageList smallImageList;
    private ImageList largeImageList;
    /**
     * Read by setPalette to pick the image list, and by the popup handler to set the check marks.
     */
    boolean smallIconView = true;


    public void OnContextMenuPopup(Object source, Event e)
    {
        // Menu items 0 and 1 are the small and large entries, and their check marks mirror the
        // current mode.
        if(smallIconView) {
            ((Menu)source).getMenuItem(0).setChecked(true);
            ((Menu)source).getMenuItem(1).setChecked(false);
        }
        else {
            ((Menu)source).getMenuItem(0).setChecked(false);
            ((Menu)source).getMenuItem(1).setChecked(true);
        }


    }

    public void SmallIconStyle_click(Object source, Event e)
    {
            // Only acts when leaving large mode. It puts the small list back into the small-image
            // slot.
            if(!smallIconView) {
            setSmallImageList(smallImageList);
                // 3 = list view
                setView( 3 );
                Point sz = getSize();
                sz.y++;
                setSize(sz);

                }
        smallIconView = true;
    }



    public WFPaletteView()
    {
        addOnMouseMove(new MouseEventHandler(this,"mouseMove"));
        setMultiSelect(false);
        setHideSelection(false);
    }

    public void setPalette(WFPalette p) {
        clear();
        Vector stepTemplates = p.getStepTemplates(null);
        smallImageList = new ImageList();
        largeImageList = new ImageList(new Point(32,32));
            // The small-image slot gets whichever list matches the current mode, and the
            // large-image slot always gets the large list.
            if(this.smallIconView)
            setSmallImageList(smallImageList);
        else
            setSmallImageList(largeImageList);
            setLargeImageList(largeImageList);
        Enumeration e = stepTemplates.elements();
        while(e.hasMoreElements()) {
            WFStepTemplate stepTemplate = (WFStepTemplate)e.nextElement();
            int index = smallImageList.addImage(WFImage.createImage( stepTemplate.getSmallIcon()).getImage());
            WFListItem item = new WFListItem(stepTemplate.getTypeName(), index, stepTemplate);
            // Added right after the small icon, so both lists grow together: the first template is
            // at index 0 in each. This lets the click handlers swap lists without touching the
            // items.
            index = largeImageList.addImage(WFImage.createImage( stepTemplate.getLargeIcon()).getImage());
            addItem(item);
        }
        setView( 3 );
    }

    public void LargeIconStyle_click(Object source, Event e)
    {
            // Only acts when leaving small mode. Because the indices match, the items show their
            // large icons without being rebuilt.
            if(smallIconView) {
                setSmallImageList(largeImageList);
                setView( 3 );
                Point sz = getSize();
                sz.y++;
                setSize(sz);
                }
                smallIconView = false;
    }

    public void mouseMove(Object source, MouseEvent e)
    {
        // 1048576 = left mouse button
        if(Control.getMouseButtons() == 1048576) {
            DataObject dobject;
            try {
                // With no selection, items[0] throws and the catch below ends the attempt without
                // a drag.
                ListItem[] items = getSelectedItems();
                WFListItem item = (WFListItem)items[0];
                WFStepTemplate templ = (WFStepTemplate)item.data;
                WFStep step = templ.createStep();
                dobject = new DataObject();
                // Uses the same data key as the tree view, so a drop target accepts steps from
                // either control.
                dobject.setData("com.cisco.wfframework.obj.WFStep", step);
                doDragDrop(dobject, 2);
            }
            catch (Exception e1) {
            }
        }
    }

    public static class ClassInfo extends Control.ClassInfo
    {
    }

}
