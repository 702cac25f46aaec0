package com.cisco.prompt;

import com.cisco.util.Collections;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Super class for TTS prompts
 */
public abstract class TTSPrompt extends Prompt {
    /**
     * The serialized form is written by hand in writeObject, so field changes must go through a
     * new version number rather than this UID alone.
     */
    static final long serialVersionUID = 1847004351003376274L;

    /**
     * Value type for rate, pitch and range settings:
     *  <ul>
     *  <li>UNKNOWN</li>
     *  <li>ABSOLUTE</li>
     *  <li>RELATIVE</li>
     *  <li>RATIO</li>
     *  </ul>
     */
    public static class Type {
        public static final int UNKNOWN = 0;
        public static final int ABSOLUTE = 1;
        public static final int RELATIVE = 2;
        public static final int RATIO = 3;

        /**
         * Returns null for any value outside 0 to 3, so callers printing an unchecked int may get
         * the string "null".
         */
        public static final String toString(int type) {
            switch(type) {
            case UNKNOWN: return "UNKNOWN";
            case ABSOLUTE: return "ABSOLUTE";
            case RELATIVE: return "RELATIVE";
            case RATIO: return "RATIO";
            }
            return null;
        }
    }

    /**
     * Strength of emphasis:
     *  <ul>
     *  <li>UNKNOWN</li>
     *  <li>NONE</li>
     *  <li>REDUCE</li>
     *  <li>MODERATE</li>
     *  <li>STRONG</li>
     *  </ul>
     */
    public static class Level {
        public static final int UNKNOWN = 0;
        public static final int NONE = 1;
        public static final int REDUCE = 2;
        public static final int MODERATE = 3;
        public static final int STRONG = 4;

        /**
         * Returns null for any value outside 0 to 4.
         */
        public static final String toString(int level) {
            switch(level) {
            case UNKNOWN: return "UNKNOWN";
            case NONE: return "NONE";
            case REDUCE: return "REDUCE";
            case MODERATE: return "MODERATE";
            case STRONG: return "STRONG";
            }
            return null;
        }
    }

    /**
     * Written as the first int of every serialized TTSPrompt; readObject rejects any other value,
     * so bump this when the field layout below changes.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * A ratio in the range 0.0 to 1.0.
     */
    private Float volume = null;
    /**
     * The rate, or a ratio in the range 0.0 to 1.0, depending on rateType; or null.
     */
    private int rateType = Type.UNKNOWN;
    /**
     * Public and unchecked, so direct assignment bypasses the ratio range check and leaves
     * rateType unchanged.
     */
    public Float rate = null;
    /**
     * The pitch, or a ratio in the range 0.0 to 1.0, depending on pitchType; or null.
     */
    private int pitchType = Type.UNKNOWN;
    /**
     * Public like rate, so direct assignment skips the checks in setPitch.
     */
    public Float pitch = null;
    /**
     * The range, or a ratio in the range 0.0 to 1.0, depending on rangeType; or null.
     */
    private int rangeType = Type.UNKNOWN;
    /**
     * Public like rate, so direct assignment skips the checks in setRange.
     */
    public Float range = null;
    /**
     * The level at which to emphasize some or all of the prompt.
     */
    public int level = Level.UNKNOWN;
    /**
     * The intended or desired gender, or null.
     */
    public Integer gender = null;


    /**
     * The provider type for this prompt, intended for use by a surrounding factory.
     */
    private String provider;
    /**
     * The text corresponding to this prompt.
     */
    private String transcription;
    /**
     * A map of key/value pairs that can be associated with this prompt.
     */
    private Map map = Collections.synchronizedMap(new HashMap(6));

    /**
     * Constructs a TTSPrompt with no transcription, no provider type, and no locale
     */
    TTSPrompt() {this(null, null, null);}

    /**
     * Constructs a TTSPrompt with the given transcription
     * and no provider type or locale.
     */
    TTSPrompt(final String transcription) {this(transcription, null, null);}

