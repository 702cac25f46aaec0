package com.cisco.wfframework.obj;

import com.cisco.wfapi.step.CompilationReport;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility to compile a workflow.
 */
public class WFWorkflowUtility {
	/**
	 * Default constructor
	 */
	public WFWorkflowUtility()
	{
		super();
	}
	/**
	 * Checks for duplicate label steps.
	 * @param workflow The workflow to check.
	 * @param result The compilation results.
	 */
	private void findDuplicateLabels( WFWorkflow workflow, WFCompilationResult result )
	{
		// Each label name is kept once; every later step reusing it gets its own "Duplicate Label"
		// error.
		Vector labels = new Vector();
		Enumeration e = workflow.steps.elements();
		while( e.hasMoreElements() )
		{
			WFStep step = (WFStep)e.nextElement();
			if( step.isLabel() )
			{
				String lab = step.getLabel();
				boolean duplicate = false;
				Enumeration el = labels.elements();
				while( el.hasMoreElements() )
				{
					String str = (String)el.nextElement();
					if( str.compareTo( lab ) == 0 )
					{
						result.compileErrors.addElement( new WFCompileError( "Duplicate Label", step, 1 ) );
						duplicate = true;
						break;
					}
				}
				if( !duplicate )
				{
					labels.addElement( lab );
				}
			}
		}
	}

	/**
	 * Checks for dangling GoTos.
	 * @param workflow The workflow to check.
	 * @param result The compilation results.
	 */
	private void findDanglingGoToErrors( WFWorkflow workflow, WFCompilationResult result )
	{
		Enumeration e = workflow.getSteps();
		while( e.hasMoreElements() )
		{
			WFStep step = (WFStep)e.nextElement();
			if( step.isGoto() )
			{
				// A Goto step is assumed to have at least one connection, and only its first one
				// is checked.
				WFConnection conn = (WFConnection)step.getConnections().firstElement();
				if( conn.getTo() == null )
				{
					result.compileErrors.addElement( new WFCompileError( "Dangling GoTo",
																		conn.getFrom(),
																		1 ) );
				}
			}
		}
	}

	/**
	 * Checks for completion paths, walking depth-first from the given step.
	 * A connection that leads nowhere must come from an End or a Goto step;
	 * otherwise an error is reported. Steps already visited are not followed again.
	 * @return true if an error was reported.
	 */
	private boolean findPathTerminationErrors( WFStep step, WFCompilationResult result, Vector stepHistory )
	{
		// The history is shared across all branches, so each step is walked once; a revisited
		// target is skipped and the rest of this step's outputs are still examined.
		stepHistory.addElement( step );

		int numOutputs = step.getNumberOfOutputs();

		for( int i = 0; i < numOutputs; i++ )
		{
			WFConnection conn = step.getConnectionAt( i );
			if( conn.getTo() == null )
			{
				if( conn.getFrom().isEndable() == false && conn.getFrom().isGoto() == false )
				{
					result.compileErrors.addElement( new WFCompileError( "The last step on a path must be an End or a Goto ",
																	 conn,
																     1 ) );
					// The first termination error stops the whole walk, so at most one such error
					// is reported per compile.
					return true;
				}
			}
			else
			{
				WFStep nextStep = conn.getTo();
				if( stepHistory.contains( nextStep ) )
				{
					continue;
				}
				if( findPathTerminationErrors( conn.getTo(), result, stepHistory ) )
					return true;
			}
		}
		return false;
	}

	/**
	 * Checks for completion paths starting at the start step of the workflow.
	 * @param workflow The workflow to check.
	 * @param result The compilation results.
	 */
	private void findPathTerminationErrors( WFWorkflow workflow, WFCompilationResult result )
	{
		Vector visitedSteps = new Vector();
		// Only steps reachable from the start step are checked here; unreachable steps are still
		// checked by the other passes.
		findPathTerminationErrors( workflow.getStartStep(), result, visitedSteps );
	}

	/**
	 * Validates the steps in the workflow.
	 * @param workflow The workflow to check.
	 * @param result The compilation results.
	 */
	private void validateSteps( WFWorkflow workflow, WFCompilationResult result )
	{
		Enumeration e = workflow.getSteps();
		while( e.hasMoreElements() )
		{
			WFStep step = (WFStep)e.nextElement();
			// Setting the current object first lets errors added by step.compile, or by the catch
			// below, be tied to this step.
			result.setCurrentObject( step );
			try
			{
				step.compile( result );
			}
			catch( Exception ex )
			{
				// Any exception from a step's own compile becomes a generic error, so one bad step
				// does not stop the others from being validated.
				result.addCompileError( "Validation failed", CompilationReport.ERROR_LEVEL1);
			}
		}
	}

	/**
	 * Compiles a WFWorkflow.
	 * @param workflow The workflow to compile.
	 * @return The results of the compilation.
	 */
	public WFCompilationResult compileWorkflow( WFWorkflow workflow )
	{
		WFCompilationResult result = new WFCompilationResult();
		findPathTerminationErrors( workflow, result );
		findDanglingGoToErrors( workflow, result );
		findDuplicateLabels( workflow, result );
		validateSteps( workflow, result );
		return result;
	}
}
