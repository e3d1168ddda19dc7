/*
 * Declares a public class with no members of its own.
 */
package com.elnovex.recognizer.latest;

public class CharacterSet {

}
