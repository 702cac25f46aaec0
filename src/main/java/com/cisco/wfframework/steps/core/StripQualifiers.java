/*
 * Shortens qualified Java type names inside a string: the text is split into tokens, each token
 * keeps only what follows its last dot, and the tokens are joined in order.
 */
package com.cisco.wfframework.steps.core;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**
 *  StripQualifiers is used to remove qualifiers from Java class names.
 */
class StripQualifiers  {

    private StreamTokenizer st;

    public StripQualifiers(String qualified) {
        st = new StreamTokenizer(new StringReader(qualified));
        // Spaces come back as tokens of their own instead of being skipped, so strip keeps them in
        // the output.
        st.ordinaryChar(' ');
    }

    public String getNext() {
        String s = null;
        try {
            // Returns null at the end of the input, which ends the loop in strip.
            if (st.nextToken() != StreamTokenizer.TT_EOF) {
                switch (st.ttype) {
                case StreamTokenizer.TT_NUMBER:
                    s = Double.toString(st.nval);
                    break;
                case StreamTokenizer.TT_WORD:
                    s = new String(st.sval);
                    break;
                case StreamTokenizer.TT_EOL:
                    s = null;
                    break;
                default:
                    // Any other single character, such as a comma or a bracket, is returned as
                    // itself.
                    s = String.valueOf((char)st.ttype);
                }
            }
        } catch (IOException ie) {
            System.out.println(ie);
        }
        return s;
    }

    public static String strip(String qualified) {
        StripQualifiers sq = new StripQualifiers(qualified);
        String s = "";
        String si;
        // Under the default syntax, dots stay inside a word, so java.util.Vector[] gives the
        // tokens java.util.Vector, [ and ], and strip returns Vector[].
        while ((si = sq.getNext()) != null ) {
            int lastDot = si.lastIndexOf('.');
            if (lastDot != -1) {
                si = si.substring(lastDot + 1);
            }
            s = s + si;
        }
        return s;
    }
}
