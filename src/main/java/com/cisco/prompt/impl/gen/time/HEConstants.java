/*
 * Extra system prompts used by HETimeGenerator, each named by a path built with File.separator.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

public interface HEConstants {
  /**
   * Callers append a count to this prefix, so the hour prompt for 7 is this prefix plus "7".
   */
  public static final String HE_PREFIX = "gen" + File.separator + "time" + File.separator + "";
  public static final Playable ONE_MINUTE_A = new SystemPrompt("gen" + File.separator + "time" + File.separator + "1_minute_a", "1_minute_a");
  /**
   * This prompt is in the number folder, not the time folder.
   */
  public static final Playable TWO_REL_F_A = new SystemPrompt("gen" + File.separator + "number" + File.separator + "2_rel_f_a", "2_rel_f_a");
  public static final Playable AT_NOON = new SystemPrompt("gen" + File.separator + "time" + File.separator + "at_noon", "at noon");
}