    /**
     *  Constructs a TTSPrompt with the given transcription,
     *  the given provider, and no locale.
     */
    TTSPrompt(final String transcription, final String provider) {this(transcription, null, provider);}

    /**
     * Constructs a TTSPrompt with the given locale,
     * no transcription, and no provider type.
     */
    TTSPrompt(final Locale locale) {this(null, locale, null);}

    /**
     * Constructs a TTSPrompt with the given locale and provider type,
     * and no transcription.
     */
    TTSPrompt(final Locale locale, final String provider) {this(null, locale, provider);}


    /**
     * Constructs a TTSPrompt with the given transcription and locale,
     * and no provider type.
     */
    TTSPrompt(final String transcription, final Locale locale) {this(transcription, locale, null);}

    /**
     * Constructs a TTSPrompt with the given transcription, locale, and provider type.
     */
    TTSPrompt(final String transcription, final Locale locale, final String provider) {
        // Only the locale goes to the superclass; transcription and provider live here and are not
        // passed to super.
        super(locale);
        this.transcription = transcription;
        this.provider = provider;
    }
    
    /**
     * Sets the trancription for this prompt.
     *
     * @param transcription the text that corresponds to this prompt
     * @see #getTranscription
     */
    public void setTranscription(final String transcription) {this.transcription = transcription;}

    /**
     * Gets the transcription for this prompt, if any.
     *
     * @return the transcription for this prompt (the text that would correspond to this prompt)
     * @see #setTranscription
     */
    public String getTranscription() {return transcription;}

    /**
     * Sets the <code>String</code> representation of the type of
     * prompt that is intended to play this prompt (or null).
     *
     * @param provider The intended prompt provider service.
     * @see #getProvider()
     */
    public final void setProvider(final String provider) {this.provider = provider;}

    /**
     * Gets the provider of the prompt service,
     * or <CODE>null</CODE> if none has been set.
     *
     * @return the provider of the prompt service.
     * @see #setProvider
     */
    public final String getProvider() {return provider;}

    /**
     * Sets the volume ratio of this prompt.
     *
     * @param volume the volume level, as a ratio in the range 0.0
     * to 1.0, where 0.0 represents the lowest volume level and 1.0
     * represents the highest volume level, or null if the default
     * volume is desired.
     * @see #getVolume
     */
    public final void setVolume(final Float volume) {
        // Null clears the volume; NaN passes this test because both comparisons are false.
        if(volume != null && (volume.floatValue() < 0.0 || volume.floatValue() > 1.0))
            throw new IllegalArgumentException("invalid volume ratio: " + volume);
        this.volume = volume;
    }

    /**
     * Sets the volume ratio of this prompt.
     *
     * @param volume the volume level, as a ratio in the range 0.0
     * to 1.0, where 0.0 represents the lowest volume level and 1.0
     * represents the highest volume level.
     * @see #getVolume
     */
    public final void setVolume(float volume) {
        // Rejects values outside 0.0 to 1.0 inclusive, e.g. 1.5 or -0.1; NaN is accepted.
        if(volume < 0.0 || volume > 1.0)
            throw new IllegalArgumentException("invalid volume ratio: " + volume);
        this.volume = new Float(volume);
    }

    /**
     * Gets the volume ratio of this prompt, or null if no volume ratio has been set.
     *
     * @return the volume ratio
     * @see #setVolume
     */
    public final Float getVolume() {return volume;}


