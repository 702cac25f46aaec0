package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Locale;

/**
 * ConcatenatedPrompt is made up out of multiple Prompts
 * that will be played consecutively.
 */
public class ConcatenatedPrompt extends PromptContainer
{
     
	   /**
	    * For serialization support
	    */
	   static final long serialVersionUID =	1311660721562428012L;
	   /**
	    * For serialization support. Current class version number
	    */
	   private static final int CURRENT_VERSION = 1;
	   private static int getVersionID() {return CURRENT_VERSION;}

	   /**
	    * Initializes an empty concatenated prompt.
	    */
	   public ConcatenatedPrompt()
	   {
	      super();
	   }

	   /**
	    * Initializes an empty concatenated prompt
	    * for the given language.
      * 
	    * @param locale the default language for this prompt
	    * 
	    * @see #setLocale
	    */
	   public ConcatenatedPrompt( Locale locale )
	   {
	      super(locale);
	   }

	   /**
	    * Initializes a concatenated prompt with
	    * the given Prompts.
      * 
	    * @param prompts the Prompts to concatenate
	    */
	   public ConcatenatedPrompt( Playable[] prompts )
	   {
	      super(prompts);
	   }

	   /**
	    * Initializes a concatenated prompt with
	    * the given Prompts.
      * 
	    * @param prompt1 the first prompt of the Prompts to concatenate
	    * @param prompt2 the second prompt of the Prompts to concatenate
	    */
	   public ConcatenatedPrompt( Playable prompt1, Playable prompt2 )
	   {
	      super(new Playable[]{prompt1,prompt2});
	   }

	   /**
	    * Initializes a concatenated prompt with
	    * the given Prompts for the given language.
      * 
	    * @param prompts the Prompts to concatenate
	    * @param locale the default language for this prompt
	    * 
	    * @see #setLocale
	    */
	   public ConcatenatedPrompt( Playable[] prompts, Locale locale )
	   {
	      super(prompts,locale);
	   }

	   /**
	    * Adds a UserPrompt with the given prompt name
	    * to this concatenated prompt.
	    * 
	    * @param prompt the prompt name of the prompt to add
	    */
	   public void addUser( String prompt )
	   {
	      add(new UserPrompt(prompt));
	   }

	   /**
	    * Adds a SystemPrompt with the given prompt name
    	* to this concatenated prompt.
	    * 
	    * @param prompt the prompt name of the prompt to add
   	    */
	   public void addSystem( String prompt )
	   {
	      add(new SystemPrompt(prompt));
	   }

	   /**
	    * Adds a 'pause' to this concatenated prompt.
	    * 
	    * @param duration the duration of the pause
	    */
	   public void addSilence( long duration )
	   {
	      add(new SilencePrompt(duration));
	   }
	   
	   /**
       * Will append all prompts contained in this <code>ConcatenatedPrompt</code>
	    * to the given <code>PromptQueue</code>. It is the
	    * responsability of this method to invoke {@link PromptQueue#handlePromptError}
	    * if necessary. 
      * 
	    * @param queue the <code>PromptQueue</code> that will be used to
	    * access the prompts
	    * @param context the <code>PromptContext</code> that is guiding
	    * the queue
      * 
	    * @exception PromptException if handling of prompt errors was
	    * deferred to outside of the <code>appendTo</code> method.
	    * 
	    * @see com.cisco.prompt.PromptQueue
	    */
	   public void appendTo( PromptQueue queue, PromptContext context ) throws PromptException
	   {
	      // The locale override is pushed once for all children and always removed, even if one
	      // throws.
	      Locale locale = getLocale();
	      try {
	      if (locale != null)
	         context.addOverride(locale);

	      Iterator i = prompts.iterator();
	      while (i.hasNext()) {
	         try {
	            ((Playable)i.next()).appendTo(queue,context);
	         } catch (PromptException e) {
	            // A failing child is handed to the queue so the remaining prompts still get
	            // appended.
	            queue.handlePromptError(e);
	         }
	      }
	      } finally {
	      if (locale != null)
	         context.removeOverride();
	      }
	   }

		/**
		 * For serialization support.
		 */
	   private void readObject( ObjectInputStream in )
			 throws IOException, ClassNotFoundException
	   {
	      // The stream starts with a version int; only version 1 is accepted.
	      int v = in.readInt();
	        if (v == getVersionID())
	            readObjectCurrentVersion(in);
	        else
	            readObjectIncompatibleVersion(v,in);		  
	   }
	   /**
	    * For serialization support.
	    */
	   private void writeObject( ObjectOutputStream out )
	         throws IOException
	   {
	      out.writeInt(getVersionID());
	      // The current format writes nothing beyond the version number.
	      writeObjectCurrentVersion(out);		  
	   }
		/**
		 * For serialization support.
		 */
	    private void readObjectCurrentVersion( ObjectInputStream in )
		 throws IOException, ClassNotFoundException
	    {
	    }
		/**
		 * For serialization support.
		 */
		private void writeObjectCurrentVersion( ObjectOutputStream out )
		 throws IOException
		{
		}
		/**
		 * For serialization support.
		 */
	   private void readObjectIncompatibleVersion( int version, ObjectInputStream in )
		 throws IOException, ClassNotFoundException
	   {
	      throw new IOException("unsupported version format: "+version);
	   }
}
