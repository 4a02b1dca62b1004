/*
 * Wraps an AccessoryManager in a new AccessoryManagerHolder on each call;
 * AccessoryPresenterFactory calls providePresenter for every request.
 */
package app.di;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

import app.viewmodel.AccessoryManagerHolder;

public abstract class AccessoryPresenterModule {


    public static AccessoryManagerHolder providePresenter(AccessoryManager manager) {
        return new AccessoryManagerHolder(manager);
    }
}