    /**
     * Sets the intended speed of synthesis for this prompt, expressed
     * either as an absolute value or as a ratio.
     *
     * @param type one of Type.ABSOLUTE,
     * Type.RELATIVE (handled the same as absolute),
     * Type.RATIO (for a ratio in the range 0.0 to 1.0), or
     * Type.UNKNOWN (for no intended synthesis rate)
     * @param rate the synthesis rate, or null to clear it.
     * @see #getRateType
     * @see #getRate
     * @see #setRate(int, float)
     */
    public final void setRate(int type, Float rate) {
        // A null rate always resets the type to UNKNOWN, whatever type was passed.
        if(rate != null) {
            // ABSOLUTE and RELATIVE take any value without a range check, e.g. 150.0.
            if(type == Type.ABSOLUTE ||
               type == Type.RELATIVE) {
                this.rate = rate;
                rateType = type;
            } else if(type == Type.RATIO) {
                // On failure nothing is changed, so the previous rate and type stay in place.
                if(rate.floatValue() < 0.0 || rate.floatValue() > 1.0)
                    throw new IllegalArgumentException("invalid rate ratio: " + rate);
                this.rate = rate;
                rateType = type;
            } else if(type == Type.UNKNOWN) {
                rateType = type;
                this.rate = null;
            } else {
                // Any type other than 0 to 3 throws, leaving the old rate and type untouched.
                throw new IllegalArgumentException("invalid type: " + type);
            }
        } else {
            this.rate = rate;
            rateType = Type.UNKNOWN;
        }
    }

    /**
     * Sets the intended speed of synthesis for this prompt, expressed
     * either as an absolute value or as a ratio.
     *
     * @param type one of Type.ABSOLUTE,
     * Type.RELATIVE (handled the same as absolute),
     * Type.RATIO (for a ratio in the range 0.0 to 1.0), or
     * Type.UNKNOWN (which clears the rate).
     * @param rate the synthesis rate.
     * @see #getRateType
     * @see #getRate
     */
    public final void setRate(int type, float rate) {
        // Same rules as the Float overload, minus the null case.
        if(type == Type.ABSOLUTE ||
           type == Type.RELATIVE) {
            this.rate = new Float(rate);
            rateType = type;
        } else if(type == Type.RATIO) {
            if(rate < 0.0 || rate > 1.0)
                throw new IllegalArgumentException("invalid rate ratio: " + rate);
            this.rate = new Float(rate);
            rateType = type;
        } else if(type == Type.UNKNOWN) {
            rateType = type;
            this.rate = null;
        } else {
            throw new IllegalArgumentException("invalid type: " + type);
        }
    }

    /**
     * Gets the synthesize speed type for this prompt.
     *
     * @return the synthesize speed type as defined by TTSPrompt.Type:
     * Type.ABSOLUTE, Type.RELATIVE, Type.RATIO, or Type.UNKNOWN.
     * @see #setRate
     */
    public final int getRateType() {return rateType;}

    /**
     * Gets the synthesis rate, as an absolute value or as a ratio
     * (as indicated by <code>getRateType</code>), or
     * <code>null</code> if it is unspecified.
     *
     * @return the synthesis rate
     * @see #setRate
     * @see #getRateType
     */
    public final Float getRate() {return rate;}


    /**
     * Sets the base pitch level of this prompt.
     *
     * @param type one of Type.ABSOLUTE,
     * Type.RELATIVE (handled the same as absolute),
     * Type.RATIO (for a ratio in the range 0.0 to 1.0), or
     * Type.UNKNOWN (for no intended output type).
     * @param pitch the pitch level, or null to clear it.
     * @see #getPitchType
     * @see #getPitch
     * @see #setPitch(int, float)
     */
    public final void setPitch(int type, Float pitch) {
        // Same rules as setRate: a null pitch resets the type to UNKNOWN.
        if(pitch != null) {
            if(type == Type.ABSOLUTE ||
               type == Type.RELATIVE) {
                this.pitch = pitch;
                pitchType = type;
            } else if(type == Type.RATIO) {
                // Leaves the old pitch and type untouched when the ratio is out of range.
                if(pitch.floatValue() < 0.0 || pitch.floatValue() > 1.0)
                    throw new IllegalArgumentException("invalid pitch ratio: " + pitch);
                this.pitch = pitch;
                pitchType = type;
            } else if(type == Type.UNKNOWN) {
                pitchType = type;
                this.pitch = null;
            } else {
                throw new IllegalArgumentException("invalid type: " + type);
            }
        } else {
            this.pitch = pitch;
            pitchType = Type.UNKNOWN;
        }
    }

