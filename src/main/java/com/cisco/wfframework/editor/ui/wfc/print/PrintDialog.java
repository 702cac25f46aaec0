/*
 * Wraps the native Win32 print dialog. The constructor fills a PRINTDLG structure, the setters
 * adjust its Flags bits and page and copy fields before doModal shows the dialog, and the getters
 * read the user's choices back afterward. Device, driver and port names are read lazily from the
 * dialog's hDevNames memory and cached in DevNames. The returned device context is handed to a
 * Printer once. doModal and finalize both release the global handles and the DC still held by the
 * structure.
 */
package com.cisco.wfframework.editor.ui.wfc.print;

import com.cisco.wfframework.editor.ui.wfc.Win32;
import com.ms.dll.DllLib;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.win32.DEVNAMES;
import com.ms.win32.PRINTDLG;

public class PrintDialog
{
    private PRINTDLG printDlg;
    private DevNames devNames;
    private Printer printer;
	    
    public PrintDialog(Form form)
    {
	this.printDlg = new PRINTDLG();
	// The native dialog reads this size field to recognise the structure, so it must be filled
	// before PrintDlg is called.
	printDlg.lStructSize = DllLib.sizeOf(PRINTDLG.class);
	// PD_RETURNDC | PD_NOSELECTION | PD_NOPAGENUMS | PD_USEDEVMODECOPIESANDCOLLATE | PD_HIDEPRINTTOFILE
	printDlg.Flags = 1310988;
	printDlg.nCopies = 1;
		
	if (form != null)
	{
	    // Makes the form's window the owner of the dialog.
	    printDlg.hwndOwner = form.getHandle();
	}
    }
		
    public boolean getPrintToFile()
    {
	// Reads back the same 0x20 bit that setPrintToFile sets or clears.
	if ((printDlg.Flags & 0x20) == 0)
	{
	    return false;
	}
	return true;
    }
	    
    public void setPrintToFile(boolean value)
    {
	if (value)
	{
	    printDlg.Flags |= 0x20;
	}
	else
	{
	    printDlg.Flags &= ~0x20;
	}
    }
	    
    public void enablePrintToFile()
    {
	// Clears the 0x100000 bit, which the constructor's initial Flags include.
	printDlg.Flags &= ~0x100000;
    }
	    
    public String getDeviceName()
    {
	if (devNames == null)
	{
	    // The names are decoded once from hDevNames and cached until the next doModal resets
	    // devNames.
	    devNames = new DevNames(printDlg);
	}
	return devNames.deviceName;
    }
	    
    public void setFromToPages(short from, short to)
    {
	// Clears bit 8, which the constructor's initial Flags set, before storing the page bounds;
	// setMinMaxPages does the same.
	printDlg.Flags &= ~8;
	printDlg.nFromPage = from;
	printDlg.nToPage = to;
    }
	    
    public void setRangeType(int rangeType)
    {
	// MASK is 0|1|2 = 3, so the low two bits are cleared first; for example PAGE_NUMBERS then
	// leaves them as 2, while ALL_PAGES leaves them as 0.
	printDlg.Flags &= ~RangeType.MASK;
	printDlg.Flags |= rangeType;
    }
	
    public int getRangeType()
    {
	return printDlg.Flags & RangeType.MASK;
    }
	    
    public void enableSelectionRange()
    {
	printDlg.Flags &= ~4;
    }
    
    public int getFromPage()
    {
	return printDlg.nFromPage;
    }
			
    public int getToPage()
    {
	return printDlg.nToPage;
    }
	

    public boolean getCollate()
    {
	if ((printDlg.Flags & 0x10) == 0)
	{
	    return false;
	}
	return true;
    }

    public void setCollate(boolean value)
    {
	if (value)
	{
	    printDlg.Flags |= 0x10; 
	}
	else
	{
	    printDlg.Flags &= ~0x10;
	}
    }

    public Printer getPrinter()
    {
	if (printer == null)
	{
	    printer = new Printer(printDlg.hDC);
	    // Ownership of the DC moves to the Printer: zeroing hDC stops cleanupPrintDlg from
	    // deleting it, and the cached printer is returned on later calls until doModal runs again.
	    printDlg.hDC = 0;
	}
	return printer;
    }

