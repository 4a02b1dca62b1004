/*
 * Stores UTF-8 text in app-private files encrypted with Jetpack Security's EncryptedFile, using
 * the master key alias from MasterKeys.getOrCreate with the AES256-GCM spec. writeEncryptedFile
 * replaces any existing file, readEncryptedFile decrypts it back or yields null, and
 * deleteEncryptedFile removes it. Reads and writes use the same key spec and the
 * AES256_GCM_HKDF_4KB scheme, and a file can be read back only while these match.
 */
package app.auth;

import android.content.Context;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKeys;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.GeneralSecurityException;

public final class EncryptedFileStoreKt {
    public static final String readEncryptedFile(Context context, String fileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // A missing file is reported as null before any key or file setup.
        if (!new File(context.getFilesDir(), fileName).exists()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        String text;
        try {
            // Key lookup, decryption and reading all sit inside this try, so a corrupt file, a
            // lost key or a file written under another scheme comes back as null rather than as an
            // exception.
            EncryptedFile encryptedFileBuild = new EncryptedFile.Builder(new File(context.getFilesDir(), fileName), context, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
            Intrinsics.checkNotNullExpressionValue(encryptedFileBuild, "build(...)");
            FileInputStream inputStreamOpenFileInput = encryptedFileBuild.openFileInput();
            Intrinsics.checkNotNullExpressionValue(inputStreamOpenFileInput, "openFileInput(...)");
            Reader bufferedReaderInputStreamReader = new InputStreamReader(inputStreamOpenFileInput, Charsets.UTF_8);
            if (bufferedReaderInputStreamReader instanceof BufferedReader) {
                bufferedReader = (BufferedReader) bufferedReaderInputStreamReader;
            } else {
                bufferedReader = new BufferedReader(bufferedReaderInputStreamReader, 8192);
            }
            text = TextStreamsKt.readText(bufferedReader);
        } catch (Exception e) {
            // unreadable or undecryptable file
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
            return null;
        } catch (Throwable error) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
            throw error;
        }
        // Reaching this point means readText succeeded, so bufferedReader is set. A close failure
        // here is ignored and the text is still returned.
        try {
            bufferedReader.close();
        } catch (Throwable ignored) {
        }
        return text;
    }

    public static final boolean writeEncryptedFile(Context context, String fileName, String content) throws IOException, GeneralSecurityException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(content, "content");
        // Getting the master key and building the EncryptedFile happen outside any try, so their
        // IOException or GeneralSecurityException reaches the caller instead of becoming false.
        String orCreate = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        Intrinsics.checkNotNullExpressionValue(orCreate, "getOrCreate(...)");
        File file = new File(context.getFilesDir(), fileName);
        // EncryptedFile refuses to open output over an existing file, so the old file is deleted
        // first and each write fully replaces it.
        if (file.exists()) {
            file.delete();
        }
        EncryptedFile encryptedFileBuild = new EncryptedFile.Builder(file, context, orCreate, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
        Intrinsics.checkNotNullExpressionValue(encryptedFileBuild, "build(...)");
        BufferedWriter bufferedWriter;
        try {
            FileOutputStream outputStreamOpenFileOutput = encryptedFileBuild.openFileOutput();
            Intrinsics.checkNotNullExpressionValue(outputStreamOpenFileOutput, "openFileOutput(...)");
            Writer bufferedWriterOutputStreamWriter = new OutputStreamWriter(outputStreamOpenFileOutput, Charsets.UTF_8);
            if (!(bufferedWriterOutputStreamWriter instanceof BufferedWriter)) {
                bufferedWriterOutputStreamWriter = new BufferedWriter(bufferedWriterOutputStreamWriter, 8192);
            }
            bufferedWriter = (BufferedWriter) bufferedWriterOutputStreamWriter;
        } catch (Throwable e) {
            return false;
        }
        try {
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (Throwable e) {
            // write failures are reported as false after closing the writer
            try {
                CloseableKt.closeFinally(bufferedWriter, e);
            } catch (Throwable ignored) {
            }
            return false;
        }
        // A failure while closing also yields false, so true means write, flush and close all
        // completed.
        try {
            CloseableKt.closeFinally(bufferedWriter, null);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static final void deleteEncryptedFile(Context context, String fileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // An absent file is a no-op, and the result of delete is not returned.
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
