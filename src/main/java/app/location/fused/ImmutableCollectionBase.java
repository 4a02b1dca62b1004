/*
 * Base for the read-only collections in this package. Every mutator throws
 * UnsupportedOperationException, and iteration goes through unmodifiableIterator. toArray either
 * fills the caller's array or allocates one of the same component type. Subclasses that are
 * array-backed expose a slice through internalArray, internalArrayStart and internalArrayEnd, and
 * write elements out through copyIntoArray. The base versions of those hooks and of
 * asImmutableList throw, so any subclass reached by toArray or copyOf overrides them.
 */
package app.location.fused;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollectionBase extends AbstractCollection implements Serializable {
    private static final Object[] EMPTY_ARRAY;

    @Override
    public final Object[] toArray() {
        // Passing the empty array forces the allocating path, so the result is a new array of
        // exactly size() elements.
        Object[] p = toArray(EMPTY_ARRAY);
        return p;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        // Fails with NullPointerException on a null array before any element is touched.
        objArr.getClass();
        int length = size();
        int i = objArr.length;
        Object[] array;
        // When the caller's array is big enough, elements are written in place and the slot just
        // after them is nulled. For example, size 3 into a length-5 array fills indexes 0-2 and
        // sets index 3 to null.
        if (i >= length) {
            if (i > length) {
                objArr[length] = null;
            }
            copyIntoArray(objArr, 0);
            return objArr;
        }
        // An array-backed collection copies its slice directly; copyOfRange with the caller's
        // array class keeps the caller's element type.
        Object[] internalArray = internalArray();
        if (internalArray != null) {
            return Arrays.copyOfRange(internalArray, internalArrayStart(), internalArrayEnd(), objArr.getClass());
        }
        array = objArr;
        // A zero-length copy of the caller's array keeps its component type, then it is grown to
        // size before being filled.
        if (i != 0) {
            array = Arrays.copyOf(objArr, 0);
        }
        array = Arrays.copyOf(array, length);
        copyIntoArray(array, 0);
        return array;
    }

    ImmutableCollectionBase() {
    }

    /**
     * ImmutableList returns itself here; copyOf calls this on any ImmutableCollectionBase it
     * receives.
     */
    public ImmutableList asImmutableList() {
        throw null;
    }

    @Override
    @Deprecated
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public abstract UnmodifiableIterator unmodifiableIterator();

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    int copyIntoArray(Object[] objArr, int i) {
        throw null;
    }

    // Overridden by the array-backed lists.
    Object[] internalArray() {
        throw null;
    }

    @Override
    public Iterator iterator() {
        return unmodifiableIterator();
    }

    int internalArrayStart() {
        throw null;
    }

    /**
     * True when the collection is a window into another list's storage; copyOf copies such views
     * instead of returning them.
     */
    abstract boolean isPartialView();

    @Override
    @Deprecated
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    int internalArrayEnd() {
        throw null;
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        // IMMUTABLE | NONNULL | ORDERED
        return Spliterators.spliterator(this, 1296);
    }

    static
    {
        EMPTY_ARRAY = new Object[0];
    }
}
