/*
 * Stores one AuthResult as a JSON string through EncryptedFileStoreKt under the name
 * "lids_auth_info". It uses the shared AuthStorageHelper for the JSON form and for clearing. Load
 * and save both wrap their work in ResultSubject.defer, so reading, parsing and writing run in the
 * supplied lambdas rather than when the methods are called.
 */
package auth2;

import android.content.Context;

import auth.AuthResult;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

import rx.Completion;
import rx.ResultSource;
import rx.ResultSubject;

import app.auth.EncryptedFileStoreKt;

public final class PrefsAuthStorage implements AuthStorage {
  private final Context context;

  public PrefsAuthStorage(Context context) {
    this.context = context;
  }

  /**
   * Allows to load auth result
   *
   * @return The {@link ResultSubject} with {@link AuthResult} object inside.
   */
  @Override
  public ResultSubject<AuthResult> loadAuthResult() {
    ResultSubject<AuthResult> defer = ResultSubject.defer(() -> loadAuthResultFromPrefs(PrefsAuthStorage.this));
    return defer;
  }

  /**
   * Allows to save authResult
   *
   * @param authResult - {@link AuthResult} to save
   * @return The {@link ResultSubject} with boolean object inside.
   */
  @Override
  public ResultSubject<Boolean> saveAuthResult(AuthResult authResult) {
    ResultSubject<Boolean> defer = ResultSubject.defer(() -> saveAuthResultToPrefs(PrefsAuthStorage.this, authResult));
    return defer;
  }

  @Override
  public Completion getClearCompletable() {
    return AuthStorageHelper.clearDeferred(this);
  }

  @Override
  public Context getContext() {
    return this.context;
  }

  public AuthResult parseAuthResult(String s) throws JSONException {
    return AuthStorageHelper.parseAuthResult(this, s);
  }

  public String serializeAuthResult(AuthResult authResult) throws JSONException {
    return AuthStorageHelper.serializeAuthResult(this, authResult);
  }

  private static ResultSource loadAuthResultFromPrefs(PrefsAuthStorage storage)
      throws JSONException {
    // The value stays null when readEncryptedFile returns null, which selects the "No Auth stored"
    // error below. A stored string that is not valid JSON makes parseAuthResult throw
    // JSONException instead.
    AuthResult authResult = null;

    String authResultString = EncryptedFileStoreKt.readEncryptedFile(storage.getContext(), "lids_auth_info");
    if (authResultString != null) {
      authResult = storage.parseAuthResult(authResultString);
    }

    return authResult != null
        ? ResultSubject.just(authResult)
        : ResultSubject.error(new Throwable("No Auth stored"));
  }

  private static ResultSource saveAuthResultToPrefs(PrefsAuthStorage storage, AuthResult authResult)
      throws IOException, GeneralSecurityException, JSONException {
    // Emits whatever writeEncryptedFile returns. Its IO, security and JSON exceptions are thrown
    // out of the lambda given to defer rather than turned into a value.
    return ResultSubject.just(EncryptedFileStoreKt
        .writeEncryptedFile(storage.getContext(), "lids_auth_info", storage.serializeAuthResult(authResult)));
  }
}
