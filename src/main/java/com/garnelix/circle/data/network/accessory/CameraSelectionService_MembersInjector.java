/*
 * Fills the two injected fields of CameraSelectionService from dependency providers. injectMembers
 * asks each provider for one instance and writes it straight into the service's package-private
 * fields, repository first and account manager second. create only wraps the constructor, and the
 * static inject methods set a single field on their own.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.data.network.accounting.AccountManager;

import mb.MembersInjector;

import provider.DependencyProvider;

import app.devices.AccessoryRepository;

public final class CameraSelectionService_MembersInjector implements MembersInjector<CameraSelectionService> {
    private final DependencyProvider<AccessoryRepository> accessoryRepositoryProvider;

    private final DependencyProvider<AccountManager> accountManagerProvider;

    public CameraSelectionService_MembersInjector(DependencyProvider<AccessoryRepository> accessoryRepositoryProvider, DependencyProvider<AccountManager> accountManagerProvider) {
        this.accessoryRepositoryProvider = accessoryRepositoryProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public void injectMembers(CameraSelectionService instance) {
        // The providers are queried on every call, so injecting twice may assign new instances if
        // the providers hand out fresh ones.
        injectAccessoryRepository(instance, accessoryRepositoryProvider.get());
        injectAccountManager(instance, accountManagerProvider.get());
    }

    public static MembersInjector<CameraSelectionService> create(DependencyProvider<AccessoryRepository> accessoryRepositoryProvider, DependencyProvider<AccountManager> accountManagerProvider) {
        return new CameraSelectionService_MembersInjector(accessoryRepositoryProvider, accountManagerProvider);
    }

    public static void injectAccessoryRepository(CameraSelectionService instance, AccessoryRepository accessoryRepository) {
        instance.accessoryRepository = accessoryRepository;
    }

    public static void injectAccountManager(CameraSelectionService instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }
}
