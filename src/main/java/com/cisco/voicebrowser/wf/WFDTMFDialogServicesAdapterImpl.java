package com.cisco.voicebrowser.wf;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialogservices.BargeInPromptQueue;
import com.cisco.dialogservices.DialogParameters;
import com.cisco.dialogservices.DialogServicesException;
import com.cisco.dialogservices.FileAudioDocument;
import com.cisco.dialogservices.GrammarNotFoundException;
import com.cisco.dialogservices.OperationAbortedException;
import com.cisco.dialogservices.RecNoActiveGrammarException;
import com.cisco.dialogservices.RecNoInputException;
import com.cisco.dialogservices.RecNoMatchException;
import com.cisco.dialogservices.UnsupportedGrammarException;
import com.cisco.grammar.CiscoRegexTextGrammar;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.RegexResult;
import com.cisco.grammar.RegexTextGrammar;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.util.VBLog;
import com.cisco.voicebrowser.VBContext;
import com.cisco.voicebrowser.core.DialogServicesAdapter;
import com.cisco.voicebrowser.script.JsScript;
import com.cisco.wf.cmt.CMTAesopAudioDocument;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.dialog.MediaManager;
import com.cisco.wf.media.RTPStreamManager;
import com.cisco.wfapi.WFException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Dialog services adapter for DTMF-only input. Grammars are regular
 * expressions (see {@link Recognizable}); built-in grammars are provided for
 * boolean, date, digits, currency, number, phone and time. Recognition
 * results are returned as NLSML documents.
 * <P>
 *
 * Play, record and recognition operations can be aborted or interrupted. The
 * pending reason is stored and thrown by checkAbort() from the running
 * operation.
 */

public class WFDTMFDialogServicesAdapterImpl implements DialogServicesAdapter {
  private VBLog log;

  private static final int UNKNOWN = 0;
  private static final int BOOLEAN = 1;
  private static final int DATE = 2;
  private static final int DIGITS = 3;
  private static final int CURRENCY = 4;
  private static final int NUMBER = 5;
  private static final int PHONE = 6;
  private static final int TIME = 7;
  private static final int USER = 8;

  private GrammarItem builtinBooleanGrammar;
  private GrammarItem builtinDateGrammar;
  private GrammarItem builtinDigitsGrammar;
  private GrammarItem builtinCurrencyGrammar;
  private GrammarItem builtinNumberGrammar;
  private GrammarItem builtinPhoneGrammar;
  private GrammarItem builtinTimeGrammar;

  private static final PostProcessor postProcessNumber = new PostProcessNumber();
  private static final PostProcessor postProcessCurrency = new PostProcessCurrency();
  private static final PostProcessor postProcessPhone = new PostProcessPhone();
  private static final PostProcessor postProcessTime = new PostProcessTime();
  private static final PostProcessor postProcessDate = new PostProcessDate();

  GrammarList modalGrammarList = new GrammarList();
  GrammarList nonModalGrammarList = new GrammarList();

  BargeInPromptQueue biPromptQueue = null;
  PromptContext promptContext = null;
  private VBContext ctx;

  private MediaDialogChannel dialogChannel = null;

  // A MediaManager instance that either plays or records audio files.
  private MediaManager mediaManager = null;

  private ConversationBeepPlayer beepPlayer = null;

  private static AudioFormat audioFormat = null;

  // Persistent DialogParameters for this DialogServicesAdapter
  private DialogParameters persistentDialogParameters =
    new DialogParameters();

  private RecordState recordState = new RecordState();

  private PlayState playState = new PlayState();

  // Flag to indicate that we are in the middle of an operation that can be aborted.
  private boolean isAbortableOperation = false;
  private Object interruptLock = new Object(); // lock for all abort/interrupt calls
  private WFException abortException = null;

  // Input settings read by playAndRecognize().

  private long noInputTimeout = 0;
  private String inputTermChar = "";
  private long inputInterdigitTimeout = 0;

  public WFDTMFDialogServicesAdapterImpl(MediaDialogChannel dialogChannel)
    throws ApplicationException {
    this.dialogChannel = dialogChannel;
    this.mediaManager = dialogChannel.getMediaManager();
    this.biPromptQueue = new BargeInPromptQueue(mediaManager.getPromptQueue(), null);
    this.biPromptQueue.setContinueOnPromptErrors(false);
    this.promptContext = mediaManager.getPromptContext();
    compileBuiltInGrammars();
  }

  // -- Methods to set and get DialogParameters -------------------------------

  /**
   * Set the specified DialogParameters and store them persistently.
   * 
   * @param params
   *            The DialogParameters to set.
   * @throws DialogServicesException
   *             in case of error associated with the vendor platform.
   */

  public void setParams(DialogParameters params)
    throws DialogServicesException {
    // Change only those parameters that are defined
    params.mergeParams(persistentDialogParameters);
  }

  /**
   * Get the specified DialogParameters
   * 
   * @param sourceParams
   *            The DialogParameters to get
   * @return The most recently set DialogParameter values
   */

  public DialogParameters getParams(DialogParameters sourceParams)
    throws DialogServicesException {
    if (sourceParams == null) {
      // Returns the live persistent set rather than a copy, so changes by the caller affect later
      // operations.
      return persistentDialogParameters;
    } else {
      // Get the persistent params for the source params.
      DialogParameters targetParams = new DialogParameters();
      Iterator sourceIter = sourceParams.getKeyIterator();
      while (sourceIter.hasNext()) {
        String key = (String)sourceIter.next();
        // Only the keys of sourceParams are used; their values are replaced with the persistent
        // ones, and may be null.
        targetParams.setParam(key,
          persistentDialogParameters.getParam(key));
      }
      return targetParams;
    }
  }

  /**
   * Get the specified DialogParameter from the given DialogParameters, or use
   * the persistent DialogParameters if the given DialogParameters does not
   * contain the parameter in question.
   *
   * @param inputParams
   *            The DialogParameters from which to get the parameter
   * @param key
   *            The parameter to get
   * @return The most recently set parameter value
   */

  private Object getLocalParam(DialogParameters inputParams, String key) {
    // Per-call parameters override the persistent ones, even when set to null.
    if ((inputParams != null) && (inputParams.containsParam(key))) {
      return inputParams.getParam(key);
    }
    Object obj = persistentDialogParameters.getParam(key);
    if (obj == null) {
      trace("Warning: getLocalParam(\"" + key
        + "\") returning null");
    }
    return obj;
  }

  // -- Methods to manage Grammars ----------------------------------

  /**
   * Activate the specified regular expression grammar with an associated
   * identifier and DialogParameters. The grammar format is that of
   * RegexTextGrammar as is defined in the com.cisco.grammar package.
   *
   * @param grammarId
   *            A unique identifier to be associated with this Grammar.
   * @param grammar
   *            The Recognizable Grammar object to be activated.
   * @param modal
   *            true if the Grammar should be modal, false otherwise.
   * @param params
   *            A DialogParameters object containing parameters associated with
   *            the activation of this Grammar.
   * @throws UnsupportedGrammarException
   *             if the type of Recognizable grammar is not supported by the vendor's implementation.
   */
  public void activateGrammar(String grammarId,
    Recognizable grammar, boolean modal, DialogParameters params)
    throws UnsupportedGrammarException {
    RegexTextGrammar regexGrammar = null;

    if ((grammar instanceof CiscoRegexTextGrammar)
      || (grammar instanceof RegexTextGrammar)) {
      regexGrammar = (RegexTextGrammar)grammar;
    } else {
      throw new
        UnsupportedGrammarException("Grammar type not supported");
    }

    // The USER type marks grammars supplied by the application.
    GrammarItem grammarItem =
      new GrammarItem(USER, regexGrammar, grammarId, params);

    if (modal) {
      modalGrammarList.appendGrammarItem(grammarItem);
    } else {
      nonModalGrammarList.appendGrammarItem(grammarItem);
    }
  }

  /**
   * Deactivate a grammar with the given id.
   *
   * @param grammarId
   *            The id of the Grammar to be deactivated
   * @throws GrammarNotFoundException
   *             if Grammar with grammarId cannot be found
   */
  public void deactivateGrammar(String grammarId)
    throws GrammarNotFoundException {
    int nonModalResult = 0;
    int modalResult = 0;

    if (nonModalGrammarList != null) {
      nonModalResult = nonModalGrammarList.removeGrammarItem(grammarId);
    }
    if (modalGrammarList != null) {
      modalResult = modalGrammarList.removeGrammarItem(grammarId);
    }

    // Removes from both lists; it fails only if the id is in neither.
    if ((nonModalResult == -1) && (modalResult == -1)) {
      trace("GrammarId " + grammarId + "not found.");
      throw new
        GrammarNotFoundException("Unable to deactivate Grammar. GrammarId "
        + grammarId + " not found");
    }
  }

  /**
   * Force the deactivation of all currently active non-modal & modal grammars
   */
  public void deactivateGrammars() {
    if (nonModalGrammarList != null) {
      nonModalGrammarList.clear();
    }
    if (modalGrammarList != null) {
      modalGrammarList.clear();
    }
  }

  /**
   * Not supported by this adapter; does nothing.
   *
   * @param grammarId
   *            A unique identifier to be associated with this Grammar
   * @param grammar
   *            The Recognizable Grammar object to be activated.
   * @param params
   *            A DialogParameters object containing parameters associated with
   *            the activation of this Grammar
   * @throws UnsupportedGrammarException
   *             if the type of Recognizable grammar is not supported by the vendor's implementation.
   */
  public void activateModalGrammar(String grammarId,
    Recognizable grammar, DialogParameters params)
    throws UnsupportedGrammarException {
  }

  // -- Methods to recognize input

  /**
   * This method plays a set of prompts and returns the grammar id corresponding
   * to the DTMF input.
   *
   * @param dlgParams
   *            The DialogParameters for this recognition
   * @return The resultant terminating utterance, or keyword label corresponding
   *         to the recognized grammar, as an NLSML document.
   * @throws ApplicationException
   *             If the operation was aborted.
   * @throws DialogServicesException
   *             If a vendor specific error occurs.
   * @throws RecNoMatchException
   *             If the input was rejected.
   * @throws RecNoInputException
   *             If no DTMF input was found.
   */

