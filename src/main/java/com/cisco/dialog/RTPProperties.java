package com.cisco.dialog;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

import java.net.InetAddress;

/**
 * RTPStreams are characterized by the address and the port of the remote
 * party to which they are sending or receiving data, the payload type, 
 * the bit rate, and the size of data packets.
 */
public interface RTPProperties {
    /**
     * Represents the supported payload types. 
     */
    public static class Payload {
	/**
	 * The format is unspecified by this API.
	 **/
	public static final int NONSTANDARD = 1;
	/**
	 * CCITT Recommendation G.711 A-law; Sampling rate 8000 Hz.
	 * 8 PCM data bits per sample; sample length 8 bits - 64Kbps.
	 **/
	public static final int G711ALAW64K = 2;
	/**
	 * CCITT Recommendation G.711 A-law; Sampling rate 8000 Hz.
	 * upper 7 PCM data bits per sample; sample length 8 bits - 56Kbps.
	 **/
	public static final int G711ALAW56K = 3;
	/**
	 * CCITT Recommendation G.711 mu-law; Sampling rate 8000 Hz.
	 * 8 PCM data bits per sample; sample length 8 bits - 64Kbps.
	 **/
	public static final int G711ULAW64K = 4;
	/**
	 * CCITT Recommendation G.711 mu-law; Sampling rate 8000 Hz.
	 * upper 7 PCM data bits per sample; sample length 8 bits - 56Kbps.
	 **/
	public static final int G711ULAW56K = 5;
	/**
	 * CCITT Recommendation G.722; Sampling rate 16000 Hz; 
	 * Bit rate 64Kbps.
	 **/
	public static final int G722_64K = 6;
	/**
	 * CCITT Recommendation G.722; Sampling rate 16000 Hz; 
	 * Bit rate 56Kbps.
	 **/
	public static final int G722_56K = 7;
	/**
	 * CCITT Recommendation G.722; Sampling rate 16000 Hz; 
	 * Bit rate 48Kbps.
	 **/
	public static final int G722_48K = 8;
	/**
	 * CCITT Recommendation G.723.1; Sampling rate 8000Hz.
	 * Processes frames of 240 samples (30 ms per frame).
	 **/
	public static final int G7231 = 9;
	/**
	 * CCITT Recommendation G.728; Sampling rate 8000 Hz; 
	 * Bit rate 16Kbps
	 **/
	public static final int G728 = 10;
	/**
	 * CCITT Recommendation G.729; Sampling rate 8000 Hz; 
	 * Bit rate 8Kbps
	 **/
	public static final int G729 = 11;
	/**
	 * CCITT Recommendation G.729, Annex A; Sampling rate 8000 Hz; 
	 * Bit rate 8Kbps
	 **/
	public static final int G729ANNEXA = 12;
	/**
	 * ISO/IEC 11172 Audio capability support.
	 **/
	public static final int IS11172AUDIOCAP = 13;
	/**
	 * ISO/IEC 13818 Audio capability support.
	 **/
	public static final int IS13818AUDIOCAP = 14;
	/**
	 * 64Kbps clear channel data.
	 **/
	public static final int DATA64 = 32;
	/**
	 * 56Kbps clear channel data.
	 **/
	public static final int DATA56 = 33;
	/**
	 * Global System for Mobile telecommunications Full Rate Speech
	 * Transcoding.
	 **/
	public static final int GSM = 80;
        /** The Active Voice proprietary format **/
        public static final int ACTIVEVOICE = 81;
	/**
	 * Sits between IS13818AUDIOCAP and DATA64 in value, so the codes are not contiguous; never
	 * assume a range check like value <= ACTIVEVOICE covers every payload.
	 */
	public static final int ACY_G729AASSN = 15;   

