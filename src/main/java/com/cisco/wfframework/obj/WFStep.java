package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFCloningObjectOutput;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <b>WFStep</b> is abstract class representing a single step within a Workflow.
 * Every step in the workflow inherits from this implementation. Derived steps
 * implement the <b>executeImpl</b> method, which provides the interesting piece
 * of information. It is partially implemented to take care of common pieces of
 * WFStep specific code.
 * 
 * Each step can have 0, 1 or more WFConnections that represent where the
 * execution would continue from that step.
 * 
 * A string name of the step's type can also be queried for by subclasses.
 * <p>
 * See WFStartStep WFLabelStep WFEndStep
 * WFBranchToStep WFCallFlowStep WFCallProgramStep
 * WFExternalEventStep
 * 
 */
public abstract class WFStep implements Serializable, Debuggable {

    private static final long serialVersionUID = -4549493446085421089L;

	/** Unique identification number assigned to each step in workflow. */
	protected long id = 0;

	/** Vector of connections leading out of this workflow. */
	protected Vector outConnections;

	/** Location of this step. */
	protected WFLocation location;

	/**
	 * Default constructor.
	 */
	protected WFStep() {
		this(null);
	}

	/**
	 * Constructs a WFStep object with the specified location.
	 * 
	 * @param location
	 *            The location.
	 */
	protected WFStep(WFLocation location) {
        // Starts empty; initialize or setNumberOfOutputs sizes it.
        outConnections    = new Vector();
		this.location = location;
	}

	/** Adds all steps connected to this one which are not yet in the given vector. */
	void populateConnectedSteps(Vector steps) {
        // Adds only direct successors; the caller loops to reach every step in the graph.
        if (outConnections != null) {
            synchronized (outConnections) {

                // Search all connections
                Enumeration e = outConnections.elements();
                while (e.hasMoreElements()) {
                    WFConnection connection = (WFConnection) e.nextElement();
                    WFStep step = connection.getTo();
                    // Skips unconnected outputs and steps already collected, so cycles end.
                    if (step != null && !steps.contains(step)) {
                        steps.addElement(step);
                    }
                }
            }
        }
	}

	/**
	 * Final so that subclasses keep identity equality, which step lookup in vectors and hashtables
	 * relies on.
	 */
	public final int hashCode() {
		return super.hashCode();
	}

	public final boolean equals(Object o) {
		return super.equals(o);
	}

	/**
	 * Causes the object to print its details onto the specified PrintWriter
	 * object.
	 * 
	 * @param out
	 *            PrintWriter to which the object should print out its details.
	 */
	public void dump(PrintWriter out) {
		out.println("An object of " + getClass().getName());
		out.println("ID: " + getID());
		out.println("Type: " + getTypeName());
		out.println("Number of output points:" + getNumberOfOutputs());
	}

	/**
	 * Initializes the step with the given number of outputs.
	 */
	protected void initialize(int nOutputs) {
		// initialize connections
        setNumberOfOutputs(nOutputs);
	}

	/**
	 * Sets the WFConnection at the given index.
	 * 
	 * @param connection
	 *            The WFConnection.
	 * @param nOutput
	 *            The index.
	 */
	public void setConnectionAt(WFConnection connection, int nOutput) {
		// Only output 0 of a goto is checked, and only when it points to a step.
		if (nOutput == 0 && isGoto() && connection != null) {
			final WFStep to = connection.getTo();
			if (to != null) {
				if (!to.isLabel())
					throw new IllegalStateException(
							"Mislinked goto; invalid target step");

				// The goto's label must match the target's label.
				String label = getLabel();
				String tlabel = to.getLabel();
				// A null label on either side is accepted.
				if (label != null && tlabel != null && !label.equals(tlabel))
					throw new IllegalStateException(
							"Mislinked goto; invalid label");
			}
		}
		outConnections.setElementAt(connection, nOutput);
	}

	/**
	 * Get the WFConnection object at the given index.
	 * 
	 * @param nOutput
	 *            The index.
	 */
	public WFConnection getConnectionAt(int nOutput) {
		return (WFConnection) outConnections.elementAt(nOutput);
	}

	/**
	 * Main entry point to the step. This method executes the step using the
	 * given task and returns a connection that leads to the next step. It calls
	 * <code>executeImpl</code> to execute the step.
	 *
	 * @param task
	 *            Task to be executed on this step.
	 * @return The next step to execute.
	 */
	public WFConnection execute(WFWorkflowTask task) throws WFExecutionException {
		// executeImpl returns the index of the output taken; an index out of range throws.
		return (WFConnection) outConnections.elementAt(executeImpl(task));
	}