  public String playAndRecognize(DialogParameters dlgParams)
    throws ApplicationException, DialogServicesException,
      RecNoMatchException, RecNoInputException {
    trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): Entering WFDTMFDialogServicesAdapterImpl.playAndRecognize()");

    // Make sure we have a grammar
    if ((modalGrammarList._grammarItems.isEmpty())
      && (nonModalGrammarList._grammarItems.isEmpty())) {
      throw new RecNoActiveGrammarException();
    }

    WFDTMFNlslmResult result = null;

    beginAbortableOperation();
    try {
      // Check if the input should be abandoned.
      this.checkAbort();

      // Read the input settings from the DialogParameters object.

      Object termcharObj = getLocalParam(dlgParams, "term.char");
      // An undefined script value maps to the NUL character, so no real key acts as a terminator.
      if (termcharObj == JsScript.undefinedObj)
        this.inputTermChar = String.valueOf('\0');
      else
        this.inputTermChar = String.valueOf(termcharObj);
      // These casts expect Integer values; a missing parameter gives null, and unboxing it throws
      // NullPointerException.
      this.inputInterdigitTimeout =
        ((Integer)getLocalParam(dlgParams, "interdigit.timeout"))
        .longValue();
      this.noInputTimeout =
        ((Integer)getLocalParam(dlgParams, "no.input.timeout"))
        .longValue();
      playState.start(mediaManager, inputTermChar, inputInterdigitTimeout);

      Object param;
      // These options are applied after playState.start(), which would otherwise reset them to
      // defaults.
      if ((param = getLocalParam(dlgParams, "dtmf.length")) != null) {
        playState.setDtmfLength(((Integer)param).intValue());
      }

      if ((param = getLocalParam(dlgParams, "ignore.dtmf")) != null) {
        playState.setIgnoreDtmf(String.valueOf(param));
      }

      if ((param = getLocalParam(dlgParams, "forward.dtmf")) != null) {
        playState.setForwardDtmf(String.valueOf(param));
      }

      if ((param = getLocalParam(dlgParams, "backward.dtmf")) != null) {
        playState.setBackwardDtmf(String.valueOf(param));
      }

      if ((param = getLocalParam(dlgParams, "position.offset")) != null) {
        playState.setPositionOffset(((Integer)param).intValue());
      }

      int playOffset = 0;
      if ((param = getLocalParam(dlgParams, "play.offset")) != null) {
        playOffset = ((Integer)param).intValue();
      }

      // Start the playback. If this is a barge-in prompt, the recognition
      // should be started at the same time.

      trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): biPromptQueue size and first element:" + biPromptQueue.size());

      if (!biPromptQueue.isEmpty()) {
        // Prompts play segment by segment so each can have its own barge-in setting, taken from
        // the front of the queue.
        while (!biPromptQueue.isEmpty()) {
          boolean bargeIn = biPromptQueue.isFirstBargeIn();

          // If not barge-in, clear buffered DTMF digits.
          if (!bargeIn) dialogChannel.clearDtmfBuffer();

          // The queue and state change together under interruptLock so an abort cannot fall
          // between enqueuing prompts and marking playback.
          synchronized (interruptLock) {
            biPromptQueue.enqueueOnlyPrompts(bargeIn);
            playState.setRecognizing(bargeIn);
            playState.setPlaying(true);
          }

          // setPlaying(true) may have drained buffered digits that already end recognition. In
          // that case the prompt is not played.
          if (playState.isPlaying()) {
            mediaManager.playPromptQueue(biPromptQueue.continueOnPromptErrors(), bargeIn, playOffset);
          }
          // We end our prompt play either when we reach the end of
          // our prompt list or if we have received the first DTMF.
          if (playState.isEndOfRecognition()
              || playState.getDTMFCount() > 0) {
            break;
          }
          // Stop if the operation was aborted or interrupted
          this.checkAbort();
        }
      } else {
        playState.setRecognizing(true);
        // With no prompts, recognition starts at once and the digits already buffered are handled
        // before waiting.
        playState.handleBufferedDtmf();   // digits entered before recognition started
      }

      // Recognition is on from the end of the prompts, so keys before the wait are collected.
      playState.setRecognizing(true);
      playState.setPlaying(false);
      // Clear the prompt list so that we don't play it again.
      biPromptQueue.clear();

