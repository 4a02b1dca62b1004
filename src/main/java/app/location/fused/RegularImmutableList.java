/*
 * Array-backed ImmutableList holding the first length slots of an array it does not copy. get
 * checks the index against length and rejects a null slot. toArray uses internalArray and its
 * bounds to copy the range directly, and the shared EMPTY instance stands in for every empty list
 * built by createList.
 */
package app.location.fused;

import java.util.Objects;

final class RegularImmutableList extends ImmutableList {
    static final ImmutableList EMPTY;
    final transient Object[] array;
    private final transient int length;

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.length, "index");
        Object obj = this.array[i];
        Objects.requireNonNull(obj);
        return obj;
    }

    RegularImmutableList(Object[] objArr, int i) {
        this.array = objArr;
        this.length = i;
    }

    @Override
    final Object[] internalArray() {
        return this.array;
    }

    @Override
    final int internalArrayStart() {
        return 0;
    }

    @Override
    final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    final int copyIntoArray(Object[] objArr, int i) {
        // Copies the first length slots to the start of objArr, so the caller must supply an array
        // at least that long.
        System.arraycopy(this.array, 0, objArr, 0, this.length);
        return this.length;
    }

    @Override
    final boolean isPartialView() {
        return false;
    }
    
    static
    {
        EMPTY = new RegularImmutableList(new Object[0], 0);
    }
}
