package app.crypto.config;

import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

public final class CryptoConfig {
  /** Default registry configuration. */
  @Deprecated
  public static final RegistryConfig registryConfig =
      RegistryConfig.getDefaultInstance();

  /**
   * Same as {@code registryConfig}.
   *
   * @deprecated Use {@code registryConfig} instead.
   */
  @Deprecated
  public static final RegistryConfig legacyRegistryConfig = registryConfig;

  /**
   * Same as {@code legacyRegistryConfig}.
   *
   * @deprecated Use the new name: {@code legacyRegistryConfig}.
   */
  @Deprecated
  public static final RegistryConfig deprecatedRegistryConfig = legacyRegistryConfig;

  /** The version of {@code CryptoConfig}. */
  public static final String VERSION = new MacKeyManager().getVersion();


  /**
   * Registers both key managers and the tag prefix MAC wrapper.
   *
   * @throws GeneralSecurityException if a registration fails
   */
  public static void registerAllConfigs() throws GeneralSecurityException {
    // Both key managers are registered before the wrapper, and any failure propagates out of the
    // static initializer.
    MacKeyManager.register(true);
    PushRegistrar.register(true);

    TagPrefixMacKeyManager.registerKeyManager();
  }

  /**
   * @deprecated Use the new name: {@code registerAllConfigs}.
   */
  @Deprecated
  public static void register() throws GeneralSecurityException {
    registerAllConfigs();
  }

  // Static initializer.
  static {
    try {
      // This runs when the class is first loaded, so touching any field here also performs
      // registration.
      register();
    } catch (GeneralSecurityException e) {
      // A registration failure becomes a class initialization error, so the class then cannot be
      // used.
      throw new ExceptionInInitializerError(e);
    }
  }
}
