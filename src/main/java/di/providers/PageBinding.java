/*
 * Interface and abstract nested base parameterized on LoginFragment, with no members.
 */
package di.providers;

import app.setup.LoginFragment;
import nb.b_2;

public interface PageBinding extends b_2<LoginFragment> {
  abstract class PageBindingBase extends b_2.a_2<LoginFragment> {}
}
