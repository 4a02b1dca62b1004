/*
 * Runs a diagnostics report upload as an Android service and shows its progress to bound clients.
 * Each start command cancels any running upload and creates a fresh DiagnosticsState. It then
 * wires two uploader listeners: one moves that state through ReportStatus and stores the result,
 * the other forwards events to the ProgressListener a client registered through LocalBinder.
 * LocalBinder.reset drops the uploader, and the next start command obtains another before
 * attaching.
 */
package com.garnelix.circle.data.inner_services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.camera.removal.DiagnosticsUploader2;
import app.di.ScreenFragment;

public class ClientDiagnosticsService extends Service implements ScreenFragment {

    /**
     * Declaration order is the report's progression; DiagnosticsState compares ordinals, so
     * reordering changes its isBefore checks.
     */
    public enum ReportStatus {
        NONE,
        GENERATING,
        SUBMITTING,
        FINISHED
    }

    /**
     * Written by ClientDiagnosticsServiceMembersInjector; reset and onDestroy set it back to null.
     */
    DiagnosticsUploader2 controller;

    public interface ProgressListener {
        void onFinished();

        void onSubmitting();

        void onResult(DiagnosticsUploader2.UploadErrorType error);
    }

    IBinder binder = new LocalBinder();
    /**
     * Null until getDiagnostics or a start command; every start command replaces it, so a state
     * fetched earlier stops receiving updates.
     */
    DiagnosticsState diagnostics;
    ProgressListener progressListener;

    public class DiagnosticsState {
        ReportStatus status = ReportStatus.NONE;
        DiagnosticsUploader2.UploadErrorType result = null;

        private DiagnosticsState() {
        }

        public DiagnosticsUploader2.UploadErrorType getResult() {
            return result;
        }

        public ReportStatus getStatus() {
            return status;
        }

        /**
         * True for NONE and GENERATING: GENERATING has ordinal 1, below SUBMITTING's 2.
         */
        public boolean isBeforeSubmitting() {
            return getStatus().ordinal() < ReportStatus.SUBMITTING.ordinal();
        }

        /**
         * True for every status except FINISHED.
         */
        public boolean isBeforeFinished() {
            return getStatus().ordinal() < ReportStatus.FINISHED.ordinal();
        }

        public boolean hasNoResult() {
            return result == null;
        }

        public void setResult(DiagnosticsUploader2.UploadErrorType result) {
            this.result = result;
        }

        public void setStatus(ReportStatus status) {
            this.status = status;
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Leaves diagnostics as they are; the null controller is what makes the next
         * onStartCommand obtain a new uploader.
         */
        public void reset() {
            if (controller != null) {
                controller.cancelUpload();
                controller.clearListeners();
                controller = null;
            }
            progressListener = null;
        }

        public DiagnosticsState getDiagnostics() {
            if (diagnostics == null) {
                diagnostics = new DiagnosticsState();
            }
            return diagnostics;
        }

        public void setProgressListener(ProgressListener listener) {
            progressListener = listener;
        }
    }

    @Override public void onCreate() {
        nb.a_2.b(this);
        super.onCreate();
    }

    @Override public void onDestroy() {
        if (controller != null) {
            controller.clearListeners();
            controller.cancelUpload();
            controller = null;
        }
        super.onDestroy();
    }

    /**
     * Detaches and cancels any previous uploader before a new state replaces the old one.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (controller != null) {
            controller.clearListeners();
            controller.cancelUpload();
        }

        diagnostics = new DiagnosticsState();
        if (controller == null) {
            // reset released the uploader: a new one is injected for this run
            nb.a_2.b(this);
        }
        controller.setErrorListener(new DiagnosticsUploader2.UploadStatusListener() {
            @Override public void onError(DiagnosticsUploader2.UploadErrorType result) {
                // Read into a local once, so the null check and the call use the same listener.
                ProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override public void onStart() {
                ProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onSubmitting();
                }
            }

            @Override public void onFinish() {
                ProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        controller.setUploadListener(new DiagnosticsUploader2.UploadListener() {
            @Override public void onError(DiagnosticsUploader2.UploadErrorType result) {
                // Error and success both end in FINISHED; only the stored result differs, with
                // null meaning success.
                diagnostics.setStatus(ReportStatus.FINISHED);
                diagnostics.setResult(result);
            }

            @Override public void onCancel() {
                // Cancelling returns to NONE, so isBeforeSubmitting is true again.
                diagnostics.setStatus(ReportStatus.NONE);
                diagnostics.setResult(null);
            }

            @Override public void onSuccess() {
                diagnostics.setStatus(ReportStatus.FINISHED);
                diagnostics.setResult(null);
            }

            @Override public void onStart() {
                diagnostics.setStatus(ReportStatus.SUBMITTING);
            }

            @Override public void onPrepare() {
                diagnostics.setStatus(ReportStatus.GENERATING);
            }
        });

        // The intent can be null when the system restarts the service; then no id is set.
        controller.setDiagnosticsId(intent != null ? intent.getStringExtra("failedUrl") : null);
        controller.attach();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

}
