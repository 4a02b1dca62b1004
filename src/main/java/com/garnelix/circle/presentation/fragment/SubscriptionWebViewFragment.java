/*
 * Shows a hosted subscription checkout in a WebView. onCreate requests a hosted cart from
 * SubscriptionManager. When the cart arrives, onSuccess clears all cookies and only then loads the
 * checkout or more-info URL, chosen by pageType; a failed request becomes an error dialog. The
 * inner WebViewClient turns main-frame errors on the service host into a blanked page plus an
 * error dialog. The chrome client drives the progress bar for the page being loaded, and a
 * JavaScript bridge named Android lets the page close the screen or call back. Closing always goes
 * through dismissFragment.
 */
package com.garnelix.circle.presentation.fragment;

import dialogs.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.subscription.SubscriptionManager;
import com.garnelix.circle.data.network.subscription.model.Cart;
import com.garnelix.circle.presentation.activity.SubscriptionActivity.SubscriptionScreen;

import app.util.DialogUtils;
import app.util.ViewUtils;

import java.net.URL;

import logging.Logger2;

public class SubscriptionWebViewFragment extends BaseDialogFragment implements LogiResultCallback<Cart>
{

    /**
     * Called by dismissFragment when the fragment is not shown as a dialog, so the host can remove
     * it.
     */
    public interface CancelListener
    {
        void onCancel();
    }

    private WebView webView;
    private CancelListener cancelListener;

    private View progressBar;
    /**
     * Picks which cart URL loadCartUrl opens; it must be set before the cart arrives to have any
     * effect.
     */
    private SubscriptionScreen pageType = SubscriptionScreen.Subscription;
    /**
     * URL last handed to the WebView by loadCartUrl; the chrome client shows progress only for it,
     * and onPageFinished clears it once that page is done.
     */
    private String currentUrl;
    private CookieManager cookieManager = CookieManager.getInstance();

    /**
     * Kept so onDestroy can cancel the request if the fragment goes away before a result.
     */
    private CancelableRequest cartRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cart request starts here, before any view exists, and its result reaches onSuccess
        // or onError through the wrapped callback.
        cartRequest = SubscriptionManager.instance().createHostedCart(LogiResultUtils.getLogiResultSafeCb(this, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.subscribe_webview_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.subscriptionWebView);
        webView.setWebViewClient(new SubscriptionWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // JavaScript must be on for the page to use the Android bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        // No cache, so each checkout load is fetched fresh from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts can reach closeActivity and sendCount as window.Android.
        webView.addJavascriptInterface(new SubscriptionJSInterface(), "Android");

        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The close button asks for confirmation instead of closing at once.
                showCloseDialog();
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Stops loading and detaches both clients so their callbacks no longer reach this fragment
        // once its views are released.
        if (webView != null)
        {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView = null;
        }
        progressBar = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        if (cartRequest != null)
        {
            cartRequest.cancel();
            cartRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(LogiError error)
    {
        // The spinner is hidden before the dialog replaces the pending checkout.
        progressBar.setVisibility(View.GONE);

        Pair<String, String> title = errorForLogiError(error);
        showErrorDialog(title.first, title.second);

        return true;
    }

    @Override
    public void onSuccess(final Cart cart)
    {
        // Cookie removal is asynchronous, so the cart URL loads only in its completion callback;
        // the checkout therefore starts without cookies from an earlier session.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>()
        {

            @Override
            public void onReceiveValue(Boolean value)
            {
                loadCartUrl(cart);
            }
        });
    }

    public void setCancelListener(CancelListener listener)
    {
        this.cancelListener = listener;
    }

    public void setPageType(SubscriptionScreen pageType)
    {
        this.pageType = pageType;
    }

    //region helpers

    private void loadCartUrl(Cart cart)
    {
        // The cookie callback can arrive after the fragment is detached, when getActivity and the
        // views are no longer usable, so loading is skipped then.
        if (!isAdded())
        {
            return;
        }


        progressBar.setVisibility(View.GONE);

        float width = ViewUtils.getScreenWidthDp(getActivity());
        // Narrower than 500dp locks to portrait with sensor flipping, wider follows the sensor
        // freely; e.g. a 360dp phone gets SENSOR_PORTRAIT and an 800dp tablet gets SENSOR.
        getActivity().setRequestedOrientation(width < 500 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo
                .SCREEN_ORIENTATION_SENSOR);

        webView.setVisibility(View.VISIBLE);

        URL url = null;
        // Only Subscription and MoreInfo map to URLs; any other pageType leaves url null and ends
        // in the undefined-error dialog.
        switch (pageType)
        {
            case Subscription:
                url = cart.url;
                break;
            case MoreInfo:
                url = cart.urlMoreInfo;
                break;
        }

        if (url == null)
        {
            Logger2.e(getClass().getSimpleName()).c("onCartCreated failed: url==null");
            this.onError(LogiError.Undefined);
        }
        else
        {
            // Recorded so the progress bar and onPageFinished can tell this load apart from later
            // navigations.
            currentUrl = url.toString();
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * In dialog mode the fragment dismisses itself; otherwise closing is left to the
     * CancelListener, and nothing happens if none was set.
     */
    private void dismissFragment()
    {
        if (getShowsDialog())
        {
            dismiss();
        }
        else
        {
            if (cancelListener != null)
            {
                cancelListener.onCancel();
            }
        }
    }

    private void showCloseDialog()
    {
        DialogUtils.CombinedButtonListener listener = new DialogUtils.CombinedButtonListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismissFragment();
            }
        };

        String title = getString(R.string.subscribe_hostwebview_close_dialog_title);
        String message = getString(R.string.subscribe_hostwebview_close_dialog_message);
        String okText = getString(R.string.subscribe_hostwebview_close_dialog_ok);
        String cancelText = getString(R.string.subscribe_hostwebview_close_dialog_cancel);

        AlertDialog dialog = DialogUtils.createDialog(getActivity(), false, title, message, okText, cancelText, listener, null);
        DialogUtils.showDialogSafely(dialog, dialogHolder);
    }

    private void showErrorDialog(String title, String message)
    {
        DialogUtils.CombinedButtonListener listener = new DialogUtils.CombinedButtonListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismissFragment();
            }
        };

        // Only an OK label is given, and its listener closes the whole fragment, since the
        // checkout cannot continue after an error.
        AlertDialog dialog = DialogUtils.createDialog(getActivity(),
                false,
                title,
                message,
                getResources().getString(R.string.diagnostic_dialog_ok), null, listener, null
        );
        DialogUtils.showDialogSafely(dialog, dialogHolder);
    }

