/*
 * A PromptException subtype that adds only its own type, so callers can catch this case
 * separately.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.prompt.PromptException;

class UnsupportedMediaTypePromptException extends PromptException {
   public UnsupportedMediaTypePromptException(String msg) {
      super(msg);
   }
}
