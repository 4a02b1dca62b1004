/*
 * Writes a given diagnostics uploader into a ClientDiagnosticsService's package-private controller
 * field, which is only reachable from this same package.
 */
package com.garnelix.circle.data.inner_services;

import app.camera.removal.DiagnosticsUploader2;

public final class ClientDiagnosticsServiceMembersInjector
        implements mb.a_2<ClientDiagnosticsService> {

    public static void injectController(ClientDiagnosticsService instance,
                                        DiagnosticsUploader2 controller) {
        instance.controller = controller;
    }
}
