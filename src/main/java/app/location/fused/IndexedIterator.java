/*
 * Bidirectional iterator over a fixed size. It keeps a cursor between elements and fetches each
 * element by index through elementAt. The cursor ranges from 0 to size: next reads at the cursor
 * and then advances, while previous steps back and then reads, so alternating calls return the
 * same element.
 */
package app.location.fused;

import java.util.NoSuchElementException;

abstract class IndexedIterator extends UnmodifiableListIterator {
    private final int size;
    private int position;

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = position;
            position = i + 1;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            int i = position - 1;
            position = i;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    protected IndexedIterator(int size, int position) {
        // A position equal to size is allowed and places the cursor after the last element.
        IndexChecks.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    protected abstract Object elementAt(int i);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
