/*
 * Read-only window of size elements starting at offset in a parent ImmutableList. Each index is
 * mapped by adding offset, and the window reports itself as a partial view so that copyOf copies
 * it.
 */
package app.location.fused;

final class ImmutableSubList extends ImmutableList {
    final ImmutableList list;
    final transient int offset;
    final transient int size;

    @Override
    public final Object get(int i) {
        // The index is checked against the window, not the parent. For example, with offset 2 and
        // size 3, get(1) reads parent index 3 and get(3) fails.
        IndexChecks.checkElementIndex(i, this.size, "index");
        return this.list.get(i+this.offset);
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        // Bounds are shifted and the parent is asked for the range, so a view of a view refers
        // directly to the underlying list.
        IndexChecks.checkRangeIndexes(i, i2, this.size);
        ImmutableList immutableList = this.list;
        int arg = this.offset;
        return immutableList.subList(i + arg, i2 + arg);
    }

    ImmutableSubList(ImmutableList immutableList, int i, int i2) {
        this.list = immutableList;
        this.offset = i;
        this.size = i2;
    }

    @Override
    final Object[] internalArray() {
        return this.list.internalArray();
    }

    @Override
    final int internalArrayStart() {
        // Slice bounds in the shared backing array add offset to the parent's start; a parent
        // starting at 0 with offset 2 and size 3 spans 2 to 5.
        return this.list.internalArrayStart() + this.offset;
    }

    @Override
    final int internalArrayEnd() {
        return (this.list.internalArrayStart() + this.offset) + this.size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    final boolean isPartialView() {
        return true;
    }
}
