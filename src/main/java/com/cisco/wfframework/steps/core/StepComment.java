package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/**
 * This is the Comment workflow step.
 */
public class StepComment extends CoreJBStep 
{
	/**
	 * Fixed so stored workflows still deserialise; the stream also carries its own version long.
	 */
	private static final long serialVersionUID = -3695354359488062096L;
	static final String STEP_NAME = "Annotate";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

    /**
     * The text of the comment.
     */
    StringBuffer theComment = null;    
    
	/**
	 * Constructor
	 */
	public StepComment() 
	{
		// One output point: the step does nothing but pass control straight on.
		super();
		setNumberOfOutputPoints(1);
	}
	
	/**
	 * Performs validation processing before executing the step/processor
	 */
	public void preprocess() throws WFPreprocessException 
	{

		// register our tracing service
		registerTracingService(StepComment.SUBFACILITYNAME);
	}

	/**
	 * OnExecute Callback for the comment step
	 * @param task - represents a handle to the workflow task being processed
	 * @return - an integer indicating the outcome of the step
	 */
	public int execute(WFWorkflowTask task) 
	{
		// Always takes output 0, the only one.
		return 0;
	}

    /**
     * Returns the comment.
     */
    public String getComment() 
    {
        // A new comment, or one read back null, is empty.
        return (theComment == null) ? "" : theComment.toString();
    }

    /**
     * Sets the comment text.
     */
    public void setComment(String comment) 
    {
    	theComment = new StringBuffer();
    	theComment.append(comment);
    	informDescriptionListeners();
    }

    /**
     * Threshold in characters: comments shorter than this are shown whole, longer ones are
     * shortened by trimComment.
     */
    private static int MAX_LITE_COMMENT_LENGTH = 20;
    private static String BEGINCOMMENT = "/* ";
    private static String ENDCOMMENT = " */";
    
    /**
     * Returns a shortened form of the comment for display.
     */
  
    private String trimComment()
    {
        /* note that we call the method only if theComment is not null
            and has a length >= MAX_LITE_COMMENT_LENGTH */
        int tokenCounter = 0;
        String liteComment = "";
        StringTokenizer st = new StringTokenizer(theComment.toString());        
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            tokenCounter++;
            // Adds whole words while they fit; e.g. "one two three four five six" gives "one two
            // three four" (18 chars) and then stops.
            if ((liteComment.length() + token.length()) < MAX_LITE_COMMENT_LENGTH)
            {
                if (tokenCounter == 1) 
                    liteComment = token;
                else
                    liteComment = liteComment + " " + token;
            }    
            else
            {
                // A first word that is already too long is kept whole, so the result can exceed
                // the limit.
                if (liteComment.length() == 0) 
                    liteComment = token;
                else 
                {                        
                    // If the text is not exactly full, the overflowing word is still appended, so
                    // the result may run past 20 characters.
                    if (liteComment.length() == MAX_LITE_COMMENT_LENGTH)
                        ;
                    else
                        liteComment = liteComment + " " + token;
                }
                break;
            }    
        }
        // Ellipsis is added whenever more than one word was read, even if all of them fit.
        if (tokenCounter>1)
        {
            return (BEGINCOMMENT + liteComment + " ..." + ENDCOMMENT);
            
        }
        return (BEGINCOMMENT + liteComment + ENDCOMMENT);
        
    }    
    
    /**
     * Returns the display text for the comment icon.
	 */
    public String getDescription()
    {
        // Placeholder shown for a new or emptied comment.
        if (theComment == null || theComment.length() == 0)
        	return (BEGINCOMMENT + "Add Comment" + ENDCOMMENT);
        if (theComment.length() < MAX_LITE_COMMENT_LENGTH)
        	return (BEGINCOMMENT + theComment + ENDCOMMENT);
        return (trimComment());
    }
    
    // Object versioning support

	private static final long CURRENT_VERSION = 01L;
	
	/**
	 * Reads this object from the given stream.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException{
		long objectVersion = in.readLong();
		// Data from any other version is skipped and leaves the comment null.
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
			return;
		}
		readObjectIncompatibleVersion(objectVersion, in);		
	}
	
	/**
	 * Writes this object to the given stream
	 */	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		// store the version #
		out.writeLong(getVersionID());

		writeObjectCurrentVersion(out);
	}	
	
	private long getVersionID() {
		return CURRENT_VERSION;
	}
	
	private void readObjectCurrentVersion(java.io.ObjectInputStream  stream) throws IOException, ClassNotFoundException {
		theComment = (StringBuffer) stream.readObject();
	}
	
	private void writeObjectCurrentVersion(java.io.ObjectOutputStream  stream) throws IOException  {
		stream.writeObject(theComment);
	}
	
	/**
	 * Ignores the rest of the stream; the comment stays null, so getComment would throw.
	 */
	private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream  stream) throws IOException, ClassNotFoundException{
	}
}//end class
