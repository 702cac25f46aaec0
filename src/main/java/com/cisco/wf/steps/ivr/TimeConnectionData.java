/*
 * Holds a label together with an ordered, index-addressed list of TimeRange objects, and
 * serializes them through a custom versioned format. writeObject puts a version number first and
 * then the label and the Vector. readObject reads that number back and dispatches on it, so both
 * sides must keep the same field order.
 */
package com.cisco.wf.steps.ivr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class TimeConnectionData implements Serializable {

    private String label;
    private Vector timeRanges = null;
    static final int INITIAL_TIMERANGE_VECTOR_SIZE = 5;

    private static final int CURRENT_VERSION = 1;

    public TimeConnectionData(String aLabel) {
        label = aLabel;
        // Starts empty with room for five ranges; the Vector grows past that as needed.
        timeRanges = new Vector(INITIAL_TIMERANGE_VECTOR_SIZE);
    }

    public void setLabel(String aLabel) {
        label = aLabel;
    }

    public String getLabel() {
        return label;
    }

    public void addTimeRange(TimeRange aRange) {
        timeRanges.addElement(aRange);
    }

    public TimeRange getTimeRange(int index) {
        // Vector checks the index and throws ArrayIndexOutOfBoundsException for anything outside 0
        // to size minus one; the same holds for setTimeRange and removeTimeRange.
        return ((TimeRange) timeRanges.elementAt(index));
    }

    public void setTimeRange(int index, TimeRange aRange) {
        timeRanges.setElementAt(aRange, index);
    }

    public void removeTimeRange(int index) {
        timeRanges.removeElementAt(index);
    }

    public int numberOfTimeRanges() {
        return timeRanges.size();
    }

    private void readObject(ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        label = (String) stream.readObject();
        // Reads must mirror writeObjectCurrentVersion: label first, then the Vector, whose
        // TimeRange elements each run their own versioned readObject.
        timeRanges = (Vector) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws IOException {
        stream.writeObject(label);
        stream.writeObject(timeRanges);
    }

    private void readObjectIncompatibleVersion(int versionID,
                                               ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        switch (versionID) {
            // Version 1 is the current format, so it is read exactly as on the matching-version
            // path.
            case 1:
                readObjectCurrentVersion(stream);
                break;
            default:
                break;
        }
    }

    private int getVersionID() {
        return CURRENT_VERSION;
    }
}
