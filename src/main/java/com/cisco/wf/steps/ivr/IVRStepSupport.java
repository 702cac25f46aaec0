package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogObject;
import com.cisco.doc.Document;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;

/**
 * What the contact steps share: the contact a step works on (its variable, or the contact that
 * triggered the task), the channel of that contact, the prompt of a prompt expression and the
 * run of a dialog.
 */
final class IVRStepSupport
{
    /** The contact variable name that stands for the contact that triggered the task. */
    static final String TRIGGERING_CONTACT = "--Triggering Contact--";

    private IVRStepSupport()
    {
    }

    /**
     * @param contactVarIndex the index of the contact variable, -1 for the triggering contact
     * @return the contact of the variable, or the one that triggered the task
     * @exception WFExecutionException no contact
     */
    static Contact getContact(WFWorkflowTask task, int contactVarIndex, String step)
        throws WFExecutionException
    {
        // Any index other than -1 reads the variable, whose value must be a Contact; null fails
        // here too.
        if (contactVarIndex != -1) {
            Object obj = task.getContext().getValue(contactVarIndex);
            if (!(obj instanceof Contact))
                throw new WFExecutionException("Task:" + task.getID() + " " + step
                    + ": the contact variable holds no contact: " + obj);
            return (Contact) obj;
        }
        // Without a variable, only an application task whose trigger came from a contact can
        // supply one.
        if (!(task instanceof WFAppTask))
            throw new WFExecutionException("Task:" + task.getID() + " " + step + ": Wrong task type "
                + task.getClass().getName());
        ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
        // A null trigger fails this test and is reported as "null" instead of failing on getClass.
        if (!(trigger instanceof ContactApplicationTrigger))
            throw new WFExecutionException("Task:" + task.getID() + " " + step + ": Wrong trigger type "
                + ((trigger == null) ? null : trigger.getClass().getName()));
        return ((ContactApplicationTrigger) trigger).getContact();
    }

    /**
     * @return the contact's channel of the class
     * @exception ChannelUnsupportedException the contact has none
     */
    static Channel getChannel(Contact contact, Class clazz) throws WFExecutionException
    {
        Channel channel = contact.getChannel(clazz);
        // A missing channel is thrown here rather than returned as null, so callers may cast the
        // result to the class they asked for.
        if (channel == null)
            throw new ChannelUnsupportedException("no " + clazz.getName() + " for " + contact);
        return channel;
    }

    /**
     * A String value is a user prompt, a Document a document prompt, a Playable itself.
     *
     * @return the prompt of the expression, null when it has none
     */
    static Playable createPrompt(WFContext context, Expression expr) throws WFEvaluationException
    {
        // No expression means no prompt.
        if (expr == null)
            return null;
        Object value = expr.evaluate(context);
        // Null passes through as null. Playable is tested first, so a value that is already
        // playable is used as it is.
        if (value == null || value instanceof Playable)
            return (Playable) value;
        if (value instanceof String)
            return new UserPrompt((String) value);
        if (value instanceof Document)
            return new DocumentPrompt((Document) value);
        // Any other type fails with its class name. promptTypes must list exactly the types
        // handled above.
        throw new WFEvaluationException("Prompt type mismatch: " + value.getClass().getName());
    }

    /**
     * @return the types a prompt expression may have: String, Playable, Document
     */
    static Class[] promptTypes()
    {
        // Builds a new array on each call, so a caller may change it.
        return new Class[] {String.class, Playable.class, Document.class};
    }

    /**
     * Runs the dialog; an interrupted wait is thrown as an ApplicationInterruptedException.
     */
    static DialogObject.Result invoke(DialogObject dialog) throws ApplicationException
    {
        try {
            return dialog.invoke();
        } catch (InterruptedException e) {
            // The InterruptedException is kept as the cause.
            throw new ApplicationInterruptedException("DialogObject Interrupted: " + e.getMessage(), e);
        }
    }

    static Class classForName(String className)
    {
        try {
            // A missing class becomes NoClassDefFoundError, so callers need not handle
            // ClassNotFoundException.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
