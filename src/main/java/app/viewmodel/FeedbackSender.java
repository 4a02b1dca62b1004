/*
 * Submits user feedback and reports loading, success or failure through one LiveData.
 * submitFeedback collects diagnostics. With a file, it hands the file to the second uploader and
 * sends; on a collection error, it sends without a file. When the params carry no country code,
 * the onboarding info of the account's first accessory supplies one before sending. Every path
 * ends in sendFeedback, which sets the final status.
 */
package app.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.camera.removal.DiagnosticsUploader;
import app.camera.removal.DiagnosticsUploader2;
import app.devices.AccessoryRepository;
import app.util.FeedbackHelper;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.AccessoryOnBoardingInfo;
import com.garnelix.circle.data.network.diagnostics.models.ClientDiagnosticsInfo;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.support.SupportCaseCreationManager;

import java.io.File;

import ke.a_2;
import retrofit.client.Response;

public class FeedbackSender implements FeedbackSubmitter {

    /**
     * One LiveData serves every submission; setValue needs the main thread, so the callbacks that
     * reach it must run there.
     */
    private MutableLiveData<LiveDataResult<Void>> status = new MutableLiveData<>();

    private DiagnosticsUploader diagnosticsCollector;
    private DiagnosticsUploader2 diagnosticsUploader;
    private AccessoryManager accessoryManager;
    private AccessoryRepository accessoryRepository;
    private final SupportCaseCreationManager caseManager = new SupportCaseCreationManager();

    public FeedbackSender(final DiagnosticsUploader diagnosticsCollector,
                          final DiagnosticsUploader2 diagnosticsUploader,
                          final AccessoryManager accessoryManager,
                          final AccessoryRepository accessoryRepository) {

        this.diagnosticsCollector = diagnosticsCollector;
        this.diagnosticsUploader = diagnosticsUploader;
        this.accessoryManager = accessoryManager;
        this.accessoryRepository = accessoryRepository;
    }

    private void sendFeedback(FeedbackParams params, File file) {
        caseManager.sendFeedback(params, file, new LogiResultCallback<Response>() {
            @Override
            public boolean onError(LogiError error) {
                // Any error from case creation ends as a fail status, and the error details are
                // not passed on.
                status.setValue(new LiveDataResult<Void>().failStatus());
                return true;
            }

            @Override
            public void onSuccess(Response response) {
                status.setValue(new LiveDataResult<Void>().successStatus());
            }
        });
    }

    private void sendWithOnBoardingInfo(String accountId, FeedbackParams params, File diagnosticsFile) {

        // A country code that is already set skips the lookup.
        if (TextUtils.isEmpty(params.getCountryCode())) {

            // An account without accessories still sends, with null info, leaving the country to
            // applyCountryCode.
            if (accessoryRepository.getAccessories(accountId).isEmpty()) {
                a_2.e(FeedbackSender.class.getSimpleName()).c("Try to send feedback for account without accessories");
                sendWithLocation(params, diagnosticsFile, null);
                return;
            }

            // Only the first accessory's MAC address is used for the lookup.
            String macAdress = accessoryRepository.getAccessories(accountId).get(0).configuration.getMacAddress();
            accessoryManager.getOnBoardingInfo(macAdress, new LogiResultCallback<AccessoryOnBoardingInfo>() {
                @Override
                public boolean onError(LogiError error) {
                    // A failed lookup does not stop sending; it goes on with no country code.
                    sendWithLocation(params, diagnosticsFile, null);
                    return false;
                }

                @Override
                public void onSuccess(AccessoryOnBoardingInfo info) {
                    sendWithLocation(params, diagnosticsFile, info);
                }
            });

        } else {
            sendFeedback(params, diagnosticsFile);
        }
    }

    private void uploadDiagnosticsThenSend(String accountId, FeedbackParams params, ClientDiagnosticsInfo diagnosticsInfo, File diagnosticsFile) {
        // Sending goes on right after upload is called, with the same file, without waiting on a
        // callback.
        diagnosticsUploader.upload(diagnosticsInfo, diagnosticsFile);
        sendWithOnBoardingInfo(accountId, params, diagnosticsFile);
    }

    private void sendWithLocation(FeedbackParams params, File diagnosticsFile, AccessoryOnBoardingInfo info) {
        String countryCode = null;
        // Both a null info and a null locationInfo give a null country code.
        if (info != null && info.locationInfo != null) {
            countryCode = info.locationInfo.countryCode;
        }

        new FeedbackHelper().applyCountryCode(params, countryCode);
        sendFeedback(params, diagnosticsFile);
    }

    @Override
    public void submitFeedback(final String accountId, final FeedbackParams params) {

        // Loading is set before collection starts.
        status.setValue(new LiveDataResult<Void>().loadingStatus());

        // The error callback is set before upload so that a collection failure is routed to
        // retryWithoutDiagnostics; each call replaces the callback set before.
        diagnosticsCollector.setErrorCallback(error -> retryWithoutDiagnostics(accountId, params, error));
        diagnosticsCollector.upload((info, diagnosticsFile) -> uploadDiagnosticsThenSend(accountId, params, info, diagnosticsFile));
    }

    private boolean retryWithoutDiagnostics(String accountId, FeedbackParams params, LogiError error) {
        // Sends without a diagnostics file but still fills in the country code if needed.
        sendWithOnBoardingInfo(accountId, params, null);
        return true;
    }


    @Override
    public LiveData<LiveDataResult<Void>> getFeedbackResultLiveData() {
        return status;
    }

}
