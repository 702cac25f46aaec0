/*
 * Declares an empty package-private class with no members.
 */
package com.cisco.dialog;

class DialogChannelClosure {}
