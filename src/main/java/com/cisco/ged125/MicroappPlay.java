package com.cisco.ged125;

import java.util.Iterator;

/**
 * The MicroappPlay microapplication request interface.
 */
public interface MicroappPlay
	extends MicroappRequest
{
	/**
	 * Determines if this request allows asynchronous execution.
	 *
	 * @return <code>true</code> if asynchronous execution is allowed, or
	 * <code>false</code> otherwise
	 */
	public boolean isAsynchronous();

	/**
	 * Determines if barge-in is allowed for this request.
	 *
	 * @return <code>true</code> if barge-in is allowed, or
	 * <code>false</code> otherwise
	 */
	public boolean getBargeIn();

	/**
	 * Returns an iterator over the list of Ged125MediaTypes specified
	 * as prompts for this request.
	 *
	 * @return an iterator
	 */
	public Iterator getPrompts();

	/**
	 * Supplies the prompts specified in the request through the callback
	 * method.
	 */
	public void getPrompts(
		Callback cb);

	/**
	 * Receives the prompts of a request, possibly over several calls. On the last call,
	 * endOfPrompts is true.
	 */
	public interface Callback
	{
		public void play(
			Iterator prompts,
			boolean endOfPrompts);
	}
}
