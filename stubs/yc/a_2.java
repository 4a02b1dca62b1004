package yc;

import kotlin.enums.EnumEntries;

/** Alias of kotlin.enums.EnumEntries under its renamed name. */
public interface a_2<E extends Enum<E>> extends EnumEntries<E> {
}
