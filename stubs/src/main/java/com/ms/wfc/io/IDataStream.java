/*
 * Stand-in for the Windows UI framework's designer data stream interface
 * (com.ms.wfc.io.IDataStream), which runs nowhere here. The code only names
 * the type, in constructors that rebuild items from a designer stream.
 */
package com.ms.wfc.io;

public interface IDataStream
{
}
