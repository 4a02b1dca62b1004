/*
 * Static file helpers for the app's private files directory and public external storage. They read
 * streams and files into text, copy raw resources into private storage, save a stream to a file,
 * Base64-encode a file and filter text into a file name. Failures are handled in two ways: some
 * methods throw a generic Exception, while saveStreamToFile and encodeFileToBase64 log the problem
 * and return null. closeQuietly is the shared close helper on the error paths.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import logging.Logger2;

public
class FileUtils
{
    /**
     * Set of characters that are allowed inside the file name
     */
    public final static Set< Character > ALLOWED_CHARS = new HashSet<>( Arrays.asList(
            '-',
            '_'
    ) );
    private static String TAG = FileUtils.class.getSimpleName();

    public static
    String replaceSlashesWithSpaces( String str )
    {
        // replaceAll takes a regex, but a lone slash has no special meaning in one, so every slash
        // is replaced: "a/b/c" becomes "a b c".
        return str.replaceAll( "/", " " );
    }

    public static
    String readStreamToString( InputStream stream ) throws Exception
    {
        // Bytes are decoded with the platform default charset. readLine strips each line
        // terminator and the loop appends "\n", so "a\r\nb" comes back as "a\nb\n", with a
        // trailing newline even when the input had none. Closing the reader also closes the
        // caller's stream.
        BufferedReader reader = new BufferedReader( new InputStreamReader( stream ) );

        StringBuilder sb = new StringBuilder();

        String line;
        while ( (line = reader.readLine()) != null ) {
            sb.append( line )
                    .append( "\n" );
        }

        reader.close();

        return sb.toString();
    }

    public static
    String copyRawResourceToFile( final Context context, final int resourceId, final String filePath )
            throws Exception
    {
        final String resourceFullName = context.getFilesDir() + "/" + filePath;
        final File resourceFile = new File( context.getFilesDir(), filePath );
        // An existing file is deleted first, so the resource content fully replaces it.
        if ( resourceFile.exists() ) {
            resourceFile.delete();
        }

        writeResourceToFile(context, resourceId, resourceFile);
        // The returned path is built from the files directory and filePath exactly as given.
        return resourceFullName;
    }

    private static
    void writeResourceToFile( final Context context, final int resourceId, final File file )
            throws Exception
    {
        InputStream resourceInputStream = context.getResources().openRawResource( resourceId );

        // Read the resource content to a buffer
        byte[] buffer;
        try {
            // The buffer is sized from available() and filled with a single read call.
            buffer = new byte[resourceInputStream.available()];
            resourceInputStream.read( buffer );
        } catch ( IOException t ) {
            throw new Exception( "Failed to read " + resourceId + " from resources" );
        }
        try {
            resourceInputStream.close();
        } catch ( IOException e ) {
            Logger2.tag( TAG ).logMessage( "Failed to close input stream for resource " + file.getName() );
        }

        // Write the certificate buffer to the file
        FileOutputStream fileOutputStream = null;
        try {
            // openFileOutput takes only the name part of the file and writes it inside the app's
            // files directory in private mode.
            fileOutputStream = context.openFileOutput( file.getName(), Context.MODE_PRIVATE );
            fileOutputStream.write( buffer );
            fileOutputStream.flush();
        } catch ( FileNotFoundException e ) {
            throw new Exception( "Failed to create file for certificate " + file.getName() );
        } catch ( IOException e ) {
            // Only the write-failure path closes the stream here; on success it is closed below,
            // with its own close error logged.
            closeQuietly( fileOutputStream );
            throw new Exception( "Failed to write to file " + file.getName() );
        }
        try {
            fileOutputStream.close();
        } catch ( IOException e ) {
            Logger2.tag( TAG ).logMessage( "Failed to close file " + file.getName() );
        }
    }

    public static
    File getOrCreateExternalDirectory( final String publicDirectoryName, final String dirName, final boolean create )
    {
        final File dir = new File( Environment.getExternalStoragePublicDirectory( publicDirectoryName ), dirName );

        // mkdir creates only the last directory level, so this returns null when the parent
        // directory is missing or creation fails.
        if ( !dir.exists() && !dir.mkdir() ) {
            return null;
        }

        return dir;
    }

    public static
    String encodeFileToBase64( File file )
    {
        String base64String = null;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream( file );
            //temp byte array to store the file data
            byte[] bytes = new byte[(int) file.length()];
            fileInputStream.read( bytes );  //read file into bytes[]

            base64String = Base64.encodeToString( bytes, Base64.DEFAULT );
        } catch ( FileNotFoundException e ) {
            Logger2.tag( TAG ).logMessage( "Cannot encode File : FileNotFoundException " + e.getMessage() );
        } catch ( IOException e ) {
            Logger2.tag( TAG ).logMessage( "Cannot encode File To Base64 Error: " + e.getMessage() );
        } finally {
            closeQuietly( fileInputStream );
        }

        return base64String;
    }

    static
    String filterAllowedChars( String s )
    {
        StringBuilder builder = new StringBuilder();

        // Keeps only characters that pass isAllowedChar, and trim then removes leading and
        // trailing spaces. For example, "my photo (1).jpg" becomes "my photo 1jpg".
        for ( char ch : s.toCharArray() ) {
            if ( isAllowedChar( ch ) ) {
                builder.append( ch );
            }
        }

        return builder.toString().trim();
    }

    public static
    String sanitizeFileName( String fileName )
    {
        fileName = filterAllowedChars( fileName );
        // Caps the filtered name at 127 characters. Shorter names pass through unchanged, and an
        // input with no allowed characters yields an empty string.
        return fileName.substring( 0, Math.min( fileName.length(), 127 ) );
    }

    public static
    String readFileAsString( String pathToFile ) throws Exception
    {
        File file = new File( pathToFile );

        FileInputStream fis = new FileInputStream( file );
        String filecontent = FileUtils.readStreamToString( fis );
        fis.close();
        return filecontent;
    }

    public static File saveStreamToFile(Context context, InputStream stream, String fileName) {
        // Writes into the files directory under fileName, overwriting any existing file. The input
        // stream is left open for the caller to close.
        File file = new File(context.getFilesDir() + File.separator + fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger2.tag("FileUtils").logException(e);
            return null;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] bytes = new byte[4096];
            int readBytes;
            // Copies in 4096-byte chunks until read reports the end of the stream.
            while ((readBytes = stream.read(bytes)) > 0) {
                bos.write(bytes, 0, readBytes);
            }
            bos.flush();
            // Closing the buffered stream also closes fos.
            bos.close();
        } catch (IOException e) {
            Logger2.tag("FileUtils").logException(e);
            closeQuietly(fos);
            return null;
        }
        return file;
    }

    public static
    void closeQuietly( final Closeable closeable )
    {
        // Accepts null so error paths can call it before a stream was opened. Any failure while
        // closing is swallowed.
        if ( closeable == null ) {
            return;
        }
        try {
            closeable.close();
        } catch ( IOException ignored ) {
        }
    }

    /**
     * Character is allowed inside the file name if it is a letter, digit, a space or from the allowed set
     * of chars
     */
    static
    boolean isAllowedChar( char ch )
    {
        // isSpaceChar accepts Unicode space separators as well as the ASCII space, and
        // isLetterOrDigit accepts non-Latin letters and digits.
        return
                Character.isLetterOrDigit( ch ) ||
                        Character.isSpaceChar( ch ) ||
                        ALLOWED_CHARS.contains( ch );
    }
}
