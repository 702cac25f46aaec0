package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.steps.core.StepDelay;

/**
 * A Step that makes a queued contact wait the number of seconds its expression gives. The wait
 * is interruptible, so a resource that becomes available while the contact waits in the queue
 * cuts it short.
 */
public class QueueDelayStep extends StepDelay
{
    /** A version id for serialization. */
    static final long serialVersionUID = 6312948130597711263L;

    public QueueDelayStep()
    {
        super();
    }

    /** Sets the delay from the expression the customizer built. */
    public void setExpr(Expression expr)
    {
        // This class keeps no reference to expr and passes on only its formula. A null expr throws
        // NullPointerException.
        setFormula(expr.getFormula());
    }
}
