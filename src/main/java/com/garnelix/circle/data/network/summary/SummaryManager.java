/*
 * Requests a summary for an accessory and waits until the server has processed it. createSummary
 * POSTs a description, and a 201 reply carrying an id in the X-Logi-Summaryid header makes
 * CreateSummaryHandler start getSummary. getSummary's FetchSummaryCallback reschedules itself
 * every two seconds until the state is processed. The caller's callback is passed down this chain
 * and finally receives the summary id, or null. Cancelling the request returned by createSummary
 * reaches CreateSummaryHandler, which cancels the fetch request, whose own listener drops any
 * pending poll.
 */
package com.garnelix.circle.data.network.summary;

import android.os.Handler;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiServiceResponseHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.summary.models.SummaryDescriptionCreate;
import com.garnelix.circle.data.network.summary.models.SummaryResponse;

import org.joda.time.DateTime;

import java.net.HttpURLConnection;

import retrofit.client.Response;

/**
 * Handles summary related network requests.
 */
public class SummaryManager {

    private static final String SUMMARY_STATE_PROCESSED = "processed";
    private SummaryServiceApi mSummaryServiceApi;
    private AccountManager mAccountManager;

    public SummaryManager() {
        mAccountManager = CircleClientApplication.getInstance().getAccountManager();
        mSummaryServiceApi = RestAdapterFactory.create().create(SummaryServiceApi.class);
    }

    /**
     * Only starts the POST; the result comes later on callback, after a second request has fetched
     * the summary.
     */
    public CancelableRequest createSummary(String accessoryId, int type,
                                           DateTime start, DateTime end, boolean audio,
                                           LogiResultCallback<String> callback) {
        CreateSummaryHandler requestHandler = new CreateSummaryHandler(callback);
        CancelableCallback<Void> retrofitCallback = new CancelableCallback<>(requestHandler);
        SummaryDescriptionCreate summary = SummaryDescriptionCreate.buildSummaryDescriptionCreate(type, start, end, audio);
        mSummaryServiceApi.createSummary(mAccountManager.getAuthenticationToken(), accessoryId, summary, retrofitCallback);
        CancelableRequest cancelableRequest = new CancelableRequest<Void>(retrofitCallback);
        // Registers the handler so that cancelling this request also cancels the follow-up fetch
        // it may have started.
        cancelableRequest.setCancelListener(requestHandler);
        return cancelableRequest;
    }

    private CancelableRequest getSummary(String summaryId, LogiResultCallback<String> callback) {
        FetchSummaryCallback requestHandler = new FetchSummaryCallback(summaryId, callback);
        CancelableCallback<SummaryResponse> retrofitCallback = new CancelableCallback<>(requestHandler);
        mSummaryServiceApi.getSummary(mAccountManager.getAuthenticationToken(), summaryId, retrofitCallback);
        CancelableRequest cancelableRequest = new CancelableRequest(retrofitCallback);
        cancelableRequest.setCancelListener(requestHandler);
        return cancelableRequest;
    }

    /**
     * Builds absolute URLs by plain concatenation without encoding: id abc gives the base URL plus
     * /api/summary/abc/mp4.
     */
    public static String getPathToMp4Clip(String accessoryId) {
        return RestAdapterFactory.getUrl() + SummaryServiceApi.SERVICE_URI + accessoryId + "/mp4";
    }

    public static String getPathToVtt(String summaryId) {
        return RestAdapterFactory.getUrl() + SummaryServiceApi.SERVICE_URI + summaryId + "/vtt";
    }

    public static String getPathToRecord(String summaryId) {
        return RestAdapterFactory.getUrl() + SummaryServiceApi.SERVICE_URI + summaryId + "/summary.mpd";
    }

    private class CreateSummaryHandler extends LogiServiceResponseHandler<Void, LogiResultCallback<String>> implements CancelableRequest.CancelListener {
        @Override
        public void onCancel() {
            if (mRequest != null) mRequest.cancel();
        }

        CreateSummaryHandler(LogiResultCallback<String> callback) {
            super(callback);
        }

        /**
         * Stays null until the create call succeeds, so a cancel before then has no fetch to
         * forward to.
         */
        CancelableRequest mRequest;

        @Override
        public void success(Void aVoid, Response response) {
            // The id comes from a response header because the create call parses no body (Void).
            String summaryId = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-Summaryid");
            // Needs both a 201 status and a non-empty id; a 200, or a missing header, is reported
            // as an incorrect response.
            if (response.getStatus() == HttpURLConnection.HTTP_CREATED && !TextUtils.isEmpty(summaryId)) {
                mRequest = getSummary(summaryId, getBaseHandlerCallback());
            } else {
                super.incorrectResponseFailure(response);
            }
        }
    }

    private class FetchSummaryCallback extends LogiServiceResponseHandler<SummaryResponse, LogiResultCallback<String>> implements CancelableRequest.CancelListener {

        private String mSummaryId;
        /**
         * Retries left after the first fetch: up to 60 more GETs spaced 2000 ms apart, about two
         * minutes, before giving up.
         */
        private int mAttempts = 60;
        /**
         * Bound to the looper of the thread that constructs this callback, so that thread must
         * have one.
         */
        private Handler mHandler = new Handler();
        private CancelableCallback<SummaryResponse> mRetryCallback;

        FetchSummaryCallback(String summaryId, LogiResultCallback<String> callback) {
            super(callback);
            mSummaryId = summaryId;
        }

        @Override
        public void onCancel() {
            if (mRetryCallback != null) {
                mRetryCallback.cancel();
            }
            // The null token removes every pending poll posted through this handler, so no new GET
            // starts after cancel.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void success(SummaryResponse summary, Response response) {
            // A null response or a null summary counts as not yet processed and is polled again.
            if (summary != null && summary.summary != null && TextUtils.equals(summary.summary.state, SUMMARY_STATE_PROCESSED)) {
                if (!summary.summary.summaryResult) {
                    // A processed summary without a result still reports success, but with null,
                    // so callers must handle both cases.
                    getBaseHandlerCallback().onSuccess(null);
                } else {
                    getBaseHandlerCallback().onSuccess(summary.summary.summaryId);
                }
            } else {
                // Poll again until the summary is processed or the attempts run out
                if (mAttempts > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps this same handler again, so the next reply lands here and
                            // mAttempts keeps counting down across polls.
                            mRetryCallback = new CancelableCallback<>(FetchSummaryCallback.this);
                            mSummaryServiceApi.getSummary(mAccountManager.getAuthenticationToken(), mSummaryId, mRetryCallback);
                        }
                    }, 2000);
                    // Decremented when the retry is scheduled, not when it runs; once it reaches
                    // zero, the next unprocessed reply fails with that reply.
                    --mAttempts;
                } else {
                    super.incorrectResponseFailure(response);
                }
            }
        }
    }
}
