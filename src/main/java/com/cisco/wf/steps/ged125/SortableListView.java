/*
 * Keeps a list view's rows and the shared ExpCallVariables store in step, and sorts the rows by a
 * clicked column. The add, insert and remove overrides build an ICMVariable from the row, make a
 * scalar or array variable object from it, and save the change to the store before changing the
 * list. When no store instance exists they leave the list unchanged. serialize rewrites the whole
 * store from the current rows, and deserialize rebuilds the rows from the store. Header clicks set
 * the column, flip the order and quicksort the items in place.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.ms.wfc.ui.ColumnClickEvent;
import com.ms.wfc.ui.ColumnClickEventHandler;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;

import java.util.Enumeration;

// List view that sorts by the clicked column and keeps ExpCallVariables in step with its items.
public class SortableListView extends ListView
{
    // Details of the Sort - current sort order (1 ascending, 2 descending) & column.
    protected int sortCol;
    /**
     * sortCol starts at 0, the item text; since columnHeaderClick flips sortOrder before sorting,
     * the first click sorts descending.
     */
    protected int sortOrder = 1;

 

    /**
     * Determines if a Given Item Already Exists in the List.
     * 
     * @param s java.lang.String
     * @return boolean true if exists; false otherwise 
     */
    public boolean exists(String s) 
    {    
    	// Only the main text is checked, with case-sensitive equals; sub-items are ignored.
    	if (s == null) return false;
	    ListItem[] allListItems = super.getItems();
	    for (int i = 0; i < allListItems.length; i++) 
	    {
	        ListItem lvi = allListItems[i];
	        if (s.equals(lvi.getText())){
		        return true;
	        }
	    }
        return false;
    }

    public SortableListView() 
    {
        super();
        // The handler is bound by the method name as a string, so renaming columnHeaderClick
        // silently breaks header sorting.
        this.addOnColumnClick(new ColumnClickEventHandler(this, "columnHeaderClick"));
    }

    public void removeItem(ListItem listItem) 
    {
    	
    	if (listItem == null) return;
    	
		ExpCallVariables eccInstance = ExpCallVariables.instance();
		if (eccInstance == null) return;
		ICMVariable varInfo = new ICMVariable();
		varInfo.initializeVariable(listItem);
		ExpCallVarObject varObject = null;
		if (varInfo.isScalar())
			varObject = new ExpCallVarObject(varInfo.getName(), varInfo.getDescription());
		else
			varObject = new ExpCallVarArrayObject(varInfo.getName(), varInfo.getDescription());
    		    
		// The store entry is removed and saved before the row goes, so a missing store leaves both
		// untouched.
		eccInstance.removeAndSaveVariable(varInfo.getName());
    	
    	super.removeItem(listItem);
		
    	
    }

    public void removeItem(int index) 
    {
    	
    	// The row is read by index first because the variable name comes from the row's contents.
    	ListItem listItem = super.getItem(index);
    	
    	if (listItem == null) return;
    	
		ExpCallVariables eccInstance = ExpCallVariables.instance();
		if (eccInstance == null) return;
		ICMVariable varInfo = new ICMVariable();
		varInfo.initializeVariable(listItem);
		ExpCallVarObject varObject = null;
		if (varInfo.isScalar())
			varObject = new ExpCallVarObject(varInfo.getName(), varInfo.getDescription());
		else
			varObject = new ExpCallVarArrayObject(varInfo.getName(), varInfo.getDescription());
    		    
		eccInstance.removeAndSaveVariable(varInfo.getName());
    	
    	super.removeItem(index);
	
    	
    }
    public void sort() 
    {
        ListItem[] listItems = super.getItems();
        // An empty list passes end index -1, which qSortImpl treats as nothing to sort.
        qSortImpl(listItems, 0, listItems.length-1);
        super.setItems(listItems);
    }
    private void qSortImpl(ListItem[] listItems, int beginIndex, int endIndex)
    {
        if (beginIndex < endIndex)
        {
            int middleIndex;
            middleIndex = qSortPartition(listItems, beginIndex, endIndex);
            // Hoare partitioning returns a split point r where the left part is [begin, r]
            // inclusive, hence r rather than r-1 here.
            qSortImpl(listItems, beginIndex, middleIndex);
            qSortImpl(listItems, middleIndex+1, endIndex);
        }
    }
    private int qSortPartition(ListItem[] listItems, int beginIndex, int endIndex)
    {
        // The pivot is held as an index, and each scan compares against whatever item sits at that
        // index.
        int pivot = beginIndex;
        int l = beginIndex - 1;
        int r = endIndex + 1;
        while(true)
        {
            // r moves down past items that sort after the pivot, and l moves up past items the
            // pivot sorts after; out-of-place pairs are swapped until the scans cross.
            do {
                r--;
            } while(qSortCompare(listItems, r, pivot));
            do {
                l++;
            } while(qSortCompare(listItems, pivot, l));
            if (l < r)
                swapItems(listItems, l, r);
            else
                return r;
        }
    }
    public void columnHeaderClick(Object sender, ColumnClickEvent e) {
        sortCol = e.column;
        sortOrder = (sortOrder == 1) ? 2 : 1;
        this.sort();
    }
    public ListItem addItem(ListItem listItem) 
    {
    	
		ExpCallVariables eccInstance = ExpCallVariables.instance();
		// Returns null without adding the row when no store instance exists.
		if (eccInstance == null) return null;
		ICMVariable varInfo = new ICMVariable();
		varInfo.initializeVariable(listItem);
		ExpCallVarObject varObject = null;
		if (varInfo.isScalar())
			varObject = new ExpCallVarObject(varInfo.getName(), varInfo.getDescription());
		else
			varObject = new ExpCallVarArrayObject(varInfo.getName(), varInfo.getDescription());
    		    
		eccInstance.addAndSaveVariable(varInfo.getName(), varObject);
    	
        return super.addItem(listItem);
    }
    /**
     * Returns true when the item at index1 belongs after the one at index2 in the current order;
     * for example, ascending with "b" against "a" gives true.
     */
    private boolean qSortCompare(ListItem[] listItems, int index1, int index2)
    {
        boolean retVal = false;
        String item1 = getValueFromColumn(listItems[index1], sortCol);
        String item2 = getValueFromColumn(listItems[index2], sortCol);
        if (sortOrder == 1) {
            if (item1.compareTo(item2) > 0)
                retVal = true;
        } else {
            if (item1.compareTo(item2) < 0)
                retVal = true;
        }
        return retVal;
    }
    private final void swapItems(ListItem[] listItems, int index1, int index2)
    {
        ListItem listItem;
        listItem = listItems[index1];
        listItems[index1] = listItems[index2];
        listItems[index2] = listItem;
    }
    private final String getValueFromColumn(ListItem listItem, int colNumber)
    {
        String retVal = null;
        // Column 0 maps to the item text and column n to sub-item n-1; e.g. column 2 reads
        // sub-item 1. Other columns give null.
        if (colNumber == 0)
            retVal = listItem.getText();
        else if ((colNumber-1) <= listItem.getSubItemCount())
            retVal = listItem.getSubItem(colNumber-1);
        return retVal;
    }
    
    public void serialize(){
    	
    	ExpCallVariables eccInstance = ExpCallVariables.instance();
    	if (eccInstance == null) return;
    	
    	// The store is cleared first, so rows deleted from the list do not survive the rewrite.
    	eccInstance.removeAllVariables();
    	
    	ExpCallVarObject varObject = null;
		ICMVariable varInfo = new ICMVariable();
		ListItem[] allListItems = super.getItems();
		if (allListItems == null) return;
		
		for(int k = 0; k < allListItems.length; k++){
			varInfo.initializeVariable( allListItems[k]);
			if (varInfo.isScalar())
				varObject = new ExpCallVarObject(varInfo.getName(), varInfo.getDescription());
			else
				varObject = new ExpCallVarArrayObject(varInfo.getName(), varInfo.getDescription());
    		    
			// addVariable is used without a save per row, and a single saveVariables call follows
			// the loop.
			eccInstance.addVariable(varInfo.getName(), varObject);
		}
		
		eccInstance.saveVariables();

    	
    }
    
    public void deserialize()
    {
    	
    	// Rows are cleared before the store check, so the list ends up empty when there is no
    	// store or table.
    	super.removeAllItems();
    	
		ExpCallVariables eccInstance = ExpCallVariables.instance();
		if (eccInstance == null) return;	
    	ExpCallVarTable eccVariables = eccInstance.getVariables();
		if (eccVariables == null) return;
		
		Enumeration e = eccVariables.elements();
		while( e.hasMoreElements()){
		
			ExpCallVarObject eccObj = (ExpCallVarObject)e.nextElement();
			ICMVariable varItem = null;
			if (eccObj instanceof ExpCallVarArrayObject)
				varItem = new ICMVariable( eccObj.getVariableName(), "Array", eccObj.getDescription());
			else
				varItem = new ICMVariable( eccObj.getVariableName(), "Scalar", eccObj.getDescription());
							    			
			// super.addItem is used because this class's addItem would write each variable back to
			// the store while it is being read.
			super.addItem(varItem.convertToListItem());
			
		}
    	
	}

    public ListItem insertItem(int index, ListItem listItem) 
    {

		ExpCallVariables eccInstance = ExpCallVariables.instance();
		if (eccInstance == null) return null;
		ICMVariable varInfo = new ICMVariable();
		varInfo.initializeVariable(listItem);
		ExpCallVarObject varObject = null;
		if (varInfo.isScalar())
			varObject = new ExpCallVarObject(varInfo.getName(), varInfo.getDescription());
		else
			varObject = new ExpCallVarArrayObject(varInfo.getName(), varInfo.getDescription());
    		    
		eccInstance.addAndSaveVariable(varInfo.getName(), varObject);
    	
        // Like addItem, the store is updated and saved before the row is placed at index.
        return super.insertItem(index, listItem);
        
    }

    public static class ClassInfo extends com.ms.wfc.ui.Control.ClassInfo {
    }

}
