/*
 * Downloads event thumbnail images for one accessory on a background thread and caches them as
 * JPEG files in the app's thumbs directory. Callers set the accessory id and the events through
 * the chained setters before executing the task, because doInBackground reads both fields. For
 * each activity id a cached file younger than a day is reused. Otherwise the image is fetched with
 * the app's user agent and authentication headers and moved into place through a temp file.
 */
package app.util;

import android.os.AsyncTask;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.domain.model.activity.Event;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger2;

public
class ThumbnailDownloader extends AsyncTask< Void, Void, Void >
{
    /**
     * Built once, when the class loads, from the base URL at that moment. The two %s slots take
     * the accessory id and then the activity id.
     */
    private static final String IMAGE_URL_FORMAT = RestAdapterFactory.getUrl() + "/api/accessories/%s/activities/%s/image";

    private String  accessoryId;
    List< String > activityIds;
    private
    boolean             cancelled;

    private static
    void downloadImage( String imageUrl, String fileName ) throws IOException
    {
        URL url = new URL( imageUrl );
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestProperty( HttpHelper.getUserAgentHeaderName(),
                HttpHelper.getUserAgentHeaderValue() );
        connection.setRequestProperty( HttpHelper.getAuthenticationHeaderName(),
                HttpHelper.getAuthenticationHeaderValue() );
        // Any status other than 200 writes nothing and leaves an existing cached file in place.
        if ( connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
            InputStream cin = connection.getInputStream();
            // The body is written to fileName plus ".tmp" first, so the cached file is only
            // replaced after the whole body has been read.
            String tempFileName = fileName + ".tmp";
            File tempFile = new File( tempFileName );
            FileOutputStream fout = new FileOutputStream( tempFile );

            int datas;
            byte[] buf = new byte[4096];
            while ( ( datas = cin.read( buf ) ) != -1 ) {
                fout.write( buf, 0, datas );
            }
            fout.close();
            cin.close();

            // rename the temp file
            File file = new File( fileName );
            file.delete();
            file.setWritable( true );
            if ( !tempFile.renameTo( file ) ) {
                Logger2.tag( "ThumbnailDownloader" ).logMessage( "Failed to rename temp file" );
            }
        }

        connection.disconnect();
    }

    public static
    String getThumbnailPath( String accessoryId, String activityId )
    {
        File filesDir = CircleClientApplication.getInstance()
                .getThumbsDir();
        // The file name is the accessory id, an underscore, the activity id and ".jpg"; for
        // example, ids a1 and e7 give "a1_e7.jpg".
        File file = new File( filesDir, accessoryId + "_" + activityId + ".jpg" );

        return file.getPath();
    }

    @Override
    protected
    Void doInBackground( Void... params )
    {
        for ( String activityId: activityIds ) {
            // Cancellation is checked only between items, so a download already running is
            // finished.
            if ( cancelled ) {
                return null;
            }

            // Exceptions and Errors are caught per item, so one failed download does not stop the
            // rest.
            try {
                String thumbPath = getThumbnailPath( accessoryId, activityId );

                File file = new File( thumbPath );
                // 24*60*60*1000 is 86,400,000 ms, one day, which fits in an int. A file modified
                // 25 hours ago is fetched again, while one modified 23 hours ago is kept.
                if ( !file.exists() || ( new Date().getTime() - file.lastModified() >= 24 * 60 * 60 * 1000 ) ) {
                    downloadImage( buildImageUrl( accessoryId, activityId ), thumbPath );
                }
            } catch ( Exception | Error e ) {
                Logger2.tag( getClass().getSimpleName() ).logException( e );
            }
        }

        return null;
    }

    @Override
    protected
    void onCancelled( Void result )
    {
        super.onCancelled( result );
        cancelled = true;
    }

    public
    ThumbnailDownloader setActivityIds( List< Event > activities )
    {
        // Copies only the activity ids; the Event list itself is not kept.
        activityIds = new ArrayList<>( activities.size() );
        for ( Event activity: activities ) {
            activityIds.add( activity.getActivityId() );
        }

        return this;
    }

    private
    String buildImageUrl( String accessoryId, String activityId )
    {
        return String.format( IMAGE_URL_FORMAT, accessoryId, activityId );
    }

    public
    ThumbnailDownloader setAccessoryId( String accessoryId )
    {
        this.accessoryId = accessoryId;
        return this;
    }
}
