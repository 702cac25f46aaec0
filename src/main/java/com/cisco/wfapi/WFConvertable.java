package com.cisco.wfapi;

import com.cisco.wfapi.step.WFStep;

import java.io.IOException;

/**
 * The <code>WFConvertable</code> interface should be implemented by all
 * {@link WFStep workflow steps} that must be converted from one version to
 * another.
 *
 */
public interface WFConvertable {

    /**
     * Performs all the conversion tasks of this step, usually dependent on the return values of
     * <code>converter.getVersionId()</code> (unless the version-dependency is handled by the engine itself).
     * @param step the step being converted
     * @param converter <code>WFConverter</code> provided by engine: if this step needs to be replaced, inserted etc, all the
     * methods of <code>WFConverter</code> should be used.
     * @see WFConverter
     * @throws IOException as all ObjectInput/ObjectOutput derivates...
     */
    public void convert(WFStep step, WFConverter converter)
    throws IOException;
}
