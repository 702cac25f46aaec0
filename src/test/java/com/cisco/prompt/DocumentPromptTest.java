package com.cisco.prompt;

import static org.junit.Assert.assertEquals;

import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.wf.steps.ivr.VariableOutputsStepTest;
import org.junit.Test;

public class DocumentPromptTest {

    @Test
    public void transcriptionSurvivesSerialization() throws Exception {
        DocumentPrompt p = new DocumentPrompt(new URLDocumentImpl("file:/prompts/welcome.wav"), "Welcome");
        DocumentPrompt back = (DocumentPrompt)VariableOutputsStepTest.copy(p);
        assertEquals("Welcome", back.getTranscription());
    }
}
