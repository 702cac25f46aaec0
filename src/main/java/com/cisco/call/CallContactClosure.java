/*
 * Declares a package-private class with no members or behaviour.
 */
package com.cisco.call;

class CallContactClosure
{
}