    /**
     * Sets the base pitch level of this prompt.
     *
     * @param type one of Type.ABSOLUTE,
     * Type.RELATIVE (handled the same as absolute),
     * Type.RATIO (for a ratio in the range 0.0 to 1.0), or
     * Type.UNKNOWN (which clears the pitch).
     * @param pitch the pitch level.
     * @see #getPitchType
     * @see #getPitch
     */
    public final void setPitch(int type, float pitch) {
        if(type == Type.ABSOLUTE ||
           type == Type.RELATIVE) {
            this.pitch = new Float(pitch);
            pitchType = type;
        } else if(type == Type.RATIO) {
            if(pitch < 0.0 || pitch > 1.0)
                throw new IllegalArgumentException("invalid pitch ratio: " + pitch);
            this.pitch = new Float(pitch);
            pitchType = type;
        } else if(type == Type.UNKNOWN) {
            pitchType = type;
            this.pitch = null;
        } else {
            throw new IllegalArgumentException("invalid type: " + type);
        }
    }

    /**
     * Gets the type of pitch setting for this prompt.
     *
     * @return the type of pitch setting as defined by TTSPrompt.Type:
     * Type.ABSOLUTE, Type.RELATIVE, Type.RATIO, or Type.UNKNOWN.
     * @see #setPitch
     */
    public final int getPitchType() {return pitchType;}

    /**
     * Gets the pitch level, as an absolute value or as a ratio
     * (as indicated by <code>getPitchType</code>), or
     * <code>null</code> if it is unspecified.
     *
     * @return the pitch level
     * @see #setPitch
     * @see #getPitchType
     */
    public final Float getPitch() {return pitch;}


    /**
     * Sets the pitch range of this prompt.
     *
     * @param type one of Type.ABSOLUTE,
     * Type.RELATIVE (handled the same as absolute),
     * Type.RATIO (for a ratio in the range 0.0 to 1.0), or
     * Type.UNKNOWN (for no intended output type).
     * @param range the pitch range, or null to clear it.
     * @see #getRangeType
     * @see #getRange
     * @see #setRange(int, float)
     */
    public final void setRange(int type, Float range) {
        // Same rules as setRate: a null range resets the type to UNKNOWN.
        if(range != null) {
            if(type == Type.ABSOLUTE ||
               type == Type.RELATIVE) {
                this.range = range;
                rangeType = type;
            } else if(type == Type.RATIO) {
                // Leaves the old range and type untouched when the ratio is out of range.
                if(range.floatValue() < 0.0 || range.floatValue() > 1.0)
                    throw new IllegalArgumentException("invalid range ratio: " + range);
                this.range = range;
                rangeType = type;
            } else if(type == Type.UNKNOWN) {
                rangeType = type;
                this.range = null;
            } else {
                throw new IllegalArgumentException("invalid type: " + type);
            }
        } else {
            this.range = range;
            rangeType = Type.UNKNOWN;
        }
    }

    /**
     * Sets the pitch range of this prompt.
     *
     * @param type one of Type.ABSOLUTE,
     * Type.RELATIVE (handled the same as absolute),
     * Type.RATIO (for a ratio in the range 0.0 to 1.0), or
     * Type.UNKNOWN (which clears the range).
     * @param range the pitch range.
     * @see #getRangeType
     * @see #getRange
     */
    public final void setRange(int type, float range) {
        if(type == Type.ABSOLUTE ||
           type == Type.RELATIVE) {
            this.range = new Float(range);
            rangeType = type;
        } else if(type == Type.RATIO) {
            if(range < 0.0 || range > 1.0)
                throw new IllegalArgumentException("invalid range ratio: " + range);
            this.range = new Float(range);
            rangeType = type;
        } else if(type == Type.UNKNOWN) {
            rangeType = type;
            this.range = null;
        } else {
            throw new IllegalArgumentException("invalid type: " + type);
        }
    }

