package com.cisco.wf.steps.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * The <code>TextSubstitutionFilterReader</code> performs the text substitution
 * based on the substitution map which is passed in when this filter is
 * instanciated.
 */

class TextSubstitutionFilterReader extends FilterReader {

    /**
     * Holds one processed line: text up to and including its trailing run of '\r'/'\n', with
     * tokens already replaced.
     */
    protected char buf[]; // buffer for the translation
    /**
     * Chars left in buf; -1 marks end of stream and 0 means the next read refills.
     */
    protected int count = 0; // the count of the buffer
    protected int pos; // the position in the buffer
    protected int markpos; // the mark position
    protected int marklimit; // the mark limit

    protected HashMap map; // substitution map
    protected int delimiter = '%'; // delimiter of the token

    /**
     * Constructor with the reader to be used and the map for substitution.
     * 
     * @param in
     *                  < Reader > the reader to be used.
     * @param map
     *                  <HashMap>substitution map for the filter.
     */
    public TextSubstitutionFilterReader(Reader in, HashMap map) {
        // Wrapped in a PushbackReader so underflow can return a line break or whitespace it read
        // too far.
        super(new PushbackReader(in));
        this.map = map;
    }

    public void close() throws IOException {
        in.close();
    }

    public boolean markSupported() {
        return (false);
    }

    public void mark(int readAheadLimit) throws IOException {
        // Unlike the stream version, mark throws instead of doing nothing.
        throw new IOException("Mark the present position in the stream is not supported.");
    }

    public void reset() throws IOException {
        throw new IOException("Reset the stream is not supported.");
    }

    public int read() throws IOException {
        if (count == 0)
            underflow();
        if (count < 0)
            return (-1);
        count--;
        return (buf[pos++]);

    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (cbuf == null)
            throw new IOException("Read input buffer is not allocated");
        if (off > cbuf.length - 1)
            throw new IOException("Read offset is out of bound");
        // len is clamped to the room left in cbuf; a negative len is not checked.
        if (off + len > cbuf.length)
            len = cbuf.length - off;

        int i, fillLen = 0;
        if (count == 0)
            underflow();
        if (count < 0) // eof
            return (-1);
        // Empties the buffer first, then refills once; reads never run past the end of the next
        // line.
        if (count < len) {
            while (count > 0) {
                cbuf[off] = buf[pos];
                ++fillLen;
                ++off;
                ++pos;
                --count;
            }
            underflow();
        }

        if (count > 0) {
            for (i = fillLen; i < len; ++i) {
                if (count > 0) {
                    cbuf[off] = buf[pos];
                    ++off;
                    ++fillLen;
                    ++pos;
                    --count;
                } else {
                    underflow();
                    if (count < 0)// eof
                        return (fillLen);
                }
            }
            return (fillLen);
        } else {
            return (fillLen);
        }

    }

    public boolean ready() throws IOException {
        // Asks the underlying reader only; chars already in buf are not counted.
        return in.ready();
    }

    public long skip(long n) throws IOException {
        // Skips by reading into a temporary array, so n must fit in an int.
        char[] c = new char[(int) n];
        int numSkipped = read(c);
        return (numSkipped);
    }

    /**
     * Set the delimiter for the token. The default token delimiter is the '%'
     * character
     * 
     * @param delimiter
     *                  < int > the delimiter of the token
     */
    public void setDelimiter(int delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * The private method to fill in the internal buffer with the value from the
     * substitution map and the Reader.
     * 
     * @exception IOException
     */
    private void underflow() throws IOException {
        int c;

        count = 0;

        boolean fTag = false;
        StringBuffer sBuf = new StringBuffer();
        PushbackReader in = (PushbackReader) this.in;
        c = in.read();
        // Each call reads one line; a token like %name% is replaced with its map value.
        while (c != -1) {
            if (c == '\r' || c == '\n') {
                // push back the '\r' or '\n'
                in.unread(c);
                break;
            } else if (c == delimiter) // delimiter
            {
                // Two delimiters in a row write one literal delimiter, so "%%" yields "%".
                if (fTag) {
                    sBuf.append((char) delimiter);
                    fTag = false;
                } else {
                    fTag = true;
                }
                c = in.read();
            } else if (fTag) {
                StringBuffer sTag = new StringBuffer();
                while (c != -1) {
                    if (Character.isWhitespace((char) c)) {
                        // push back the character
                        in.unread(c);
                        break;
                    } else if (c == delimiter) {
                        break;
                    } else {
                        sTag.append((char) c);
                    }
                    c = in.read();
                }
                // A tag cut off by whitespace or end of stream is written back as a delimiter plus
                // the text, with no closing delimiter.
                if (c == -1 || Character.isWhitespace((char) c)) {
                    sBuf.append((char) delimiter);
                    sBuf.append(sTag);
                } else {
                    String sValue = (String) map.get(sTag.toString());
                    // An unknown closed tag is written back unchanged, delimiters included.
                    if (sValue == null) {
                        sBuf.append((char) delimiter);
                        sBuf.append(sTag);
                        sBuf.append((char) delimiter);
                    } else {
                        sBuf.append(sValue);
                    }
                }
                fTag = false;
                c = in.read();
            } else {
                sBuf.append((char) c);
                c = in.read();
            }
        }

        // We nee to make sure that we have resolved the token and
        // check for the end of stream as well

        if (c != -1) {
            // Found a '\r' or '\n' and need to resolve the token
            // before returning any values in the input stream.
            if (fTag)
                sBuf.append((char) delimiter);
            // Check to see if we encounter any '\r' or '\n' immediately
            // following the token.
            c = in.read();
            // The whole run of line-break characters joins this line, so "\r\n" stays together.
            while (c == '\r' || c == '\n') {
                sBuf.append((char) c);
                c = in.read();
            }
            // We have read an additional char so we push it back on
            // the stream
            if (c != -1)
                in.unread(c);
        } else {
            // end of stream
            if (fTag)
                sBuf.append((char) delimiter);
            else {
                // Only an empty line at end of stream signals EOF; a last line without a break is
                // still returned.
                if (sBuf.length() == 0) {
                    count = -1;
                    return;
                }
            }
        }

        pos = 0;
        count = sBuf.length();
        buf = new char[count];
        sBuf.getChars(0, count, buf, 0);
    }

}
