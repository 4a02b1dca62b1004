/*
 * Supplies SnapshotLoader objects from four dependencies: a Context, an AccountManager,
 * ApplicationPreferences and a SnapshotFileStore. The a_2 providers are stored at construction and
 * read only when get() runs, in the order of the provideSession parameters. NetworkModule then
 * adds the application's cache manager and a new AreaResolver.
 */
package app.di;

import android.content.Context;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.media.SnapshotFileStore;
import app.media.SnapshotLoader;

import pb.c_2;
import pb.e_2;
import rc.a_2;

public final class SessionFactory implements c_2<SnapshotLoader> {
  /**
   * None of the four providers is read at construction, so each dependency is fetched only when a
   * loader is requested.
   */
  private final a_2<Context> contextProvider;

  private final a_2<AccountManager> accountManagerProvider;

  private final a_2<ApplicationPreferences> preferencesProvider;

  private final a_2<SnapshotFileStore> storageProvider;

  public SessionFactory(
      a_2<Context> contextProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<ApplicationPreferences> preferencesProvider,
      a_2<SnapshotFileStore> storageProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public SnapshotLoader get() {
    return provideSession(
        contextProvider.get(),
        accountManagerProvider.get(),
        preferencesProvider.get(),
        storageProvider.get());
  }

  /**
   * Returns a new factory on each call, bound to the four providers.
   */
  public static SessionFactory create(
      a_2<Context> contextProvider,
      a_2<AccountManager> accountManagerProvider,
      a_2<ApplicationPreferences> preferencesProvider,
      a_2<SnapshotFileStore> storageProvider) {
    return new SessionFactory(
        contextProvider, accountManagerProvider, preferencesProvider, storageProvider);
  }

  /**
   * Direct path when all four objects exist; it still relies on
   * CircleClientApplication.getInstance() inside NetworkModule, and the loader goes to e_2.c.
   */
  public static SnapshotLoader provideSession(
      Context context,
      AccountManager accountManager,
      ApplicationPreferences preferences,
      SnapshotFileStore appStorage) {
    return e_2.c(
        NetworkModule.provideSession(context, accountManager, preferences, appStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