	/**
	 * This method sets the number of outputs for this step.
	 * 
	 * @param nOutputs
	 *            The number fo outputs.
	 */
	protected void setNumberOfOutputs(int nOutputs) {
		// Growing keeps existing connections; each new slot gets a connection from this step to
		// nothing.
		outConnections.setSize(nOutputs);
		for (int i = 0; i < nOutputs; i++)
			if (outConnections.elementAt(i) == null) {
				outConnections.setElementAt(new WFConnection(this, null), i);
			}
	}

	/**
	 * Returns the ID assigned to this workflow step.
	 */
	public long getID() {
		return id;
	}

	/**
	 * Returns the number of total outputs possible from this step.
	 * 
	 * @return The numberof outputs.
	 */
	protected abstract int getNumberOfOutputs();

	/**
	 * Returns the Vecter of connections which lead out from this step.
	 * 
	 * @return The connections.
	 */
	public Vector getConnections() {
		// Resizes lazily when a subclass reports a different output count.
		if (getNumberOfOutputs() != outConnections.size())
			setNumberOfOutputs(getNumberOfOutputs());
		return outConnections;
	}

    // ... methods to set and get the associated workflow
    public abstract void setContainer(com.cisco.wfapi.WFWorkflow container);

    public abstract com.cisco.wfapi.WFWorkflow getContainer();

    public abstract WFContextDefinition getContextDefinitionPrivate();

    protected abstract int executeImpl(WFWorkflowTask task)
        throws WFExecutionException;

    public abstract void preprocess() throws WFPreprocessException;

    // ... ability to tell if the step is a startable step
    /**
     * Indicates if this is a starting point; in other words, if this step may
     * be explicitly started through 
     * {@link com.cisco.wfapi.WFWorkflowInstance#start(String) WFWorkflowInstance} and 
     * {@link com.cisco.wfapi.WFKernel#startWork(WFResource, WFWorkItemList, WFFilter, String) WFKernel}.
     * 
     * @return true if this is a startable step, and false otherwise.
     * @see WFStartStep
     * @see #isEndable
     */
    public abstract boolean isStartable();

    /**
     * Indicates if this is a end point; in other words, if this step will
     * explicitly end (complete) the work item.
     * 
     * @return true if this is a end step, and false otherwise.
     * @see WFEndStep
     * @see #isStartable
     */
    public abstract boolean isEndable();

    /**
     * Determines whether this step will transfer control to a target step by
     * using its label.
     * 
     * @return true if this is a Goto step, and false otherwise.
     * @see #getLabel
     * @see #isLabel
     */
    public abstract boolean isGoto();

    /**
     * Determines whether this step is a label.
     * 
     * @return true if this is a Label step, and false otherwise.
     * @see #getLabel
     * @see #isGoto
     */
    public abstract boolean isLabel();

    // ... get and set the label for the step
    /**
     * Returns the label for this step. A text label assigned to the step. If
     * there is no label, a null string is returned.
     */
    public abstract String getLabel();

    /**
     * Assigns a text label for the step. If the string is not unique within the
     * workflow (not possible to test here or in the frontend gui, but a problem
     * that may be detected during preprocessing), another exception is thrown
     * during <code>preprocess</code>, when label uniqueness may be determined.
     */
    public abstract void setLabel(String label);

	/**
	 * Returns image to be shown as 16x16 pixel icon.
	 * 
	 * @return	The icon.
	 */
	public abstract WFImageInfo getSmallIcon();

	/**
	 * Returns image to be shown as 32x32 pixel icon.
	 * 
	 * @return	The icon.
	 */
	public abstract WFImageInfo getLargeIcon();

    /**
     * Return a textual type name for the step.
     */
    public abstract String getTypeName();

    // ... manipulate output label of a branch point - still considered unique
    // strings!
    /**
     * Returns the output label for the specified connection.
     * 
     * @param index
     *            The index.
     * @return The label.
     * @see #setOutputLabelAt
     */
    public abstract String getOutputLabelAt(int index);

    /**
     * assigns a label to the specified connection.
     * 
     * @param index
     *            The selected connection.
     * @param label
     *            The label.
     * @see #getOutputLabelAt
     */
    public abstract void setOutputLabelAt(int index, String label);

    /**
     * Returns a description of this step. The description may contain HTML
     * markup.
     * 
     * @return The description.
     */
    public abstract String getDescription();

    // ... tell the UI when the "tacked on" description has been changed
    /**
     * Adds a listener for description changes.
     * 
     * @param listener
     *            The listener to add.
     * @see #removeDescriptionListener
     */
    public abstract void addDescriptionListener(WFTextListener listener);

    /**
     * Removes a listener from description change notification.
     * 
     * @param listener
     *            The listener to remove.
     */
    public abstract void removeDescriptionListener(WFTextListener listener);

