/*
 * List iterator over an ImmutableList that reads each element through the list's get, leaving
 * cursor and bounds handling to IndexedIterator.
 */
package app.location.fused;

final class ImmutableListIterator extends IndexedIterator {
    private final ImmutableList list;

    ImmutableListIterator(ImmutableList immutableList, int i) {
        // The size is captured once, which is sound because the list cannot change.
        super(immutableList.size(), i);
        this.list = immutableList;
    }

    @Override
    protected final Object elementAt(int i) {
        return this.list.get(i);
    }
}
