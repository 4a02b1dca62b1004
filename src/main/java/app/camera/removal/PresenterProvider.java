/*
 * Supplies CameraRemovalPresenter instances built from an injected dependencies provider.
 */
package app.camera.removal;

import pb.c_2;

import rc.a_2;

public final class PresenterProvider implements c_2<CameraRemovalPresenter> {

    private final a_2<CameraRemovalDependencies> provider;

    public PresenterProvider(a_2<CameraRemovalDependencies> provider) {
        this.provider = provider;
    }

    @Override
    public CameraRemovalPresenter get() {
        // Each call builds a new presenter from a fresh provider.get() value.
        return new CameraRemovalPresenter(provider.get());
    }

    public static PresenterProvider create(a_2<CameraRemovalDependencies> provider) {
        return new PresenterProvider(provider);
    }
}
