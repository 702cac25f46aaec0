package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.doc.AudioDocument;
import com.cisco.prompt.AesopDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;

/**
 * An audio document kept as a large object of the appliance database. It is written once:
 * initialize creates the large object, append adds audio to it and close saves it (or drops
 * it); the oid then names the audio.
 */
public class AesopSimpleAudioDocument implements AudioDocument
{
    private AesopDatabase db = null;
    private AudioFormat format = null;
    private int oid = -1;
    private long length = 0L;

    public AesopSimpleAudioDocument()
    {
    }

    /**
     * Creates the large object the audio is written to.
     *
     * @param format the format of the audio appended
     * @exception WrongAudioFormatException the format is not one this document keeps
     * @exception IOException the database cannot be reached
     */
    public void initialize(AudioFormat format) throws WrongAudioFormatException, IOException
    {
        // A non-null db means the document is open. It can be initialized again after close, which
        // creates a new oid.
        if (db != null)
            throw new IOException("audio document already initialized: " + oid);
        this.format = format;
        try {
            // An IOException passes through unchanged; any other failure to open is wrapped in an
            // IOException.
            db = new AesopDatabase();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("unable to open the audio database: " + e);
        }
        try {
            // On failure the connection is rolled back and freed, and db goes back to null, so the
            // document stays unopened.
            oid = db.largeObjectCreateOid();
            db.largeObjectOpenWrite(oid);
        } catch (SQLException e) {
            db.rollback();
            db.freeConnection();
            db = null;
            throw new IOException("unable to create the audio large object: " + e);
        }
    }

    /**
     * Synchronized with close, so a write never runs alongside the close of the same large object.
     */
    public synchronized void append(byte[] b, int off, int len) throws IOException
    {
        if (db == null)
            throw new IOException("audio document not open");
        try {
            db.largeObjectWrite(b, off, len);
        } catch (SQLException e) {
            throw new IOException("unable to write audio: " + e);
        }
        // Counts only bytes that were written successfully. This is bytes, not milliseconds.
        length += len;
    }

    /**
     * @return the oid of the large object, as text
     */
    public String getOid()
    {
        // The value is "-1" before the first initialize.
        return String.valueOf(oid);
    }

    /**
     * @return the bytes of audio appended
     */
    public long getLength()
    {
        return length;
    }

    public AudioFormat getFormat()
    {
        return format;
    }

    public void close() throws IOException
    {
        close(true);
    }

    /**
     * Ends the writing.
     *
     * @param save true to keep the audio, false to drop the large object
     */
    public synchronized void close(boolean save) throws IOException
    {
        // Closing an unopened or already closed document does nothing, so a second close is
        // harmless.
        if (db == null)
            return;
        try {
            // The large object is closed before the commit or rollback ends the transaction.
            db.largeObjectClose();
            if (save)
                db.commit();
            else
                db.rollback();
        } catch (SQLException e) {
            db.rollback();
            throw new IOException("unable to save audio " + oid + ": " + e);
        } finally {
            // The connection is freed and the document marked closed even when the save fails.
            db.freeConnection();
            db = null;
        }
    }

    public InputStream getInputStream() throws IOException
    {
        // Reading uses a connection of its own, held until the returned stream is closed.
        final AesopDatabase reader;
        try {
            reader = new AesopDatabase();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("unable to open the audio database: " + e);
        }
        try {
            final InputStream in = reader.largeObjectGetInputStream(oid);
            // Closing the stream releases the reading connection; the read ends with a rollback,
            // since nothing is written.
            return new java.io.FilterInputStream(in) {
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        reader.largeObjectClose();
                        reader.rollback();
                        reader.freeConnection();
                    }
                }
            };
        } catch (SQLException e) {
            // No stream was returned, so its connection is freed here.
            reader.freeConnection();
            throw new IOException("unable to read audio " + oid + ": " + e);
        }
    }

    public Reader getReader() throws IOException
    {
        // ISO-8859-1 maps each byte to exactly one char, so the audio bytes come through
        // unchanged.
        return new InputStreamReader(getInputStream(), "ISO-8859-1");
    }

    public String getContentType()
    {
        return "audio/basic";
    }

    public String toString()
    {
        return getClass().getName() + "[oid=" + oid + ",length=" + length + "]";
    }
}
