/*
 * Wraps a Win32 printer device context so callers can run a print job and draw on its pages,
 * including a picture of a live form. The public constructor gets the DC from the print setup
 * dialog, and the protected one takes a DC that already exists. Both wrap the DC in a
 * PrintGraphics and read the page metrics once. A job goes startDoc, startPage, drawing through
 * getGraphics or printForm, endPage, then endDoc, or abortDoc to cancel. Each of these throws
 * PrinterException with the last system error when the API returns zero or less.
 */
package com.cisco.wfframework.editor.ui.wfc.print;

import com.cisco.wfframework.editor.ui.wfc.Win32;
import com.ms.dll.DllLib;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Graphics;
import com.ms.wfc.ui.Point;
import com.ms.win32.DOCINFO;
import com.ms.win32.PRINTDLG;
import com.ms.win32.RECT;

public class Printer {
    /**
     * Owns the printer DC: PrintGraphics.destroyHandle deletes it, so the handle must not be
     * deleted anywhere else.
     */
    private PrintGraphics graphics;
    private int physWidth;
    private int physHeight;
    private int physOffsetX;
    private int physOffsetY;

    private void initialize(){
        physWidth = Win32.GetDeviceCaps(graphics.getHandle(), Win32.PHYSICALWIDTH);
        physHeight = Win32.GetDeviceCaps(graphics.getHandle(), Win32.PHYSICALHEIGHT);

        // Each offset is doubled so the unprintable margin comes off both opposite edges; a width
        // of 5100 with an offset of 150 gives 5100 - 300 = 4800 device units.
        physOffsetX = 2 * Win32.GetDeviceCaps(graphics.getHandle(), Win32.PHYSICALOFFSETX);
        physOffsetY = 2 * Win32.GetDeviceCaps(graphics.getHandle(), Win32.PHYSICALOFFSETY);
    }

    public int getPrintableHeight() {
        return physHeight - physOffsetY;
    }

    /**
     * Renders the client area of the specified form into the given hDC.
     */
    protected static void RenderClient(int hWnd, int hDC) {
        // PRF_ERASEBKGND | PRF_CLIENT
        Win32.SendMessage(hWnd, Win32.WM_PRINT, hDC,
            12);
    }

    public int getPrintableWidth() {
        return physWidth - physOffsetX;
    }

    public Printer()
        throws PrinterException {

        PRINTDLG pd = new PRINTDLG();
        // The structure size must be set before PrintDlg is called, because the dialog checks it.
        pd.lStructSize = DllLib.sizeOf(PRINTDLG.class);
        // PD_RETURNDC | PD_PRINTSETUP
        pd.Flags = 320;

        // PrintDlg also returns false when the user cancels, and CommDlgExtendedError then gives
        // zero, the same value as INVALID_PRINTER.
        if (!Win32.PrintDlg(pd)) {
            throw new PrinterException(Win32.CommDlgExtendedError());
        }

        // The dialog allocates the device mode and device name blocks. Only the DC is kept, so
        // both blocks are freed here.
        Win32.GlobalFree(pd.hDevMode);
        Win32.GlobalFree(pd.hDevNames);
        graphics = new PrintGraphics(pd.hDC);
        initialize();
    }

    protected Printer(int hDC) {
        graphics = new PrintGraphics(hDC);
        initialize();
    }

    /**
     * Renders the non-client area of the specified form into the given hDC.
     */
    protected static void RenderNonClient(int hWnd, int hDC) {
        Win32.SendMessage(hWnd, Win32.WM_PRINT, hDC,
            Win32.PRF_NONCLIENT);
    }

    public int startDoc(String docName)
        throws PrinterException {

        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        DOCINFO docInfo = new DOCINFO();
        docInfo.cbSize = DllLib.sizeOf(DOCINFO.class);
        docInfo.lpszDocName = docName;
        docInfo.lpszOutput = null;
        docInfo.lpszDatatype = null;
        // DI_APPBANDING
        docInfo.fwType = 1;

        int ret = Win32.StartDoc(graphics.getHandle(), docInfo);
        // StartDoc returns a print job identifier above zero; any other value is a failure, and
        // its reason is read from GetLastError.
        if (ret <= 0) {
            throw new PrinterException(Win32.GetLastError());
        }
        return ret;
    }

    public void abortDoc()
        throws PrinterException {

        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        int ret = Win32.AbortDoc(graphics.getHandle());
        if (ret <= 0) {
            throw new PrinterException(Win32.GetLastError());
        }
    }

