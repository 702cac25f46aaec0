/*
 * Builds one composite command factory for the simulation scripts by registering twenty factories
 * with the inherited add, covering application tasks, documents, prompts, grammars, contacts,
 * calls, groups, channels, control commands and several dialog kinds.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.MultiCommandFactory;

public class ScriptCommandFactory extends MultiCommandFactory {

    /**
     * Each factory is added once, in the order listed; what that order means is left to the parent
     * class.
     */
    public ScriptCommandFactory () {
        add(new ApplicationTaskCommandFactory());
        add(new ApplicationCommandFactory());
        add(new DocumentCommandFactory());
        add(new PromptCommandFactory());
        add(new GrammarCommandFactory());
        add(new ContactCommandFactory());
        add(new CallCommandFactory());
        add(new GroupCommandFactory());
        add(new ChannelCommandFactory());
        add(new ContactControlCommandFactory());
        add(new CallControlCommandFactory());
        add(new DialogCommandFactory());
        add(new DialogObjectCommandFactory());
        add(new PlayPromptDialogCommandFactory());
        add(new SimpleDigitStringDialogCommandFactory());
        add(new SimpleRecognitionDialogCommandFactory());
        add(new UserDialogCommandFactory());
        add(new RecordingDialogCommandFactory());
        add(new ImplicitConfirmDialogCommandFactory());
        add(new ExplicitConfirmDialogCommandFactory());
    }
}
