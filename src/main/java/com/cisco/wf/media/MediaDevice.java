package com.cisco.wf.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * The media device under the media subsystem. For each media channel it opens a port that
 * streams audio to the call over RTP, records the audio of the call and detects the DTMF keys
 * the caller presses in it. The media subsystem creates the device from the class named by its
 * "device" setting.
 */
public interface MediaDevice
{
    /**
     * Opens the port of one media channel.
     *
     * @param name the name of the port
     * @param listener hears the keys detected on the port
     * @return the port
     * @exception IOException the port cannot be opened
     */
    public Port open(String name, DtmfListener listener) throws IOException;

    /**
     * The device port of one media channel.
     */
    public interface Port
    {
        /**
         * The call's audio (and its keys) arrive on this RTP address and port.
         */
        public void setSource(InetAddress address, int port);

        /**
         * Counterpart of setSource.
         */
        public void stopSource();

        /**
         * The audio played goes to this RTP address and port.
         */
        public void setDestination(InetAddress address, int port);

        /**
         * Counterpart of setDestination.
         */
        public void muteDestination();

        /**
         * Streams the audio; returns when all of it is played or stopPlay is called.
         *
         * @param name the name of the audio (the prompt file when there is one)
         * @param audio the audio
         * @return the milliseconds of audio played
         * @exception IOException the audio cannot be read
         */
        public long play(String name, InputStream audio) throws IOException;

        /**
         * Writes the audio of the call until stopRecord is called or the duration is over.
         *
         * @param out where the audio goes
         * @param maxDuration the longest recording in milliseconds
         * @return the milliseconds of audio recorded
         * @exception IOException the audio cannot be written
         */
        public long record(OutputStream out, long maxDuration) throws IOException;

        /**
         * Stops the play in progress.
         */
        public void stopPlay();

        /**
         * Stops the recording in progress.
         */
        public void stopRecord();

        /**
         * Ends the port returned by open.
         */
        public void close();
    }

    /**
     * Hears the DTMF keys a device port detects.
     */
    public interface DtmfListener
    {
        /**
         * digits holds the keys detected on the port this listener was passed to open with.
         */
        public void dtmfDetected(String digits);
    }
}
