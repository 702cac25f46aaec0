/*
 * Stand-in for the Windows UI framework's component container
 * (com.ms.wfc.core.Container), which runs nowhere here. The forms make one
 * for their non-visual components and dispose it; none is ever added to it.
 */
package com.ms.wfc.core;

public class Container
{
    public Container()
    {
    }

    /** Nothing is held, so nothing is left to release. */
    public void dispose()
    {
    }
}
