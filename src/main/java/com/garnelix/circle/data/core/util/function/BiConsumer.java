package com.garnelix.circle.data.core.util.function;

import java.util.Objects;

/**
 * Consumer for operations accepting two arguments.
 *
 * @param <T> the type of the first argument
 * @param <U> the type of the second argument
 */
@FunctionalInterface
public interface BiConsumer<T, U> {

    /**
     * Performs the operation on the given arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     */
    void accept(T t, U u);

    /**
     * Returns a composed {@code Consumer} that performs, in sequence, this operation followed by the {@code after}
     * operation. If performing either operation throws an exception, it is relayed to the caller of the composed
     * operation.  If performing this operation throws an exception, the {@code after} operation will not be performed.
     *
     * @param after the operation to perform after this operation
     *
     * @return a composed {@code Consumer} that performs in sequence this operation followed by the {@code after}
     *         operation
     *
     * @throws NullPointerException if {@code after} is null
     */
    default BiConsumer<T, U> andThen(BiConsumer<? super T, ? super U> after) {
        // Checked here so that a null after fails when composing, not on the first call of the
        // composed consumer.
        Objects.requireNonNull(after);

        // Each call of the result passes the same two arguments to this operation and then to
        // after, in that order.
        return (l, r) -> {
            accept(l, r);
            after.accept(l, r);
        };
    }
}
