package com.cisco.wfframework.editor.ui.wfc.print;

import com.ms.wfc.ui.Graphics;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.Rectangle;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Records strings at absolute points, then prints them tiled across as many pages as the recorded
 * extent needs.
 */
public class PrintGraphicsRecorder 
{
    private int fromWid = 0;
    private int fromHt = 0;
    private int toWid = 0;
    private int toHt = 0;
    private Hashtable stringTable = new Hashtable();
    private int charWidth;
    private int lineHeight;
    private Printer printer;

    public PrintGraphicsRecorder(Printer prntr)
    {
	printer= prntr;   
    }
    
    public void drawString(String s, Point p) throws PrinterException
    {
	Graphics g = printer.getGraphics();

	// The bounds start at 0, so the recorded area always includes the origin.
	fromWid =  fromWid < p.x ? fromWid : p.x;
	fromHt  =  fromHt  < p.y ? fromHt  : p.y;
	toWid   =  toWid   > p.x + g.getTextSize(s).x ? toWid : p.x + g.getTextSize(s).x;
	toHt    =  toHt    > p.y + g.getTextSize(s).y ? toHt : p.y + g.getTextSize(s).y;

	stringTable.put(new Point(p.x, p.y), s);
	// The character width and line height come from the most recent call; before any call they are
	// 0.
	charWidth = g.getTextSize("a").x;
	lineHeight = g.getTextSize("A").y;
    }

    private void play(Rectangle srcRect) throws PrinterException
    {
	Graphics g = printer.getGraphics();

	Enumeration e = stringTable.keys();
			
	while (e.hasMoreElements())
	{
	    Point pt = (Point)e.nextElement();
	    if (srcRect.contains(pt))
	    {
		// Translates to page-relative coordinates.
		Point drawPt = new Point(pt.x - srcRect.x, pt.y - srcRect.y);
		g.drawString((String)stringTable.get(pt),drawPt);
	    }
	}
    }
            
    public void play() throws PrinterException
    {
	
	int destX = toWid;
	int destY = toHt;
	int pageWidth = printer.getPrintableWidth();
	int pageHeight = printer.getPrintableHeight();
	int pgX = pageWidth;
	int pgY = pageHeight;

	// One character width and one line height are kept free at the right and bottom of each page.
	pgX = pgX - charWidth;
	pgY = pgY - lineHeight;
	
	int fromWidth = 0;
	int fromHeight = 0;
	int toWidth = pgX < destX ? pgX : destX;
	int toHeight = pgY < destY ? pgY : destY;	
	
	// With pageWidth 1000, charWidth 10 and toWid 2500, the columns are 0-990, 991-1990 and
	// 1991-2500. Rows are done the same way, left to right and then down. A page is only started
	// when some string point falls inside its rectangle.
	while (true)
	{
	    // print the current page rectangle, if anything falls inside it
	    Rectangle imageRect = new Rectangle(fromWidth,
						fromHeight,
						toWidth - fromWidth,
						toHeight - fromHeight);


	    if (anyStringsInRect(imageRect) == true)
	    {
		printer.startPage();
		play(imageRect);
		printer.endPage();	
	    }
	    
	    // stop once the bottom right corner of the image has been printed
	    if (toWidth == destX && toHeight == destY) break;
	    
	    // move to the next page to the right while the image is wider
	    if (toWidth < destX)
	    {
		fromWidth =  toWidth + 1;
		toWidth =  toWidth + pageWidth <= destX ? toWidth + pageWidth : destX;
	    }
	    
	    else	// toWidth == destX, so go back to the left edge and shift down
	    {	
		fromWidth =  0;
		toWidth =  pgX < destX ? pgX : destX;
		
		// set the next level of fromHeight and toHeight
		if (toHeight < destY )
		{
		    fromHeight = toHeight + 1;
		    toHeight = toHeight + pageHeight <= destY ? toHeight + pageHeight : destY;
		}
	    }    
	} 
    }
    
    private boolean anyStringsInRect(Rectangle srcRect)
    {
	Enumeration e = stringTable.keys();
	    
	while(e.hasMoreElements())
	{
	    Point pt = (Point)e.nextElement();
	    if(srcRect.contains(pt))
	    {
		return true;
	    }
	}
	return false;
    }
    
    public void splitOverPages() throws PrinterException
    {
	Graphics g = printer.getGraphics();
	
	// work on a copy of the stringTable
	Hashtable workingSet = new Hashtable();
	for(Enumeration e = stringTable.keys(); e.hasMoreElements(); )
	{
	    Point aPt = (Point) e.nextElement();
	    workingSet.put(aPt, stringTable.get(aPt));
	}

	
	int pageWidth = printer.getPrintableWidth();
	int maxAllowedX = pageWidth - charWidth;
	int pageNumber = 1;
	// Each pass handles the points that fit under maxAllowedX and then moves the limit one page to
	// the right. Remainders added during a pass are picked up in later passes. With an empty table
	// the loop does not run.
	while(!workingSet.isEmpty())
	{
	    Enumeration e = workingSet.keys();
	    while(e.hasMoreElements())
	    {
		Point pt = (Point)e.nextElement();
		// finish processing the point if it does not 
		// exceed the maxX.
		// maxX is one char width short of the page width,
		// so the last char of a page is left blank
		
		if(pt.x <= maxAllowedX)
		{
		    String str = (String)workingSet.get(pt);
		    // if the point exceeds the max, split the
		    // string at the appropriate position
		    if(pt.x  + g.getTextSize(str).x > maxAllowedX)
		    {
			// work out the number of chars of the string
			// that still fit on the current page
			int saved = (((pageNumber * pageWidth) - pt.x)/charWidth);
			Point ptOnNextPage = new Point(pageNumber * pageWidth +1
			    				,pt.y);
			// update the original stringTable to reflect
			// the change
			stringTable.put(pt, str.substring(0, saved ));
			stringTable.put(ptOnNextPage, str.substring(saved,
			    str.length()));
			// note that we add the new string to the 
			// workingSet itself so we can process it for the
			// maxX of the next page too
			workingSet.put(ptOnNextPage, str.substring(saved,
			    str.length()));
		    }
		    // remove from the working set even if it did not
		    // exceed the max
		    workingSet.remove(pt);
		}
	    }
	    maxAllowedX += pageWidth;
	    pageNumber++;
	}
    }
}
