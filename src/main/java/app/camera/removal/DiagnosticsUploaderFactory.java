/*
 * Dependency-injection factory that builds a new DiagnosticsUploader on each get call. It reads
 * the context and AnalyticsTracker providers at that moment, not at construction.
 */
package app.camera.removal;

import android.content.Context;

import tracking.AnalyticsTracker;

import dagger.internal.Factory;

import provider.DependencyProvider;

public final class DiagnosticsUploaderFactory implements Factory<DiagnosticsUploader> {
    private final DependencyProvider<Context> contextProvider;

    private final DependencyProvider<AnalyticsTracker>
            logFileProvider;

    public DiagnosticsUploaderFactory(
            DependencyProvider<Context> contextProvider,
            DependencyProvider<AnalyticsTracker>
                    logFileProvider) {
        this.contextProvider = contextProvider;
        this.logFileProvider = logFileProvider;
    }

    @Override
    public DiagnosticsUploader get() {
        return new DiagnosticsUploader(
                contextProvider.get(), logFileProvider.get());
    }

    /**
     * Static creator, equivalent to calling the constructor with the same two providers.
     */
    public static DiagnosticsUploaderFactory create(
            DependencyProvider<Context> contextProvider,
            DependencyProvider<AnalyticsTracker>
                    logFileProvider) {
        return new DiagnosticsUploaderFactory(contextProvider, logFileProvider);
    }
}
