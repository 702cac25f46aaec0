/*
 * A PromptException subclass whose constructors pass an optional message and cause unchanged to
 * the superclass.
 */
package com.cisco.prompt;

public class TTSPromptProviderException extends PromptException {
    public TTSPromptProviderException() {super();}
    public TTSPromptProviderException(String s) {super(s);}
    public TTSPromptProviderException(String s, Throwable ex) {super(s, ex);}
    
}
