package util;

/**
 * A pair of values, such as a player's start and end position or a zone's name and colour. It is a
 * c0.d_2, so it goes wherever the library pair is expected.
 */
public class ProgressPair<F, S> extends c0.d_2<F, S> {

    public ProgressPair(F first, S second) {
        super(first, second);
    }
}
