package crypto;

/**
 * Alias of Tink's PrimitiveWrapper for a wrapper whose input primitive is the one it produces.
 */
public interface PrimitiveWrapper<P> extends com.google.crypto.tink.PrimitiveWrapper<P, P> {
    @Override
    default Class<P> getInputPrimitiveClass() {
        return getPrimitiveClass();
    }
}
