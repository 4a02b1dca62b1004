/*
 * Persists one AuthResult in the app-private file "lids_auth_info". Saving serializes the result
 * to JSON through AuthStorageHelper, encrypts the UTF-8 bytes with AES, Base64-encodes the
 * ciphertext and writes that text. Loading reverses each step in the opposite order. The
 * constructor derives the key once, and both directions use it, so text written under one seed
 * reads back only while SeedProvider yields the same seed. Clearing goes to
 * AuthStorageHelper.clearDeferred, which deletes through EncryptedFileStoreKt under the same file
 * name.
 */
package auth2;

import android.content.Context;
import android.util.Base64;

import auth.AuthResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

import rx.Completion;
import rx.ResultSubject;

import seed.SeedProvider;

import streams.CloseableUtils;
import streams.StreamUtils;

public final class FileAuthStorage implements AuthStorage {
  private final Context context;
  private final SecretKeySpec key;

  public FileAuthStorage(Context _context) {
    context = _context;
    // getContext() reads the context field, so the context must be assigned before the key is
    // derived from its seed.
    key = createSecretKey();
  }

  private SecretKeySpec createSecretKey() {
    String secretKey = SeedProvider.from(getContext()).getSeed();
    try {
      Charset charset = StandardCharsets.UTF_8;
      byte[] bytes = secretKey.getBytes(charset);
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      bytes = sha.digest(bytes);
      // Keeps the first 16 of the 32 SHA-256 digest bytes, which gives a 128-bit AES key.
      byte[] _key = Arrays.copyOf(bytes, 16);
      return new SecretKeySpec(_key, "AES");
    }
    catch (NoSuchAlgorithmException e) {
      // The key field is then null, so cipher init in both save and load fails; save reports that
      // as false.
      return null;
    }
  }

  /**
   * Allows to load auth result from file storage
   *
   * @return The {@link ResultSubject} with {@link AuthResult} object inside.
   */
  @Override
  public ResultSubject<AuthResult> loadAuthResult() {
    // The decrypt-and-parse work sits in a callable passed to fromCallable, so any IO, cipher,
    // Base64 or JSON exception is thrown inside that callable rather than by this method.
    ResultSubject<AuthResult> fromCallable = ResultSubject
        .fromCallable(() -> loadAuthResultFromFile(FileAuthStorage.this));
    return fromCallable;
  }

  /**
   * Allows to save authResult to file storage
   *
   * @param authResult - {@link AuthResult} to save
   * @return The {@link ResultSubject} with boolean object inside.
   */
  @Override
  public ResultSubject<Boolean> saveAuthResult(AuthResult authResult) {
    // Unlike loading, every step here runs as soon as the method is called. Any exception from
    // serializing, encrypting or writing becomes a false result rather than an error.
    ResultSubject<Boolean> result;
    try {
      String authResultSerialized = serializeAuthResult(authResult);
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key);

      Charset charset = StandardCharsets.UTF_8;
      byte[] bytes = authResultSerialized.getBytes(charset);

      byte[] encryptedData = cipher.doFinal(bytes);
      // loadAuthResultFromFile decodes with the same Base64 flag; the two must match for the
      // stored text to decode.
      String encodedString = Base64.encodeToString(encryptedData, 2);
      writeAuthFile(encodedString);

      result = ResultSubject.just(true);
    }
    catch (Exception e) {
      result = ResultSubject.just(false);
    }
    return result;
  }

  @Override
  public Context getContext() {
    return this.context;
  }

  @Override
  public Completion getClearCompletable() {
    return AuthStorageHelper.clearDeferred(this);
  }

  public AuthResult parseAuthResult(String s) throws JSONException {
    return AuthStorageHelper.parseAuthResult(this, s);
  }

  public String serializeAuthResult(AuthResult authResult) throws JSONException {
    return AuthStorageHelper.serializeAuthResult(this, authResult);
  }

  /* Helper methods to load/save from file */
  private static AuthResult loadAuthResultFromFile(FileAuthStorage storage)
      throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
    // Mirrors saveAuthResult in reverse: file bytes to text, Base64 decode, AES decrypt with the
    // same key, UTF-8 text, then JSON parse.
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
    cipher.init(Cipher.DECRYPT_MODE, storage.key);
    byte[] encryptedBytes = storage.readAuthFile();
    Charset charset = StandardCharsets.UTF_8;
    String s = new String(encryptedBytes, charset);
    byte[] decodedBytes = Base64.decode(s, 2);
    byte[] decryptedData = cipher.doFinal(decodedBytes);
    Charset decodedCharset = StandardCharsets.UTF_8;
    return storage.parseAuthResult(new String(decryptedData, decodedCharset));
  }

  private byte[] readAuthFile() throws IOException {
    FileInputStream fileInputStream = getContext().openFileInput("lids_auth_info");
    byte[] bytes;
    try {
      // Closes the stream on both paths. On failure the thrown error is passed to closeFinally and
      // then rethrown; on success the stream is closed with null after the read.
      bytes = StreamUtils.readBytes(fileInputStream);
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseableUtils.closeFinally(fileInputStream, e);
      }
    }
    CloseableUtils.closeFinally(fileInputStream, null);
    return bytes;
  }

  private void writeAuthFile(String authResultSerialized) throws IOException {
    File authFile = new File(getContext().getFilesDir(), "lids_auth_info");
    // An existing file is deleted first; openFileOutput below then creates it in app-private mode.
    if (authFile.exists()) {
      authFile.delete();
    }

    FileOutputStream fileOutputStream = getContext().openFileOutput("lids_auth_info", Context.MODE_PRIVATE);
    try {
      Charset charset = StandardCharsets.UTF_8;
      byte[] bytes = authResultSerialized.getBytes(charset);
      fileOutputStream.write(bytes);
      fileOutputStream.flush();
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseableUtils.closeFinally(fileOutputStream, e);
      }
    }
    CloseableUtils.closeFinally(fileOutputStream, null);
  }
}
