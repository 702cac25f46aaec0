/*
 * Collects prompts in append order and, on request, turns them into the prompts themselves, opened
 * input streams or local files. append records each prompt in the shared list and keeps the
 * allFiles flag current, clearing it once a prompt cannot be a local file. clear empties the list
 * and sets the flag back. getStreams and getFiles walk the list through toStream and toFile, which
 * send conversion failures to handlePromptError. That method either hands the error to
 * logPromptError, so the walk skips the prompt, or throws it, depending on the continue-on-errors
 * setting.
 */
package com.cisco.prompt;

import com.cisco.audio.SilenceAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;
import com.cisco.util.SerializableIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimplePromptQueue implements PromptQueue {
    /**
     * When true, handlePromptError passes errors to logPromptError instead of throwing them, so
     * the conversion methods return null for the failing prompt and the lists built from them
     * leave it out.
     */
    private boolean continueOnErrors = true;
    /**
     * True while every appended prompt may resolve to a local file; append only ever clears it,
     * and clear is the only method that sets it back to true.
     */
    protected boolean allFiles = true;
    /**
     * Prompts in append order; protected so subclasses share it, and read and written under the
     * queue's monitor in the synchronized methods.
     */
    protected final List list = new ArrayList(5);
    /**
     * RTP payload number returned by getRTPPayload and used by toStream to pick the audio format
     * of silence streams; it stays at the default unless the one-argument constructor sets it.
     */
    protected int payload = 4;

    public SimplePromptQueue() {
    }

    public SimplePromptQueue(int payload) {
        this.payload = payload;
    }

    /**
     * Called by handlePromptError when errors are set to continue; it does nothing here, and
     * subclasses can override it to record errors.
     */
    protected void logPromptError(PromptException e) {
    }

    /**
     * Opens a fresh stream for one prompt according to its concrete type; silence is generated in
     * the format derived from getRTPPayload. An unknown type throws IllegalArgumentException,
     * which neither catch handles, so it reaches the caller. I/O and audio-format failures go to
     * handlePromptError; if that returns, the method returns null, which getStreams skips.
     */
    protected InputStream toStream(Prompt prompt) throws PromptException {
        try {
            if (prompt instanceof FilePrompt) {
                return new FileInputStream(((FilePrompt)prompt).getFile());
            }
            if (prompt instanceof DocumentPrompt) {
                return ((DocumentPrompt)prompt).getDocument().getInputStream();
            }
            if (prompt instanceof InputStreamPrompt) {
                return ((InputStreamPrompt)prompt).getInputStream();
            }
            if (prompt instanceof URLPrompt) {
                return ((URLPrompt)prompt).getURL().openStream();
            }
            if (prompt instanceof SilencePrompt) {
                return new SilenceAudioInputStream(((SilencePrompt)prompt).getDuration(), RTPProperties.Payload.toAudioFormat(getRTPPayload()));
            }
            if (prompt instanceof AesopURLPrompt) {
                return ((AesopURLPrompt)prompt).openInputStream();
            }
            throw new IllegalArgumentException("unknown prompt type: " + prompt.getClass().getName());
        } catch (WrongAudioFormatException e) {
            handlePromptError(new PromptException("unable to create stream from prompt: " + prompt, e));
        } catch (IOException e) {
            handlePromptError(new PromptException("unable to create stream from prompt: " + prompt, e));
        }
        return null;
    }

    /**
     * Resolves a prompt to a local file without checking that the file exists: file prompts
     * directly, and document and URL prompts only when their URL uses the file protocol, compared
     * case-insensitively. Any other outcome reaches the common report at the end and returns null
     * when errors continue; an unknown prompt type throws IllegalArgumentException instead.
     */
    protected File toFile(Prompt prompt) throws PromptException {
        // Cause attached to the final report; it stays null when the prompt simply is not a file,
        // for example an http URL.
        Exception failure = null;
        if (prompt instanceof FilePrompt) {
            return ((FilePrompt)prompt).getFile();
        }
        if (prompt instanceof DocumentPrompt) {
            Document doc = ((DocumentPrompt)prompt).getDocument();
            if (doc instanceof FileDocument) {
                return ((FileDocument)doc).getFile();
            }
            if (doc instanceof URLDocument) {
                try {
                    URL url = new URL(((URLDocument)doc).getURL());
                    if (url.getProtocol().equalsIgnoreCase("file")) {
                        // url.getFile() keeps the path plus any query and does not decode percent
                        // escapes; for example, file:/tmp/a.wav gives /tmp/a.wav.
                        return new File(url.getFile());
                    }
                } catch (Exception e) {
                    // A malformed URL string lands here and becomes the cause of the report below.
                    failure = e;
                }
            }
        } else if (prompt instanceof URLPrompt) {
            URL url = ((URLPrompt)prompt).getURL();
            if (url.getProtocol().equalsIgnoreCase("file")) {
                return new File(url.getFile());
            }
        } else if (prompt instanceof InputStreamPrompt) {
            // A stream prompt never has a file, so it is always reported as not convertible.
            failure = new IllegalStateException("should never happened");
        } else if (prompt instanceof SilencePrompt) {
            // Silence has no file either; after this report, control still falls through to the
            // common report below.
            handlePromptError(new PromptException("unsupported prompt type: " + prompt.getClass().getName()));
        } else if (prompt instanceof AesopURLPrompt) {
            try {
                if (((AesopURLPrompt)prompt).isFile()) {
                    return new File(((AesopURLPrompt)prompt).getFile());
                }
            } catch (Exception e) {
                failure = e;
            }
        } else {
            throw new IllegalArgumentException("unknown prompt type: " + prompt.getClass().getName());
        }
        handlePromptError(new PromptException("prompt cannot be converted to a file: " + prompt, failure));
        return null;
    }

    /**
     * Adds the prompt and, while allFiles is still true, checks whether it can resolve to a local
     * file, using the same file-protocol test as toFile. Types not tested here, such as file
     * prompts, leave the flag as it is. For example, appending a FilePrompt and then a
     * SilencePrompt leaves allFiles false until clear.
     */
    public synchronized PromptQueue append(Prompt prompt) throws PromptException {
        list.add(prompt);
        if (allFiles) {
            if (prompt instanceof SilencePrompt) {
                allFiles = false;
            } else if (prompt instanceof InputStreamPrompt) {
                allFiles = false;
            } else if (prompt instanceof URLPrompt) {
                URL url = ((URLPrompt)prompt).getURL();
                if (!url.getProtocol().equalsIgnoreCase("file")) {
                    allFiles = false;
                }                
            } else if (prompt instanceof DocumentPrompt) {
                Document doc = ((DocumentPrompt)prompt).getDocument();
                if (doc instanceof FileDocument) {
                    // A file document keeps allFiles unchanged; the early return skips the reset
                    // at the end of this branch.
                    return this;
                } else if (doc instanceof URLDocument) {
                    try {
                        URL url = new URL(((URLDocument)doc).getURL());
                        if (url.getProtocol().equalsIgnoreCase("file")) {
                            return this;
                        }                        
                    } catch (Exception e) {}
                }
                // Reached for non-file documents, URL documents with another protocol, and URL
                // strings that failed to parse.
                allFiles = false;
            } else if (prompt instanceof AesopURLPrompt) {
                // An AesopURLPrompt keeps the flag only if it reports itself as a file.
                if (!((AesopURLPrompt)prompt).isFile()) {
                    allFiles = false;
                }
            }
        }
        return this;
    }

    /**
     * Appends each element in array order through the single-prompt append; the monitor is
     * reentrant, so the nested synchronized calls do not block. An exception stops the loop and
     * leaves the earlier elements added.
     */
    public synchronized PromptQueue append(Prompt[] prompts) throws PromptException {
        for (int i = 0; i < prompts.length; i++) {
            append(prompts[i]);
        }
        return this;
    }

    /**
     * Restores allFiles along with emptying the list, since an empty queue holds no non-file
     * prompt.
     */
    public synchronized void clear() {
        list.clear();
        allFiles = true;
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Wraps an iterator over the live list rather than over a copy, unlike getPrompts.
     */
    public synchronized Iterator iterator() {
        return new SerializableIterator(list.iterator());
    }

    public void setContinueOnPromptErrors(boolean cont) {
        continueOnErrors = cont;
    }

    public boolean continueOnPromptErrors() {
        return continueOnErrors;
    }

    /**
     * Single decision point for conversion errors: with continueOnErrors set, the error goes to
     * logPromptError and the caller carries on; otherwise it is rethrown and aborts the caller's
     * walk. Because it is final, subclasses can change only the logging.
     */
    public final void handlePromptError(PromptException e) throws PromptException {
        if (continueOnErrors) {
            logPromptError(e);
        } else {
            throw e;
        }
    }

    public int getRTPPayload() {
        return payload;
    }

    public boolean allFiles() {
        return allFiles;
    }

    /**
     * Copies the prompts into a new list under the monitor, so the returned iterator is unaffected
     * by later append or clear calls.
     */
    public synchronized Iterator getPrompts() {
        List l = new ArrayList(list.size());
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            l.add((Prompt)i.next());
        }
        return l.iterator();
    }

    /**
     * Builds one stream per prompt in order; a null from toStream means the error was logged, so
     * that prompt is left out. For example, three prompts with one unreadable URL give two
     * streams.
     */
    public synchronized Iterator getStreams() throws PromptException {
        List l = new ArrayList(list.size());
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            InputStream is = toStream((Prompt)i.next());
            if (is != null) {
                l.add(is);
            }
        }
        return l.iterator();
    }

    /**
     * Resolves each prompt to a file and then checks that the file exists; a missing file is
     * reported as UndefinedPromptException and, if errors continue, left out of the result.
     */
    public synchronized Iterator getFiles() throws PromptException {
        List l = new ArrayList(list.size());
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            File f = toFile((Prompt)i.next());
            if (f != null) {
                if (!f.exists()) {
                    handlePromptError(new UndefinedPromptException("unable to append prompt: " + f, new IOException("file not found")));
                } else {
                    l.add(f);
                }
            }
        }
        return l.iterator();
    }

}
