/*
 * Carries out the browser round trip started by LIDSAuthManager: onCreate either runs logout (a
 * refresh completable, then the sign-out page) or opens the authorize URL, both with request code
 * 500. The browser's redirect arrives in onNewIntent, which clears awaitingRedirect and exchanges
 * a "code" query parameter for tokens, reporting results on EventBus. onActivityResult starts a
 * one-second timer that reports the tab as closed and finishes if no redirect has cleared
 * awaitingRedirect by then. The RequestContext is taken from LIDSAuthManager in onCreate, and the
 * other methods read it from there.
 */
package com.garnelix.lids.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import auth.AuthError;
import auth.ClientInfo;
import auth.GrantType;

import com.garnelix.lids.android.auth.LIDSAuthManager;
import com.garnelix.lids.android.auth.RequestContext;

import container.AuthContainer;

import event.AuthErrorEvent;
import event.CustomTabClosedEvent;
import event.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import oauth.OAuthConfig;
import oauth.RxSchedulersKt;

import qb.h_2;
import qb.l_2;

import app.auth.AuthUtilsKt;

public final class LIDSAuthActivity extends Activity {
    /**
     * Set in onCreate; every reader throws UninitializedPropertyAccessException if it is still
     * null.
     */
    private RequestContext requestContext;
    /**
     * The one-second close timer from onActivityResult; closeActivity disposes it.
     */
    private tb.b_2 pendingSubscription;

    /**
     * Set in onCreate from the isLogout extra; it decides which event onNewIntent and the close
     * timer post.
     */
    private boolean isLogoutRequest;

    /**
     * Starts true, and only onNewIntent clears it, which keeps the close timer from posting
     * CustomTabClosedEvent.
     */
    private boolean awaitingRedirect = true;

    private final void closeActivity() {
        // Disposing the timer first keeps its tick from calling closeActivity again after finish.
        tb.b_2 authResult = this.pendingSubscription;
        if (authResult != null) {
            authResult.dispose();
        }
        finish();
    }

    private final void exchangeAuthCode(String authCode) {
        RequestContext requestContext = this.requestContext;
        if (requestContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestContext");
            requestContext = null;
        }
        AuthContainer authContainer = requestContext.getAuthContainer();
        Intrinsics.checkNotNull(authContainer);
        LIDSAuthActivity activity = this;
        // Sends the code as an AUTHORIZATION_CODE grant; the action given to f closes the
        // activity, and results go out as events through AuthSuccessHandler or AuthErrorHandler.
        l_2 authResult = RxSchedulersKt.scheduleSingle(authContainer.getTokenStore().requestToken(new ClientInfo(GrantType.AUTHORIZATION_CODE, authCode)))
                .f(() -> finishFromCallback(activity));

        Function1 invokeAuthenticator = AuthSuccessHandler.INSTANCE;
        vb.c_2 subscribe = (value) -> {
            invokeHandler(invokeAuthenticator, value);
        };

        Function1 authErrorHandler = AuthErrorHandler.INSTANCE;
        authResult.q(subscribe,(value) -> {
            invokeErrorHandler(authErrorHandler, value);
        });
    }

    private static final void finishFromCallback(LIDSAuthActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.closeActivity();
    }

    private static final void invokeHandler(Function1 authFromCallback, Object invoke) {
        Intrinsics.checkNotNullParameter(authFromCallback, "$tmp0");
        authFromCallback.invoke(invoke);
    }

