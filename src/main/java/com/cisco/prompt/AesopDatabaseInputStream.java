/*
 * Streams one PostgreSQL large object, found by its oid, through a shared database connection. The
 * constructor turns autocommit off and opens the object; reads, skips, seeks and resets then move
 * the object's cursor and keep currentPos in step with it. The length is fetched on first need and
 * cached. Most SQL failures roll the transaction back, and a failed open or read marks the stream
 * aborted. Closing hands the connection back through AesopDatabasePrompt.releaseDB, which counts
 * how many streams use each connection and frees it when the count reaches zero.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class AesopDatabaseInputStream extends InputStream {
    /**
     * The connection is never closed here; it is returned through AesopDatabasePrompt.releaseDB.
     */
    private AesopDatabase db = null;
    private LargeObjectManager lobj = null;
    private LargeObject obj = null;

    /**
     * Set when open or read fails; reads then refuse to run until reset reopens the object.
     */
    private boolean aborted = false; 
    /**
     * Latched by the first releasing close so a later close, or finalize, cannot decrement the
     * shared use count a second time.
     */
    private boolean released = false;
    private int oid = 0;
    /**
     * Zero means not yet fetched, so a zero-length object is queried again on every call to
     * getLength.
     */
    private int size = 0;
    private int currentPos = 0;
    

    protected AesopDatabaseInputStream(AesopDatabase db, int oid) throws Exception {
      try {
        AesopDatabase.dblog.debug("AesopDatabaseInputStream: in constructor");
        this.db = db;
	this.lobj = db.getLargeObjectManager();
	this.oid = oid;
	open();
      } catch (Exception ex) {
	AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in constructor:" + ex);
	AesopDatabasePrompt.releaseDB(db);
	throw ex;
      }
    }

    private void open()  throws  IOException {
        AesopDatabase.dblog.debug("AesopDatabaseInputStream: in open()");
	if (db.isShutdown()) {
	  throw new IOException("DB is shutdown");
	}
	try {
	  // PostgreSQL large object descriptors are only valid inside a transaction; releaseDB commits
	  // it once the last stream is done.
	  db.setAutoCommit(false);
	  obj = lobj.open(oid, LargeObjectManager.READ);
	  currentPos = 0;
	  aborted = false;
	} catch (SQLException ex) {
	  aborted = true;
	  // The transaction is unusable after the failed open, so it is rolled back before reporting.
	  db.rollback();
	  AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in open():" + ex);
          throw new IOException("Unable to open large object " + oid);
	}
    }

    public int read(byte[] buff, int off, int len) throws IOException {
	if (db.isShutdown()) {
	  throw new IOException("DB is shutdown");
	}
	if (obj == null || aborted) {
	    throw new IOException("Invalid Large Object");
	}
	try {
	  // Returns whatever the large object read reports, and only a positive count advances
	  // currentPos.
	  int bytes = obj.read(buff, off, len);
	  if (bytes > 0) {
	      this.currentPos = this.currentPos + bytes;
	  }
	  return bytes;
	} catch (SQLException sql) {
	  AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in read():" + sql);
	  aborted = true;
	  // Clearing obj makes later reads and close take their invalid-object paths until reset calls
	  // open again.
	  obj = null;
	  db.rollback();
	  throw new IOException("Large Object read exception: " + sql);
	}
    }

    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    public int read() throws IOException {
        byte [] buff = new byte[1];
	int len = read(buff, 0, buff.length);
	// Masking gives 0..255, so a 0xFF byte is not mistaken for the -1 end marker; any other count
	// is reported as end of stream.
	if (len == 1) {
	    return buff[0] & 0xff;
	}
	return -1;
    }

    public long skip(long bytes) throws IOException {
	if (db.isShutdown()) {
	  throw new IOException("DB is shutdown");
	}
	if (size == 0) {
	  getLength();
	}

	// Clamps to the bytes left: with size 100, currentPos 90 and a request of 25, bytes becomes
	// 10, the cursor moves 10 and currentPos ends at 100.
	if (currentPos + bytes > size) {
	  bytes = size - currentPos;
	}
	try {
	  obj.seek((int) bytes, LargeObject.SEEK_CUR);  
	} catch (SQLException sql) {
	  db.rollback();
	  throw new IOException("Skip error: " + sql);
	}
	this.currentPos += bytes;
        return bytes;
    }

    public void close() throws IOException {
        close(true);
    }  

    private void close(boolean freeConnection) throws IOException {
        AesopDatabase.dblog.debug("AesopDatabaseInputStream: in close()");
	// Only the first releasing close frees the connection; a second close gets false here even
	// when called with true.
	freeConnection = freeConnection && !released;
	released = released || freeConnection;
	// An aborted stream has no usable object to close, so only the connection is handed back.
	if (aborted) {
           if (freeConnection) {
	       AesopDatabase.dblog.debug("AesopDatabaseInputStream: in close(): aborted is set, still releasing db");
	       AesopDatabasePrompt.releaseDB(db);
	   }
	   return;
	}
	if (obj == null) {
           if (freeConnection) {
	       AesopDatabase.dblog.debug("AesopDatabaseInputStream: in close(): obj is null, still releasing db");
	       AesopDatabasePrompt.releaseDB(db);
	   }
	   throw new IOException("Invalid Large Object");
	}
	try {
	  obj.close();
	} catch (SQLException sql) {
	  db.rollback();
	  AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in close():" + sql);
          throw new IOException("Object close exception: " + sql);
	} finally {
	   // Runs whether or not obj.close failed, so the connection is still released and the object
	   // is not closed twice.
	   obj = null;
           if (freeConnection) {
	       AesopDatabase.dblog.debug("AesopDatabaseInputStream: in close(): releasing db");
	       AesopDatabasePrompt.releaseDB(db);
	   }
	}
    }

    public void reset() throws IOException {
	if (db.isShutdown()) {
	  throw new IOException("DB is shutdown");
	}

       	// Rewinds in place when possible; if the object is gone or the seek fails, the object is
       	// opened again, which also clears aborted.
       	if (obj != null) {
	  try {
	    obj.seek(0, LargeObject.SEEK_SET);
	    this.currentPos = 0;
 	    return;
	  } catch (SQLException sql) {
	    AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in reset():" + sql);
	    db.rollback();
	  }
     	}
	open();
    }

    public void seek(long pos) throws IOException {
        seek(pos, LargeObject.SEEK_SET);
    }
    
    public void seek(long pos, int ref) throws IOException {
	if (db.isShutdown()) {
	  throw new IOException("DB is shutdown");
	}
	if (obj == null) {
          AesopDatabase.dblog.debug("AesopDatabaseInputStream: in seek() obj is null");
	  throw new IOException("Stream not open");
        }
		    
        try {
	    obj.seek((int)pos, ref);
	    switch (ref) {
            case LargeObject.SEEK_SET:
		this.currentPos = (int)pos;
		break;
            case LargeObject.SEEK_CUR:
		this.currentPos += (int)pos;
		break;
            case LargeObject.SEEK_END:
		// End-relative positions need the length, which is fetched on first use.
		if (size == 0) {
		  getLength();
		}
		this.currentPos = size - (int)pos;
		break;
	    }
	} catch (SQLException sql) {
	  AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in seek():" + sql);
	  throw new IOException("Seek error: " + sql);
	}
    }

    public int getLength() throws IOException {
	if (db.isShutdown()) {
	  throw new IOException("DB is shutdown");
	}
        // The cached length is returned even when the object has since been closed.
        if (this.size != 0) {
	    return this.size;
	}
	if (obj == null) {
	    throw new IOException("LargeObject not open");
	}
	try {
	    this.size = obj.size();
	    return size;
	} catch (SQLException sql) {
	    db.rollback();
	    AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in getLength():" + sql);
	    throw new IOException("LargeObject size error: " + sql);
	}
    }

    public int getOid() {
        return oid;
    }

    public void finalize() {
        try {
            // Only a stream whose object is still open is closed here, and the released flag stops
            // a second release.
            if (obj != null) {
                close();
            }
	} catch (IOException iox) {
	    AesopDatabase.dblog.debug("AesopDatabaseInputStream: Exception in finalize():" + iox);
	}
    }
}
