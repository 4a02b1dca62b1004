/*
 * Plays one video in a WebView by loading a bundled HTML page with the video id in its query
 * string. newInstance stores the id in the arguments and the two listeners on the instance.
 * onCreateView reads the id, configures the WebView for embedded media that can start without a
 * tap, and registers a bridge named JSInterface. A load error hands the id to the
 * VideoSelectionListener, and the page's onVideoEnded reaches the DismissListener on the UI
 * thread. The WebView is paused and resumed with the fragment and destroyed with its view.
 */
package com.garnelix.circle.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.battery.DismissListener;
import app.battery.VideoSelectionListener;

import com.garnelix.circle.R;

import logging.Logger2;

public class YouTubeIFrameFragment extends Fragment
{
    /**
     * The id is kept in the arguments Bundle, while the listeners live only in the plain fields
     * that newInstance sets.
     */
    private static final String ARGUMENT_VIDEO_ID = "ARGUMENT_VIDEO_ID";
    private String videoId;
    private WebView webView;
    private VideoSelectionListener playerListener;
    private DismissListener stateListener;

    public static YouTubeIFrameFragment newInstance(String videoId, VideoSelectionListener listener, DismissListener stateListener)
    {
        Bundle args = new Bundle();
        YouTubeIFrameFragment fragment = new YouTubeIFrameFragment();
        args.putString(ARGUMENT_VIDEO_ID, videoId);
        fragment.setArguments(args);
        fragment.setPlayerListener(listener);
        fragment.setStateListener(stateListener);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Logger2.e(getClass().getSimpleName()).i("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger2.e(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View video = inflater.inflate(R.layout.fragment_iframe_youtube, container, false);
        videoId = getArguments().getString(ARGUMENT_VIDEO_ID);
        // The inflated root is itself the WebView, so the same view is configured here and
        // returned below.
        webView = (WebView) video;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Lets the page start playback without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // A load error hands the video id to the selection listener; nothing happens if no
                // listener was set.
                if (getPlayerListener() != null)
                {
                    getPlayerListener().onVideoSelected(videoId);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        int padding = 0;
        webView.setPadding(padding, 0, padding, 0);

        JavaScriptInterface jsi = new JavaScriptInterface();
        webView.addJavascriptInterface(jsi, "JSInterface");

        // The id is appended to the query string without encoding.
        webView.loadUrl("file:///android_asset/setup_youtube_video.html?id=" + videoId);
        return video;
    }

    @Override
    public void onDestroy()
    {
        Logger2.e(getClass().getSimpleName()).i("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        Logger2.e(getClass().getSimpleName()).i("onDestroyView");
        // Destroying the WebView releases its page and playback along with the view.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory()
    {
        Logger2.e(getClass().getSimpleName()).i("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onPause()
    {
        Logger2.e(getClass().getSimpleName()).i("onPause");
        super.onPause();
        // The WebView is paused after the fragment and resumed before it, so page work pauses
        // while the fragment is not resumed.
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        Logger2.e(getClass().getSimpleName()).i("onResume");
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onStart()
    {
        Logger2.e(getClass().getSimpleName()).i("onStart");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        Logger2.e(getClass().getSimpleName()).i("onStop");
        super.onStop();
    }

    public VideoSelectionListener getPlayerListener()
    {
        return playerListener;
    }

    public DismissListener getStateListener()
    {
        return stateListener;
    }

    public void setPlayerListener(VideoSelectionListener playerListener)
    {
        this.playerListener = playerListener;
    }

    public void setStateListener(DismissListener stateListener)
    {
        this.stateListener = stateListener;
    }

    public class JavaScriptInterface
    {
        @JavascriptInterface
        public void onVideoEnded()
        {
            // Bridge calls run off the UI thread and may come after the host starts closing, so
            // the listener is called only while the activity is still alive.
            if ((getStateListener() != null) &&
                    (getActivity() != null) &&
                    !getActivity().isFinishing() &&
                    !getActivity().isDestroyed())
            {
                getActivity().runOnUiThread(() -> getStateListener().onDismissed());
            }
        }
    }
}
