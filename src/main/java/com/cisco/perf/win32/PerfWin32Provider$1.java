/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.cisco.perf.win32;

class PerfWin32Provider$1
{
}
