/*
 * Declares what a telephony task needs from the call it handles: call addresses and redirect
 * details, answering, placing, transferring and dropping calls, hold release, DTMF send and
 * receive, and the message queue it reads. It also supplies shared audio prompts, status codes,
 * redirect reason strings and sentinel characters. TRANSFER_AUDIO tells whether a prompt belongs
 * to its fixed set of eight.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.util.msgq.IMsgQ;
import com.cisco.wfapi.WFExecutionException;

import java.util.ArrayList;
import java.util.List;

public interface InCallObserver
{

    final Playable BUSY_PLAYABLE = new SystemPrompt("busy30.wav");
    /**
     * BUSY2 uses the same file as BUSY, and RINGIN the same file as RNA, yet each is its own
     * instance.
     */
    final Playable BUSY2_PLAYABLE = new SystemPrompt("busy30.wav");
    final Playable FASTBUSY_PLAYABLE = new SystemPrompt("fastbusy60.wav");
    final Playable DIALTONE_PLAYABLE = new SystemPrompt(
            "dialtone2fastbusy60.wav");
    final Playable RNA_PLAYABLE = new SystemPrompt("ringin45fastbusy60.wav");
    final Playable RINGIN_PLAYABLE = new SystemPrompt("ringin45fastbusy60.wav");
    final Playable RING_PLAYABLE = new SystemPrompt("ringback.wav");
    final Playable RING2_PLAYABLE = new SystemPrompt("ringback2.wav");

    final Playable SILENCE_2000_PLAYABLE = new SilencePrompt(2000L);
    final Playable SILENCE_10000_PLAYABLE = new SilencePrompt(10000L);

    final Playable UNRECOVERED_ERROR_PLAYABLE = new SystemPrompt(
            "UNRECOV_ERROR.wav");
    /**
     * Plays ringback, then the error prompt four times separated by the 2000 silence, then the
     * 10000 silence and finally fast busy.
     */
    final Playable PROBLEMS_PLAYABLE = new ConcatenatedPrompt(new Playable[] {
            RING_PLAYABLE,
            UNRECOVERED_ERROR_PLAYABLE,
            SILENCE_2000_PLAYABLE,
            UNRECOVERED_ERROR_PLAYABLE,
            SILENCE_2000_PLAYABLE,
            UNRECOVERED_ERROR_PLAYABLE,
            SILENCE_2000_PLAYABLE,
            UNRECOVERED_ERROR_PLAYABLE,
            SILENCE_10000_PLAYABLE,
            FASTBUSY_PLAYABLE
    });

    // Transfer status constants
    int TRANSFER_SUCCESSFUL = 0;
    int TRANSFER_BUSY = 1;
    int TRANSFER_INVALID_EXTN = 2;
    int TRANSFER_UNSUCCESSFUL = 3;
    int TRANSFER_RNA = 4;
    int TRANSFER_FORWARDED = 5;

    /**
     * Both status sets reuse the numbers 0 to 5 with different meanings; for example, 3 is
     * TRANSFER_UNSUCCESSFUL but CONNECT_NORESOURCE, so a code must be read against its own set.
     */
    int CONNECT_SUCCESSFUL = 0;
    int CONNECT_BUSY = 1;
    int CONNECT_INVALID_EXTN = 2;
    int CONNECT_NORESOURCE = 3;
    int CONNECT_UNSUCCESSFUL = 4;
    int CONNECT_RNA = 5;

    // Redirect reason constants
    String REASON_UNKNOWN = "UNKNOWN";
    String REASON_DIRECT_CALL = "DIRECT";
    String REASON_FORWARD_BUSY = "FORWARD_BUSY";
    String REASON_FORWARD_ALL = "FORWARD_ALL";
    String REASON_FORWARD_NO_ANSWER = "FORWARD_NO_ANSWER";
    String REASON_REDIRECT = "REDIRECT";
    String REASON_TRANSFERRED_CALL = "TRANSFERRED";

    /**
     * These characters lie outside the DTMF keys 0-9, *, # and A-D, so when carried as a Character
     * they cannot be mistaken for a pressed digit.
     */
    final Character TIMEOUT_EXPIRED = new Character(':');
    final Character NO_KEY_PRESSED = new Character('!');
    final Character AUDIO_FORMAT_INCOMPATIBLE = new Character('^');
    
    final class TRANSFER_AUDIO {
        /**
         * Holds eight prompts: the problems sequence and every SystemPrompt tone constant except
         * RING2 and the error prompt. contains matches through the list's equals check.
         */
        private static final List list = new ArrayList(8);
        static {
            list.add(PROBLEMS_PLAYABLE);
            list.add(BUSY_PLAYABLE);
            list.add(BUSY2_PLAYABLE);
            list.add(FASTBUSY_PLAYABLE);
            list.add(DIALTONE_PLAYABLE);
            list.add(RNA_PLAYABLE);
            list.add(RINGIN_PLAYABLE);
            list.add(RING_PLAYABLE);
        }
        public static boolean contains(Playable type) {
            return list.contains(type);
        }
    }

    String getReasonCode();

    String getTapiPort();

    /** returns the id of the task */
    long getTaskID();

    /** returns the parent call */
    CallContact getCall();

    /** returns address called */
    String getCalledAddress();

    /** returns original address called */
    String getOriginalCalledAddress();

    /** returns address who called */
    String getCallingAddress();

    /** returns last original @device that forwarded or redirected  the call */
    String getLastRedirectedAddress();

    boolean isRedirecting();

    void answer(long timeout) throws WFExecutionException;

    int makeCall(String address, long timeout) throws WFExecutionException;

    void disconnect() throws WFExecutionException;

    int transfer(String address, long timeout, int termCond)
            throws WFExecutionException;

    boolean isCallDropped();

    boolean unhold() throws WFExecutionException;

    void sendDtmfDigits(String digits)throws WFExecutionException;

    Character getDtmfDigit(boolean interruptible) throws WFExecutionException;

    void removeDtmfDigits();

    void removeDtmfDigits(int numDigits);

    public IMsgQ getMsgQ();

    public void setMsgQ(IMsgQ msgq);

}
