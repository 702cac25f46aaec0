package com.cisco.wfframework.editor.ui.wfc;

import com.ms.win32.DOCINFO;
import com.ms.win32.PRINTDLG;
import com.ms.win32.RECT;

import java.io.File;

/**
 * The Win32 API functions and constants the editor calls. The temporary path is the Java
 * temporary directory. No window handles, printers or device contexts exist on this platform:
 * the print dialog reports that there is no default printer, device functions fail with an
 * invalid handle and window rectangles are empty.
 */
public class Win32
{
	/**
	 * These keep their Win32 values so calling code can pass them on unchanged.
	 */
	public static final int WM_PRINT = 0x0317;
	public static final int PRF_NONCLIENT = 0x0002;
	public static final int PHYSICALWIDTH = 110;
	public static final int PHYSICALHEIGHT = 111;
	public static final int PHYSICALOFFSETX = 112;
	public static final int PHYSICALOFFSETY = 113;

	/** CommDlgExtendedError: no default printer. */
	private static final int PDERR_NODEFAULTPRN = 0x1008;
	/** GetLastError: the handle is invalid. */
	private static final int ERROR_INVALID_HANDLE = 6;

	private Win32() {}

	/**
	 * Appends the temporary directory, ending with a separator, to the buffer.
	 * @return the length of the path
	 */
	public static int GetTempPath(int nBufferLength, StringBuffer lpBuffer)
	{
		String path = System.getProperty("java.io.tmpdir");
		// A trailing separator is ensured so callers can append a file name directly, e.g. /tmp
		// becomes /tmp/.
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		// nBufferLength is not checked; the whole path is appended, and the returned length counts
		// only the path, not earlier buffer content.
		lpBuffer.append(path);
		return path.length();
	}

	public static boolean GetWindowRect(int hWnd, RECT lpRect)
	{
		// Only left and top are set; right and bottom keep what the caller put there.
		lpRect.left = 0;
		lpRect.top = 0;
		return false;
	}

	public static int SendMessage(int hWnd, int Msg, int wParam, int lParam)
	{
		return 0;
	}

	/**
	 * @return false: no printer can be chosen
	 */
	public static boolean PrintDlg(PRINTDLG lppd)
	{
		// The handles are zeroed so a caller never works with old values after the false return.
		lppd.hDC = 0;
		lppd.hDevMode = 0;
		lppd.hDevNames = 0;
		return false;
	}

	public static int CommDlgExtendedError()
	{
		// Always reports a missing default printer, so a failed PrintDlg is never taken for a user
		// cancel, which Win32 reports as 0.
		return PDERR_NODEFAULTPRN;
	}

	public static int GetLastError()
	{
		return ERROR_INVALID_HANDLE;
	}

	public static int GetDeviceCaps(int hdc, int nIndex)
	{
		return 0;
	}

	public static int GlobalLock(int hMem)
	{
		return 0;
	}

	public static boolean GlobalUnlock(int hMem)
	{
		return false;
	}

	public static int GlobalFree(int hMem)
	{
		return hMem;
	}

	public static boolean DeleteDC(int hdc)
	{
		return false;
	}

	public static int StartDoc(int hdc, DOCINFO lpdi)
	{
		return 0;
	}

	public static int StartPage(int hdc)
	{
		return 0;
	}

	public static int EndPage(int hdc)
	{
		return 0;
	}

	public static int EndDoc(int hdc)
	{
		return 0;
	}

	public static int AbortDoc(int hdc)
	{
		return 0;
	}

	public static int ExtEscape(int hdc, int nEscape, int cbInput, byte[] lpszInData, int cbOutput, byte[] lpszOutData)
	{
		return 0;
	}
}
