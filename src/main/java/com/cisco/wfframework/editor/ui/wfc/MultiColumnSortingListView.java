package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.ui.ColumnClickEvent;
import com.ms.wfc.ui.ColumnClickEventHandler;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;

/**
 * List view in report mode whose rows are sorted by the text of a column when its header is
 * clicked: ascending on the first click, then alternating for further clicks on the same column.
 */
public class MultiColumnSortingListView extends ListView
{
	/**
	 * -1 means no column has been sorted yet, so the first click on any column sorts ascending.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public MultiColumnSortingListView()
	{
		super();
		addOnColumnClick(new ColumnClickEventHandler(this, "columnClick"));
	}

	private void columnClick(Object sender, ColumnClickEvent e)
	{
		// Example: column 2 clicked gives ascending, column 2 again gives descending, then column
		// 1 gives ascending.
		ascending = (e.column == sortColumn) ? !ascending : true;
		sortColumn = e.column;

		// Insertion sort, so rows with equal text keep their order.
		ListItem[] items = getItems();
		for (int i = 1; i < items.length; i++) {
			ListItem item = items[i];
			int j = i - 1;
			while (j >= 0 && compare(items[j], item) > 0) {
				items[j + 1] = items[j];
				j--;
			}
			items[j + 1] = item;
		}
		setItems(items);
	}

	private int compare(ListItem a, ListItem b)
	{
		// Case is ignored, so "abc" and "ABC" compare equal and keep their order.
		int result = columnText(a).compareToIgnoreCase(columnText(b));
		return ascending ? result : -result;
	}

	/**
	 * Column 0 is the item text, column n its sub item n-1; a missing sub item sorts as empty.
	 */
	private String columnText(ListItem item)
	{
		String text = null;
		if (sortColumn == 0)
			text = item.getText();
		else if (sortColumn - 1 < item.getSubItemCount())
			text = item.getSubItem(sortColumn - 1);
		return text == null ? "" : text;
	}
}
