package di.providers;

import app.settings.HelpFragment;
import nb.b_2;

/**
 * Interface and abstract nested base parameterized on HelpFragment, adding no members.
 */
public interface TokenBinding extends b_2<HelpFragment> {
  abstract class TokenBindingBase extends b_2.a_2<HelpFragment> {}
}
