package app.crypto;

import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

import s5.b_2;

import t5.c_2;

import x5.l_2;

import y5.d_2;

public final class TinkConfigs {

  /**
   * The versioned configs differ only in their entries and version tag; the 1.1.0 set lists four
   * entries where the 1.0.0 set lists two.
   */
  @Deprecated
  public static final RegistryConfig tink100Config =
      RegistryConfig.newBuilder()
          .t(c_2.c)
          .t(l_2.g)
          .v("TINK_1_0_0")
          .build();

  @Deprecated
  public static final RegistryConfig tink110Config =
      RegistryConfig.newBuilder()
          .t(c_2.d)
          .t(l_2.h)
          .t(b_2.b)
          .t(d_2.c)
          .v("TINK_1_1_0")
          .build();

  @Deprecated
  public static final RegistryConfig tinkConfig =
      RegistryConfig.newBuilder()
          .t(c_2.e)
          .t(l_2.i)
          .t(b_2.c)
          .t(d_2.d)
          .v("TINK")
          .build();

  /**
   * Runs each registration step in turn; a GeneralSecurityException from any step propagates and
   * skips the remaining steps.
   */
  public static void registerAll() throws GeneralSecurityException {
    b_2.b();
    c_2.b();
    l_2.b();
    w5.c_2.a();
  }
}
