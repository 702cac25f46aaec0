/*
 * Tracks where each original connection ends up after inserts and deletes, with -1 meaning
 * disconnected.
 */
package com.cisco.wfframework.steps;

public	class		SimpleOutputMap
					implements	OutputMap
{
	protected	int[]	map =	null;


	public	SimpleOutputMap() {}

	/**
	 * Call before the insert or delete methods, which read map; starts as the identity, so 3 gives
	 * {0,1,2}.
	 */
	public	void		setOriginalNumberOfConections( int originalNumberOfConnections )
	{
		this.map = new int[ originalNumberOfConnections ];
		for( int i = 0; i < originalNumberOfConnections; i++)
			this.map[i] = i;
	}

	public	void		insertedConnectionAt( int connectionNumber )
	{
		// For example, {0,1,2} with an insert at 1 becomes {0,2,3}.
		for( int i = 0; i < map.length; i++)
			if( map[i] >= connectionNumber )
				map[i]++;
	}

	public	void		deletedConnectionAt( int connectionNumber )
	{
		for( int i = 0; i < map.length; i++)
			if( map[i] > connectionNumber )
				map[i]--;
			else if( map[i] == connectionNumber )
				map[i] =	-1;	// "disconnected"
	}

	public	int			getMappedConnectionFor( int originalConnectionNumber )
	{
		// Both an unset map and an out-of-range index give -1.
		if( map == null )
			return	-1;
		try	{	return	map[ originalConnectionNumber ];	}
		catch(ArrayIndexOutOfBoundsException	e)
		{
			return	-1;	// "out of range" pretty much equal to "disconnected"
		}
	}
}
