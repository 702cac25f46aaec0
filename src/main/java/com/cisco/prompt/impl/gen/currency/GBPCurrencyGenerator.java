/*
 * Builds the spoken prompt sequence for a pound amount given as a whole long, a decimal string, or
 * separate pound and pence counts. Each overload appends prompts in speaking order: negative
 * marker, number, OF_CURRENCY for exact millions in es or fr, the pound word, then AND_CURRENCY
 * and the pence. The language picks the form: es and fr pass an extra argument to GeneratedNumber,
 * and iw routes numbers and nouns through HEplayWholePart and HEplayFractPart, which set their own
 * word order and conjunction. The string and split overloads hand zero, and outside iw the string
 * one hands one, to the long overload.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class GBPCurrencyGenerator extends CurrencyGenerator {

	    protected Playable getPlayable (long amount, boolean colloquial, Locale locale) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// A he locale is replaced by Constants.HEBREW before the language checks; the Hebrew
		// branches then test for iw.
		String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
        if (amount < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        // Zero is checked before the Hebrew branch, so a zero amount in every language is a number
        // followed by the plural word.
        if (amount == 0) {
		if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
	    		prompts.add(new GeneratedNumber(0, 2));
		} else {
			prompts.add(new GeneratedNumber(0));
		}
	    prompts.add(colloquial ? Constants.POUNDS : Constants.GB_POUNDS);
	} else if (lang.compareTo("iw") == 0) {
			// HEBREW
			HEplayWholePart(prompts, amount, colloquial);
        } else {
		if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
	    	    // For es and fr the number gets 2 as its extra argument; other languages use the
	    	    // two-argument form.
	    	    prompts.add(new GeneratedNumber(amount, true, 2)); 
		} else {
           	    prompts.add(new GeneratedNumber(amount, true));
        	}

		if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {                                            
                	if ((amount % 1000000L) == 0) {
                	       prompts.add(Constants.OF_CURRENCY);
                		}
                }

         	prompts.add(amount == 1 ? (colloquial ? Constants.POUND : Constants.GB_POUND) : (colloquial ? Constants.POUNDS : Constants.GB_POUNDS));
        }

        return prompts;
    }


    protected Playable getPlayable (String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
	String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();        
        try {
            samount = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if (samount.charAt(0) == '-') {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            samount = samount.substring (1);
        }

        int dot = samount.indexOf('.');

        // Without a dot, 0 goes to the long overload and so does 1 outside iw; in iw, 1 reaches
        // HEplayWholePart below, as the long overload would also do.
        if (dot == -1) {
            if (samount.equals("0")) {
                prompts.add(getPlayable(0L, colloquial, locale));
            }
            else if (samount.equals("1") && (lang.compareTo("iw") != 0)) {
                prompts.add(getPlayable(1L, colloquial, locale));
            }
            else {
				if ((lang.compareTo("iw") == 0)) {
                	// HEBREW
                    Long nDollars = new Long(samount);
                    HEplayWholePart(prompts, nDollars, colloquial);
                }
                else {		
					if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
		    			prompts.add(new GeneratedNumber(samount, true, 2)); 
					} else {
               	    	prompts.add(new GeneratedNumber(samount, true));
            		}

                	long testPart = (new Long(samount)).longValue();
                	if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {                                                        
                	    if ((testPart % 1000000L) == 0) {
                	        prompts.add(Constants.OF_CURRENCY);
                	    }  
			    } 

                	prompts.add(colloquial ? Constants.POUNDS : Constants.GB_POUNDS);
				}
            }
        } else {
            String wholePart = samount.substring(0, dot);
            String fractPart = samount.substring(dot+1);
            // Pence are forced to two digits: 7.5 gives 50 pence and 7.456 gives 45, cut rather
            // than rounded.
            if (fractPart.length() == 1) {
                fractPart = fractPart.concat("0");
            } else if (fractPart.length() > 2) {
				fractPart = fractPart.substring(0,2);
            }
            boolean started = false;
            // An empty or 0 pound part is not spoken as a number; both 1 and 01 take the singular
            // pound word.
            if ((wholePart.length() > 0) && !wholePart.equals("0")) {
                started = true;
                if ((lang.compareTo("iw") == 0)) {
                	// HEBREW
                    Long nWholePart = new Long(wholePart);
                    HEplayWholePart(prompts, nWholePart, colloquial);
                }
                else {
					if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
		    			prompts.add(new GeneratedNumber(wholePart, true, 2)); 
                	} else {
                    	prompts.add(new GeneratedNumber(wholePart, true));
            		}
                    long testPart = (new Long(wholePart)).longValue();

                    if ((lang.compareTo("es") == 0  || (lang.compareTo("fr") == 0))) {                                            
                        if ((testPart % 1000000L) == 0) {
                            prompts.add(Constants.OF_CURRENCY);
                        }
		            }

                    prompts.add(wholePart.equals("1") || wholePart.equals("01") ? (colloquial ? Constants.POUND : Constants.GB_POUND) : (colloquial ? Constants.POUNDS : Constants.GB_POUNDS));
                }
             } else {
                 // With no pounds, formal style speaks zero pounds and marks started so the pence
                 // get a conjunction; colloquial style speaks the pence alone.
                 if (!colloquial) {
                    started = true;
                    prompts.add(getPlayable(0L, colloquial, locale));
                }
            }
            
            // When nothing was spoken and the pence are 00, as for a colloquial 0.00, the zero
            // amount is added so the result is not empty.
            if (fractPart.equals("00")) {
                if (!started) {
                    prompts.add(getPlayable(0L, colloquial, locale));
                }
            }
            else {
				// In iw no AND_CURRENCY is added here; HEplayFractPart picks its own conjunction
				// from started.
				if ((lang.compareTo("iw") == 0)) {
                	// HEBREW
					Integer nFractPart = new Integer(fractPart);
					HEplayFractPart(prompts, nFractPart, started);
            	}
            	else {            	    
					if (started) {
                    	prompts.add(Constants.AND_CURRENCY);
                	}

					// Pence use 1 as the extra argument for es and fr, where pounds use 2.
					if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
		    			prompts.add(new GeneratedNumber(fractPart, true, 1)); 
                	} else {
                    	prompts.add(new GeneratedNumber(fractPart, true));
            		}

                	prompts.add((fractPart.equals("1") || fractPart.equals("01")) ? Constants.PENNY : Constants.PENCE);
            	}
	        }
        }

        return prompts;
    }


    /**
     * Both parts zero returns the long overload's zero wording. A negative part adds one marker
     * and both become positive; pence of 100 or more carry into pounds, so 2 with 150 becomes 3
     * pounds and 50 pence.
     */
    protected Playable getPlayable (long wholePart, int fractPart, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
	if (wholePart == 0 && fractPart == 0) {
	    return getPlayable(0L, colloquial, locale);
        }
	
	ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();

	if (wholePart < 0 || fractPart < 0) {
	    prompts.add(Constants.NEGATIVE_CURRENCY);
	    wholePart = Math.abs(wholePart);
	    fractPart = Math.abs(fractPart);                                                
	}
	
	while (fractPart >= 100) {
	    fractPart -= 100;
	    ++wholePart;
        }
	
	boolean bStarted = false;
	if (wholePart > 0) 
	{
		bStarted = true;
		if ((lang.compareTo("iw") == 0)) {
			// HEBREW
			HEplayWholePart(prompts, wholePart, colloquial);
		}
		else {
			if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
				prompts.add(new GeneratedNumber(wholePart, true, 2)); 
            	} else {
               	    prompts.add(new GeneratedNumber(wholePart, true));
        		}

        	if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {                                            
                if ((wholePart % 1000000L) == 0) {
                	       prompts.add(Constants.OF_CURRENCY);
                	}
        	}

		    // Here the pound word is chosen from wholePart alone: singular for exactly 1, plural
		    // otherwise.
		    prompts.add((wholePart == 1) ? Constants.POUND : Constants.POUNDS);
			if (fractPart > 0) {
				prompts.add(Constants.AND_CURRENCY);
            }
        }
	} 
	else if (!colloquial) {
		bStarted = true;
		prompts.add(getPlayable(0L, colloquial, locale));
		// In iw the conjunction is left to HEplayFractPart, which receives bStarted as true.
		if (fractPart > 0 && (lang.compareTo("iw") != 0)) {
			prompts.add(Constants.AND_CURRENCY);
        	}
	}

	if (fractPart > 0) {
		if ((lang.compareTo("iw") == 0)) {
			// HEBREW
			HEplayFractPart(prompts, fractPart, bStarted);
		}
		else {
			if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
				prompts.add(new GeneratedNumber(fractPart, true, 1)); 
            	} else {
               	    prompts.add(new GeneratedNumber(fractPart, true));
        		}
                
	   	prompts.add((fractPart == 1) ? Constants.PENNY : Constants.PENCE);
		}
	}
	return prompts;
	}


	/**
	 * Speaks a positive pound count in the Hebrew order: above 2 the number precedes the plural
	 * noun, 2 uses SHNEI before it, and 1 puts the singular noun first and the number after it.
	 * E.g. 5 gives 5 then POUNDS, 1 gives POUND then 1, with the GB_ nouns when colloquial is
	 * false.
	 */
	private void HEplayWholePart(ConcatenatedPrompt prompts, long wholePart, boolean colloquial)
	{
        if (wholePart > 2) {
	    	prompts.add(new GeneratedNumber(wholePart, true, 1));
		} else if (wholePart == 2) {
	    	prompts.add(Constants.SHNEI);
		}
		prompts.add((wholePart == 1) ? (colloquial ? Constants.POUND : Constants.GB_POUND) : (colloquial ? Constants.POUNDS : Constants.GB_POUNDS));
		if (wholePart == 1) {
		    prompts.add(new GeneratedNumber(wholePart, true, 1));
		}
	}

	/**
	 * Speaks a pence count in the Hebrew order, with started telling whether pounds came first.
	 * Above 2 it uses a SystemPrompt named from NUM_PREFIX, the count and _m_a when started or _m
	 * otherwise, so 15 after pounds is NUM_PREFIX plus 15_m_a described as and 15 (male), then
	 * PENCE. For 1 it adds AND_CURRENCY if started, then PENNY and the number. The last branch
	 * handles 2 with SHNEI_A after pounds or SHNEI alone, then PENCE.
	 */
	private void HEplayFractPart(ConcatenatedPrompt prompts, int fractPart, boolean started)
	{
		if (fractPart > 2) {
		    String promptName,promptDesc;
		    if (started) {
		        promptName = Constants.NUM_PREFIX+fractPart+"_m_a";
			promptDesc = new StringBuffer().append("and ").append(fractPart).append(" (male)").toString();		
		    } else {
				promptName = Constants.NUM_PREFIX+fractPart+"_m";
				promptDesc = new StringBuffer().append(fractPart).append(" (male)").toString();
		    }

		    prompts.add(new SystemPrompt(promptName, promptDesc));                        
		    prompts.add(Constants.PENCE);
                } else if (fractPart == 1) {
                    if (started) {
                        prompts.add(Constants.AND_CURRENCY);
	            }
		    prompts.add(Constants.PENNY);
		    prompts.add(new GeneratedNumber(fractPart, true, 1));
		} else {
		    if (!started) {
 		        prompts.add(Constants.SHNEI);
		    } else {
		        prompts.add(Constants.SHNEI_A);
		    }
	            prompts.add(Constants.PENCE);
		}
    }
}
