/*
 * Assigns the DelayedActionRunner that a PirTestModeFragment returns from getMotionProvider.
 */
package app.settings;

import app.accessory.settings.DelayedActionRunner;

public final class PirTestModeFragmentMembersInjector implements mb.a_2<PirTestModeFragment> {

    public static void injectProvider(PirTestModeFragment instance, DelayedActionRunner provider) {
        instance.provider = provider;
    }

}