    /**
     * Gets the type of pitch range setting for this prompt.
     *
     * @return the type of pitch range setting as defined by TTSPrompt.Type:
     * Type.ABSOLUTE, Type.RELATIVE, Type.RATIO, or Type.UNKNOWN.
     * @see #setRange
     */
    public final int getRangeType() {return rangeType;}

    /**
     * Gets the pitch range, as an absolute value or as a ratio
     * (as indicated by <code>getRangeType</code>), or
     * <code>null</code> if it is unspecified.
     *
     * @return the pitch range
     * @see #setRange
     * @see #getRangeType
     */
    public final Float getRange() {return range;}


    /**
     * Sets the level at which to emphasize some or all of this prompt.
     *
     * @param level one of Level.NONE, Level.REDUCE, Level.MODERATE,
     * Level.STRONG, or Level.UNKNOWN.
     * @see #getLevel
     */
    public final void setLevel(int level) {
        // Accepts exactly 0 to 4, the Level constants, so it relies on them staying contiguous.
        if(level < Level.UNKNOWN || level > Level.STRONG)
            throw new IllegalArgumentException("invalid level: " + level);
        this.level = level;
    }

    /**
     * Gets the level at which to emphasize some or all of this prompt.
     *
     * @return the emphasis level.
     * @see #setLevel
     */
    public final int getLevel() {return level;}


    /**
     * Sets the intended or desired gender for synthesis of this prompt.
     *
     * @param gender the intended or desired gender, or null if a default gender should be used.
     * @see #getGender
     */
    public final void setGender(final Integer gender) {
        this.gender = gender;
    }

    /**
     * Sets the intended or desired gender for synthesis of this prompt.
     *
     * @param gender the intended or desired gender.
     * @see #getGender
     */
    public final void setGender(final int gender) {
        // Any int is accepted; no gender values are checked here.
        this.gender = new Integer(gender);
    }

    /**
     * Gets the intended or desired gender for synthesis of this prompt,
     * or null if no gender preference has been set.
     *
     * @return the intended or desired gender (or null)
     * @see #setGender
     */
    public final Integer getGender() {return gender;}


    /**
     * Gets the value to which the specified key is mapped in this prompt,
     * or null if there's no mapping for the key.
     */
    public final Object get(String key) {return map.get(key);}

    /**
     * Maps the specified key to the specified value.
     */
    public final Object put(String key, Object value) {return map.put(key, value);}

    /**
     * Removes the key-value pair for this key, if any.
     */
    public final Object remove(String key) {return map.remove(key);}

    /**
     * Returns true if this prompt contains the specified key.
     */
    public final boolean containsKey(String key) {return map.containsKey(key);}

    /**
     * Compares each type alongside its value, so the same number as RATIO and as ABSOLUTE is
     * unequal; transcription is not compared.
     */
    public boolean equals(Object object) {
        if(object instanceof TTSPrompt && super.equals(object)) {
            TTSPrompt tp = (TTSPrompt)object;
            String provider = this.provider;
            String tpprovider = tp.provider;
            if(provider == null? tpprovider != null: !provider.equals(tpprovider)) return false;
            Float volume = this.volume;
            Float tpvolume = tp.volume;
            if(volume == null? tpvolume != null: !volume.equals(tpvolume)) return false;
            Float rate = this.rate;
            Float tprate = tp.rate;
            int rateType = this.rateType;
            int tprateType = tp.rateType;
            if(rateType != tprateType || (rate == null? tprate != null: !rate.equals(tprate))) return false;
            Float pitch = this.pitch;
            Float tppitch = tp.pitch;
            int pitchType = this.pitchType;
            int tppitchType = tp.pitchType;
            if(pitchType != tppitchType || (pitch == null? tppitch != null: !pitch.equals(tppitch))) return false;
            Float range = this.range;
            Float tprange = tp.range;
            int rangeType = this.rangeType;
            int tprangeType = tp.rangeType;
            if(rangeType != tprangeType || (range == null? tprange != null: !range.equals(tprange))) return false;
            int level = this.level;
            int tplevel = tp.level;
            if(level != tplevel) return false;
            Integer gender = this.gender;
            Integer tpgender = tp.gender;
            if(gender == null? tpgender != null: !gender.equals(tpgender)) return false;
            // The key/value map takes part in equality but not in hashCode, which keeps the two
            // consistent.
            return map.equals(tp.map);
        } else {
            return false;
        }
    }