    public void printForm(Form form, int x, int y)
        throws PrinterException {

        printForm(form, x, y, .01);
    }

    /**
     * Builds a complete image of the form off screen, then draws it onto the printer graphics at
     * (x, y).
     */
    public void printForm(Form form, int x, int y, double pixelSize)
        throws PrinterException {

        // Create a bitmap for the client area
        int hWnd = form.getHandle();
        // The client area goes into its own bitmap first, because the non-client WM_PRINT pass
        // below paints only the frame.
        Point clientSize = form.getClientSize();
        Bitmap bmpClient = new Bitmap(clientSize.x, clientSize.y);
        RenderClient(hWnd, bmpClient.getGraphics().getHandle());

        // Render the entire form into a bitmap
        int cx = form.getWidth();
        int cy = form.getHeight();
        Bitmap bmp = new Bitmap(cx, cy);
        Graphics g = bmp.getGraphics();
        RenderNonClient(hWnd, g.getHandle());
        // The client image is pasted at its offset inside the window, and child windows are
        // painted after it so it does not cover them.
        g.drawImage(bmpClient, getClientOffset(form));
        RenderChildren(hWnd, g.getHandle());

        // Print the resulting image
        g = getGraphics();
        // The drawn width is cx times the logical size the printer graphics returns for pixelSize,
        // and the height is found the same way; the three-argument overload passes .01.
        g.drawImage(bmp, x, y, cx * g.getLogicalSizeX((float)pixelSize), cy * g.getLogicalSizeY((float)pixelSize), true);
    }

    public void startPage()
        throws PrinterException {

        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        int ret = Win32.StartPage(graphics.getHandle());
        if (ret <= 0) {
            throw new PrinterException(Win32.GetLastError());
        }
    }

    /** 
     * Renders the visible child windows of the specified form into the given hDC.
     */ 
    protected static void RenderChildren(int hWnd, int hDC) { 
        // PRF_CHILDREN | PRF_CLIENT | PRF_CHECKVISIBLE
        Win32.SendMessage(hWnd, Win32.WM_PRINT, hDC, 
            21); 
    } 

    public Graphics getGraphics()
        throws PrinterException {

        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        return (Graphics)graphics;
    }

    public void endDoc()
        throws PrinterException {
        
        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        int ret = Win32.EndDoc(graphics.getHandle());
        if (ret <= 0) {
            throw new PrinterException(Win32.GetLastError());
        }
    }

    public void endPage()
        throws PrinterException {
        
        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        int ret = Win32.EndPage(graphics.getHandle());
        if (ret <= 0) {
            throw new PrinterException(Win32.GetLastError());
        }
    }

    /**
     * Returns the relative position of a form's client area.
     */
    protected static Point getClientOffset(Control control) {
        // Subtracts the window's top-left corner from the screen position of the client origin; a
        // client origin at (108, 131) with the window at (100, 100) gives (8, 31).
        Point point = control.pointToScreen(new Point());
        RECT rect = new RECT();
        Win32.GetWindowRect(control.getHandle(), rect);
        return new Point(point.x - rect.left, point.y - rect.top);
    }

    public Point getPrintableDim() {
        return new Point(getPrintableWidth(), getPrintableHeight());
    }

    public int escape(int escape, byte[] inData, byte[] outData)
        throws PrinterException {
        
        if (graphics == null) {
            throw new PrinterException(PrinterException.INVALID_PRINTER);
        }
        int inLength = 0;
        // A null buffer is passed with length zero, so escapes that send or return no data still
        // work.
        if (inData != null) {
            inLength = inData.length;
        }
        int outLength = 0;
        if (outData != null) {
            outLength = outData.length;
        }
        int ret = Win32.ExtEscape(graphics.getHandle(), escape, inLength, inData, outLength, outData);
        // ExtEscape returns zero when the escape is not supported and a negative value on error,
        // and both cases throw here.
        if (ret <= 0) {
            throw new PrinterException(Win32.GetLastError());
        }
        return ret;
    }

    protected static class PrintGraphics extends Graphics {
        PrintGraphics(int hDC) {
            super(hDC);
        }

        /**
         * Deletes the printer DC before the base class releases its handle, since this wrapper
         * owns the DC.
         */
        protected void destroyHandle() {
            Win32.DeleteDC(getHandle());
            super.destroyHandle();
        }
    }
}
