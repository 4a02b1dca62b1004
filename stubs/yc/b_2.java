package yc;

import java.util.AbstractList;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Alias of kotlin.enums.EnumEntriesKt under its renamed name: a(values) is enumEntries(values). */
public final class b_2 {
    private b_2() {
    }

    public static <E extends Enum<E>> a_2<E> a(E[] entries) {
        EnumEntries<E> list = EnumEntriesKt.enumEntries(entries);
        return new Entries<>(list);
    }

    /**
     * Unlike Kotlin's EnumEntriesList, this view does not implement Serializable.
     */
    private static final class Entries<E extends Enum<E>> extends AbstractList<E> implements a_2<E> {
        private final EnumEntries<E> list;

        Entries(EnumEntries<E> list) {
            this.list = list;
        }

        @Override
        public E get(int index) {
            return list.get(index);
        }

        @Override
        public int size() {
            return list.size();
        }
    }
}
