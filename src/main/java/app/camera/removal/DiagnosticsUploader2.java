/*
 * Wraps a DiagnosticsUploader service and passes upload progress to two optional listeners.
 * attach() clears running work, registers this object as the service's error callback and
 * pre-upload hook, then starts the service, which hands back diagnostics info and a file to send
 * through the client diagnostics manager. upload() sends the given data directly. Success, start
 * and error events reach both listeners (success as onSuccess and onFinish), while prepare and
 * cancel reach only the upload listener.
 */
package app.camera.removal;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.diagnostics.models.ClientDiagnosticsInfo;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;

import java.io.File;

public class DiagnosticsUploader2 implements LogiErrorCallback {
	private DiagnosticsUploader service;
	private UploadListener listener;
	private UploadStatusListener errorListener;
	/**
	 * Request returned by the diagnostics manager for the upload in flight; resetUpload() cancels
	 * it.
	 */
	private CancelableRequest pendingUpload;

	public DiagnosticsUploader2(DiagnosticsUploader uploader) {
		service = uploader;
	}

	private void onUploadSuccess(Void result) {
		if (listener != null) {
			listener.onSuccess();
		}
		if (errorListener != null) {
			errorListener.onFinish();
		}
	}

	
	/**
	 * Registered in attach() as the service's pre-upload listener; it passes onStart to both
	 * listeners.
	 */
	private void onUploadFailed() {
		if (listener != null) {
			listener.onStart();
		}
		if (errorListener != null) {
			errorListener.onStart();
		}
	}
	
	private void notifyError(UploadErrorType errorType) {
		if (listener != null) {
			listener.onError(errorType);
		}
		if (errorListener != null) {
			errorListener.onError(errorType);
		}
	}

	/**
	 * Stops the service's own upload and requests as well as any manager upload begun by
	 * startUpload, so upload() and attach() start from a quiet state.
	 */
	private void resetUpload() {
		service.cancelUpload();
		service.cancelRequests();
		if (pendingUpload != null) {
			pendingUpload.cancel();
		}
	}

	/**
	 * Results come back through the wrapped callback: success goes to onUploadSuccess, errors go
	 * to onError on this object, and the retry check answers true every time.
	 */
	private void startUpload(ClientDiagnosticsInfo diagnosticInfo, File file) {
		pendingUpload = CircleClientApplication.getInstance().getClientDiagnosticsManager().uploadDiagnostics(
				diagnosticInfo, file, LogiResultUtils.getLogiResultSafeCb(result -> onUploadSuccess(result),
						this,
						() -> isRetryable(),
						this));
	}

	public void cancelUpload() {
		if (listener != null) {
			listener.onCancel();
		}
		resetUpload();
	}

	public void clearListeners() {
		errorListener = null;
		listener = null;
	}

	public void attach() {
		if (listener != null) {
			listener.onPrepare();
		}
		resetUpload();
		service.setErrorCallback(this);
		service.setPreUploadListener(() -> onUploadFailed());
		// The service calls back with the info and file to send, and onRetry forwards them to
		// startUpload.
		service.upload((clientDiagnosticsInfo, file) -> onRetry(clientDiagnosticsInfo, file));
	}

	public void setDiagnosticsId(String extraFilePath) {
		service.setExtraFilePath(extraFilePath);
	}

	public void upload(ClientDiagnosticsInfo clientDiagnosticsInfo, File file) {
		resetUpload();
		startUpload(clientDiagnosticsInfo, file);
	}

	@Override
	public boolean onError(LogiError logiError) {
		// Only ServiceNotReachable maps to NETWORK; every other error is OTHER, and true is
		// returned in each case.
		if (logiError == LogiError.ServiceNotReachable) {
			notifyError(UploadErrorType.NETWORK);
		} else {
			notifyError(UploadErrorType.OTHER);
		}
		return true;
	}

	private static boolean isRetryable() {
		return true;
	}

	private void onRetry(final ClientDiagnosticsInfo diagnosticsInfo, final File fileToSend) {
		startUpload(diagnosticsInfo, fileToSend);
	}

	public void setErrorListener(UploadStatusListener callback) {
		errorListener = callback;
	}

	public void setUploadListener(UploadListener callback) {
		listener = callback;
	}

	
	public enum UploadErrorType {
		NETWORK,
		OTHER
	}

	public interface UploadStatusListener {
		void onStart();
		void onFinish();
		void onError(UploadErrorType type);
	}
	
	public interface UploadListener {
		void onPrepare();
		void onStart();
		void onSuccess();
		void onError(UploadErrorType type);
		void onCancel();
	}
}
