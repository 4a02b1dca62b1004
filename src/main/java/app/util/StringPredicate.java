/*
 * A single-method test on a string, so a filter can be written as a method reference.
 */
package app.util;

public
interface StringPredicate
{
    boolean test( String t );
}
