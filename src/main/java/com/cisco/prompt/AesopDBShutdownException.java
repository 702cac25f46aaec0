package com.cisco.prompt;

import java.io.IOException;

/**
 * Exception that can be thrown by Prompt classes when database 
 * is shutdown.
 */
public class AesopDBShutdownException extends IOException {

    /**
     * Constructor
     */
    public AesopDBShutdownException() {
      // Extending IOException lets callers that already handle I/O failures also catch database
      // shutdown.
      super("Database shutdown");
    }
}
