/*
 * Helpers for an OAuth sign-in flow on Android: reading a bundled asset as text, building
 * authorize and sign-out URIs from an OAuthConfig, working with epoch-millisecond times, and
 * turning a map into JSON. Each time helper uses java.time on API 26 and above and Calendar below
 * it. The functions share no state, and futureTimeMillis yields the kind of value that millisUntil
 * and isExpired compare with the current time.
 */
package app.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import auth.AuthResult;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import oauth.OAuthConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthUtilsKt {
    public static final String readAssetText(Context context, String fileName) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Reads the whole asset as UTF-8 text. The reader is closed on both the success path and
        // the failure path, and closeFinally attaches any close error to the original exception as
        // a suppressed one.
        InputStream inputStreamOpen = context.getApplicationContext().getAssets().open(fileName);
        Intrinsics.checkNotNullExpressionValue(inputStreamOpen, "open(...)");
        Reader bufferedReaderInputStreamReader = new InputStreamReader(inputStreamOpen, Charsets.UTF_8);
        BufferedReader bufferedReader = (bufferedReaderInputStreamReader instanceof BufferedReader ? (BufferedReader) bufferedReaderInputStreamReader : new BufferedReader(bufferedReaderInputStreamReader, 8192));
        String text;
        try {
            text = TextStreamsKt.readText(bufferedReader);
        } catch (Throwable error) {
            CloseableKt.closeFinally(bufferedReader, error);
            throw error;
        }
        CloseableKt.closeFinally(bufferedReader, null);
        return text;
    }

    public static final Uri buildAuthorizeUrl(OAuthConfig oAuthConfig, HashMap<String, String> extraParams, String codeChallenge) {
        Intrinsics.checkNotNullParameter(oAuthConfig, "config");
        Intrinsics.checkNotNullParameter(codeChallenge, "codeChallenge");
        // Only the scheme and authority of the configured base URL are kept, so any path or query
        // it carries is dropped. Uri.Builder percent-encodes the parameter values.
        Uri uri = Uri.parse(oAuthConfig.getAuthorizeBaseUrl());
        Uri.Builder builderAppendQueryParameter = new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority()).appendQueryParameter("client_id", oAuthConfig.getClientId()).appendQueryParameter("response_type", "code").appendQueryParameter("redirect_uri", oAuthConfig.getRedirectUri());
        String scope = oAuthConfig.getScope();
        // A null or whitespace-only scope leaves the scope parameter out, rather than sending it
        // empty.
        if (!(scope == null || StringsKt.isBlank(scope))) {
            builderAppendQueryParameter.appendQueryParameter("scope", oAuthConfig.getScope());
        }
        // The method is fixed to S256, so codeChallenge must already be the S256 form of the
        // caller's code verifier.
        Uri.Builder builderAppendQueryParameter2 = builderAppendQueryParameter.appendQueryParameter("code_challenge_method", "S256").appendQueryParameter("code_challenge", codeChallenge);
        // Extra parameters go last. appendQueryParameter appends rather than replaces, so a key
        // that repeats one set above appears twice.
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                builderAppendQueryParameter2.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Uri uriBuild = builderAppendQueryParameter2.build();
        Intrinsics.checkNotNullExpressionValue(uriBuild, "build(...)");
        return uriBuild;
    }

    public static final Uri buildSignOutUrl(OAuthConfig oAuthConfig) {
        Intrinsics.checkNotNullParameter(oAuthConfig, "config");
        Uri uri = Uri.parse(oAuthConfig.getSignOutBaseUrl());
        // Only the scheme and authority come from the base URL, and the path is always
        // websso/signout.
        Uri uriBuild = new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority()).path("websso/signout").appendQueryParameter("client_id", oAuthConfig.getClientId()).appendQueryParameter("redirect_uri", oAuthConfig.getRedirectUri()).build();
        Intrinsics.checkNotNullExpressionValue(uriBuild, "build(...)");
        return uriBuild;
    }

    public static final long futureTimeMillis(long durationMillis) {
        // Returns now plus durationMillis as epoch milliseconds; for example, 3600000 gives a time
        // one hour ahead.
        if (Build.VERSION.SDK_INT >= 26) {
            return Instant.now().plus(durationMillis, ChronoUnit.MILLIS).toEpochMilli();
        }
        // Calendar fallback for devices without java.time
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, (int) durationMillis);
        return calendar.getTimeInMillis();
    }

    public static final long millisUntil(long timeMillis) {
        // The result is positive while timeMillis is still ahead and negative once it has passed;
        // for example, a time 5000 ms ahead yields about 5000.
        return timeMillis - (Build.VERSION.SDK_INT >= 26 ? Instant.now().toEpochMilli() : Calendar.getInstance().getTimeInMillis());
    }

    public static final boolean isExpired(AuthResult authResult) {
        boolean expired;
        Intrinsics.checkNotNullParameter(authResult, "<this>");
        // A token counts as expired only when now is strictly after the stored expiry, so an
        // expiry equal to the current millisecond is still valid.
        if (Build.VERSION.SDK_INT >= 26) {
            expired = Instant.now().isAfter(Instant.ofEpochMilli(authResult.getTokenExpireDate()));
        } else {
            Calendar calEpochMilli = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(authResult.getTokenExpireDate());
            Date time = calEpochMilli.getTime();
            Date time2 = calendar.getTime();
            expired = time.after(time2);
        }
        return expired;
    }

    public static final String toJsonString(HashMap<String, Object> hashMap) throws JSONException {
        Intrinsics.checkNotNullParameter(hashMap, "<this>");
        // Output order follows HashMap iteration. A null value leaves its key out, and a NaN or
        // infinite Number makes put throw JSONException.
        JSONObject jSONObject = new JSONObject();
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            jSONObject.put(entry.getKey(), entry.getValue());
        }
        String string = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