      if (!playState.isEndOfRecognition()) {
        trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): Waiting for DTMF digits, inputNothingTimeout="
          + noInputTimeout);
        playState.waitDTMF(noInputTimeout);
      }

      playState.setRecognizing(false);

      this.checkAbort();

      // Modal grammars exclude non-modal ones: when any modal grammar is active, only modal
      // grammars are searched.
      if (playState.getDTMFCount() > 0) {
        if (!modalGrammarList._grammarItems.isEmpty()) {
          playState.findGrammar(modalGrammarList,
            playState.getDtmfChars());
        } else if (!nonModalGrammarList._grammarItems.isEmpty()) {
          playState.findGrammar(nonModalGrammarList,
            playState.getDtmfChars());
        }
      }

      // Result fields: utterance, grammarID, isNoInput, isNoMatch
      result = playState.getNlsmlResult();

      trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): getUtterance: '"
        + result.getUtterance() + "'");
      trace("getGrammarID: '" + result.getGrammarID() + "'");
      trace("    isNoInput: " + result.isNoInput());
      trace("    isNoMatch: " + result.isNoMatch());

      // If there was no input, throw a RecNoInputException
      if (result.isNoInput()) {
        throw new RecNoInputException();
      } else // If there was no match, throw a RecNoMatchException
        if (result.isNoMatch()) {

          // clear leftover DTMF digits
          dialogChannel.clearDtmfBuffer();

          throw new RecNoMatchException();
        }

      // Store the current play position as a decimal string

      try {
        trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): setting application.prompt_play_length: "
          + this.mediaManager.getCurrentPosition());
        // Failure to store the position is only traced; it never fails a successful recognition.
        this.ctx.getScript().assignVarByExpr("application.prompt_play_length", String.valueOf(this.mediaManager.getCurrentPosition()), -1);
      }

      catch (Exception vbe) {
        trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): Got exception: " + vbe);
      }

      // Check once more for an abort before returning.
      this.checkAbort();
      // On an exception, endAbortableOperation is skipped. checkAbort() and the next
      // beginAbortableOperation() reset the flag instead.
      this.endAbortableOperation();
    }
    catch (InterruptedException e_interrupted) {
      throw new DialogServicesException(e_interrupted.getMessage(),
        e_interrupted);
    } // end catch
    trace("WFDTMFDialogServicesAdapterImpl.playAndRecognize(): EXITING WFDTMFDialogServicesAdapterImpl.playAndRecognize()");
    return result.toString();
  }

  // -- Methods to play audio and prompts --------------------------------

  /**
   * Play a set of prompts. The prompts to be played must have already been
   * collected together via successive calls to appendPrompt(). This method sets
   * any specified DialogParameters and blocks until finished playing (or
   * interrupted/aborted).
   *
   * @param params
   *            The DialogParameters for this play
   * @throws ApplicationException
   *             If the play operation is interrupted.
   * @throws DialogServicesException
   *             If any other vendor specific error occurs
   */

  public void play(DialogParameters params)
    throws ApplicationException, DialogServicesException {
    trace("ENTERING WFDTMFDialogServicesAdapterImpl.play()");
    this.beginAbortableOperation();
    playState.start(mediaManager,
      ((Character)getLocalParam(params, "term.char")).toString(),
      ((Integer)getLocalParam(params, "term.timeout")).longValue());
    playState.setPlaying(true);
    try {
      biPromptQueue.enqueuePrompts();
      mediaManager.play(biPromptQueue.continueOnPromptErrors());
      this.checkAbort();
      this.endAbortableOperation();
    } catch (PromptException ex_prompt) {
      throw new DialogServicesException(ex_prompt.toString(), ex_prompt);
    } catch (ApplicationException ex_app) {
      throw ex_app; // already processed; pass it on
    } catch (DialogServicesException ex_dlg) {
      throw ex_dlg; // already processed; pass it on
    } finally {
      playState.setPlaying(false);
      trace("EXITING WFDTMFDialogServicesAdapterImpl.play()");
    }
  }

  /**
   * This method enables detecting DTMF input during play. It will allow play
   * to be stopped later by an injectDTMF from the recognizer.
   *
   * @param params
   *            The DialogParameters for this play
   * @throws DialogServicesException
   *             If any vendor specific error occurs
   */

  public void startPlay(DialogParameters params)
    throws DialogServicesException {
    playState.start(mediaManager,
      ((Character)getLocalParam(params, "term.char")).toString(),
      ((Integer)getLocalParam(params, "term.timeout")).longValue());
    playState.setAsyncPlaying(true);

    try {
      biPromptQueue.enqueuePrompts();
      mediaManager.startPlay(biPromptQueue.continueOnPromptErrors());
    } catch (PromptException ex_prompt) {
      playState.setAsyncPlaying(false);
      if (mediaManager != null) {
        mediaManager.stopPlay();
      }
      clearPrompts();
      throw new DialogServicesException(ex_prompt.toString(), ex_prompt);
    }

    finally {
      // This finally block runs after the catch too, so async playing is left true even after a
      // failed start.
      playState.setAsyncPlaying(true);
      trace("Exiting startPlay()");
    }
  }

  /**
   * Opportunity to inject a DTMF entry. This may be used when employing an
   * asynchronous recognizer.
   * 
   * @param dtmfDigit
   *            The DTMF injected asynchronously by a recognizer
   * @return false if the digit ended a recording or was passed to playback
   *         handling, true otherwise
   */
  public boolean injectDTMF(String dtmfDigit) {
    trace(" IN WFDTMFDialogServicesAdapterImpl.injectDTMF(" + dtmfDigit + ")");

    boolean ret = true;

    synchronized (recordState) {
      if (recordState.isRecording()) {
        // Check for input completion
        if (recordState.isTerminatedByDtmf()
          && recordState.isTermChar(dtmfDigit)) {
          // A matching digit ends the recording and is not passed on to playback handling.
          recordState.stop(dtmfDigit);
          ret = false;
        }

        trace("EXITING WFDTMFDialogServicesAdapterImpl.injectDTMF() record, ret: "
          + ret);
        return ret;
      }
    }

    synchronized (playState) {
      // Digits go to playback only while playing, recognizing or waiting and before recognition
      // has ended; otherwise they are left to the channel's DTMF buffer.
      if (!playState.isEndOfRecognition()) {
        if (playState.isPlaying() || playState.isRecognizing() || playState.isWaiting()) {
          ret = playState.receiveDTMF(dtmfDigit);
          trace("EXITING WFDTMFDialogServicesAdapterImpl.injectDTMF() playback, ret :"
            + ret);
          return ret;
        }
      }
    }
    trace("EXITING WFDTMFDialogServicesAdapterImpl.injectDTMF()  idle");
    return ret;
  }

  // -- Methods to record incoming audio

  /**
   * Record audio from the user.
   *
   * @param dlgParams
   *            The DialogParameters for this recording
   * @return The recorded audio, as an AudioDocument.
   * @throws ApplicationException
   *             If the operation was aborted.
   * @throws DialogServicesException
   *             If an error occurs
   */

  public FileAudioDocument record(DialogParameters dlgParams)
    throws ApplicationException, DialogServicesException {
    trace(" ENTERING WFDTMFDialogServicesAdapterImpl.record()");
    try {
      // Get the media manager
      MediaManager mm = dialogChannel.getMediaManager();
      recordState.clearAborted();

      // Check for beep
      int beepDuration =
        ((Integer)getLocalParam(dlgParams, "record.beep.duration"))
        .intValue();
      int beepInterval =
        ((Integer)getLocalParam(dlgParams, "record.beep.interval"))
        .intValue();

      // Recording is initialized before the optional beep so the beep does not delay recorder
      // setup.
      mm.initRecording();
      boolean beep =
        ((Boolean)getLocalParam(dlgParams, "record.beep"))
        .booleanValue();

      if (beep) {
        try {
          PromptQueue pq = mm.getPromptQueue();
          if (pq == null) {
            throw new DialogServicesException("Record(): Null prompt queue");
          }
          // The start beep is best effort: a prompt error is traced and recording goes on.
          Playable beepFile = new SystemPrompt("440beep.wav");
          beepFile.appendTo(/* pq */pq, /* pctx */mm.getPromptContext());

          mm.playPromptQueue( /* continueOnError */true, /* bargeIn */
            false);

        } catch (PromptException pe) {
          trace("Unable to play beep", pe);
        }
      }

      // make a default record document.
      CMTAesopAudioDocument audioDoc = null;

      // make audio format for the system
      try {
        // The audio format is shared by all instances through a static field and is created on
        // first use.
        if (audioFormat == null) {
          audioFormat = new AudioFormat(7);
        }

        audioDoc = new CMTAesopAudioDocument(4);

        audioDoc.initialize(audioFormat);

        // An earlier abort makes the document unsaved and fails the record.
        if (recordState.isAborted()) {
          try {
            audioDoc.close(false); // won't save this document
          } catch (IOException ie) {
            trace("WFDTMFDialogServicesAdapterImpl: Closing audioDoc, IOException: "+ie);
          }

          throw new DialogServicesException("Recording aborted");
        }

        // The recordState.start() method throws InterruptedException,
        // In this case, make sure we close the audio document.
        try {
          if (beepDuration > 0) {
            beepPlayer =
              new ConversationBeepPlayer(beepDuration, beepInterval, mm);
            try {
              // Beep failures are traced only; the recording continues without them.
              RTPStreamManager.instance().startStream(beepPlayer);
            } catch (Error error) {
              trace("ERROR-Unable to play conversation beeps: " + error.getMessage());
            }
          }

          mm.record(audioDoc);

          // Wait for audio to finish recording

          long maxRecordTime =
            ((Integer)getLocalParam(dlgParams, "record.timeout"))
            .longValue();
          boolean dtmfTerm =
            ((Boolean)getLocalParam(dlgParams, "record.dtmf.term"))
            .booleanValue();
          Object termcharsObj = getLocalParam(dlgParams, "record.termchars");
          if (termcharsObj != null) {
            recordState.setTerminationChars(String.valueOf(termcharsObj));
          }

          recordState.start(maxRecordTime, dtmfTerm);
        } catch (InterruptedException e) {
          trace("Record interrupted");
        } finally {
          // The recorder and beeps always stop, and the document is closed and saved, even when
          // the wait is interrupted.
          mm.stopRecorder();
          if (beepPlayer != null) {
            beepPlayer.stop();
            beepPlayer = null;
          }
          try {
            audioDoc.close(true);
          } catch (IOException ie) {
            trace("WFDTMFDialogServicesAdapterImpl: Closing audioDoc after record, IOException: "+ie);
          }
        }

        // Find the termChar that ended the record operation
        String termchar = recordState.getTermchar();
        trace("WFDTMFDialogServicesAdapterImpl.record: Record termchar="+ termchar);
        // No terminating digit and no abort means the recording hit the time limit.
        if ((termchar == null || termchar.length() == 0)
          && recordState.isAborted() == false) {
          audioDoc.setTimedOut(true);
        } else {
          if (termchar != null && termchar.length() > 0)
            audioDoc.setTermChar(termchar.charAt(0));

          // An aborted recording is reported as a disconnect, even if a digit also ended it.
          if (recordState.isAborted() != false) {
            audioDoc.setDisconnected(true);
          }
        }

        trace("EXITING WFDTMFDialogServicesAdapterImpl.record()");

        // return the document because everything worked fine here.
        return audioDoc;
      } catch (WrongAudioFormatException wafe) {
        // Something went wrong with our audio format.
        throw new DialogServicesException("can not create AudioDocImpl", wafe);
      } catch (IOException ioe) {
        throw new DialogServicesException("Can not close AudioDocImpl", ioe);
      }
    } catch (ApplicationException ae) {
      throw ae;
    }
  }

  // -- Appender methods ---------------------------------------------------

  /**
   * Append a prompt to the list to be played. This method though, does not
   * actually play the prompt.
   *
   * @param prompt
   *            The prompt to be played.
   * @param dlgParams
   *            The DialogParameters for this prompt.
   * @throws DialogServicesException
   *             If any vendor specific error occurs
   * @throws PromptException
   *             If there is an error playing the prompt.
   */

  public void appendPrompt(Playable prompt, DialogParameters dlgParams)
    throws DialogServicesException, PromptException {
    trace("Entering appendPrompt()");

    // The barge-in flag is set per append, so each prompt carries the setting in force when it was
    // added.
    biPromptQueue.setBargeIn(((Boolean)getLocalParam(dlgParams, "barge.in"))
      .booleanValue());
    prompt.appendTo(biPromptQueue, promptContext);
    trace("Exiting appendPrompt()");
  }

  // -- Clearing methods --------------------------------------------------

  /**
   * Clears any prompts that have been saved up by appendPrompt() calls. This
   * call is not thread safe, e.g., use from a non-prompt-playing thread, must
   * only be used when the play routine is known to be done with the list of
   * prompts.
   */
  public void clearPrompts() {
    trace("Entering clearPrompts()");
    if (biPromptQueue != null) {
      biPromptQueue.clear();
    }
    trace("Exiting clearPrompts()");
  }

  // -- Interrupt methods ---------------------------------------

  /**
   * Abort the current activity.
   * 
   * @param reason
   *            the reason for aborting the request.
   */
  public void abort(ApplicationException reason) {
    trace("Entering WFDTMFDialogServicesAdapterImpl.abort()");

    synchronized (interruptLock) {
      // While an abortable operation is running, store the reason for
      // checkAbort() to throw.
      if (isAbortableOperation) {
        this.abortException = reason;
      }

      abortCurrentActivity();

      if (!isAbortableOperation) {
      }
    }
    trace("Exiting WFDTMFDialogServicesAdapterImpl.abort()");
  }

  /**
   * Interrupt the current activity.
   * 
   * @param reason
   *            the reason for interrupting the request.
   */
  public void interrupt(ApplicationInterruption reason) {
    trace("Entering WFDTMFDialogServicesAdapterImpl.interrupt()");

    synchronized (interruptLock) {
      /* While an abortable operation is running, store the reason for
       * checkAbort() to throw, unless another abort reason is already pending.
       */
      if (isAbortableOperation && ((abortException == null) || (abortException instanceof OperationAbortedException))) {
        this.abortException = reason;
      }
      abortCurrentActivity();
    }
    trace("Exiting WFDTMFDialogServicesAdapterImpl.interrupt()");
  }

  public void clearInterruption() {
    trace("Entering WFDTMFDialogServicesAdapterImpl.clearInterruption()");

    synchronized (interruptLock) {
      // Only a pending interruption is dropped; pending aborts still reach checkAbort().
      if (abortException instanceof ApplicationInterruption) {
        this.abortException = null;
      }
    }

    trace("Exiting WFDTMFDialogServicesAdapterImpl.clearInterruption()");
  }

  /**
   * Checks if the current operation has been aborted. If so, then an appropriate
   * <code>ApplicationException</code> is thrown.
   *
   * @throws ApplicationException
   */
  public void isAborted()
    throws ApplicationException {
    dialogChannel.isAbortedPublic();
  }

  /**
   * Aborts the currently running operation. The running operation throws an
   * OperationAbortedException with the given reason when it next checks for
   * an abort.
   *
   * @param reason
   */
  public void abortOperation(String reason) {
    trace("Entering WFDTMFDialogServicesAdapterImpl.abortOperation()");

    synchronized (interruptLock) {
      // We only abort the operation if there is a currently running
      // operation. Only mark it as aborted if it has not already been marked
      if (isAbortableOperation && (abortException == null)) { // only first reason 
        isAbortableOperation = false;
        trace("WFDTMFDialogServicesAdapterImpl.abortOperation(): set this.abortException with reason="
          + reason);
        this.abortException = new OperationAbortedException(reason);
      }

      abortCurrentActivity();
    }
    trace("Exiting WFDTMFDialogServicesAdapterImpl.abortOperation()");
  }

  // -- Built-in grammar methods --------------------------------------

  /**
   * Activate the specified built-in grammar. The following built-in grammars
   * are supported:
   * <li>currency
   * <li>date
   * <li>digits
   * <li>number
   * <li>phone
   * <li>time
   * <li>boolean
   *
   * @param grammarId
   *            A unique identifier to be associated with this Grammar. The
   *            grammarId string can be used to obtain more information about
   *            the actual input entered by the caller.
   * @param type
   *            The name of the built-in grammar.
   * @param modal
   *            true if the Grammar should be modal, false otherwise.
   * @param mode
   *            not used by this adapter.
   * @param params
   *            A DialogParameters object containing parameters associated with
   *            the activation of this Grammar
   * @throws UnsupportedGrammarException
   *             if the type is not supported or its parameters are not valid
   *             (e.g. boolean needs both y= and n=).
   * @throws DialogServicesException
   *             if the requested built-in grammar is not available.
   */
  public void activateBuiltInGrammar(String grammarId,
    String type, boolean modal, String mode, DialogParameters params)
    throws UnsupportedGrammarException, DialogServicesException,
      ApplicationException {
    trace("ENTERING activateBuiltInGrammar(), grammarId:"
      + grammarId);

    try {
      if (modal) {
        trace(" WFDTMFDialogServicesAdapterImpl.activateBuiltinGrammar(), Adding to modal");
        activateModalBuiltInGrammar(grammarId, type, params);
      } else {
        trace(" WFDTMFDialogServicesAdapterImpl.activateBuiltinGrammar(), Adding to non-modal");
        activateNonModalBuiltInGrammar(grammarId, type, params);
      }
    }

    catch (UnsupportedGrammarException uge_unsupported) {
      throw uge_unsupported; // already processed. pass it on
    }

    catch (DialogServicesException dle_DialogServices) {
      throw dle_DialogServices; // already processed. pass it on
    }

    finally {
      trace("EXITING activateBuiltInGrammar()");
    }
  }

  public boolean isASRSupported() {
    return false;
  }

  public void setVBContext(VBContext ctx) {
    this.ctx = ctx;
    this.log = ctx.getVBLog();
  }

  public synchronized void pushLocale(Locale locale) {
    if (null != dialogChannel.getContact()) {
      dialogChannel.getContact().getContext().addOverride(locale);
    }
  }

  public synchronized void popLocale() {
    if (null != dialogChannel.getContact()) {
      dialogChannel.getContact().getContext().removeOverride();
    }
  }

  public String addGrammar(String grammar, int level, int type) {
    //won't do anything here, we are DTMF only.
    return null;
  }

  /**
   * Activates a built-in grammar in the modal grammar list.
   */
  private void activateModalBuiltInGrammar(String grammarId,
    String type, DialogParameters params)
    throws UnsupportedGrammarException, DialogServicesException {
    try {
      // Determine which buitin grammar to activate
      int builtInType = getType(type);

      switch (builtInType) {
        case BOOLEAN :
          try {
            // "boolean?y=1;n=2" maps the digit after "y=" to yes and after "n=" to no, giving the
            // pattern "[12]". A missing digit after "=" raises IndexOutOfBoundsException.
            int indexofYes = type.indexOf("y=");
            int indexofNo = type.indexOf("n=");

            if (indexofYes == -1 && indexofNo == -1) {
              // The shared built-in item is changed in place, so its id and params follow the
              // latest activation.
              if (builtinBooleanGrammar != null) {
                builtinBooleanGrammar._dialogParams = params;
                builtinBooleanGrammar._grammarId = grammarId;
                modalGrammarList.appendGrammarItem(
                  builtinBooleanGrammar);
              } else {
                throw new
                  DialogServicesException("Unable to activate grammar. Built-in Boolean grammar is null");
              }
            } else {
              if (indexofYes != -1 && indexofNo != -1) {
                char y = type.charAt(indexofYes + 2);
                char n = type.charAt(indexofNo + 2);

                GrammarElement booleanGrammarElement =
                  new GrammarElement("[" + y + n + "]",
                    1);

                GrammarItem booleanGrammar =
                  new GrammarItem(BOOLEAN, "boolean", null);
                booleanGrammar._grammarElements
                .addElement(
                  booleanGrammarElement);

                booleanGrammar._dialogParams = params;
                booleanGrammar._grammarId = grammarId;

                modalGrammarList
                .appendGrammarItem
                (booleanGrammar);
              } else {
                throw new UnsupportedGrammarException(
                  "Unable to create Built-in Boolean grammar.Parameter list incomplete. Both 'y=' and 'n=' should be present");
              }
            }
          } catch (GrammarException ge) {
            trace(ge.toString());
            throw new
              UnsupportedGrammarException(
              "Unable to create built-in grammar for boolean from "
              + type);
          } catch (IndexOutOfBoundsException e_OutofBounds) {
            trace(e_OutofBounds.toString());
            throw new UnsupportedGrammarException(
              "Wrong parameterization format used. Unable to create built-in grammar for boolean from "
              + type);
          }
          break;

        case DATE :
          if (builtinDateGrammar != null) {
            builtinDateGrammar._dialogParams = params;
            builtinDateGrammar._grammarId = grammarId;
            modalGrammarList.appendGrammarItem(builtinDateGrammar);
          } else {
            throw new DialogServicesException(
              "Unable to activate grammar. Built-in Date grammar is null");
          }
          break;

        case DIGITS :
          try {
            // "digits?length=4" gives "[0-9]{4}", and "digits?minlength=2;maxlength=5" gives
            // "[0-9]{2,5}". minlength must come before the ';'.
            int indexofLength = type.indexOf("?length=");
            int indexofMinLength = type.indexOf("minlength=");
            int indexofMaxLength = type.indexOf("maxlength=");

            if (indexofLength == -1
              && indexofMinLength == -1
              && indexofMaxLength == -1) {
              if (builtinDigitsGrammar != null) {
                builtinDigitsGrammar._dialogParams = params;
                builtinDigitsGrammar._grammarId = grammarId;

                modalGrammarList
                .appendGrammarItem
                (builtinDigitsGrammar);
              } else {
                throw new
                  DialogServicesException("Unable to activate grammar. Built-in Digits grammar is null");
              }
            } else {
              String length = null;
              String minLength = null;
              String maxLength = null;
              String quantifier = null;

              if (indexofLength != -1) {
                length = type.substring(indexofLength + 8);
                quantifier = "{" + length + "}";
              } else {
                if (indexofMinLength != -1
                  && indexofMaxLength != -1) {
                  // Without ';', indexOf returns -1, and this check rejects the string.
                  if (indexofMinLength >= type.indexOf(";")) {
                    throw new UnsupportedGrammarException(
                      "Unable to create Built-in Digits grammar.Incorrect format, correct format is digits?minlength=n;maxlength=m");
                  }

                  minLength =
                    type.substring(
                    indexofMinLength + 10,
                    type.indexOf(";"));
                  maxLength = type.substring(indexofMaxLength + 10);

                  // minlength greater than maxlength is rejected. Equal values give a fixed
                  // length.
                  if (Integer.parseInt(minLength)
                    > Integer.parseInt(maxLength)) {
                    throw new UnsupportedGrammarException(
                      "Unable to create Built-in Digits grammar.minlength cannot be less than maxlength");
                  }

                  quantifier =
                    "{"
                    + minLength
                    + ","
                    + maxLength
                    + "}";
                } else {
                  throw new UnsupportedGrammarException(
                    "Unable to create Built-in Digits grammar.Parameter list incomplete. Both 'minlength=' and 'maxlength=' should be present");
                }
              }

              GrammarElement digitsGrammarElement =
                new GrammarElement(
                "[0-9]" + quantifier,
                1);

              GrammarItem digitsGrammar =
                new GrammarItem(DIGITS, "digits", null);
              digitsGrammar
              ._grammarElements
              .addElement(
                digitsGrammarElement);

              digitsGrammar._dialogParams = params;
              digitsGrammar._grammarId = grammarId;

              modalGrammarList
              .appendGrammarItem
              (digitsGrammar);
            }
          } catch (GrammarException ge) {
            trace(ge.toString());
            throw new
              UnsupportedGrammarException(
              "Unable to create built-in grammar for digits from "
              + type);
          } catch (IndexOutOfBoundsException e_OutofBounds) {
            trace(e_OutofBounds.toString());
            throw new UnsupportedGrammarException(
              "Wrong parameterization format used. Unable to create built-in grammar for digits from "
              + type);

          } catch (NumberFormatException e_NumberFormat) {
            trace(e_NumberFormat.toString());
            throw new UnsupportedGrammarException(
              "Wrong parameterization format used. Unable to create built-in grammar for boolean from "
              + type);
          }
          break;

        case CURRENCY :
          if (builtinCurrencyGrammar != null) {
            builtinCurrencyGrammar._dialogParams = params;
            builtinCurrencyGrammar._grammarId = grammarId;
            modalGrammarList.appendGrammarItem(
              builtinCurrencyGrammar);
          } else {
            throw new
              DialogServicesException("Unable to activate grammar. Built-in Boolean grammar is null");
          }
          break;

        case NUMBER :
          if (builtinNumberGrammar != null) {
            builtinNumberGrammar._dialogParams = params;
            builtinNumberGrammar._grammarId = grammarId;

            modalGrammarList.appendGrammarItem(
              builtinNumberGrammar);
          } else {
            throw new
              DialogServicesException("Unable to activate grammar. Built-in Number grammar is null");
          }
          break;

        case PHONE :
          if (builtinPhoneGrammar != null) {
            builtinPhoneGrammar._dialogParams = params;
            builtinPhoneGrammar._grammarId = grammarId;

            modalGrammarList.appendGrammarItem(
              builtinPhoneGrammar);
          } else {
            throw new
              DialogServicesException("Unable to activate grammar. Built-in Phone grammar is null");
          }
          break;

        case TIME :
          if (builtinTimeGrammar != null) {
            builtinTimeGrammar._dialogParams = params;
            builtinTimeGrammar._grammarId = grammarId;
            modalGrammarList.appendGrammarItem(builtinTimeGrammar);
          } else {
            throw new
              DialogServicesException("Unable to activate grammar. Built-in Time grammar is null");
          }
          break;
      }

    } catch (UnsupportedGrammarException uge) {
      trace(uge.toString());
      throw uge;

    }
  }

  /**
   * Activates a built-in grammar in the non-modal grammar list.
   */
  private void activateNonModalBuiltInGrammar(String grammarId,
    String type, DialogParameters params)
    throws UnsupportedGrammarException, DialogServicesException {
    try {
      // Determine which buitin grammar to activate
      int builtinType = getType(type);

      switch (builtinType) {
        case BOOLEAN :
          try {
            int indexofYes = type.indexOf("y=");
            int indexofNo = type.indexOf("n=");
            if (indexofYes == -1 && indexofNo == -1) {
              if (builtinBooleanGrammar != null) {
                builtinBooleanGrammar._dialogParams = params;
                builtinBooleanGrammar._grammarId = grammarId;

                nonModalGrammarList
                .appendGrammarItem
                (builtinBooleanGrammar);
              } else {
                throw new
                  DialogServicesException("Unable to activate grammar. Built-in Boolean grammar is null");
              }
            } else {
              if (indexofYes != -1 && indexofNo != -1) {
                char y = type.charAt(indexofYes + 2);
                char n = type.charAt(indexofNo + 2);

                GrammarElement booleanGrammarElement =
                  new GrammarElement("[" + y + n + "]",
                    1);

                GrammarItem booleanGrammar =
                  new GrammarItem(BOOLEAN, "boolean", null);
                booleanGrammar._grammarElements
                .addElement(
                  booleanGrammarElement);

                booleanGrammar._dialogParams = params;
                booleanGrammar._grammarId = grammarId;

                nonModalGrammarList
                .appendGrammarItem
                (booleanGrammar);
              } else {
                throw new UnsupportedGrammarException(
                  "Unable to create Built-in Boolean grammar.Parameter list incomplete. Both 'y=' and 'n=' should be present");
              }
            }

          } catch (GrammarException ge) {
            trace(ge.toString());
            throw new UnsupportedGrammarException(
              "Unable to create built-in grammar for boolean from " + type);
          } catch (IndexOutOfBoundsException e_OutofBounds) {
            trace(e_OutofBounds.toString());
            throw new UnsupportedGrammarException(
              "Wrong parameterization format used. Unable to create built-in grammar for boolean from "
              + type);
          }
          break;

        case DATE :
          if (builtinDateGrammar != null) {
            builtinDateGrammar._dialogParams = params;
            builtinDateGrammar._grammarId = grammarId;
            nonModalGrammarList.appendGrammarItem(builtinDateGrammar);
          } else {
            throw new DialogServicesException(
              "Unable to activate grammar. Built-in Date grammar is null");
          }
          break;

        case DIGITS :
          try {
            int indexofLength = type.indexOf("?length=");
            int indexofMinLength = type.indexOf("minlength=");
            int indexofMaxLength = type.indexOf("maxlength=");

            if (indexofLength == -1
              && indexofMinLength == -1
              && indexofMaxLength == -1) {
              if (builtinDigitsGrammar != null) {
                builtinDigitsGrammar._dialogParams = params;
                builtinDigitsGrammar._grammarId = grammarId;

                nonModalGrammarList
                .appendGrammarItem
                (builtinDigitsGrammar);
              } else {
                throw new DialogServicesException(
                  "Unable to activate grammar. Built-in Boolean grammar is null");
              }
            } else {
              String length = null;
              String minLength = null;
              String maxLength = null;
              String quantifier = null;

              if (indexofLength != -1) {
                length = type.substring(indexofLength + 8);
                quantifier = "{" + length + "}";
              } else {
                if (indexofMinLength != -1
                  && indexofMaxLength != -1) {
                  if (indexofMinLength >= type.indexOf(";")) {
                    throw new UnsupportedGrammarException(
                      "Unable to create Built-in Boolean grammar.Incorrect format, correct format is digits?minlength=n;maxlength=m");
                  }

                  minLength =
                    type.substring(
                    indexofMinLength + 10,
                    type.indexOf(";"));
                  maxLength = type.substring(indexofMaxLength + 10);

                  if (Integer.parseInt(minLength)
                    > Integer.parseInt(maxLength)) {
                    throw new UnsupportedGrammarException(
                      "Unable to create Built-in Boolean grammar.minlength cannot be less than maxlength");
                  }

                  quantifier =
                    "{"
                    + minLength
                    + ","
                    + maxLength
                    + "}";
                } else {
                  throw new UnsupportedGrammarException(
                    "Unable to create Built-in Boolean grammar.Parameter list incomplete. Both 'minlength=' and 'maxlength=' should be present");
                }
              }

              GrammarElement digitsGrammarElement =
                new GrammarElement(
                "[0-9]" + quantifier,
                1);

              GrammarItem digitsGrammar =
                new GrammarItem(DIGITS, "digits", null);
              digitsGrammar
              ._grammarElements
              .addElement(
                digitsGrammarElement);

              digitsGrammar._dialogParams = params;
              digitsGrammar._grammarId = grammarId;

              nonModalGrammarList
              .appendGrammarItem
              (digitsGrammar);
            }
          } catch (GrammarException ge) {
            trace(ge.toString());
            throw new UnsupportedGrammarException(
              "Unable to create built-in grammar for boolean from " + type);
          } catch (IndexOutOfBoundsException e_OutofBounds) {
            trace(e_OutofBounds.toString());
            throw new UnsupportedGrammarException(
              "Wrong parameterization format used. Unable to create built-in grammar for boolean from "
              + type);

          } catch (NumberFormatException e_NumberFormat) {
            trace(e_NumberFormat.toString());
            throw new UnsupportedGrammarException(
              "Wrong parameterization format used. Unable to create built-in grammar for boolean from "
              + type);
          }
          break;

        case CURRENCY :
          if (builtinCurrencyGrammar != null) {
            builtinCurrencyGrammar._dialogParams = params;
            builtinCurrencyGrammar._grammarId = grammarId;

            nonModalGrammarList.appendGrammarItem(
              builtinCurrencyGrammar);
          } else {
            throw new DialogServicesException(
              "Unable to activate grammar. Built-in Boolean grammar is null");
          }
          break;

        case NUMBER :
          if (builtinNumberGrammar != null) {
            builtinNumberGrammar._dialogParams = params;
            builtinNumberGrammar._grammarId = grammarId;
            nonModalGrammarList.appendGrammarItem(
              builtinNumberGrammar);
          } else {
            throw new DialogServicesException(
              "Unable to activate grammar. Built-in Number grammar is null");
          }
          break;

        case PHONE :
          if (builtinPhoneGrammar != null) {
            builtinPhoneGrammar._dialogParams = params;
            builtinPhoneGrammar._grammarId = grammarId;
            nonModalGrammarList.appendGrammarItem(
              builtinPhoneGrammar);
          } else {
            throw new DialogServicesException(
              "Unable to activate grammar. Built-in Phone grammar is null");
          }
          break;

        case TIME :
          if (builtinTimeGrammar != null) {
            builtinTimeGrammar._dialogParams = params;
            builtinTimeGrammar._grammarId = grammarId;
            nonModalGrammarList.appendGrammarItem(builtinTimeGrammar);
          } else {
            throw new DialogServicesException(
              "Unable to activate grammar. Built-in Time grammar is null");
          }
          break;
      }

    } catch (UnsupportedGrammarException uge) {
      throw uge;

    }
  }

  private void compileBuiltInGrammars()
    throws ApplicationException {
    try {
      compileBooleanGrammar();
      compileDateGrammar();
      compileDigitsGrammar();
      compileCurrencyGrammar();
      compileNumberGrammar();
      compilePhoneGrammar();
      compileTimeGrammar();
    } catch (GrammarException ge) {
      trace("Built-In grammar compilation failed at startup");
      throw new ApplicationException("Built-In grammar compilation failed at startup");
    }
  }

  private void compileBooleanGrammar() throws GrammarException {
    try {
      // With no y/n parameters, the default yes/no keys are 1 and 2.
      GrammarElement booleanGrammarElement =
        new GrammarElement("[1-2]", 1);

      builtinBooleanGrammar =
        new GrammarItem(BOOLEAN, "boolean", null);
      builtinBooleanGrammar
      ._grammarElements
      .addElement(booleanGrammarElement);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Boolean grammar");
      throw ge;
    }
  }

  private void compileDateGrammar() throws GrammarException {
    try {
      // Dates are DD, MMDD or YYYYMMDD, told apart by their length in PostProcessDate.
      GrammarElement dateGrammarElement1 =
        new GrammarElement("[0-3]\\d", 1,
          postProcessDate);
      GrammarElement dateGrammarElement2 =
        new GrammarElement("[0-1]\\d[0-3]\\d", 2,
          postProcessDate);
      GrammarElement dateGrammarElement3 =
        new GrammarElement("\\d{4}[0-1]\\d[0-3]\\d", 3,
          postProcessDate);

      builtinDateGrammar =
        new GrammarItem(DATE, "date", null);
      builtinDateGrammar
      ._grammarElements
      .addElement(dateGrammarElement1);
      builtinDateGrammar
      ._grammarElements
      .addElement(dateGrammarElement2);
      builtinDateGrammar
      ._grammarElements
      .addElement(dateGrammarElement3);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Date grammar");
      throw ge;
    }
  }

  private void compileDigitsGrammar() throws GrammarException {
    try {
      GrammarElement digitsGrammarElement =
        new GrammarElement("\\d+", 1);

      builtinDigitsGrammar =
        new GrammarItem(DIGITS, "digits", null);
      builtinDigitsGrammar
      ._grammarElements
      .addElement(digitsGrammarElement);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Digits grammar");
      throw ge;
    }
  }

  private void compileCurrencyGrammar() throws GrammarException {
    try {
      GrammarElement currencyGrammarElement1 =
        new GrammarElement("\\d+", 1,
          postProcessCurrency);
      // The star is the decimal point, with at most two cents digits: "12*5" becomes "12.50".
      GrammarElement currencyGrammarElement2 =
        new GrammarElement("\\d+\\*\\d{0,2}", 2,
          postProcessCurrency);
      GrammarElement currencyGrammarElement3 =
        new GrammarElement("\\*\\d{1,2}", 3,
          postProcessCurrency);

      builtinCurrencyGrammar =
        new GrammarItem(CURRENCY, "currency", null);
      builtinCurrencyGrammar
      ._grammarElements
      .addElement(currencyGrammarElement1);
      builtinCurrencyGrammar
      ._grammarElements
      .addElement(currencyGrammarElement2);
      builtinCurrencyGrammar
      ._grammarElements
      .addElement(currencyGrammarElement3);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Currency grammar");
      throw ge;
    }
  }

  private void compileNumberGrammar() throws GrammarException {
    try {
      GrammarElement numberGrammarElement1 =
        new GrammarElement("\\d+", 1,
          postProcessNumber);
      GrammarElement numberGrammarElement2 =
        new GrammarElement("\\d+\\*\\d+", 2,
          postProcessNumber);
      GrammarElement numberGrammarElement3 =
        new GrammarElement("\\.\\d+", 3,
          postProcessNumber);

      builtinNumberGrammar =
        new GrammarItem(NUMBER, "number", null);
      builtinNumberGrammar
      ._grammarElements
      .addElement(numberGrammarElement1);
      builtinNumberGrammar
      ._grammarElements
      .addElement(numberGrammarElement2);
      builtinNumberGrammar
      ._grammarElements
      .addElement(numberGrammarElement3);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Number grammar");
      throw ge;
    }
  }

  private void compilePhoneGrammar() throws GrammarException {
    try {
      GrammarElement phoneGrammarElement1 =
        new GrammarElement("\\d+", 1);
      GrammarElement phoneGrammarElement2 =
        new GrammarElement("\\d+\\*\\d+", 2,
          postProcessPhone);

      builtinPhoneGrammar =
        new GrammarItem(PHONE, "phone", null);
      builtinPhoneGrammar
      ._grammarElements
      .addElement(phoneGrammarElement1);
      builtinPhoneGrammar
      ._grammarElements
      .addElement(phoneGrammarElement2);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Phone grammar");
      throw ge;
    }
  }

  private void compileTimeGrammar() throws GrammarException {
    try {
      // HHMM in 24-hour form: 00–19 from the first element, 20–23 from the second.
      GrammarElement timeGrammarElement1 =
        new GrammarElement("[0-1]\\d[0-5]\\d", 1,
          postProcessTime);
      GrammarElement timeGrammarElement2 =
        new GrammarElement("2[0-3][0-5]\\d", 2,
          postProcessTime);

      builtinTimeGrammar =
        new GrammarItem(TIME, "time", null);
      builtinTimeGrammar
      ._grammarElements
      .addElement(timeGrammarElement1);
      builtinTimeGrammar
      ._grammarElements
      .addElement(timeGrammarElement2);
    } catch (GrammarException ge) {
      trace(
        "Invalid Java Regular Expression syntax for BuiltIn Time grammar");
      throw ge;
    }
  }

  private int getType(String type) throws UnsupportedGrammarException {
    // Boolean and digits are matched by prefix because they may carry "?..." parameters; the other
    // types must match exactly, ignoring case.
    if (type.toLowerCase().startsWith("boolean")) {
      return (BOOLEAN);
    }

    if (type.equalsIgnoreCase("date")) {
      return (DATE);
    }

    if (type.toLowerCase().startsWith("digits")) {
      return (DIGITS);
    }

    if (type.equalsIgnoreCase("currency")) {
      return (CURRENCY);
    }

    if (type.equalsIgnoreCase("number")) {
      return (NUMBER);
    }

    if (type.equalsIgnoreCase("phone")) {
      return (PHONE);
    }

    if (type.equalsIgnoreCase("time")) {
      return (TIME);
    }
    throw new UnsupportedGrammarException("Builtin type "
      + type
      + " is not supported");
  }

  /* ==================================================================
   * Interruption methods and macro defs
   * ================================================================== */

  /**
   * Marks the current operation as interruptible. This method should be called by
   * any operation that can be interrupted or aborted.
   */
  private void beginAbortableOperation() {
    // Starting an operation discards any reason left over from an earlier operation, so abort() or
    // interrupt() only affect the operation that follows.
    abortException = null;
    isAbortableOperation = true;
  }

  private void endAbortableOperation() {
    isAbortableOperation = false;
  }

  /**
   * Checks the abort flag. If an abort is pending, then an appropriate Exception
   * (e.g,. ApplicationException, ApplicationInterruption) is thrown.
   *
   * @throws ApplicationException,DialogServicesException
   */
  private synchronized void checkAbort()
    throws ApplicationException, DialogServicesException {
    // The unsynchronized first read keeps the common no-abort path cheap. The second read under
    // interruptLock makes sure only one caller takes the pending reason.
    if (abortException != null) {
      // Checked again under the lock; the lock is only taken when an
      // abort looks pending.
      synchronized (interruptLock) {
        if (abortException != null) {
          WFException ex = abortException;
          // Reset the abort flag before throwing the exception.
          abortException = null;
          isAbortableOperation = false;
          if (ex instanceof ApplicationException) {
            // ApplicationException can be either an ApplicationInterruption or
            // an ApplicationAbortion. Both are thrown the same
            if (ex instanceof ApplicationInterruption) {
              trace("checkAbort() is interrupting");
              throw (ApplicationInterruption)ex;
            } else {
              trace("checkAbort() is aborting");
              throw (ApplicationException)ex;
            }
          } else if (ex instanceof OperationAbortedException){
             trace("checkAbort() is aborting current operation");
             throw (OperationAbortedException)ex;
          } else {
            // Not expected: abortException is only set to application
            // exceptions or OperationAbortedException.
            trace("checkAbort() is aborting, unknown abort exception:", ex);
            throw new DialogServicesException("checkAbort() is aborting, unknown abort exception:", ex);
          }
        }
      }
    }
  }

  /**
   * Stops any prompt playback and wakes up a running recording.
   */
  private void abortCurrentActivity() {
    trace("Entering abortCurrentActivity()");
    // Async playback started by startPlay() also clears the queued prompts, so an aborted prompt
    // list is not replayed.
    if (playState.isPlaying() || playState.isAsyncPlaying()) {
      playState.setPlaying(false);
      if (mediaManager != null) {
        mediaManager.stopPlay();
      }
      if (playState.isAsyncPlaying()) {
        playState.setAsyncPlaying(false);
        clearPrompts();
      }
    }
    // A recording is always woken, whether or not anything was playing.
    recordState.abort();
    // A recognition waiting for digits is woken so it can see the abort.
    synchronized (playState) {
      playState.notifyAll();
    }
    trace("Exiting abortCurrentActivity()");
  }

  private void trace(String msg) {
    if (log == null) {
      return;
    }
    if (log.isDebugTraceEnabled()) {
      log.trace("WFDTMFDialogServicesAdapterImpl: " + msg);
    }
  }

  private void trace(String msg, Exception ex) {
    if (log == null) {
      return;
    }
    if (log.isDebugTraceEnabled()) {
      log.trace("WFDTMFDialogServicesAdapterImpl: " + msg, ex);
    }
  }

  private class GrammarElement {
    public RegexTextGrammar _grammar;
    public int _order;
    private String _result = null;

    private PostProcessor _postProcessor = null;

    public GrammarElement(
      RegexTextGrammar regexTextGrammar,
      int order) {
      _grammar = regexTextGrammar;
      _order = order;
    }

    public GrammarElement(String grammarString, int order)
      throws GrammarException {
      WFDTMFDialogServicesAdapterImpl.this.trace(
        "WFDTMFDialogServiceAdapterImpl: GrammarElement: "
        + grammarString);
      _grammar = new RegexTextGrammar(grammarString, "value");
      _order = order;
    }

    public GrammarElement(
      String grammarString,
      int order,
      PostProcessor postProcessor)
      throws GrammarException {
      this(grammarString, order);
      _postProcessor = postProcessor;
    }

    public boolean findGrammar(String input) {
      boolean retval = false;
      RegexResult regexResult = null;

      if (input == null) {
        return (false);
      }

      try {
        if (_grammar != null) {
          WFDTMFDialogServicesAdapterImpl.this.trace(
            "WFDTMFDialogServiceAdapterImpl: GrammarElement: findGrammar:"
            + _grammar.toString());
          regexResult = _grammar.matches(input, null);
          if (regexResult != null) {
            // The raw digits are the result unless a post-processor rewrites them, for example
            // into a decimal number or a date.
            _result = input;
            if (_postProcessor != null) {
              _result = _postProcessor.postProcess(input);
            }
            retval = true;
          }
        }
      } catch (GrammarMatchingException ex_grMatching) {
        // Match wasn't found.
        retval = false;
      } catch (GrammarException ex_Grammar) {
        // Any other grammar error is treated as no match.
        retval = false;
      }
      return (retval);
    }

    public String getResult() {
      return (_result);
    }
  }

  private class GrammarItem {
    public Vector _grammarElements = new Vector(5, 5);
    public String _grammarId;
    public DialogParameters _dialogParams;
    public int _type = UNKNOWN;

    private String _result = null;

    public GrammarItem(int type, String grammarId,
      DialogParameters params) {
      // With a null id the item keeps type UNKNOWN and no id. find() would then fail on it, so
      // every built-in passes a non-null id.
      if (grammarId != null) {
        WFDTMFDialogServicesAdapterImpl.this.trace(
          "WFDTMFDialogServiceAdapterImpl: GrammarItem: "
          + grammarId);
        _type = type;
        _grammarId = grammarId;
        _dialogParams = params;
      }
    }

    public GrammarItem(
      int type,
      RegexTextGrammar grammar,
      String grammarId,
      DialogParameters params)
      throws UnsupportedGrammarException {
      try {
        if (grammarId != null && grammar != null) {
          GrammarElement element =
            new GrammarElement(grammar, 1);
          _type = type;
          _grammarId = grammarId;
          _dialogParams = params;
          _grammarElements.addElement(element);
        }
      } catch (Exception ex) {
        throw new UnsupportedGrammarException(ex.toString());
      }
    }

    public boolean findGrammar(String input) {
      boolean result = false;
      WFDTMFDialogServicesAdapterImpl.this.trace(
        "WFDTMFDialogServiceAdapterImpl: GrammarItem: findGrammar:"
        + _grammarElements.size());

      if (input == null) {
        return (false);
      }

      // Elements are tried in insertion order, and the first match wins and sets the result.
      for (Enumeration e = _grammarElements.elements();
        result == false && e.hasMoreElements();
        ) {
        GrammarElement element = (GrammarElement)e.nextElement();

        result = element.findGrammar(input);
        if (result == true) {
          _result = element.getResult();
        }
      }

    return (result);
  }

  public String getResult() {
    return (_result);
  }
  }

  private class GrammarList {
    public static final int GRAMMAR_NOT_FOUND = -1;

    public LinkedList _grammarItems = new LinkedList();

    public GrammarList() {
    }

    private int find(String Id) {
      ListIterator list = _grammarItems.listIterator(0);
      int index = 0;

      while (list.hasNext()) {
        GrammarItem item = (GrammarItem)list.next();
        // The id is compared ignoring case, so "Main" and "main" are the same grammar for append
        // and remove.
        if (item._grammarId.equalsIgnoreCase(Id)) {
          return index;
        }
        index++;
      }
      return (GRAMMAR_NOT_FOUND);
    }

    public synchronized void appendGrammarItem(GrammarItem item) {
      if (find(item._grammarId) == GRAMMAR_NOT_FOUND) {
        // Items are added at the front, so the most recently activated grammar is tried first. A
        // second activation under an existing id (compared ignoring case) is silently ignored.
        _grammarItems.addFirst(item);
      }
      WFDTMFDialogServicesAdapterImpl.this.trace(
        "WFDTMFDialogServiceAdapterImpl: GrammarList: appendGrammarItem:"
        + _grammarItems.size());
    }

    public synchronized int removeGrammarItem(String grammarItemId) {
      int index = find(grammarItemId);
      if (index != GRAMMAR_NOT_FOUND) {
        _grammarItems.remove(index);
      }
      WFDTMFDialogServicesAdapterImpl.this.trace(
        "WFDTMFDialogServiceAdapterImpl: GrammarList: removeGrammarItem:"
        + _grammarItems.size());
      return (index);
    }

    public synchronized void clear() {
      _grammarItems.clear();
    }

    public GrammarItem findGrammar(String input) {
      GrammarItem result = null;
      ListIterator list = _grammarItems.listIterator(0);
      WFDTMFDialogServicesAdapterImpl.this.trace(
        "WFDTMFDialogServiceAdapterImpl: GrammarList: findGrammar:"
        + _grammarItems.size());

      if (input == null) {
        return (null);
      }

      while (list.hasNext()) {
        GrammarItem item = (GrammarItem)list.next();
        if (item.findGrammar(input) == true) {
          return (item);
        }
      }
      return (result);
    }
  }

  private class PlayState {
    private boolean _playing = false;
    private boolean _asyncplaying = false;
    private boolean _recognizing = false;
    private boolean _waiting = false;
    private boolean _dtmftimeout;
    private boolean _endofrecognition = false;
    private MediaManager _player;
    private String _dtmftermchars;
    private String _dtmfchars;
    private String _dtmfterm;

    private int _dtmfcount;
    private int _dtmflength;
    private WFDTMFNlslmResult _nlslmresult = null;
    private long _interdigittimeout;

    private String _ignoredtmf;
    private String _forwarddtmf;
    private String _backwarddtmf;
    private int _positionoffset;

    public synchronized boolean isEndOfRecognition() {
      return _endofrecognition;
    }

    public synchronized boolean isPlaying() {
      return _playing;
    }

    public synchronized boolean isAsyncPlaying() {
      return _asyncplaying;
    }

    public synchronized boolean isRecognizing() {
      return _recognizing;
    }

    public synchronized boolean isWaiting() {
      return _waiting;
    }

    public synchronized boolean isTimedOut() {
      return _dtmftimeout;
    }

    public synchronized int getDTMFCount() {
      return _dtmfcount;
    }

    public synchronized String getDtmfChars() {
      return _dtmfchars;
    }

    public synchronized void setDtmfLength(int dtmflength) {
      _dtmflength = dtmflength;
    }

    public synchronized void setIgnoreDtmf(String ignoredtmf) {
      _ignoredtmf = ignoredtmf;
    }

    public synchronized void setForwardDtmf(String forwarddtmf) {
      _forwarddtmf = forwarddtmf;
    }

    public synchronized void setBackwardDtmf(String backwarddtmf) {
      _backwarddtmf = backwarddtmf;
    }

    public synchronized void setPositionOffset(int positionoffset) {
      _positionoffset = positionoffset;
    }

    public synchronized WFDTMFNlslmResult getNlsmlResult() {
      return _nlslmresult;
    }

    /**
     * Resets all per-operation state, including the dtmf.length, ignore, forward, backward and
     * offset defaults. Callers must set those options after start(), never before.
     */
    public synchronized void start(
      MediaManager player,
      String dtmftermchars,
      long interdigittimeout) {
      // Start with a fresh NLSML result so no old data is carried over
      _nlslmresult = new WFDTMFNlslmResult();

      _player = player;
      _dtmftermchars = dtmftermchars;
      _interdigittimeout = interdigittimeout;
      _dtmfchars = null;
      _dtmfterm = null;
      _dtmfcount = 0;
      _playing = false;
      _asyncplaying = false;
      _recognizing = false;
      _waiting = false;
      _dtmftimeout = false;
      _endofrecognition = false;

      // Defaults: up to 32 digits, no special keys, and 3000 as the skip amount passed to forward
      // and backward.
      _dtmflength = 32;
      _ignoredtmf = "";
      _forwarddtmf = "";
      _backwarddtmf = "";
      _positionoffset = 3000;
    }

    public synchronized void handleBufferedDtmf(){
        trace("ENTERING: handleBufferedDtmf: _recognizing: " + this._recognizing + ", hasDtmfDigits:" + dialogChannel.hasDtmfDigits());
        if (this._recognizing) {
           try {
              while (dialogChannel.hasDtmfDigits()) {
                // Process a maximum of one digit at a time
                 Character ch = dialogChannel.getDtmfDigit(true, 1);
                 trace("WFDTMFDialogServicesAdapterImpl: handleBufferedDtmf: Got DTMF: " + ch);

                 // A one-millisecond poll per digit; a null or timed-out result stops draining so
                 // the loop cannot spin on an empty buffer.
                 if (ch == null || ch == DtmfBuffer.TIMEOUT_EXPIRED) break;
                 // just pass it to our receiveDTMF
                 this.receiveDTMF(ch.toString());

                 // we could have matched the dtmf grammar
                 if (this._endofrecognition) {
                    trace("WFDTMFDialogServicesAdapterImpl: handleBufferedDtmf: setting _endofrecognition");
                    break;
                 }
              }
           } catch (ApplicationException aex) {
              trace("WFDTMFDialogServicesAdapterImpl: handleBufferedDtmf: got exception: "+aex);
           }
        }
    }

    public synchronized boolean setPlaying(boolean playing) {
      trace("WFDTMFDialogServicesAdapterImpl: setPlaying: playing: "+playing);
      _playing = playing;

      // If we set playing to true check to see if there are buffered DTMF digits.
      if (playing == true) {
          // Digits typed before playback started are drained first. If they already end
          // recognition, playing stays false and the caller skips the prompt.
          this.handleBufferedDtmf();
          // If we have already received termination DTMF, don't set playing to true.
          if (this.isEndOfRecognition()) {
              _playing = false;
          }
      }
      trace("WFDTMFDialogServicesAdapterImpl: setPlaying: returning: "+_playing);
      return _playing;
    }

    public synchronized boolean setAsyncPlaying(boolean asyncplaying) {
      _asyncplaying = asyncplaying;
      return _asyncplaying;
    }

    public synchronized void setRecognizing(boolean recognizing) {
      _recognizing = recognizing;
    }

    public synchronized void waitDTMF(long timeout)
      throws InterruptedException {
      trace(" ENTERING PlayState.waitDTMF()");
      _playing = false;
      _waiting = true;
      int lastcount = 0;
      // Digits buffered before the wait (from barge-in) mean the shorter interdigit timeout
      // applies at once, not the no-input timeout.
      long time = (_dtmfcount == 0) ? timeout : _interdigittimeout;
      try {
        do {
          lastcount = _dtmfcount;
          // Waits at most the current timeout; a digit's notify() or the abort path wakes it
          // early. The loop runs again only if the digit count changed during the wait.
          wait(time);
          if (_endofrecognition)
            return;
          // After the first DTMF, we switch to the interdigit timeout.
          time = _interdigittimeout;
        } while (lastcount != _dtmfcount);
        _dtmftimeout = true;
        // No-input is flagged only when no digit arrived at all. Otherwise the no-match result
        // from processDTMFChar stands until findGrammar replaces it.
        if (_dtmfcount == 0) {
          _nlslmresult.setNoInput();
        }
        trace("WFDTMFDialogServicesAdapterImpl: waitDTMF(): timeout occurred dtmfcount="
          + _dtmfcount
          + " dtmfChars="
          + _dtmfchars);
      } catch (InterruptedException e_interrupt) {
        throw e_interrupt;
      } finally {
        _waiting = false;
        trace("EXITING PlayState.waitDTMF()");
      }

    }

    public synchronized void abort() {
      trace(" ENTERING PlayState.abort()");
      if (_playing) {
        if (_player != null)
          _player.stopPlay();
        _playing = false;
        notify();
      }
      trace("EXITING PlayState.abort()");
    }

    private synchronized void endPlayback() {
      trace(" ENTERING PlayState.endPlayback()");
      if (_playing) {
        if (_player != null)
          _player.stopPlay();
        _playing = false;
      }
      trace("EXITING PlayState.endPlayback()");
    }

    /**
      * Handles a DTMF digit received during playback or while waiting for
      * input. Digits are ignored while playing without barge-in. For the first
      * digit, ignore.dtmf digits are dropped and forward.dtmf / backward.dtmf
      * move the playback position. Any other digit stops the playback and is
      * collected for recognition.
      */
     public synchronized boolean receiveDTMF(String dtmfChar) {
       trace(" ENTERING PlayState.receiveDTMF()");
       trace("WFDTMFDialogServicesAdapterImpl:receiveDTMF got DTMF char "
         + dtmfChar);

      // While a non-barge-in prompt plays, digits are dropped rather than buffered here;
      // playAndRecognize clears the channel buffer before such prompts.
      if (_playing && !_recognizing) {
        trace("WFDTMFDialogServicesAdapterImpl:receiveDTMF ignored, no bargein");
        return false;
      }

      // Ignore, forward and backward keys are honoured only before the first collected digit.
      // After that they count as ordinary input.
      if (_dtmfcount == 0) {
        // Ignore these characters
        if (_ignoredtmf.indexOf(dtmfChar) != -1) {
          trace("WFDTMFDialogServicesAdapterImpl: receiveDTMF : got ignore char");
          return false;
        }

        // Handle forward dtmf
        if (dtmfChar.equals(_forwarddtmf)) {
          forwardPlayback();
          return false;
        }

        // Handle backward dtmf
        if (dtmfChar.equals(_backwarddtmf)) {
          backwardPlayback();
          return false;
        }
      }

      if (_playing)
        endPlayback();
      processDTMFChar(dtmfChar);
      notify();
      trace("EXITING PlayState.receiveDTMF()");
      return false;
    }

    private void processDTMFChar(String dtmfChar) {
      trace("ENTERING PlayState.processDTMFChar()");

      // A terminating digit ends recognition and is not added to the collected digits, except as
      // the first digit, where it becomes the whole input so the result is not empty.
      if (_dtmftermchars.indexOf(dtmfChar) != -1) {
        trace("WFDTMFDialogServicesAdapterImpl: processDTMFChar() got termchar "
          + dtmfChar);
        _dtmfterm = dtmfChar;
        _endofrecognition = true;
        // Special case for term char matching the first character.
        if (_dtmfchars == null) {
          _dtmfchars = dtmfChar;
          _dtmfcount = 1;
        }
      } else {
        if (_dtmfchars == null) {
          _dtmfchars = dtmfChar;
        } else {
          _dtmfchars = _dtmfchars + dtmfChar;
        }
        // Each collected digit first records a no-match with the digits so far. A later grammar
        // match in findGrammar overwrites it.
        _nlslmresult.setNoMatch(_dtmfchars);

        _dtmfcount++;
        // Reaching dtmf.length ends recognition at once. The default of 32 comes from start() and
        // is replaced only when playAndRecognize sets it.
        if (_dtmfcount == _dtmflength) {
          _endofrecognition = true;
          _waiting = false;
        }
      }
      trace("EXITING PlayState.processDTMFChar()");
    }

    public boolean findGrammar(
      GrammarList grammarList,
      String dtmfChars) {
      trace("ENTERING PlayState.findGrammar()");

      GrammarItem result = grammarList.findGrammar(dtmfChars);

      if (result != null) {
        _nlslmresult.setResult(result._grammarId, result.getResult());
        trace("PlayState.findGrammar() found");
        return (true);
      } else {
        _nlslmresult.setNoMatch(dtmfChars);
        trace("PlayState.findGrammar() not found");
        return (false);
      }
    }

    private void backwardPlayback() {
      _player.backward(_positionoffset);
    }

    private void forwardPlayback() {
      _player.forward(_positionoffset);
    }
  }

  private class RecordState {
    private boolean aborted;
    private boolean terminateByDtmf;
    private boolean recording;
    private String termChar;
    private String terminationChars = null;

    public synchronized void start(long maxtime,
      boolean terminatebydtmf)
      throws InterruptedException {
      trace(" ENTERING RecState.start() aborted="
        + aborted);

      try {
        terminateByDtmf = terminatebydtmf;
        termChar = null;
        recording = true;
        // An abort that came before start() skips the wait entirely, so the recording ends at
        // once.
        if (!aborted)
          try {
            // A maxtime of 0 makes Object.wait block until stop() or abort() notifies.
            wait(maxtime);
          } catch (InterruptedException ex) {
            throw ex;
          }
      } finally {
        recording = false;
        trace("EXITING RecState.start()");
      }
    }

    // Pass this string if the digit needs the recorder to stop.
    // The string passed in is the actual digit that stopped the recorder.
    public synchronized void stop(String termchar) {
      trace(" ENTERING RecState.stop()");

      if (recording) {
        // Only the first terminating digit is kept; later digits during the same recording do not
        // replace it.
        if (termChar == null)
          termChar = termchar;
        notifyAll();
      }

      trace("EXITING RecState.stop()");
    }

    public synchronized void abort() {
      trace("RecState.abort() aborted="
        + aborted
        + " recording="
        + recording);
      // The aborted flag stays set until the next record() clears it.
      aborted = true;
      if (recording) {
        notifyAll();
      }
    }

    private synchronized void clearAborted() {
      aborted = false;
    }

    // Sets the digits that may be used to terminate the recording.
    public synchronized void setTerminationChars(String termchars) {
      terminationChars = termchars;
      trace("RecState: terminationChars: "+terminationChars);
    }

    public synchronized boolean isAborted() {
      return aborted;
    }

    public synchronized boolean isRecording() {
      return recording;
    }

    public synchronized boolean isTerminatedByDtmf() {
      return terminateByDtmf;
    }

    public synchronized String getTermchar() {
      return termChar;
    }

    // Check if we should terminate the recording.
    // Either we can terminate if we have no list of termchars,
    // or we can terminate if we match a termchar in the list of termchars
    public synchronized boolean isTermChar(String dtmfDigit) {
      // With no termination list, any digit may end the recording, provided record.dtmf.term is
      // true.
      if ((terminationChars == null) || (terminationChars.length() == 0)) {
        return true;
      } else {
        if (terminationChars.indexOf(dtmfDigit) != -1) {
          return true;
        } 
      }
      return false;
    }
  }

  private interface PostProcessor {
    String postProcess(String inputString);
  }

  private static class PostProcessNumber implements PostProcessor {
    public String postProcess(String result) {
      String temp = result;

      // Leading zeros are stripped but one digit is always kept before '*' or at the end. "007*5"
      // gives "7.5", "0*5" stays "0.5" and "000" gives "0".
      while ((temp.charAt(0) == '0')
        && (temp.length() != 1)
        && (temp.charAt(1) != '*')) {
        temp = temp.substring(1);
      }
      return (temp.replace('*', '.'));
    }
  }

  private static class PostProcessCurrency implements PostProcessor {
    public String postProcess(String result) {
      String temp = result;

      int index = temp.indexOf('*');

      if (index == -1) {
        temp = temp + ".00";
      } else {
        // Pads the fraction to two places: "12*" gives "12.00", "12*5" gives "12.50", "12" gives
        // "12.00" and "*5" gives ".50".
        int digits = temp.length() - index - 1;

        if (digits == 0) {
          temp = temp + "00";
        } else if (digits == 1) {
          temp = temp + "0";
        }
      }

      return (temp.replace('*', '.'));
    }

  }

  private static class PostProcessPhone implements PostProcessor {
    public String postProcess(String result) {
      // The star separates an extension: "5551234*22" becomes "5551234x22".
      return (result.replace('*', 'x'));
    }
  }

  private static class PostProcessTime implements PostProcessor {
    public String postProcess(String result) {
      // Four digits such as "1430" become "1430h".
      return (result + 'h');
    }
  }

  private static class PostProcessDate implements PostProcessor {
    public String postProcess(String result) {
      String temp = result;

      if (temp.length() == 2) {
        // Unknown date parts are filled with '?': "15" becomes "??????15", "1231" becomes
        // "????1231", and eight digits pass through unchanged.
        temp = "??????" + temp;
      } else if (temp.length() == 4) {
        temp = "????" + temp;
      }

      return (temp);
    }
  }

  private class ConversationBeepPlayer implements Runnable {
    private int STOPPED = 0;
    private int RUNNING = 1;
    public int duration;
    public int interval;
    private MediaManager mediaManager;
    public int state = STOPPED;
    public ConversationBeepPlayer(int durationMilliseconds, int intervalSeconds, MediaManager mManager) {
      super();
      duration = durationMilliseconds;
      interval = intervalSeconds;
      mediaManager = mManager;
    }

    public synchronized void stop() {
      // Stops whatever is playing on the media manager, then wakes run() so the loop sees STOPPED.
      mediaManager.stopPlay();
      state = STOPPED;
      this.notifyAll();
    }

    public void run() {
      WFRecordBeepFactory beepFactory = WFRecordBeepFactory.getInstance();
      String beepPrompt = null;
      // Get the beep prompt for the configured beep duration
      try {
      	beepPrompt = beepFactory.getPrompt(duration);
      	state = RUNNING;
      } catch(Exception e1) {
      	// something bad has happened. Don't try to beep!
      	state = STOPPED;
      	trace("ConversationBeepPlayer unable to get beep wav file", e1);
      }
      synchronized(this) {
	      while (state == RUNNING) {
	        try {
	          // Waits for the rest of each interval between beeps. For example, interval 15 s and
	          // duration 200 ms waits 14800 ms. stop() wakes the wait early through notifyAll.
	          this.wait(interval * 1000 - duration);
	        } catch (InterruptedException e) {
	          // we are instructed to quit
	          state = STOPPED;
	          trace("ConversationBeepPlayer Interrupted", e);
	        }
	        // State is checked again after waking so a stop() during the wait plays no further
	        // beep.
	        if (state == RUNNING) {
	          playBeep(beepPrompt);
	        }
	      }
      }
      // The prompt for this duration is released on every exit path of run(), including when
      // getPrompt failed.
      beepFactory.releasePrompt(duration);
    }

    public void playBeep(String beepPrompt) {
      try {
        PromptQueue promptQueue = mediaManager.getPromptQueue();
	      if (promptQueue == null) {
	        throw new DialogServicesException("Record(): Null prompt queue");
	      }
	      
        Playable beepFile = new SystemPrompt(beepPrompt);
        beepFile.appendTo(promptQueue, mediaManager.getPromptContext());

        mediaManager.playPromptQueue( /* continueOnError */true, /* bargeIn */
          false);

      } catch (Exception e) {
      	// something bad has happened. Stop trying to beep
        state = STOPPED;
  			trace("ConversationBeepPlayer Unable to play beep", e);
      }
    }
  }
}
