package com.cisco.doc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.doc.OutputIntf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class OutputPipeTest {

    @Test(timeout = 10000)
    public void writerClosingBeforeItFailsIsNotReadAsComplete() throws Exception {
        // like the transformed document: part of the content, then a failure, and the stream
        // closed in the writer's own finally before the failure reaches the pipe's thread
        OutputIntf source = new OutputIntf() {
            public void output(OutputStream out) throws IOException {
                try {
                    out.write("<doc>".getBytes("US-ASCII"));
                    throw new IOException("transform failed");
                }
                finally {
                    out.close();
                    try {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
        };
        InputStream in = new OutputPipe(source).getInputStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try {
            for (int c = in.read(); c != -1; c = in.read()) {
                read.write(c);
            }
            fail("truncated content read as complete: " + read);
        }
        catch (IOException e) {
            assertEquals("<doc>", read.toString("US-ASCII"));
        }
    }
}
