package y5;

import com.google.crypto.tink.proto.RegistryConfig;
import com.google.crypto.tink.streamingaead.StreamingAeadConfig;

/**
 * Alias of Tink's StreamingAeadConfig configs: {@code c} the 1.1.0 config, {@code d} the latest one.
 */
@SuppressWarnings("deprecation")
public final class d_2 {
    public static final RegistryConfig c = StreamingAeadConfig.TINK_1_1_0;
    public static final RegistryConfig d = StreamingAeadConfig.LATEST;

    private d_2() {
    }
}