    /**
     * Maps a request failure to a title and message: unreachable service gets the connection
     * texts, maintenance the service texts, anything else the common texts.
     */
    private Pair<String, String> errorForLogiError(LogiError error)
    {
        Pair<String, String> result = null;
        switch (error)
        {
            case ServiceNotReachable:
                result = new Pair<>(
                        getResources().getString(R.string.subscribe_hostwebview_connection_error_title),
                        getResources().getString(R.string.subscribe_hostwebview_connection_error));
                break;
            case ServiceOnMaintenance:
                result = new Pair<>(
                        getResources().getString(R.string.subscribe_hostwebview_service_error_title),
                        getResources().getString(R.string.subscribe_hostwebview_service_error));
                break;
            default:
                result = new Pair<>(
                        getResources().getString(R.string.subscribe_hostwebview_common_error_title),
                        getResources().getString(R.string.subscribe_hostwebview_common_error));
        }
        return result;
    }

    /**
     * Same pairing for WebView error codes: connect failures and timeouts get their own texts,
     * every other code the common ones.
     */
    private Pair<String, String> errorForWebCode(int errorCode)
    {
        Pair<String, String> result = null;
        switch (errorCode)
        {
            case WebViewClient.ERROR_CONNECT:
                result = new Pair<>(
                        getResources().getString(R.string.subscribe_hostwebview_connection_error_title),
                        getResources().getString(R.string.subscribe_hostwebview_connection_error));

                break;
            case WebViewClient.ERROR_TIMEOUT:
                result = new Pair<>(
                        getResources().getString(R.string.subscribe_hostwebview_timeout_error_title),
                        getResources().getString(R.string.subscribe_hostwebview_timeout_error));
                break;
            default:
                result = new Pair<>(
                        getResources().getString(R.string.subscribe_hostwebview_common_error_title),
                        getResources().getString(R.string.subscribe_hostwebview_common_error));
        }
        return result;
    }

    private Pair<String, String> errorForHttpStatus(int code)
    {
        Pair<String, String> result = null;

        // Integer division keeps only the status class, e.g. 503 gives 5 and 404 gives 4; both
        // count as service errors, while anything else, such as 302, gets the common texts.
        int statusCode = code / 100;
        boolean isServerError = false;
        switch (statusCode)
        {
            case 5:
            case 4:
                isServerError = true;
                break;
        }

        if (isServerError)
        {
            result = new Pair<>(
                    getResources().getString(R.string.subscribe_hostwebview_service_error_title),
                    getResources().getString(R.string.subscribe_hostwebview_service_error));
        }
        else
        {
            result = new Pair<>(
                    getResources().getString(R.string.subscribe_hostwebview_common_error_title),
                    getResources().getString(R.string.subscribe_hostwebview_common_error));
        }
        return result;
    }

