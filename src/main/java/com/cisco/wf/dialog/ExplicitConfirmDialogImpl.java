package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.DigitGrammar;

/**
 * Asks the caller to confirm: a menu whose grammar (by default 1 for yes, 2 for no) gives the
 * answer; the tag "yes" confirms, any other tag does not.
 */
class ExplicitConfirmDialogImpl extends MenuDialogImpl implements ExplicitConfirmDialog
{
    /** The grammar used when none is set. */
    static final String DEFAULT_GRAMMAR = "dtmf-1=yes|dtmf-2=no";

    ExplicitConfirmDialogImpl()
    {
        // The default grammar is set here, so a later setGrammar call replaces it.
        setGrammar(DigitGrammar.create(DEFAULT_GRAMMAR));
    }

    protected DialogObject.Result perform() throws ApplicationException
    {
        DialogObject.Result r = super.perform();
        // Other results, such as a timeout or too many errors, pass through unchanged. The tag is
        // compared without case, so "YES" also confirms; a null tag does not confirm.
        if (r instanceof SimpleRecognitionDialog.Result)
            return new ConfirmResult("yes".equalsIgnoreCase(((SimpleRecognitionDialog.Result) r).getTag()));
        return r;
    }
}
