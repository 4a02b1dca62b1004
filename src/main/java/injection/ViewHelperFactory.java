/*
 * Supplies a new ViewHelper from CoreModule, null-checked, on each get(). It has no inputs, so
 * getInstance returns one shared INSTANCE instead of a create method building factories.
 */
package injection;

import helper.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewHelperFactory implements Factory<ViewHelper> {
  private static final ViewHelperFactory INSTANCE = new ViewHelperFactory();

  @Override
  public ViewHelper get() {
    return proxyProvideViewHelper();
  }

  public static ViewHelper proxyProvideViewHelper() {
    return Preconditions.checkNotNull(
        CoreModule.provideViewHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewHelperFactory getInstance() {
    return INSTANCE;
  }
}
