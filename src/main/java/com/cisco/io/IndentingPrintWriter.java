package com.cisco.io;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * A <tt>PrintWriter</tt> that starts every line with the current
 * indentation. Each level adds the indent string; <tt>increaseIndent</tt>
 * and <tt>decreaseIndent</tt> change the level for the lines that follow.
 * <tt>hang</tt> writes a heading and adds a level as wide as the heading, so
 * that the following lines of a multi-line text line up under the text
 * that follows the heading. Lines are flushed as they are ended.
 */
public class IndentingPrintWriter extends PrintWriter {
    /**
     * Indent string used when none is given.
     */
    private static final String DEFAULT_INDENT = "  ";

    /**
     * String added to the indentation by each increaseIndent; hang adds a blank string as wide as
     * its heading instead.
     */
    private final String indentString;
    /** the current indentation */
    private final StringBuffer indent = new StringBuffer();
    /** length of the indentation before each level was added, innermost last */
    private final Vector levels = new Vector();
    /**
     * True when the next character written starts a new line and must be
     * preceded by the indentation.
     */
    private boolean lineStart = true;

    /**
     * Creates an indenting writer with the default indent string, starting
     * at level 0.
     *
     * @param out the writer to write to.
     */
    public IndentingPrintWriter(Writer out) {
        this(out, DEFAULT_INDENT);
    }

    /**
     * Creates an indenting writer with the default indent string, starting
     * at the given level.
     *
     * @param out the writer to write to.
     * @param indent the initial indentation level.
     */
    public IndentingPrintWriter(Writer out, int indent) {
        this(out, DEFAULT_INDENT);
        for (int i = 0; i < indent; i++) {
            increaseIndent();
        }
    }

    /**
     * Creates an indenting writer starting at level 0.
     *
     * @param out the writer to write to.
     * @param indentString the string written once per level.
     */
    public IndentingPrintWriter(Writer out, String indentString) {
        // Auto-flush is on, so println, printf and format flush the underlying writer.
        super(out, true);
        this.indentString = indentString;
    }

    /**
     * Indents the following lines one more level.
     */
    public void increaseIndent() {
        synchronized (lock) {
            push(indentString);
        }
    }

    /**
     * Writes the heading at the current position and indents the following
     * lines by its width, until the matching <tt>decreaseIndent</tt>.
     *
     * @param heading the heading, e.g. "MHDR:   ".
     */
    public void hang(String heading) {
        synchronized (lock) {
            write(heading);
            // Tabs in the heading are kept and other characters become spaces, so the following
            // lines line up under the text after the heading. For example, "ID:\t" becomes three
            // spaces and a tab.
            StringBuffer blank = new StringBuffer(heading.length());
            for (int i = 0; i < heading.length(); i++) {
                blank.append(heading.charAt(i) == '\t' ? '\t' : ' ');
            }
            push(blank.toString());
        }
    }

    /**
     * Removes the innermost level (added by <tt>increaseIndent</tt> or
     * <tt>hang</tt>) from the following lines; without levels it does
     * nothing.
     */
    public void decreaseIndent() {
        synchronized (lock) {
            if (!levels.isEmpty()) {
                indent.setLength(((Integer) levels.remove(levels.size() - 1)).intValue());
            }
        }
    }

    private void push(String s) {
        // Records the length before this level, so decreaseIndent cuts back exactly this level,
        // whatever width it had.
        levels.addElement(new Integer(indent.length()));
        indent.append(s);
    }

    public void write(int c) {
        synchronized (lock) {
            startLine((char) c);
            super.write(c);
            // Only '\n' starts a new line. A lone '\r' does not, and "\r\n" ends a line at its
            // '\n'.
            lineStart = (c == '\n');
        }
    }

    public void write(char[] buf, int off, int len) {
        synchronized (lock) {
            // Writes each line's part in one piece, with the indentation in front of each new line.
            int start = off;
            int end = off + len;
            for (int i = off; i < end; i++) {
                // The characters pending before i are written first, so the indentation lands
                // right before the first character of the new line. Empty lines and '\r' get no
                // indentation.
                if (lineStart && buf[i] != '\n' && buf[i] != '\r') {
                    super.write(buf, start, i - start);
                    start = i;
                    startLine(buf[i]);
                }
                if (buf[i] == '\n') {
                    super.write(buf, start, i + 1 - start);
                    start = i + 1;
                    lineStart = true;
                }
            }
            // Writes the text after the last '\n'. If any was written, startLine has already
            // cleared lineStart for it.
            super.write(buf, start, end - start);
        }
    }

    public void write(String s, int off, int len) {
        synchronized (lock) {
            char[] buf = new char[len];
            s.getChars(off, off + len, buf, 0);
            // Strings go through the char[] path, so they are indented like any other write.
            write(buf, 0, len);
        }
    }

    public void println() {
        synchronized (lock) {
            super.println();
            // Marks the next character as a line start even when the line separator does not end
            // with '\n'.
            lineStart = true;
        }
    }

    /**
     * Writes the indentation if <tt>c</tt> is the first character of a line.
     */
    private void startLine(char c) {
        // A line that is empty when ended gets no trailing indentation.
        if (lineStart && c != '\n' && c != '\r') {
            lineStart = false;
            super.write(indent.toString(), 0, indent.length());
        }
    }
}
