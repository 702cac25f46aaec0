package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFKeepAliveException;

/**
 * Represents the top-level WfAPI extension framework subsystem.
 * Defines the subsystem life cycle, state and listener related functions.
 *
 */
public interface WFSubsystem {
    /**
     * Represents an unknown or undetermined state.
     */
    public static final int STATE_UNKNOWN = 0;

    /**
     * Represents the state of the container when it is initializing.
     */
    public static final int STATE_INITIALIZING = 1;

    /**
     * Represents the state of the container when it is in service.
     */
    public static final int STATE_IN_SERVICE = 2;

    /**
     * Represents the state of the container when a subsystem is out of service.
     */
    public static final int STATE_OUT_OF_SERVICE = 3;

    /**
     * Represents the state of the container when it is shutting down.
     */
    public static final int STATE_SHUTTING_DOWN = 4;

    /**
     * Represents the state of the container when it is shut down.
     */
    public static final int STATE_SHUTDOWN = 5;

    /**
     * Represents the state of the container when it is in partial service.
     */
    public static final int STATE_PARTIAL_SERVICE = 6;

    /**
     * Abstracts a subsystem's state.
     */
    public static final class STATE {

        /**
         * Returns a string representation of the state param value.
         *
         * @param state the state
         * @return a string representation that corresponds to a WFSubsystem state
         * value.
         */
        public static final String toString(int state) {
            // The constants are 0 to 6. Any other value falls through to default, which includes
            // the raw number.
            switch (state) {
                case STATE_UNKNOWN:
                    return "UNKNOWN";
                case STATE_INITIALIZING:
                    return "INITIALIZING";
                case STATE_IN_SERVICE:
                    return "IN_SERVICE";
                case STATE_OUT_OF_SERVICE:
                    return "OUT_OF_SERVICE";
                case STATE_SHUTTING_DOWN:
                    return "SHUTTING_DOWN";
                case STATE_SHUTDOWN:
                    return "SHUTDOWN";
                case STATE_PARTIAL_SERVICE:
                    return "PARTIAL_SERVICE";
                default:
                    // An out-of-range value gives a readable string, for example 9 gives "unknown
                    // state: 9", instead of throwing an exception.
                    return "unknown state: " + state;
            }
        }
    }

    /**
     * Initializes the WFSubsystem class.
     *
     * @param cfg the subsystem configuration.
     * @throws WFSubsystemException if subsystem initialization fails.
     */
    void init(WFSubsystemConfig cfg)
            throws WFSubsystemException;

    /**
     * Verifies that the subsystem is still functioning and working properly.
     * A successful return from this method implies that the subsystem is
     * functioning. An exception notes that there is a problem with the subsystem.
     *
     * @throws WFKeepAliveException if the WFSubsystem is not keeping alive.
     */
    public void keepAlive()
            throws WFKeepAliveException;

    /**
     * Tells the WFSubsystem that it is being taken out of service.
     */
    void destroy();

    /**
     * Returns the current information for the subsystem. For example, it may
     * contain additional details necessary to diagnose problems and malfunctions.
     *
     * @return a string containing the information.
     */
    public String getInfo();

    /**
     * Returns the state of this WFSubsystem object.
     * The state is an integer.
     *
     * @return an integer representing the state
     * of this WFSubsystem object.
     */
    public int getState();

    /**
     * Adds a subsystem event listener.
     *
     * @param listener the subsystem listener.
     */
    public void addSubsystemListener(WFSubsystemListener listener);

    /**
     * Removes a previously added subsystem event listener.
     *
     * @param listener the subsystem listener.
     * @return true if the listener was found; otherwise, false
     */
    public boolean removeSubsystemListener(WFSubsystemListener listener);
}
