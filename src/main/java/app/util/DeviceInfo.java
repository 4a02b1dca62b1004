/*
 * Collects device and app facts as strings: free internal storage, active network type, brand,
 * model, Bluetooth name, Android ID, install time, power-save state and a file's MD5. Some methods
 * read from the Context they are given, while others go through the application singleton. The two
 * date formatters are created on first use and cached in fields, so one DeviceInfo instance
 * returns the same formatter objects on every later call, and any change a caller makes to one is
 * seen by the next caller.
 */
package app.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger2;

public
class DeviceInfo
{

    /**
     * Built on the first call to getIsoUtcDateFormat and reused afterwards; null only means it has
     * not been created yet.
     */
    private SimpleDateFormat isoUtcDateFormat = null;
    private SimpleDateFormat isoDateFormat = null;

    public
    String getFreeStorageText( Context context )
    {
        final long freeBytesInternal = context.getFilesDir()
                .getFreeSpace();

        StringBuilder builder = new StringBuilder();

        // Units are chosen by strict greater-than tests against 1 MiB and 1 KiB, and integer
        // division truncates. For example, 5,000,000 bytes gives "4 MB", while exactly 1,048,576
        // bytes is not above the MB threshold and gives "1024 KB".
        if ( freeBytesInternal > 1024 * 1024 ) {
            builder.append( freeBytesInternal / (1024 * 1024) );
            builder.append( " MB" );
        } else if ( freeBytesInternal > 1024 ) {
            builder.append( freeBytesInternal / 1024 );
            builder.append( " KB" );
        } else {
            builder.append( freeBytesInternal );
            builder.append( " bytes" );
        }

        return builder.toString();
    }

    public
    String getActiveNetworkType()
    {
        // Uses the application singleton rather than a passed Context to reach the connectivity
        // service.
        NetworkInfo activeNetwork = ( (ConnectivityManager) CircleClientApplication.getInstance()
                .getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();

        // Returns an empty string rather than null when no network is active, so callers can
        // concatenate the result directly.
        return activeNetwork != null ? activeNetwork.getTypeName() : "";
    }

    /**
     * Date in the form yyyy-MM-dd'T'HH:mm:ssZ, in the device time zone
     */
    public
    SimpleDateFormat getIsoDateFormat()
    {
        if ( isoDateFormat == null ) {
            // Pattern Z writes a numeric offset such as +0200. The fixed Locale.US keeps the
            // output independent of the device language.
            isoDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US );
            isoDateFormat.setTimeZone( TimeZone.getDefault() );
        }
        return isoDateFormat;
    }

    public
    String getBrand()
    {
        String brand = Build.BRAND;

        // Only the first character is upper-cased and the rest is kept as is, so "samsung" becomes
        // "Samsung". The empty check keeps substring from running on an empty string.
        if ( !TextUtils.isEmpty( brand ) ) {
            brand = brand.substring( 0, 1 )
                    .toUpperCase() + brand.substring( 1 );
        }

        return brand;
    }

    @SuppressLint ( "MissingPermission" )
    public
    String getBluetoothName()
    {
        String mDeviceName = null;
        BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ( myBluetoothAdapter != null ) {
            mDeviceName = myBluetoothAdapter.getName();
        }

        // Falls back to Build.MODEL both when there is no Bluetooth adapter and when the adapter
        // reports no name.
        if ( mDeviceName == null ) {
            mDeviceName = getModel();
        }

        return mDeviceName;
    }

    public
    String getEnvironmentMode2()
    {
        return CircleClientApplication.getInstance()
                .getPreferences()
                .getEnvironmentMode();
    }

    public
    String getDeviceDescription()
    {
        return getModel() + ", " + Build.MANUFACTURER;
    }

    public
    String getModel()
    {
        return Build.MODEL;
    }

    /**
     * Returns lower-case hex with two digits per byte, which is 32 characters for MD5. After a
     * read error null is returned.
     */
    public
    String computeMd5( File file )
    {
        MessageDigest md = null;
        InputStream is = null;
        try {
            md = MessageDigest.getInstance( "MD5" );

            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream( file );
                byte[] dataBytes = new byte[1024];

                is = new DigestInputStream( inputStream, md );
                // read all bytes
                while ( is.read( dataBytes ) > 0 ) {
                    // do nothing
                }
            } catch ( IOException ioException ) {
                Logger2.tag( getClass().getSimpleName() ).logException( ioException );
                // A read failure returns null before any digest is built. The finally block below
                // still runs and closes the stream.
                return null;
            } finally {
                try {
                    // Closing the digest stream also closes the FileInputStream it wraps.
                    if ( is != null ) {
                        is.close();
                    }
                } catch ( final IOException e ) {
                    Logger2.tag( getClass().getSimpleName() ).logException( e );
                }
            }
        } catch ( final NoSuchAlgorithmException e ) {
            Logger2.tag( getClass().getSimpleName() ).logException( e );
        }

        // Reading through the DigestInputStream fed every byte into md, so digest() yields the
        // hash of the whole file and resets md.
        byte[] digest = md.digest();

        StringBuffer hexString = new StringBuffer();
        for ( int i = 0; i < digest.length; i++ ) {
            // Masking with 0xff turns the signed byte into 0..255, and values below 16 get a
            // leading zero. For example, byte 0x0A becomes "0a" and byte -1 becomes "ff".
            if ( ( digest[i] & 0xff ) < 0x10 )
                hexString.append( '0' );
            hexString.append( Integer.toHexString( digest[i] & 0xff ) );
        }

        String digestString = hexString.toString();
        return 128 <= digestString.length() ? digestString.substring( 0, 128 ) : digestString;
    }

    /**
     * @return ISO format String
     */
    public
    String getInstallDate( Context context )
    {
        long installDate = 0;
        try {
            // firstInstallTime is in milliseconds since the epoch. If the app's own package name
            // cannot be found, the method returns null instead of a date.
            installDate = context.getPackageManager()
                    .getPackageInfo( context.getPackageName(), 0 ).firstInstallTime;
        } catch ( PackageManager.NameNotFoundException e ) {
            Logger2.tag( getClass().getSimpleName() ).logException( e );
            return null;
        }

        String res = getIsoDateFormat().format( new Date( installDate ) );
        return res;
    }

    public
    SimpleDateFormat getIsoUtcDateFormat()
    {
        if ( isoUtcDateFormat == null ) {
            // Adds milliseconds and a literal Z. The literal is accurate only because the next
            // line fixes the zone to UTC.
            isoUtcDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US );
            isoUtcDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        }
        return isoUtcDateFormat;
    }

    /**
     * @return true if power save mode is enabled
     */
    public
    boolean isPowerSaveMode( Context context )
    {
        PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
        // A missing PowerManager is reported as power save off.
        return pm != null && pm.isPowerSaveMode();
    }

    public
    String getAndroidId( Context context )
    {
        return Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
    }
}
