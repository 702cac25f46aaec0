package com.cisco.ged125.io;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.sun.jndi.toolkit.chars.HexDumpEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.util.Date;
import java.util.TimeZone;

/**
 * A FilterOutputStream that defines the GED formatting of data and messages.
 * 
 * @see Ged125InputStream
 * @see Ged125Message
 *  
 */
public class Ged125OutputStream extends DataOutputStream implements
        Ged125MessageConstants, LogLevels, Ged125Mnemonics {
    /**
     * Shared counter used when none is supplied, so perfCounters is never null in the shown
     * constructors.
     */
    private final static Ged125PerfMsgCounter NULL_PERF_COUNTERS = new NullPerfMsgCounter();

    private final Log log;

    private final Ged125PerfMsgCounter perfCounters;

    /** Protocol version. */
    private int version = 3;

    /**
     * Creates a new Ged125OutputStream with the specified output stream as its
     * underlying data sink.
     * 
     * @param out
     *            the output stream
     */
    public Ged125OutputStream(OutputStream out) {
        // Passing a null log disables all debug output in this stream.
        this(out, null, NULL_PERF_COUNTERS);
    }

    /**
     * Creates a new Ged125OutputStream with the specified output stream as its
     * underlying data sink.
     * 
     * @param out
     *            the output stream
     * @param log
     *            the logger
     */
    public Ged125OutputStream(OutputStream out, Log log) {
        this(out, log, NULL_PERF_COUNTERS);
    }

    public Ged125OutputStream(OutputStream out, Log log,
            Ged125PerfMsgCounter perfCounters) {
        super(out);
        this.log = log;
        this.perfCounters = perfCounters;
    }

    /**
     * Sets the GED protocol version.
     * 
     * @param version
     *            the protocol version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the current GED protocol version.
     * 
     * @return the protocol version
     */
    public final int getVersion() {
        return this.version;
    }

    /**
     * Writes a byte to the underlying output stream. Synchronized this output
     * stream.
     * 
     * @param c
     *            the byte to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeCHAR(byte c) throws IOException {
        super.writeByte(c);
    }

    /**
     * Writes an unsigned byte to the underlying output stream. Synchronized
     * this output stream.
     * 
     * @param uc
     *            the unsigned byte to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeUCHAR(short uc) throws IOException {
        // write(int) keeps only the low 8 bits, so values above 255 are truncated.
        super.write(uc);
    }

    /**
     * Writes a signed short to the underlying output stream. Synchronized this
     * output stream.
     * 
     * @param s
     *            the signed short to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeSHORT(short s) throws IOException {
        super.writeShort(s);
    }

    /**
     * Writes an unsigned short to the underlying output stream. Synchronized
     * this output stream.
     * 
     * @param us
     *            the unsigned short to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeUSHORT(int us) throws IOException {
        // Big-endian, high byte first; for example 0x1234 is written as 0x12 then 0x34.
        super.write((us >>> 8) & 0xff);
        super.write((us >>> 0) & 0xff);
    }

    /**
     * Writes a signed integer to the underlying output stream. Synchronized
     * this output stream.
     * 
     * @param i
     *            the signed integer to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeINT(int i) throws IOException {
        super.writeInt(i);
    }

    /**
     * Writes an unsigned integer to the underlying output stream. Synchronized
     * this output stream.
     * 
     * @param ui
     *            the unsigned integer to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeUINT(int ui) throws IOException {
        // Widening to long keeps the sign, but only the low 32 bits are written, so -1 becomes
        // 0xFFFFFFFF.
        writeUINT_L((long) ui);
    }

    /**
     * Writes a signed long containing an unsigned integer value to the
     * underlying output stream. Synchronized this output stream.
     * 
     * @param ui
     *            the unsigned integer specified as a long to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeUINT_L(long ui) throws IOException {
        // Big-endian, 4 bytes; for example 258 is written as 00 00 01 02.
        super.write((int) (ui >>> 24) & 0xff);
        super.write((int) (ui >>> 16) & 0xff);
        super.write((int) (ui >>> 8) & 0xff);
        super.write((int) (ui >>> 0) & 0xff);
    }

    /**
     * Writes a boolean to the underlying output stream. Synchronized this
     * output stream.
     * 
     * @param b
     *            the boolean to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeBOOL(boolean b) throws IOException {
        // A boolean takes 4 bytes on the wire, not 1.
        writeINT(b ? 1 : 0);
    }

    /**
     * Writes a Date to the underlying output stream in GED time format.
     * Synchronized this output stream.
     * 
     * The GED time format is the number of seconds since 1970 (UNIX format).
     * 
     * @param t
     *            the Date to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeTIME(Date t) throws IOException {
        // Milliseconds are cut down to whole seconds; for example 1500 ms is written as 1.
        writeUINT((int) (t.getTime() / 1000));
    }

    /**
     * Writes a time zone offset to the underlying output stream. The offset is
     * written in units of seconds. Synchronized this output stream.
     * 
     * @param tz
     *            the time zone to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeTZ(TimeZone tz) throws IOException {
        // Raw offset only, without daylight saving; for example -18000000 ms is written as -18000.
        writeINT(tz.getRawOffset() / 1000);
    }

    /**
     * Writes a Ged125MessageHeader to the underlying output stream.
     * Synchronized this output stream.
     * 
     * @param mhdr
     *            the message header to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeMHDR(Ged125MessageHeader mhdr)
            throws IOException {
        // 8-byte header: body length first, then message type.
        writeUINT(mhdr.length);
        writeUINT(mhdr.type);
    }

    /**
     * Writes a Ged125ServiceControlMessageHeader to the underlying output
     * stream. Synchronized this output stream.
     * 
     * @param schdr
     *            the service control message header to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     * @see java.io.FilterOutputStream#write(int)
     */
    public synchronized void writeSCHDR(Ged125ServiceControlMessageHeader schdr)
            throws IOException {
        writeUINT(schdr.subtype);
        writeUINT(schdr.dialogueId);
        writeUINT(schdr.sendSeqNo);
    }

    /**
     * Writes a String to the underlying output stream. Synchronized this output
     * stream.
     * 
     * This method writes String data as one byte per character, without a null
     * terminator.
     * 
     * @param s
     *            the string to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     */
    public synchronized void writeSTRING(String s) throws IOException {
        // Characters above 255 throw ProtocolException; nothing is written for them, but any
        // characters before them have already been written.
        for (int i = 0, len = s.length(); i < len; ++i) {
            char c = s.charAt(i);
            if ((c < 0) || (c > 255))
                throw new ProtocolException(
                        "invalid ASCII character: "
                                + String.valueOf(new char[] { c }));

            writeUCHAR((short) c);
        }
    }

    /**
     * Writes an unspecified byte array to the underlying output stream.
     * Synchronized this output stream.
     * 
     * This method writes unspecified data as byte array that spans the entire
     * remaining packet data.
     * 
     * @param u
     *            the unspecified byte array to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     */
    public synchronized void writeUNSPEC(byte[] u) throws IOException {
        for (int i = 0, len = u.length; i < len; ++i)
            writeByte(u[i]);
    }

    /**
     * Writes a Ged125MediaType to the underlying output stream. Synchronized
     * this output stream.
     * 
     * @param mtype
     *            the media type to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     */
    public synchronized void writeMTYPE(Ged125MediaType mtype)
            throws IOException {
        // A null media type writes nothing at all, not even the protocol byte.
        if (mtype == null)
            return;

        writeUCHAR((short) mtype.protocol);
        mtype.writeMTYPE(this);
    }

    /**
     * Writes a Ged125MessageField to the underlying output stream. Synchronized
     * this output stream.
     * 
     * @param mfield
     *            the message field to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     */
    public synchronized void writeMFIELD(Ged125MessageField mfield)
            throws IOException {
        if (mfield == null)
            return;

        // Layout is tag byte, length byte, then body; the body is encoded first so its length is
        // known.
        writeUCHAR(mfield.tag);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Ged125OutputStream out = new Ged125OutputStream(baos, this.log);
        // The inner stream copies the version so version-dependent fields encode the same way.
        out.setVersion(this.version);

        mfield.writeMFIELD(out);
        try {
            out.close();
        } catch (java.io.IOException ex) { /*ignore*/
        }

        // the field length is written as a single unsigned byte
        if (baos.size() > 255)
            throw new ProtocolException("message field size overflow: "
                    + baos.size());

        // Bodies up to 255 bytes are allowed; a larger one throws before any length or body bytes
        // are written, though the tag byte has already gone out.
        writeUCHAR((short) baos.size());
        baos.writeTo(this);
    }

    /**
     * Writes a Ged125Message and its Ged125MessageHeader to the underlying
     * output stream. Synchronized this output stream.
     * 
     * @param msg
     *            the message to write
     * @exception java.io.IOException
     *                if an I/O error occurs
     */
    public synchronized void writeMSG(Ged125Message msg) throws IOException {
        if ((this.log != null) && this.log.isEnabled(LogLevels.DEBUG))
            this.log.debug("SENDING_MSG", new Object[] { msg });

        Ged125MessageHeader mhdr = msg.mhdr;

        // Type 47 messages are service control messages, so the cast to
        // Ged125ServiceControlMessage relies on that type.
        if ((this.log != null) && this.log.isEnabled(LogLevels.XDEBUG)) {
            IndentingPrintWriter writer = this.log
                    .debugWriter(LogLevels.XDEBUG);
            synchronized (writer) {
                writer.println("encoding...");
                writer.increaseIndent();
                try {
                    writer.println("<- " + mhdr);
                    if (mhdr.type == SERVICE_CONTROL)
                        writer
                                .println("<- "
                                        + ((Ged125ServiceControlMessage) msg).schdr);
                    writer.println("<- " + msg);
                } finally {
                    writer.decreaseIndent();
                }
            }
        }

        // A negative header length means the length is unknown, so 32 bytes is used as the
        // starting capacity.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(
                mhdr.length >= 0 ? mhdr.length : 32);
        Ged125OutputStream out = new Ged125OutputStream(baos, this.log);
        out.setVersion(this.version);

        // Service control messages put their subheader before the message body.
        if (mhdr.type == SERVICE_CONTROL)
            out.writeSCHDR(((Ged125ServiceControlMessage) msg).schdr);

        msg.writeMSG(out);
        try {
            out.close();
        } catch (java.io.IOException ex) { /*ignore*/
        }

        // rebuild the header when the encoded body length differs
        if (baos.size() != mhdr.length) {
            // The header always carries the actual encoded body size, whatever length was preset.
            mhdr = new Ged125MessageHeader(baos.size(), mhdr.type);

            if ((this.log != null) && this.log.isEnabled(LogLevels.XDEBUG)) {
                IndentingPrintWriter writer = this.log
                        .debugWriter(LogLevels.XDEBUG);
                synchronized (writer) {
                    writer.increaseIndent();
                    try {
                        writer.println("<- " + mhdr);
                    } finally {
                        writer.decreaseIndent();
                    }
                }
            }
        }

        // The header is buffered separately so it can be hex-dumped before sending.
        ByteArrayOutputStream hbaos = new ByteArrayOutputStream(8);
        out = new Ged125OutputStream(hbaos, this.log);
        out.setVersion(this.version);

        out.writeMHDR(mhdr);
        try {
            out.close();
        } catch (java.io.IOException ex) { /*ignore*/
        }

        if ((this.log != null) && this.log.isEnabled(LogLevels.XDEBUG)) {
            String
                    hbuf = new HexDumpEncoder().encodeBuffer(hbaos
                            .toByteArray()), buf = new HexDumpEncoder()
                    .encodeBuffer(baos.toByteArray());
            IndentingPrintWriter writer = this.log
                    .debugWriter(LogLevels.XDEBUG);
            synchronized (writer) {
                writer.println("writing...");
                try {
                    writer.increaseIndent();
                    try {
                        writer.hang("MHDR:   ");
                        writer.println(hbuf);
                    } finally {
                        writer.decreaseIndent();
                    }

                    try {
                        writer.hang("MDATA:  ");
                        writer.println(buf);
                        writer.flush();
                    } finally {
                        writer.decreaseIndent();
                    }
                } finally {
                    writer.decreaseIndent();
                }
            }
        }

        // Header and body are written inside this synchronized method, so concurrent writers
        // cannot interleave their bytes.
        hbaos.writeTo(this);
        this.perfCounters.bytesSent(8);
        baos.writeTo(this);
        // mhdr.length matches baos.size() here because the header was rebuilt above when the two
        // differed.
        this.perfCounters.bytesSent(mhdr.length);
        this.perfCounters.sent(msg);
        flush();
    }
}
