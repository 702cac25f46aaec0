/*
 * Plays a main playable and falls back to a substitute when the main one fails, optionally under
 * its own locale. appendTo pushes the locale onto the context and runs main into a temporary queue
 * that throws on any error. It copies the collected prompts to the real queue only if main
 * finished; otherwise it appends the substitute directly. equals and hashCode cover all three
 * fields, reset reaches both playables, and custom serialization writes a version number before
 * the fields.
 */
package com.cisco.prompt;

import com.cisco.util.SerializableIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SubstitutePrompt implements Playable, Resettable, Serializable {
    /**
     * Implemented by the temporary queue in appendTo, so code that receives that queue can reach
     * the SubstitutePrompt that created it.
     */
    public static interface Queue extends PromptQueue {
        public SubstitutePrompt getSubstitutePrompt();
    }

    /**
     * Fixed stream class id, so compatibility is decided by the version number written in
     * writeObject rather than by the class shape.
     */
    static final long serialVersionUID = -3408827170300191922L;
    /**
     * Written first by writeObject; readObject rejects any stream that carries a different number.
     */
    private static final int CURRENT_VERSION = 1;
    private static final int getVersionID() { return CURRENT_VERSION; }

    /**
     * Either playable may be null; appendTo then uses only the other one, and adds nothing when
     * both are null.
     */
    private Playable main;
    private Playable substitute;
    private Locale locale;

    public SubstitutePrompt() {
        this.locale = null;
        this.main = null;
        this.substitute = null;
    }

    /**
     * Leaves both playables null, so appendTo adds nothing until setMain or setSubstitute is
     * called.
     */
    public SubstitutePrompt(Locale locale) {
        this.locale = locale;
        this.main = null;
        this.substitute = null;
    }

    public SubstitutePrompt(Playable main, Playable substitute) {
        this(main, substitute, null);
    }

    public SubstitutePrompt(Playable main, Playable substitute, Locale locale) {
        this.main = main;
        this.substitute = substitute;
        this.locale = locale;
    }

    public void setMain(Playable prompt) {
        main = prompt;
    }

    public Playable getMain() {
        return main;
    }

    public void setSubstitute(Playable prompt) {
        substitute = prompt;
    }

    public Playable getSubstitute() {
        return substitute;
    }

    /**
     * Passes the context to each playable that is Resettable; a null playable fails the instanceof
     * test and is skipped.
     */
    public void reset(PromptContext context) {
        if (main instanceof Resettable) {
            ((Resettable)main).reset(context);
        }
        if (substitute instanceof Resettable) {
            ((Resettable)substitute).reset(context);
        }
    }

    /**
     * Equal when locale, main and substitute are each both null or equal; swapping main and
     * substitute makes two objects unequal.
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof SubstitutePrompt) {
            SubstitutePrompt pc = (SubstitutePrompt)object;
            Locale locale = this.locale;
            Locale pclocale = pc.locale;            
            if (locale == null ? pclocale != null : !locale.equals(pclocale)) {
                return false;
            }
            Playable prompt = this.main;
            Playable pcprompt = pc.main;            
            if (prompt == null ? pcprompt != null : !prompt.equals(pcprompt)) {
                return false;
            }
            prompt = this.substitute;
            pcprompt = pc.substitute;
            if (prompt == null ? pcprompt != null : !prompt.equals(pcprompt)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        Locale locale = this.locale;
        Playable main = this.main;
        Playable substitute = this.substitute;
        // XOR of the three hashes, skipping nulls, which stays consistent with equals; two
        // playables with equal hashes cancel out, leaving only the locale hash.
        int h = locale == null ? 0 : locale.hashCode();
        if (main != null) {
            h ^= main.hashCode();
        }
        if (substitute != null) {
            h ^= substitute.hashCode();
        }
        return h;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * A PromptException from the chosen path is passed to queue.handlePromptError, so the outer
     * queue's continue setting decides whether it propagates; runtime exceptions are not caught.
     */
    public void appendTo(final PromptQueue queue, PromptContext context) throws PromptException {
        Locale locale = getLocale();
        try {
            if (locale != null) {
                // Pushed before any playable runs, so main and substitute both resolve under this
                // locale; the finally block pops it even on early return or exception.
                context.addOverride(locale);
            }
            try {
                // With only one playable there is nothing to fall back to, so it is appended
                // straight to the real queue and its errors go through the outer catch.
                if ((main == null) && (substitute == null)) {
                    return;
                } else if (main == null) {
                    substitute.appendTo(queue, context);
                    return;
                } else if (substitute == null) {
                    main.appendTo(queue, context);
                    return;
                }
                // collect the main prompt into a temporary queue that fails on any
                // error, so the substitute can be used instead if it fails
                final List list = new ArrayList(5);
                // Records prompts without converting them; since continueOnPromptErrors is false
                // and handlePromptError always throws, any error raised through this queue aborts
                // main.
                PromptQueue tqueue = new Queue() {
                    public SubstitutePrompt getSubstitutePrompt() {
                        return SubstitutePrompt.this;
                    }
                    public synchronized PromptQueue append(Prompt prompt) throws PromptException {
                        list.add(prompt);
                        return this;
                    }
                    public synchronized PromptQueue append(Prompt[] prompts) throws PromptException {
                        for (int i = 0; i < prompts.length; i++) {
                            append(prompts[i]);
                        }
                        return this;
                    }
                    public synchronized void clear() {
                        list.clear();
                    }
                    public int size() {
                        return list.size();
                    }
                    public boolean isEmpty() {
                        return list.isEmpty();
                    }
                    public synchronized Iterator iterator() {
                        return new SerializableIterator(list.iterator());
                    }
                    public void setContinueOnPromptErrors(boolean cont) {
                        // this one is always false
                    }
                    public boolean continueOnPromptErrors() {
                        return false;
                    }
                    public final void handlePromptError(PromptException e) throws PromptException {
                        throw e;
                    }
                    public int getRTPPayload() {
                        // Reports the real queue's payload, so main sees the same value it would
                        // see on the real queue.
                        return queue.getRTPPayload();
                    }
                };
                try {
                    main.appendTo(tqueue, context);
                    // Reached only if main finished; its prompts go to the real queue in one array
                    // append, so a partial main is never queued. A PromptException thrown by this
                    // append is also caught below and likewise switches to the substitute.
                    queue.append((Prompt[])list.toArray(new Prompt[list.size()]));
                    return;
                } catch (PromptException mainFailure) {
                    // Main failed, so the prompts it collected are dropped; for example, if main
                    // added A and then failed on B, neither is queued and the substitute runs on
                    // the real queue instead.
                    substitute.appendTo(queue, context);
                    return;
                }
            } catch (PromptException e) {
                queue.handlePromptError(e);
            }
        } finally {
            if (locale != null) {
                // Pairs with the addOverride above and is skipped under the same condition.
                context.removeOverride();
            }
        }
    }

    /**
     * Shows the single playable when only one is set, ".." when neither is, and S[main |
     * substitute] otherwise.
     */
    public String toString() {
        Playable main = this.main;
        Playable substitute = this.substitute;
        if ((main == null) && (substitute == null)) {
            return "..";
        } else if (main == null) {
            return substitute.toString();
        } else if (substitute == null) {
            return main.toString();
        }
        return "S[" + main.toString() + " | " + substitute.toString() + "]";
    }


    // serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // this is needed even if there are no fields because we need to be able
        // to later on know if object serialization format changes!!!
        int v = in.readInt();
        // The version is checked before any field is read, so an unknown layout fails with
        // IOException instead of misreading the fields.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // this is needed even if there are no fields because we need to be able
        // to later on know if object serialization format changes!!!
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads main, substitute and locale in the order writeObjectCurrentVersion writes them; the
     * two methods must change together.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        main = (Playable)in.readObject();
        substitute = (Playable)in.readObject();
        locale = (Locale)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(main);
        out.writeObject(substitute);
        out.writeObject(locale);
    }

    /**
     * Every version other than the current one is rejected.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
