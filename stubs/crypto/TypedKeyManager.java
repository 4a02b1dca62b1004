package crypto;

import com.google.crypto.tink.KeyTypeManager;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

/**
 * Alias of Tink's KeyTypeManager, with {@code getKeyMaterialType} and {@code createKeyFactory}
 * standing for keyMaterialType and keyFactory. Its PrimitiveFactory and KeyFactory are the
 * inherited nested classes.
 */
public abstract class TypedKeyManager<K extends MessageLite> extends KeyTypeManager<K> {

    @SafeVarargs
    protected TypedKeyManager(Class<K> keyClass, PrimitiveFactory<?, K>... factories) {
        super(keyClass, factories);
    }

    public abstract KeyData.KeyMaterialType getKeyMaterialType();

    @Override
    public final KeyData.KeyMaterialType keyMaterialType() {
        return getKeyMaterialType();
    }

    public KeyFactory<?, K> createKeyFactory() {
        return super.keyFactory();
    }

    @Override
    public final KeyFactory<?, K> keyFactory() {
        return createKeyFactory();
    }
}
