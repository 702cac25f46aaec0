/*
 * A ListItem with an extra data object that code in this package can read or replace.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.io.IDataStream;
import com.ms.wfc.ui.ListItem;

public class WFListItem extends ListItem
{
	protected Object data;
	
	public WFListItem() {
		super();
		data = null;
	}

	public WFListItem(IDataStream stream) {
		super(stream);
		data = null;
	}

	/**
	 * Constructors given only text, or text and image, store the text as data; the others set null
	 * unless data is passed in.
	 */
	public WFListItem(String text) {
		super(text);
		data = text;
	}

	public WFListItem(String text, int image) {
		super(text, image);
		data = text;
	}

	public WFListItem(String text, String[] subItems) {
		super(text, subItems);
		data = null;
	}

	public WFListItem(String text, int image, String[] subItems) {
		super(text, image, subItems);
		data = null;
	}
	
	public WFListItem(String text, int image, Object data){
		super(text,image);
		this.data = data;
	}
}
