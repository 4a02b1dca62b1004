/*
 * Shared singleton factory whose get builds a new, empty InMemoryFilterStore on each call, so
 * stores from separate calls hold separate entries.
 */
package app.cache;

import pb.c_2;

public final class InMemoryFilterStoreFactory implements c_2<InMemoryFilterStore> {

    private static final InMemoryFilterStoreFactory INSTANCE = new InMemoryFilterStoreFactory();

    public static InMemoryFilterStoreFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public InMemoryFilterStore get() {
        return new InMemoryFilterStore();
    }
}
