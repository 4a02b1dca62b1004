/*
 * Builds three deprecated Tink RegistryConfig constants by merging the entries of other
 * RegistryConfig values into one builder and naming each result, and exposes registerAll, which
 * runs four static registration calls in a fixed order.
 */
package app.crypto;

import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

import s5.b_2;

import t5.c_2;

import x5.l_2;

import y5.d_2;

public final class TinkConfigs {

  @Deprecated
  public static final RegistryConfig tink100Config =
      RegistryConfig.newBuilder()
          .mergeFrom(c_2.c)
          .mergeFrom(l_2.g)
          .setConfigName("TINK_1_0_0")
          .build();

  @Deprecated
  public static final RegistryConfig tink110Config =
      RegistryConfig.newBuilder()
          .mergeFrom(c_2.d)
          .mergeFrom(l_2.h)
          .mergeFrom(b_2.b)
          .mergeFrom(d_2.c)
          .setConfigName("TINK_1_1_0")
          .build();

  @Deprecated
  public static final RegistryConfig tinkConfig =
      RegistryConfig.newBuilder()
          .mergeFrom(c_2.e)
          .mergeFrom(l_2.i)
          .mergeFrom(b_2.c)
          .mergeFrom(d_2.d)
          .setConfigName("TINK")
          .build();

  /**
   * A GeneralSecurityException from any call propagates at once, so the calls after it in the
   * sequence do not run.
   */
  public static void registerAll() throws GeneralSecurityException {
    b_2.b();
    c_2.b();
    l_2.b();
    w5.c_2.a();
  }
}
