package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.WFDTContainerConfig;
import com.cisco.wfframework.editor.debugger.WorkflowDebugger;
import com.ms.lang.Delegate;

/**
 * Connects to the engine configured in the editor options while a WFConnectProgressDialog is
 * shown, then closes the dialog. The dialog reads the outcome from getErrorCode: CONNECT_SUCCESS,
 * CONNECT_ERROR (with getErrorMessage) or CONNECT_ABORTED when the user cancelled.
 */
public class ConnectThread extends Thread {
	private WFConnectProgressDialog dialog;
	/**
	 * Starts as success; the dialog marks a cancel through setErrorCode with CONNECT_ABORTED.
	 */
	private int errorCode = WFConnectProgressDialog.CONNECT_SUCCESS;
	private String errorMessage = null;

	/**
	 * Delegate used to close the dialog on the UI thread.
	 */
	private static final class closeDel extends Delegate {
		public closeDel(Object target) {
			// Binds to the target's public no-argument void method close.
			super(target, "close", "()V");
		}
	}

	public ConnectThread(WFConnectProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Looks up the engine's remote interface and records the outcome, unless the user cancelled
	 * meanwhile; then closes the dialog.
	 */
	public void run() {
		int code = WFConnectProgressDialog.CONNECT_SUCCESS;
		String message = null;
		try {
			WFDTContainerConfig config = WFDTContainerConfigPropertiesFileImpl.instance();
			new WorkflowDebugger(config.getEngineHostname(), config.getRMIPort());
		} catch (Exception e) {
			code = WFConnectProgressDialog.CONNECT_ERROR;
			message = e.getMessage();
		}
		// The check and the write share setErrorCode's lock, so a cancel made while connecting is
		// never overwritten by the connect's outcome.
		synchronized (this) {
			if (errorCode != WFConnectProgressDialog.CONNECT_ABORTED) {
				errorCode = code;
				errorMessage = message;
			}
		}
		// The dialog is closed on its own UI thread, whatever the outcome and also after a cancel.
		dialog.invokeAsync(new closeDel(dialog), new Object[0]);
	}

	public synchronized int getErrorCode() {
		return errorCode;
	}

	public synchronized void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public synchronized String getErrorMessage() {
		return errorMessage;
	}
}
