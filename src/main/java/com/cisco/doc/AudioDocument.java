package com.cisco.doc;

/**
 * A document whose content is audio, such as the result of a recording.
 */
public interface AudioDocument extends Document {
}
