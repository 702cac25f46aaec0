package com.cisco.dialog;

/**
 * <code>ImplicitConfirmDialog</code> is the interface for implicit confirmation.
 */
public interface ImplicitConfirmDialog extends ConfirmDialog {

}
