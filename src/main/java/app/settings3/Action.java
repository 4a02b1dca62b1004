/*
 * Callback that takes no arguments and returns nothing.
 */
package app.settings3;

@FunctionalInterface
public interface Action { void perform(); }
