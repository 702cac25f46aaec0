/*
 * Holds the media settings of one RTP flow: direction, bit rate, echo cancellation, packet size,
 * payload type, address and port. They are set once in the constructor and read through getters.
 * The static int codes name values for direction, bit rate and payload type.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class RTPMsgProperties
{
  /**
   * Direction codes; getDirectionStr maps 0 and 1 to their names and any other value to INVALID.
   */
  public static final int DIRECTION_IN = 0;
  public static final int DIRECTION_OUT = 1;

  public static final int RTPBitRateR5_3 = 1;     // Rtp bit rate of 5.3k
  public static final int RTPBitRateR6_4 = 2;     // Rtp bit rate of 6.4k

  // Rtp Payload type
  public static final int NONSTANDARD = 0;
  /**
   * Payload type codes run from 0 to 18 without gaps, and the constructor stores any int without
   * checking it against them.
   */
  public static final int G711ALAW64K = 1;
  public static final int G711ALAW56K = 2;
  public static final int G711ULAW64K = 3;
  public static final int G711ULAW56K = 4;
  public static final int G722_64K = 5;
  public static final int G722_56K = 6;
  public static final int G722_48K = 7;
  public static final int G7231 = 8;
  public static final int G728 = 9;
  public static final int G729 = 10;
  public static final int G729ANNEXA = 11;
  public static final int IS11172AUDIOCAP = 12;
  public static final int IS13818AUDIOCAP = 13;
  public static final int ACY_G729AASSN = 14;
  public static final int DATA64 = 15;
  public static final int DATA56 = 16;
  public static final int GSM = 17;
  public static final int ACTIVEVOICE = 18;

  // members of this class
  private int direction, bitRate;
  private boolean echoCancellation;
  private int packetSize, payloadType;
  private String address = null;
  private int port;


  /**
   * No argument is validated, so address may be null and any port number is kept.
   */
  public RTPMsgProperties ( int direction, int bitRate, boolean echoCancellation, int packetSize, int payloadType, String address, int port )
  {
    this.direction  = direction;
    this.bitRate = bitRate;
    this.echoCancellation = echoCancellation;
    this.packetSize = packetSize;
    this.payloadType = payloadType;
    this.address = address;
    this.port = port;
  }

  public int getBitRate() {
    return bitRate;
  }

  public boolean getEchoCancellation() {
    return echoCancellation;
  }

  public int getPacketSize() {
    return packetSize;
  }

  public int getPayloadType() {
    return payloadType;
  }

  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  public int getDirection() {
    return direction;
  }

  /**
   * Because it is static, it can label a code without an instance: getDirectionStr(1) returns
   * DIRECTION_OUT, and getDirectionStr(2) returns INVALID.
   */
  public static String getDirectionStr(int d) {
    switch (d) {
    case DIRECTION_IN:
      return "DIRECTION_IN";
    case DIRECTION_OUT:
      return "DIRECTION_OUT";
    default:
      return "INVALID";
    }
  }

}