    private static class DevNames
    {
	public String driverName;
	public String deviceName;
	public String outputName;
		
	private static Class devNamesClass;
		
	public DevNames(PRINTDLG pd)
	{
	    // GlobalLock gives the address of the DEVNAMES block; each name is an ANSI string stored
	    // at an offset from that address.
	    int pDevNames = Win32.GlobalLock(pd.hDevNames);
			
	    // hDevNames is processed differently than other functions here,
	    // because we don't really care if it fails, we just need the values
	    // if there are any (like when the user cancels the dialog without
	    // having set anything).
	    DEVNAMES devNames = (DEVNAMES)DllLib.ptrToStruct(devNamesClass != null ? devNamesClass : (devNamesClass = classForName("com.ms.win32.DEVNAMES")), pDevNames);
	    if (devNames != null)
	    {
		driverName = DllLib.ptrToStringAnsi(pDevNames + devNames.wDriverOffset);
		deviceName = DllLib.ptrToStringAnsi(pDevNames + devNames.wDeviceOffset);
		outputName = DllLib.ptrToStringAnsi(pDevNames + devNames.wOutputOffset);
	    }

	    // Unlocks the block so that cleanupPrintDlg can later free the handle.
	    Win32.GlobalUnlock(pd.hDevNames);
	}

	private static Class classForName(String s)
	{
	    try
		{
		    return Class.forName(s);
		}
	    catch (ClassNotFoundException e)
		{
		    // A missing DEVNAMES class is reported as an unchecked error, since the DevNames
		    // constructor declares no exceptions.
		    throw new NoClassDefFoundError(e.getMessage());
		}
	}
    }

    public void setCopies(short value)
    {
	printDlg.nCopies = value;
    }
	    

    protected void finalize()
    {
	// Frees any handles and DC still held by the structure when the dialog is collected.
	cleanupPrintDlg();
    }
	    
    public int getCopies()
    {
	return printDlg.nCopies;
    }
	    
    public void disableNetwork()
    {
	printDlg.Flags |= 0x200000; 
    }
	    
    public String getDriverName()
    {
	if(devNames == null)
	{
	    devNames = new DevNames(printDlg);
	}
	return devNames.driverName;
    }

    public void setMinMaxPages(short minPage, short maxPage)
    {
	printDlg.Flags &= ~8;
	printDlg.nMinPage = minPage;
	printDlg.nMaxPage = maxPage;
    }
	    
    private void cleanupPrintDlg()
    {
	// Each handle is zeroed after release, so repeated calls from doModal and finalize never free
	// it twice.
	if ( printDlg.hDevNames != 0 )
	    {
		Win32.GlobalFree(printDlg.hDevNames);
		printDlg.hDevNames = 0;
	    }
	if ( printDlg.hDevMode != 0 )
	    {
		Win32.GlobalFree(printDlg.hDevMode);
		printDlg.hDevMode = 0;
	    }
	if ( printDlg.hDC != 0 )
	    {
		Win32.DeleteDC(printDlg.hDC);
		printDlg.hDC = 0;
	    }
    }
	    
    public boolean doModal()
    {
	// We allow print dialog be shown more than once
	cleanupPrintDlg();
	// The cached names and printer belong to the previous run, so they are dropped and rebuilt
	// from the new results.
	devNames = null;
	printer = null;
		
	return Win32.PrintDlg(printDlg);
    }

    public String getOutputPortName()
    {
	if (devNames == null)
	{
	    devNames = new DevNames(printDlg);
	}
	return devNames.outputName;
    }
	    
	// Range type flags from RangeType, and one of them should be set
	public static class RangeType
	{
	    public static final int ALL_PAGES = 0;		// PD.ALLPAGES;
	    public static final int SELECTION = 1;		// PD.SELECTION;
	    public static final int PAGE_NUMBERS = 2;	// PD.PAGENUMS;

	    static final int MASK = ALL_PAGES | SELECTION | PAGE_NUMBERS;
	}
	
}
