package com.cisco.wf.admin.util;

import com.cisco.prompt.FilePrompt;

import java.io.File;

public class ExtendedFilePrompt extends FilePrompt{

    /**
     * Constructor that takes in a filePrompt string
     * @param filePrompt String representing the location of the file
     */
    public ExtendedFilePrompt(String filePrompt){
        // The string is turned into a File and is not checked for existence.
        super(new File(filePrompt));
    }

    private ExtendedFilePrompt(){ super(); }

}
