/*
 * Holds four int identifiers as compile-time constants, so each reading class compiles their
 * values in; there is no logic or state.
 */
package app.ids;

public final class IdConstants {

    // Direct ID constants
    public static final int idA = 0x7f100005;
    public static final int idB = 0x7f100181;
    public static final int idC = 0x7f10018d;
    public static final int idD = 0x7f10018e;
}
