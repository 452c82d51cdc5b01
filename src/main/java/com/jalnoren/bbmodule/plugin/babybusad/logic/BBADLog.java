/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnoren.bbmodule.plugin.babybusad.logic;

public class BBADLog {

}
