package com.cisco.wf.steps.ged125;

import com.ms.wfc.ui.ListItem;

/**
 * A name, type and description triple that maps to a list row: text, subitem 0 and subitem 1.
 */
public class ICMVariable
{
	private String name = null;
	private String type = null;
	private String descr = null;

	public void setDescription(String descr)
	{
		this.descr = descr;
	}
	public String getDescription()
	{
		return this.descr;
	}
	public ICMVariable()
	{
		this.name = "";
		this.type = "Scalar";
		this.descr = "";
	}
	public ICMVariable(String name, String type, String descr)
	{
		// This calls the same-named void method, not a constructor, to set all three fields.
		ICMVariable(name, type, descr);
	}
	public void initializeVariable(ListItem item)
	{
		if (item == null)
		{
			// A null item sets every field to null, so isScalar would then throw.
			ICMVariable(null, null, null);
			return;
		}
		setName(item.getText());
		setType(item.getSubItem(0));
		setDescription(item.getSubItem(1));
	}
	public boolean isScalar()
	{
		// Type matching is exact and case-sensitive against "Scalar".
		return type.equals("Scalar");
	}
	/**
	 * This is an overload, not an override of Object.equals, and it compares the text of each field,
	 * so equal text in different objects is equal.
	 */
	public boolean equals(ICMVariable var)
	{
		if (sameText(this.name, var.getName()) && sameText(this.type, var.getType()) && sameText(this.descr, var.getDescription()))
			return true;
		return false;
	}
	private static boolean sameText(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
	// Plain method (not a constructor) that sets all three fields at once.
	public void ICMVariable(String name, String type, String descr)
	{
		this.name = name;
		this.type = type;
		this.descr = descr;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return this.name;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getType()
	{
		return this.type;
	}
	public ListItem convertToListItem()
	{
		// A null name gives a null item instead of a row.
		if (name == null) return null;

		return new ListItem(this.name, new String[] { this.type, this.descr });
	}
}
