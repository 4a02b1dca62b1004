package sc;

import kotlin.NoWhenBranchMatchedException;

/** Alias of kotlin.NoWhenBranchMatchedException under its renamed name. */
public class k_2 extends NoWhenBranchMatchedException {
}
