/*
 * Read-only random-access List whose lookups, equality and hashing are all built on size() and
 * get(int) from subclasses. copyOf turns any collection into an ImmutableList, rejecting null
 * elements, and reuses existing immutable instances except partial views, which it copies. Empty
 * results share RegularImmutableList.EMPTY. Iterators are ImmutableListIterator cursors over this
 * list, and subList returns this list, the empty list, or an ImmutableSubList window.
 */
package app.location.fused;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess {
    private static final UnmodifiableListIterator EMPTY_ITERATOR;

    ImmutableList() {
    }

    /**
     * Wraps the array without copying, using its first i slots; a count of zero returns the shared
     * EMPTY whatever the array holds.
     */
    static ImmutableList createList(Object[] objArr, int i) {
        return i == 0 ? RegularImmutableList.EMPTY : new RegularImmutableList(objArr, i);
    }

    public static ImmutableList copyOf(Collection collection) {
        if (!(collection instanceof ImmutableCollectionBase)) {
            // The source is snapshotted through toArray, so later changes to it are not seen. A
            // null at any position throws NullPointerException naming the index, such as "at index
            // 2".
            Object[] toArray = collection.toArray();
            int length = toArray.length;
            for (int i = 0; i < length; i++) {
                if (toArray[i] == null) {
                    // Buffer capacity is 9 characters for "at index " plus the digits of i, for
                    // example 11 for index 42.
                    int length2 = String.valueOf(i).length() + 9;
                    String obj = new StringBuilder(length2).append("at index ").append(i).toString();
                    throw new NullPointerException(obj);
                }
            }
            return createList(toArray, length);
        } else {
            ImmutableList asImmutableList = ((ImmutableCollectionBase) collection).asImmutableList();
            // A partial view still refers to its parent list, so it is copied into a new
            // array-backed list holding only its own elements.
            if (asImmutableList.isPartialView()) {
                Object[] array = asImmutableList.toArray();
                asImmutableList = createList(array, array.length);
            }
            return asImmutableList;
        }
    }

    public static ImmutableList emptyList() {
        return RegularImmutableList.EMPTY;
    }

    @Override
    @Deprecated
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final UnmodifiableIterator unmodifiableIterator() {
        return listIterator(0);
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final int hashCode() {
        // Same formula as List.hashCode, so equal lists of other types hash alike. For [a, b] the
        // value is (31 + a.hashCode()) * 31 + b.hashCode().
        int hashCode = 1;
        int size = size();
        for (int i = 0; i < size; i++) {
            hashCode = (hashCode * 31) + get(i).hashCode();
        }
        return hashCode;
    }

    @Override
    public final int indexOf(Object obj) {
        // A null is never searched for and always gives -1; contains relies on this to answer
        // false.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final UnmodifiableListIterator listIterator(int i) {
        // Valid start positions are 0 through size(). An empty list gets the shared EMPTY_ITERATOR
        // instead of a new one.
        IndexChecks.checkPositionIndex(i, size(), "index");
        return isEmpty() ? EMPTY_ITERATOR : new ImmutableListIterator(this, i);
    }

    @Override
    @Deprecated
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableList subList(int i, int i2) {
        IndexChecks.checkRangeIndexes(i, i2, size());
        // After the range check, i2 holds the length. A full-length range returns this list and a
        // zero-length range returns EMPTY; for example, subList(2, 5) of ten elements gives a view
        // with offset 2 and size 3.
        i2 -= i;
        return i2 == size() ? this : i2 == 0 ? RegularImmutableList.EMPTY : new ImmutableSubList(this, i, i2);
    }

    @Override  
   public final ListIterator listIterator() {
       Object iterator = listIterator(0);
       return (ListIterator)iterator;
    }

    @Override
    public final boolean equals(Object obj) {
        // Follows the List contract: equal sizes and pairwise equal elements in order.
        // Random-access lists are compared by index, and others by walking both iterators.
        boolean result = true;
        if (obj != this) {
            if (obj instanceof List) {
                List list = (List) obj;
                int size = size();
                if (size == list.size()) {
                    if (list instanceof RandomAccess) {
                        for (int i = 0; i < size; i++) {
                            if (!ObjectHelper.equal(get(i), list.get(i))) {
                                return false;
                            }
                        }
                        return result;
                    }
                    Iterator it = iterator();
                    Iterator it2 = list.iterator();
                    while (it.hasNext()) {
                        if (it2.hasNext()) {
                            if (!ObjectHelper.equal(it.next(), it2.next())) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                    // Reached when this list's iterator is exhausted; any element left in the
                    // other list makes them unequal.
                    return !it2.hasNext() ? result : false;
                }
            }
            return false;
        }
        return result;
    }

    @Override
    @Deprecated
    public final ImmutableList asImmutableList() {
        return this;
    }

    // Fills the array from index 0 and returns the element count.
    @Override
    int copyIntoArray(Object[] objArr, int i) {
        int size = size();
        for (int i2 = 0; i2 < size; i2++) {
            objArr[i2] = get(i2);
        }
        return size;
    }

    static
    {
        EMPTY_ITERATOR = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);
    }
}
