package auth2;

import android.content.Context;

import auth.AuthResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Completion;
import rx.ResultSubject;

import app.auth.AuthUtilsKt;
import app.auth.EncryptedFileStoreKt;

/**
 * Storage contract for a single AuthResult. Load and save wrap the outcome in a ResultSubject, and
 * clearing is a Completion.
 */
public interface AuthStorage {

  Context getContext();

  /**
   * Allows to load auth result
   *
   * @return The {@link ResultSubject} with {@link AuthResult} object inside.
   */
  ResultSubject<AuthResult> loadAuthResult();

  /**
   * Allows to save authResult
   *
   * @param authResult - {@link AuthResult} to save
   * @return The {@link ResultSubject} with boolean object inside.
   */
  ResultSubject<Boolean> saveAuthResult(AuthResult authResult);

  Completion getClearCompletable();

  /**
   * saveAuthResult for TokenManager: emits whether the result was stored.
   */
  default qb.l_2<Boolean> save(AuthResult authResult) {
    return qb.l_2.e(() -> saveAuthResult(authResult));
  }

  /**
   * loadAuthResult for TokenManager: the stored result, or an error when none is stored.
   */
  default qb.l_2<AuthResult> load() {
    return qb.l_2.e(() -> loadAuthResult());
  }

  /**
   * getClearCompletable for TokenManager: deletes the stored result when subscribed.
   */
  default qb.b_2 clear() {
    return qb.b_2.f(() -> getClearCompletable());
  }

  final class AuthStorageHelper {

    /**
     * All four keys are required. getString and getLong throw JSONException when any key is
     * missing or has the wrong type.
     */
    public static AuthResult parseAuthResult(AuthStorage storage, String object) throws JSONException {
      JSONObject jsonObject = new JSONObject(object);

      String refreshToken =  jsonObject.getString("refresh_token");
      String accessToken =  jsonObject.getString("access_token");
      long tokenExpireDuration =  jsonObject.getLong("expires_in");
      long tokenExpireDate =  jsonObject.getLong("expires_date");
      return new AuthResult(refreshToken, accessToken, tokenExpireDuration, tokenExpireDate);
    }

    /**
     * These keys must match the ones parseAuthResult reads, or a saved result cannot be loaded
     * back.
     */
    public static String serializeAuthResult(AuthStorage storage, AuthResult authresult)
        throws JSONException {
      HashMap<String, Object> json = new HashMap<>();
      json.put("refresh_token", authresult.getRefreshToken());
      json.put("access_token", authresult.getAccessToken());
      json.put("expires_in", authresult.getTokenExpireDuration());
      json.put("expires_date", authresult.getTokenExpireDate());
      return AuthUtilsKt.toJsonString(json);
    }

    // Deletes the stored auth info once subscribed
    public static Completion clearDeferred(AuthStorage storage) {
      // The file is deleted on each subscription, not when this method is called. Both storages
      // keep their data under the name "lids_auth_info", so one clear covers either.
      Completion defer = Completion.defer(() -> {
        EncryptedFileStoreKt.deleteEncryptedFile(storage.getContext(), "lids_auth_info");
        return Completion.complete();
      });
      return defer;
    }
  }
}
