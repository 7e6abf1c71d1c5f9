/*
 * Declares an empty public class with no fields or methods.
 */
package de.telranix.plugins.comtrade.core;

public class ComtradeKKK {
}
