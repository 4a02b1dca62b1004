package v0;

import com.airbnb.lottie.LottieComposition;

/**
 * Alias of Lottie's LottieComposition: a parsed animation, read for its start frame and its length
 * in frames.
 */
public class Composition extends LottieComposition {
}
