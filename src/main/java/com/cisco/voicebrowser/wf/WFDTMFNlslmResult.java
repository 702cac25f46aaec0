/*
 * Holds the outcome of a DTMF recognition attempt as one of three states and renders it as an XML
 * result document. The setters switch the state. toString emits either a noinput result, a nomatch
 * result with the raw utterance, or a match tagged with the grammar ID at a fixed confidence of
 * 100.
 */
package com.cisco.voicebrowser.wf;

public class WFDTMFNlslmResult {

	static final int NO_INPUT = 0;
	static final int NO_MATCH = 1;
	static final int MATCH = 2;

	/**
	 * Starts as NO_INPUT; there is no isMatch, so a match is the case where both isNoInput and
	 * isNoMatch return false.
	 */
	private int Status = NO_INPUT;
	private String grammarID = null;
	private String utterance = null;

	public void setResult(String grammarID, String utterance) {
		this.grammarID = grammarID;
		this.utterance = utterance;
		Status = MATCH;
	}

	public void setNoInput() {
		Status = NO_INPUT;
	}
	
	/**
	 * Leaves any earlier grammarID in place; only the MATCH output reads it.
	 */
	public void setNoMatch(String utterance) {
		this.utterance = utterance;
		Status = NO_MATCH;
	}

	
	public boolean isNoInput() {
		return (Status == NO_INPUT) ? true : false;
	}
	
	public boolean isNoMatch() {
		return (Status == NO_MATCH) ? true : false;
	}

	public String getUtterance() {
		return utterance;
	}

	public String getGrammarID() {
		return grammarID;
	}

	public String toString() {
		String result = new String();

		switch (Status) {
		case NO_INPUT:
			result = "<result>"
				+"   <interpretation>"
				+"     <instance/>"
				+"     <input>"
				+"       <noinput/>"
				+"     </input>"
				+"   </interpretation>"
				+" </result>";
			break;

		case NO_MATCH:
			result = "<result>"
				+"  <interpretation>"
				+"     <instance/>"
				+"     <input mode=\"dtmf\">"
				+"       <nomatch/> ";
				if (utterance != null)
					result += utterance +" ";
				result += "    </input>" +"   </interpretation>"
				+" </result>";
			break;

		case MATCH:
			result = "<result grammar=\"" + grammarID + "\" confidence=\"100\">"
				+"  <interpretation> "
				+"    <instance/> "
				+"    <input mode=\"dtmf\" confidence=\"100\"> ";
				if (utterance != null) {
					result += utterance;
					result += " ";
				}
				result += "    </input>" +"   </interpretation>" + " </result>";

			break;
		}

		return result;

	}

}