	/**
	 * Maps a payload code to its constant name; any code not listed returns null rather than
	 * throwing, so callers printing or comparing the result must handle null.
	 */
	public static final String toString(int payloadType) {
	    switch (payloadType) {
	    case NONSTANDARD:	    return "NONSTANDARD";
	    case ACY_G729AASSN:	    return "ACY_G729AASSN";
	    case G711ALAW64K:	    return "G711ALAW64K";
	    case G711ALAW56K:	    return "G711ALAW56K";
	    case G711ULAW64K:	    return "G711ULAW64K";
	    case G711ULAW56K:	    return "G711ULAW56K";
	    case G722_64K:	    return "G722_64K";
	    case G722_56K:	    return "G722_56K";
	    case G722_48K:	    return "G722_48K";
	    case G7231:		    return "G7231";
	    case G728:		    return "G728";
	    case G729:		    return "G729";
	    case G729ANNEXA:	    return "G729ANNEXA";
	    case IS11172AUDIOCAP:   return "IS11172AUDIOCAP";
	    case IS13818AUDIOCAP:   return "IS13818AUDIOCAP";
	    case DATA64:	    return "DATA64";
	    case DATA56:	    return "DATA56";
	    case GSM:		    return "GSM";
	    case ACTIVEVOICE:	    return "ACTIVEVOICE";
	    default:
		return null;
	    }
	}
	/**
	 * Inverse of toString, matching names exactly and case-sensitively; null or an unknown name
	 * yields 0, which is not a defined payload code, so 0 is the "not recognized" result.
	 */
	public static final int fromString(String payloadType) {
	    if (payloadType == null) return 0;
	    else if (payloadType.compareTo("NONSTANDARD") == 0)	return NONSTANDARD;
	    else if (payloadType.compareTo("G711ALAW64K") == 0) return G711ALAW64K;
	    else if (payloadType.compareTo("G711ALAW56K") == 0) return G711ALAW56K;
	    else if (payloadType.compareTo("G711ULAW64K") == 0) return G711ULAW64K;
	    else if (payloadType.compareTo("G711ULAW56K") == 0) return G711ULAW56K;
	    else if (payloadType.compareTo("G722_64K") == 0)	return G722_64K;
	    else if (payloadType.compareTo("G722_56K") == 0)	return G722_56K;
	    else if (payloadType.compareTo("G722_48K") == 0)	return G722_48K;
	    else if (payloadType.compareTo("G7231") == 0)	    return G7231;
	    else if (payloadType.compareTo("G728") == 0)	    return G728;
	    else if (payloadType.compareTo("G729") == 0)	    return G729;
	    else if (payloadType.compareTo("G729ANNEXA") == 0)	return G729ANNEXA;
	    else if (payloadType.compareTo("IS11172AUDIOCAP") == 0) return IS11172AUDIOCAP;
	    else if (payloadType.compareTo("IS13818AUDIOCAP") == 0) return IS13818AUDIOCAP;
	    else if (payloadType.compareTo("ACY_G729AASSN") == 0)	return ACY_G729AASSN;
	    else if (payloadType.compareTo("DATA64") == 0)	return DATA64;
	    else if (payloadType.compareTo("DATA56") == 0)	return DATA56;
	    else if (payloadType.compareTo("GSM") == 0)		    return GSM;
	    else if (payloadType.compareTo("ACTIVEVOICE" ) == 0)	return ACTIVEVOICE;
	    else return 0;
	}
	/**
	 * Only G711ULAW64K and G729 have an AudioFormat mapping; every other payload, including ones
	 * listed above, throws WrongAudioFormatException, so adding a codec needs a case here too.
	 */
	public static AudioFormat toAudioFormat(int rtppayload) 
	    throws WrongAudioFormatException{
	    switch (rtppayload) {
	    // The AudioFormat constructor argument is an opaque format id taken as is.
	    case G711ULAW64K:  return new AudioFormat(7);
	    case G729:       return new AudioFormat(307);
	    default:
		throw new WrongAudioFormatException("Unsupported payload type: "
						    + rtppayload);
	    }
	}
    }
    
    /**
     * Represents the supported bit rates (for specific payload types). 
     */
    public static class BitRate {
	/**
	 * 5.3K of data per second
	 **/
	public static final int R5_3 = 1;
	/**
	 * 6.4K of data per second
	 **/
	public static final int R6_4 = 2;
	/**
	 * Returns null for any value other than R5_3 or R6_4, mirroring Payload.toString.
	 */
	public static final String toString(int bitRate) {
	    switch (bitRate) {
		case R5_3: return "R5_3";
		case R6_4: return "R6_4";
		default:
			    return null;
	    }
	}
    }
    
    /**
     * Returns the destination or source address.
     * @return destination or source address 
     */
    InetAddress getAddress();

    /**
     * Returns the destination or source port.
     * @return destination or source port
     */
    int getPort();

    /**
     * Indicates whether in-band DTMF events are transmitted in this streams
     * or not.
     * @return true if DTMF events are transmitted in this stream 
     */
    boolean getInBandDTMFEnabled();
    
    /**
     * Returns the RTP payload type used to transmit DTMF events.
     * @return RTP payload type for DTMF events 
     */
    int getDTMFPayloadType();

    /**
     * Returns the payload size (in milliseconds).
     * @return payload size (in milliseconds)
     */
    int getSize();
    
    /**
     * Returns the type of payload that the remote application is sending.
     * @return type of payload that the remote application is sending
     */
    int getPayload();
    
     /**
     * Returns the bitrate.
     * @return bitrate 
     */
    int getBitRate();
    
    /**
     * Properties of a receiving stream; adds only the echo-cancellation flag.
     */
    public interface Input extends RTPProperties {
	/**
	 * Indicates whether the echo-cancelling filter is activated.
	 * @return true if the echo-cancelling filter is activated
	 **/
	boolean getEchoCancellation();
	
    }
    
    /**
     * Properties of a sending stream; adds precedence, silence suppression and frames-per-packet
     * limits.
     */
    public interface Output extends RTPProperties {
        /**
	 * Returns the precedence value.
	 * @return precedence value
	 **/
	int getPrecedenceValue();
	
	/**
	 * Indicates whether silence suppression is used.
	 * @return true, if silence suppression is used
	 **/
	boolean getSilenceSuppression();
	/**
	 * Returns the maximum of frames between two consecutive RTP packets.
	 * @return maximum frames per packet 
	 **/
	int getMaxFramesPerPacket();
    }
}