    //endregion

    //region WebViewClient

    private class SubscriptionWebViewClient extends WebViewClient
    {
        /**
         * Set when a loaded resource's URL differs from the page URL and reset on each page start;
         * while set, onReceivedHttpError ignores HTTP errors.
         */
        boolean loadFailed = false;

        @Override
        public void onLoadResource(WebView view, String url)
        {
            // Each resource load overwrites the flag, so it reflects only the most recent
            // resource.
            loadFailed = url == null || !TextUtils.equals(view.getUrl(), url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Logger2.e(getClass().getSimpleName()).i("onPageFinished");
            // Clearing currentUrl once its page finishes stops the chrome client from toggling the
            // bar for later navigations.
            if (currentUrl != null && TextUtils.equals(currentUrl, url))
            {
                currentUrl = null;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Logger2.e(getClass().getSimpleName()).i("onPageStarted");
            loadFailed = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            logWebError("onReceivedError", error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString(), request.isForMainFrame());

            // Only main-frame failures on the service host end the checkout; other failures are
            // logged and the page stays.
            if (!isServiceHostRequest(request))
            {
                return;
            }

            handleLoadError(error.getErrorCode(), view);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            logWebError("onReceivedHttpError", errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString(), request.isForMainFrame());

            // HTTP errors are skipped while loadFailed is set or when they come from outside the
            // service host's main frame.
            if (loadFailed || !isServiceHostRequest(request))
            {
                return;
            }

            Pair<String, String> title = errorForHttpStatus(errorResponse.getStatusCode());
            showErrorPage(view, title.first, title.second);
        }

        /**
         * This older overload only logs; error handling happens in the WebResourceRequest version
         * above.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            logWebError("onReceivedError", errorCode, description, failingUrl, null);
        }

        /**
         * Every link navigation is kept inside this WebView instead of leaving the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }

        //region helpers

        private boolean isServiceHostRequest(WebResourceRequest webRequest)
        {
            // Matches on the authority suffix, so subdomains such as a.service.example count too,
            // but only for main-frame requests.
            return webRequest.isForMainFrame()
                    && webRequest.getUrl() != null
                    && webRequest.getUrl().getAuthority() != null
                    && webRequest.getUrl().getAuthority().endsWith("service.example");
        }

        private void handleLoadError(int errorCode, WebView webView)
        {
            // ERROR_UNKNOWN leaves the page as it is; every other code blanks the page and shows a
            // dialog.
            if (WebViewClient.ERROR_UNKNOWN == errorCode)
            {
                Logger2.e(SubscriptionWebViewFragment.class.getSimpleName()).i("Skip error: ERROR_UNKNOWN");
            }
            else
            {
                Pair<String, String> title = errorForWebCode(errorCode);
                showErrorPage(webView, title.first, title.second);
            }
        }

        /**
         * isForMainFrame is a boxed Boolean so the older overload can pass null, which
         * String.valueOf writes as "null".
         */
        private void logWebError(String method, int errorCode, String description, String failingUrl, Boolean isForMainFrame)
        {
            Logger2.e(getClass().getSimpleName()).c(method + ": errorCode=" + errorCode
                    + ", errorReason=" + description
                    + ", requestedURL=" + failingUrl
                    + "; isForMainFrame=" + String.valueOf(isForMainFrame));
        }

        private void showErrorPage(WebView webView, String title, String message)
        {
            // The failed load is stopped and the page blanked so broken content is not left behind
            // the dialog.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            showErrorDialog(title, message);
        }

        //endregion
    }

    //endregion

    //region WebChromeClient

    private class ProgressChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Only the load recorded in currentUrl drives the bar: shown below 100 percent, hidden
            // at 100.
            if (view.getUrl() != null && TextUtils.equals(view.getUrl(), currentUrl))
            {
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }
    }

    //endregion

    public class SubscriptionJSInterface
    {
        @JavascriptInterface
        public void closeActivity()
        {
            // Closing touches the fragment and its views, so it runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissFragment();
                }
            });
        }

        @JavascriptInterface
        public void sendCount(int count)
        {
            // The reply is one more than the count the page sent, e.g. 4 comes back as
            // storeAndShow(5).
            final int finalCount = count + 1;
            // Bridge calls arrive off the UI thread and the WebView must be used on the UI thread,
            // so the reply is posted there.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    String url = "javascript:storeAndShow(" + finalCount + ")";
                    webView.loadUrl(url);
                }
            });
        }
    }
}
