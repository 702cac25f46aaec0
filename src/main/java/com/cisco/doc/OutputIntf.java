package com.cisco.doc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Something that produces its content by writing it to a stream, such as
 * a document generated on demand.
 *
 * @see com.cisco.doc.util.OutputPipe
 */
public interface OutputIntf {

    /**
     * Writes the content to the given stream and closes it.
     *
     * @param out the stream to write to.
     * @exception IOException if the content cannot be produced or written.
     */
    public void output(OutputStream out) throws IOException;
}