    /**
     * Called during compilation to check for errors; compilation is considered
     * to be lower impact (and frequency) than preprocessing. An error or a
     * warning is reported for every error detected by means of a
     * WFCompilationList object. Errors that might be detected here are malformed
     * script, too many outputs defined or too few, assigning variables not
     * defined within the workflow's WFContextDefinition object, and other
     * situations that depend on the particular type of step.
     * @param compilationList
     *             A list to contain notification of each of the errors discovered during compile().
     */
    public abstract void compile(CompilationReport compilationList);

    /**
     * Returns an array of resources that a particular step needs. For example,
     * resources can be phone numbers, the url of a company list, and the type of
     * application it uses.
     * 
     * @return The resource needs.
     */
    public abstract String[] getResourceDescriptions();

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {
			long objectVersion = in.readLong();
			if (objectVersion == getVersionID()) // currrent version
				readObjectCurrentVersion(in);
			else
				readObjectIncompatibleVersion(objectVersion, in);
		} catch (Throwable e) {
			throw e;
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.writeLong(getVersionID());
			writeObjectCurrentVersion(out);
		} catch (Throwable e) {
			throw e;
		}
	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Version 1 streams are still read by readObjectIncompatibleVersion.
	 */
	private static final long CURRENT_VERSION = 2L;

	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		id = stream.readLong();
		// True means this step started the write and the stream holds the whole step graph and its
		// connection table.
		final boolean delayed = stream.readBoolean();
		if (!delayed) {
			// This always reads null, since the writer always puts null here; links come from the
			// outer step's table.
			outConnections = (Vector) stream.readObject();
			location = (WFLocation) stream.readObject();
		} else {
			Vector steps;
			try {
				steps = (Vector) stream.readObject();
			} catch (Throwable e) {
				throw e;
			}
			Hashtable connections;
			try {
				connections = (Hashtable) stream.readObject();
			} catch (Throwable e) {
				throw e;
			}
			outConnections = (Vector) stream.readObject();
			location = (WFLocation) stream.readObject();

            // Gives each step in the graph its own connection vector from the table.
            if (connections != null) {
                Enumeration e = steps.elements();
                while (e.hasMoreElements()) {
                    WFStep step = (WFStep) e.nextElement();
                    Vector cs = (Vector) connections.get(step);
                    if (cs != null) {
                        step.outConnections = cs;
                    }
                }
            }
		}
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {
		stream.writeLong(id);
		// A table for this stream means an outer step is already writing the graph, so this step
		// only records its links.
		Hashtable connections = (Hashtable) WFWorkflow.oos.get(stream);
		if (connections != null) {
			stream.writeBoolean(false);
			if (outConnections != null) {
				// When cloning, unlinked outputs are recorded, so the copy of this step has no
				// links.
				if (stream instanceof WFCloningObjectOutput) {
					Vector oc = outConnections;
					try {
						outConnections = new Vector();
						initialize(getNumberOfOutputs());
						connections.put(this, outConnections);
					} finally {
						// Restores the real connections, so the step in memory keeps its links
						// even if an error occurs.
						outConnections = oc;
					}
				} else
					connections.put(this, outConnections);
			}
		} else {
			// This step is the first written on this stream and writes the whole graph.
			stream.writeBoolean(true);

			// Add all interconnected steps
			Vector steps = new Vector();
			synchronized (steps) {
				try {
					// Create link cache
					connections = new Hashtable();
					// Registered so that nested writes of the other steps find the table instead
					// of writing the graph again.
					WFWorkflow.oos.put(stream, connections);

					// Add this step
					steps.addElement(this);

					// Look for new steps
					for (int i = 0; i < steps.size(); i++) {
						WFStep step = (WFStep) steps.elementAt(i);
						step.populateConnectedSteps(steps);
					}

					// Save current links
					if (outConnections != null) {
						if (stream instanceof WFCloningObjectOutput) {
							Vector oc = outConnections;
							try {
                                outConnections = new Vector();
                                initialize(getNumberOfOutputs());
                                connections.put(this, outConnections);
                            } finally {
								outConnections = oc;
							}
						} else
							connections.put(this, outConnections);
					}
					try {
						// Writing the steps calls this method for each of them, filling the table
						// before it is written.
						stream.writeObject(steps);
					} catch (Throwable t) {
						throw t;
					}
				} finally {
					// Remove linked ste hash when done
					WFWorkflow.oos.remove(stream);
				}
				try {
					stream.writeObject(connections);
				} catch (Throwable t) {
					throw t;
				}
			}
		}
		// Connections travel in the table, so null stands in its place, keeping the layout of the
		// first branch.
		stream.writeObject(null);
		stream.writeObject(location);
	}

	private void readObjectIncompatibleVersion(long versionID,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		// Version 1 stored the connections directly after the id.
		if (versionID == 1L) {
			id = stream.readLong();
			outConnections = (Vector) stream.readObject();
			location = (WFLocation) stream.readObject();
		} else
			throw new IOException("unsupported version format: " + versionID);
	}
}
