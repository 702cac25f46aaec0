/*
 * Declares a package-private class with no fields or methods.
 */
package com.cisco.grammar;

class MenuGrammarClosure {
}
