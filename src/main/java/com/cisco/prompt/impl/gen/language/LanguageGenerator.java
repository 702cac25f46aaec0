package com.cisco.prompt.impl.gen.language;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * LanguageGenerator implementation. Each language prompt is generated
 * from a separate audio prompt (e.g. ENGLISH, FRENCH, etc).
 */
public class LanguageGenerator implements PromptGenerator {

	/**
	 * Static cache of language prompts, indexed by language code.
	 */
	private static Map map = new HashMap();

	/**
	 * Get Playable for a Locale value.
	 * 
	 * @param locale
	 *            Locale to use for language
	 * @return Playable
	 */
	protected static Playable getPlayable(Locale locale) {
		// Prompts are cached per language code only, so locales differing just in country share
		// one prompt.
		String language = locale.getLanguage();

		// check cache for the prompt
		Playable p = (Playable) map.get(language);
		// The map read is unsynchronized; two threads may both build a prompt for the same
		// language, and the last put wins.
		if (p == null) {
			synchronized (map) {
				// The prompt path is gen, language, then the language code, joined with the
				// platform file separator.
				p = new SystemPrompt(new StringBuffer().append("gen").append(File.separator).append("language").append(File.separator).append("").append(language)
						.toString(), LocaleFormat.getDisplayLanguage(locale, Locale.US));
				map.put(language, p);
			}
		}

		return p;
	}

	/**
	 * Get Playable for a String value.
	 * 
	 * @param locale
	 *            String specifying the locale to use for language
	 * @return Playable
	 */
	protected static Playable getPlayable(String locale) {
		return getPlayable(LocaleFormat.parseLocale(locale));
	}

	/**
	 * Append the language prompt for the first argument (a Locale or a locale string) to the queue.
	 */
	public void appendTo(PromptQueue queue, PromptContext ctx, Object[] args) throws PromptException {
		// Null or empty arguments append nothing.
		if (args == null || args.length < 1) {
			return;
		}

		Playable p;

		Object o = args[0];
		if (o instanceof Locale) {
			p = getPlayable((Locale) o);
		}
		else {
			// Any non-Locale argument is turned into a string and parsed as a locale.
			p = getPlayable(String.valueOf(o));
		}

		p.appendTo(queue, ctx);
	}
}
