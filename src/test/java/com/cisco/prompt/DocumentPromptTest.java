package com.cisco.prompt;

import static org.junit.Assert.assertEquals;

import com.cisco.doc.util.URLDocumentImpl;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

public class DocumentPromptTest {

    @Test
    public void transcriptionSurvivesSerialization() throws Exception {
        DocumentPrompt p = new DocumentPrompt(new URLDocumentImpl("file:/prompts/welcome.wav"), "Welcome");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(p);
        out.close();
        DocumentPrompt back = (DocumentPrompt)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Welcome", back.getTranscription());
    }
}
