/*
 * Supplies SettingsSpinnerHolder objects. getInstance returns one shared factory, yet each get
 * call still builds a new holder, so holders obtained separately share no spinner state.
 */
package app.viewmodel;

import pb.c_2;

public final class SettingsSpinnerHolderFactory implements c_2<SettingsSpinnerHolder> {

    private static final SettingsSpinnerHolderFactory INSTANCE = new SettingsSpinnerHolderFactory();

    public static SettingsSpinnerHolderFactory getInstance() {
        return INSTANCE;
    }
    public SettingsSpinnerHolderFactory() {
    }

    @Override
    public SettingsSpinnerHolder get() {
        return new SettingsSpinnerHolder();
    }
}