    private static final void invokeErrorHandler(Function1 callback, Object error) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(error);
    }

    private final void handleLogout() {
        RequestContext requestContext = this.requestContext;
        if (requestContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestContext");
            requestContext = null;
        }
        // Runs the store's refreshCompletable on the schedulers RxSchedulersKt picks; the sign-out
        // page opens only after it completes.
        qb.b_2 logoutComplete = RxSchedulersKt.scheduleCompletable(requestContext.getAuthContainer().getTokenStore().refreshCompletable());
        LIDSAuthActivity activity = this;
        vb.a_2 launchSignInPage = () -> launchSignIn(activity);

        final class LogoutErrorHandler extends Lambda implements Function1 {
            /**
             * Reports the failure as a failed AuthErrorEvent, wrapping any non-AuthError, then
             * finishes without opening the sign-out page.
             */
            public final void onLogoutFailed(Throwable e) {
                if (e instanceof AuthError) {
                    EventBus.INSTANCE.post(new AuthErrorEvent(false, (AuthError) e));
                } else {
                    EventBus.INSTANCE.post(new AuthErrorEvent(false,new AuthError(null, 0, e, 3, null)));
                }
                finishActivity(LIDSAuthActivity.this);
            }

            LogoutErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                onLogoutFailed((Throwable) p1);
                return Unit.INSTANCE;
            }
        }
        Function1 errorSubscriber = new LogoutErrorHandler();
        logoutComplete.l(launchSignInPage,(value) -> {
            invokeSubscriber(errorSubscriber,value);
        });
    }

    private static final void launchSignIn(LIDSAuthActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CustomTabsIntent build = new CustomTabsIntent.Builder().build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        RequestContext requestContext = this$0.requestContext;
        if (requestContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestContext");
            requestContext = null;
        }
        // Sign-out URL built from the container config; its redirect comes back through
        // onNewIntent, where the logout path handles a redirect that has no code.
        build.intent.setData(AuthUtilsKt.buildSignOutUrl(requestContext.getAuthContainer().getConfig()));
        // Request code 500 matches the sign-in launch; onActivityResult ignores the code and
        // starts the close timer for both.
        this$0.startActivityForResult(build.intent, 500);
    }

    private static final void invokeSubscriber(Function1 errorHandler, Object invoke) {
        Intrinsics.checkNotNullParameter(errorHandler, "$tmp0");
        errorHandler.invoke(invoke);
    }

    private final void launchAuthPage(HashMap<String, String> extras) {
        RequestContext requestContext = null;

        // If the browser package is missing, the authorize URL goes to any ACTION_VIEW handler;
        // otherwise it opens in a Custom Tab. Both branches build the same URL from the config,
        // the extras (null allowed) and the settings' authorize option.
        if (!isChromeInstalled()) {
            RequestContext requestContext2 = this.requestContext;
            if (requestContext2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("requestContext");
                requestContext2 = null;
            }
            OAuthConfig authConfig = requestContext2.getAuthContainer().getConfig();

            RequestContext requestContext3 = this.requestContext;
            if (requestContext3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("requestContext");
            } else {
                requestContext = requestContext3;
            }
            Uri buildAuthorizeUrl = AuthUtilsKt.buildAuthorizeUrl(authConfig, extras, requestContext.getAuthContainer().getSettings().getAuthorizeOption());
            startActivityForResult(new Intent(Intent.ACTION_VIEW, buildAuthorizeUrl), 500);
        } else {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            Intrinsics.checkNotNullExpressionValue(customTabsIntent, "build(...)");
            Intent intent = customTabsIntent.intent;
            RequestContext requestContext4 = this.requestContext;
            if (requestContext4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("requestContext");
                requestContext4 = null;
            }
            OAuthConfig authConfig2 = requestContext4.getAuthContainer().getConfig();

            RequestContext requestContext5 = this.requestContext;
            if (requestContext5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("requestContext");
            } else {
                requestContext = requestContext5;
            }
            intent.setData(AuthUtilsKt.buildAuthorizeUrl(authConfig2, extras, requestContext.getAuthContainer().getSettings().getAuthorizeOption()));
            startActivityForResult(customTabsIntent.intent, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if no redirect has arrived a second later, the custom tab was closed
        h_2 timer = h_2.u(1L, TimeUnit.SECONDS);
        final class ResultTickHandler extends Lambda implements Function1 {
            public final void onTick(Long tick) {
                // Checked when the tick fires, not when the timer starts, so a redirect that lands
                // within the second wins and no close event is sent.
                if (LIDSAuthActivity.isAwaitingRedirect(LIDSAuthActivity.this)) {
                    // The event carries isLogoutRequest, i.e. true when the dismissed page was the
                    // sign-out page.
                    EventBus.INSTANCE.post(new CustomTabClosedEvent(LIDSAuthActivity.isLogoutRequested(LIDSAuthActivity.this)));
                    LIDSAuthActivity.finishActivity(LIDSAuthActivity.this);
                }
            }

            ResultTickHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                onTick((Long) p1);
                return Unit.INSTANCE;
            }
        }
        Function1 resultHandler = new ResultTickHandler();
        // Stored so closeActivity can dispose it; a second onActivityResult overwrites the
        // reference to the first timer.
        this.pendingSubscription = timer.q((value) -> {
            invokeResultHandler(resultHandler, value);
        });
    }

    private static final void invokeResultHandler(Function1 resultHandler, Object invoke) {
        Intrinsics.checkNotNullParameter(resultHandler, "$tmp0");
        resultHandler.invoke(invoke);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException when LIDSAuthManager.init has not run.
        RequestContext requestContextOrThrow = LIDSAuthManager.Companion.getRequestContextOrThrow();
        this.requestContext = requestContextOrThrow;
        if (requestContextOrThrow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("requestContext");
            requestContextOrThrow = null;
        }
        requireRequestContext(requestContextOrThrow);

        Bundle extras = getIntent().getExtras();
        Boolean logoutFlag = null;
        if (extras != null) {
            // Both launch methods in LIDSAuthManager put some extra, so extras is non-null for
            // them; an Intent with no extras at all fails at the checkNotNull below.
            logoutFlag = extras.getBoolean("isLogout", false);
        }
        Intrinsics.checkNotNull(logoutFlag);
        // Returning early here keeps the logout flow from also opening the authorize page.
        if (logoutFlag) {
            this.isLogoutRequest = true;
            handleLogout();
            return;
        }

        Bundle extras2 = getIntent().getExtras();
        // The HashMap from AuthParams, or null when login had no params; both cases open the
        // authorize page.
        Object obj = extras2 != null ? extras2.get("params") : null;
        Unit unit = null;
        if (((HashMap<String, String>) obj) != null) {
            launchAuthPage((HashMap<String, String>) obj);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            launchAuthPage(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared before anything else, so a pending close timer stays silent even when the
        // redirect carries no code.
        awaitingRedirect = false;
        String queryParameter = null;
        Uri data = intent != null ? intent.getData() : null;
        if (data != null) {
            // Only a "code" query parameter selects the token exchange; any other redirect, or an
            // Intent without data, closes the activity.
            queryParameter = data.getQueryParameter("code");
        }
        Unit unit = null;
        if (queryParameter != null) {
            exchangeAuthCode(queryParameter);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            if (this.isLogoutRequest) {
                // Only the logout flow posts an event here; a sign-in redirect without code closes
                // silently.
                EventBus.INSTANCE.post(new AuthErrorEvent(true, null));
            }
            closeActivity();
        }
    }

    /**
     * These static accessors give the local handler classes access to the activity's private state
     * and to closeActivity.
     */
    public static final void finishActivity(LIDSAuthActivity activity) {
        activity.closeActivity();
    }

    public static final boolean isAwaitingRedirect(LIDSAuthActivity activity) {
        return activity.awaitingRedirect;
    }

    public static final boolean isLogoutRequested(LIDSAuthActivity activity) {
        return activity.isLogoutRequest;
    }

    /**
     * Detects the browser package by asking PackageManager for it; NameNotFoundException means it
     * is absent.
     */
    private final boolean isChromeInstalled() {
        try {
            getPackageManager().getPackageInfo("com.android.chrome", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The checked Exception is thrown without wrapping via rethrowUnchecked.
     */
    private final void requireRequestContext(RequestContext requestContext) {
        try {
            if (requestContext == null) {
                throw new Exception("Request Context can not be null");
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * The generic cast rethrows any Throwable as is, with no throws clause needed.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