    /**
     * XORs the fields together; a type is mixed in only when its value is non-null, matching
     * equals where a null value implies UNKNOWN.
     */
    public int hashCode() {
        int sh = super.hashCode();
        if(provider != null) sh ^= provider.hashCode();
        if(volume != null) sh ^= volume.hashCode();
        if(rate != null) sh ^= rate.hashCode() ^ rateType;
        if(pitch != null) sh ^= pitch.hashCode() ^ pitchType;
        if(range != null) sh ^= range.hashCode() ^ rangeType;
        sh ^= level;
        if(gender != null) sh ^= gender.hashCode();
        return sh;
    }

    /**
     * Resolves this prompt through the context, then the manager, and appends the result,
     * reporting resolution errors to the queue rather than throwing them.
     */
    public void appendTo(final PromptQueue queue, final PromptContext context) throws PromptException {
        Locale locale = getLocale();
        try {
            // The locale override is pushed only when set and popped in finally, so the context's
            // override stack stays balanced even on error.
            if(locale != null) context.addOverride(locale);
            Playable prompt = context.resolve(this);
            if(prompt == null) {
                // use PromptManager
                try {
                    // The manager throwing IllegalStateException is reported as an unsupported
                    // prompt for this concrete class.
                    prompt = Prompt.getManager().resolve(this, context, queue);
                } catch(IllegalStateException e) {
                    throw new UnsupportedPromptException(getClass().getName(), e);
                }
            }
            // Append concrete prompt
            // Prevent potential infinite loop
            if(prompt == this) {
                // reached end of resolvers, let's add ourself as is
                queue.append(this);
            } else {
                // Recursion ends because a resolver that returns this prompt itself is appended
                // directly above.
                prompt.appendTo(queue, context);
            }
        } catch(PromptException e) {
            // Only PromptException is caught; other runtime exceptions still propagate after the
            // override is removed.
            queue.handlePromptError(e);
        } finally {
            if(locale != null) context.removeOverride();
        }
    }

    /**
     * Returns the transcription for this prompt.
     *
     * @return the transcription for this prompt (the text that would correspond to this prompt)
     * @see #setTranscription
     */
    public String toString() {return transcription;}

    /**
     * The stream begins with a version int; anything but CURRENT_VERSION fails with IOException.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        final int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * The read order must mirror writeObjectCurrentVersion exactly; reordering either one corrupts
     * deserialization.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        volume = (Float)in.readObject();
        rateType = in.readInt();
        rate = (Float)in.readObject();
        pitchType = in.readInt();
        pitch = (Float)in.readObject();
        rangeType = in.readInt();
        range = (Float)in.readObject();
        level = in.readInt();
        gender = (Integer)in.readObject();
        provider = (String)in.readObject();
        transcription = (String)in.readObject();
        // Replaces the synchronized map created at construction with whatever map was written.
        map = (Map)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        out.writeObject(volume);
        out.writeInt(rateType);
        out.writeObject(rate);
        out.writeInt(pitchType);
        out.writeObject(pitch);
        out.writeInt(rangeType);
        out.writeObject(range);
        out.writeInt(level);
        out.writeObject(gender);
        out.writeObject(provider);
        out.writeObject(transcription);
        out.writeObject(map);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
