/*
 * Keeps, for one accessory at a time, an in-memory table of viewed event ids with their UTC start
 * times, mirrored to a JSON file named after the accessory id in the app's database directory.
 * initDBForAccessory must come first: it resets the table and starts a background loader that
 * reads the file, drops entries older than the given number of days, merges them under the shared
 * lock and then calls the listener on the main thread. markAsViewed and markAsNotViewed change the
 * table at once and start a storer thread that rewrites the whole file, but only once loading has
 * finished and only if the accessory has not changed since.
 */
package com.garnelix.circle.domain.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;

import com.google.gson.reflect.TypeToken;
import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.domain.model.activity.EventActivity;

import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ViewedEventsDB {

    private static final String TAG = ViewedEventsDB.class.getSimpleName();
    private static final String FILE_PATTERN = "%s.db";
    /**
     * Static, so every instance shares one lock; it guards the table swap, the loaded flag and the
     * loader reference between the caller, loader and storer threads.
     */
    private static final Object lockObject = new Object();
    /**
     * Becomes true in onPostExecute just before the listener is called, and a later
     * initDBForAccessory does not set it back to false.
     */
    private boolean isInitialized = false;
    /**
     * False from each initDBForAccessory until the current loader has merged the file; storers
     * write nothing while it is false, so the empty new table never overwrites the stored file.
     */
    private boolean mLoaded = false;
    private DBLoader mDBLoader;
    private Hashtable<String, ViewedEvent> mViewedEventsTable;
    private ViewedEventsDBListener mListener;
    private String mAccessoryId;

    /**
     * AsyncTask.cancel(true) may interrupt the loader thread; once cancelled, onPostExecute is
     * skipped, so the listener is not called and isInitialized is not set.
     */
    public synchronized void cancel() {
        if (mDBLoader != null) {
            mDBLoader.cancel(true);
        }
    }

    /**
     * The table, loaded flag and loader are replaced together under the lock, so a loader still
     * running for an earlier call sees mDBLoader changed and leaves the new table alone. The new
     * loader runs on the shared AsyncTask thread pool with the accessory id as its only parameter.
     */
    public void initDBForAccessory(String accessoryId, ViewedEventsDBListener listener, int daysCountToStore) {
        mAccessoryId = accessoryId;
        mListener = listener;
        synchronized (lockObject) {
            // Marks made between here and the end of loading stay in this table, because the
            // loader merges stored entries into it instead of replacing it.
            mViewedEventsTable = new Hashtable<String, ViewedEvent>();
            mLoaded = false;
            mDBLoader = new DBLoader(daysCountToStore);
        }
        mDBLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAccessoryId);
    }

    public void markAsNotViewed(String accessoryId, EventActivity eventActivity) {
        // Calls for any accessory other than the one last initialised are ignored; mAccessoryId is
        // null before any init, so equals then returns false, while a null accessoryId argument
        // throws.
        if (accessoryId.equals(mAccessoryId)) {
            if (mViewedEventsTable != null) {
                mViewedEventsTable.remove(eventActivity.getId());
                // Each change starts its own storer; storers queue on the lock, and each one
                // writes the table as it stands when it gets the lock.
                Thread thread = new DBStorer(mAccessoryId);
                thread.start();
            }
        }
    }

    public void markAsViewed(String accessoryId, EventActivity eventActivity) {
        if (accessoryId.equals(mAccessoryId)) {
            // The event is flagged as played whenever the accessory matches, even before any table
            // exists and nothing is stored.
            eventActivity.setPlayed(true);
            if (mViewedEventsTable != null) {
                // An id already in the table is skipped, so marking the same event twice causes no
                // second write.
                if (!wasViewed(eventActivity.getId())) {
                    // Stored in UTC so the file holds a single zone whatever zone the event's
                    // DateTime carried.
                    ViewedEvent viewedEvent = new ViewedEvent(eventActivity.getId(), eventActivity.getDateTime().withZone(DateTimeZone.UTC));
                    mViewedEventsTable.put(eventActivity.getId(), viewedEvent);
                    Thread thread = new DBStorer(mAccessoryId);
                    thread.start();
                }
            }
        }
    }

    /**
     * Reads the live table without the shared lock; before any init it answers false, and after
     * init it already includes marks made before the load finished.
     */
    public boolean wasViewed(String id) {
        boolean result = false;
        if (mViewedEventsTable != null) {
            result = mViewedEventsTable.containsKey(id);
        }
        return result;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public interface ViewedEventsDBListener {
        void initFinished();
    }

    /**
     * Writes a snapshot of the table as JSON over the accessory's file; it runs as its own thread
     * after each mark, or directly on the loader thread after loading.
     */
    class DBStorer extends Thread {

        private String accessoryId;

        public DBStorer(String accessoryId) {
            this.accessoryId = accessoryId;
        }

        @Override
        public void run() {
            File dbDir = CircleClientApplication.getInstance().getDbDir();
            File dbFile = new File(dbDir, String.format(FILE_PATTERN, accessoryId));
            synchronized (lockObject) {
                // Skips the write if the accessory changed after this storer was created, so one
                // accessory's table never ends up in another's file.
                // Also skips it until the stored file has been loaded.
                if (mLoaded && mAccessoryId.equals(accessoryId)) {
                    try {
                        // The UTC converter makes DateTime fields round-trip as ISO strings that
                        // DBLoader parses back with the same converter.
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(new TypeToken<DateTime>() {
                        }.getType(), new UTCStorageDateTimeConverter());
                        // Hashtable.clone copies the map but not the ViewedEvent objects inside
                        // it, so later puts and removes on the live table do not reach the map
                        // being serialized.
                        String json = builder.create().toJson(mViewedEventsTable.clone());
                        // FileOutputStream truncates an existing file, so each write replaces the
                        // whole stored table.
                        FileOutputStream fos = new FileOutputStream(dbFile);
                        OutputStreamWriter writer = new OutputStreamWriter(fos);
                        writer.write(json);
                        writer.close();
                    } catch (IOException e) {
                        // A failed save is only logged; the in-memory table keeps the change, and
                        // the next storer writes the whole table again.
                        Logger2.tag(getClass().getSimpleName()).error("Cannot save Viewed events DB: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Loads the file for one accessory off the main thread and merges it into the current table;
     * onPostExecute then reports completion on the main thread.
     */
    class DBLoader extends AsyncTask<String, Void, Void> {

        /**
         * Age limit in days; an entry whose start lies before now minus this many days is dropped
         * on load.
         */
        private int daysCount;

        DBLoader(int daysCount) {
            this.daysCount = daysCount;
        }

        @Override
        protected Void doInBackground(String... params) {
            //noinspection UnnecessaryLocalVariable
            String accessoryId = params[0];
            File dbDir = CircleClientApplication.getInstance().getDbDir();
            File dbFile = new File(dbDir, String.format(FILE_PATTERN, accessoryId));
            Hashtable<String, ViewedEvent> loadedTable = null;
            // A missing file leaves loadedTable null, and the table is still marked as loaded
            // below.
            if (dbFile.exists()) {
                try {
                    String dbAsString = app.util.FileUtils.readFileAsString(dbFile.getPath());
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(new TypeToken<DateTime>() {
                    }.getType(), new UTCStorageDateTimeConverter());
                    Type type = new TypeToken<Hashtable<String, ViewedEvent>>() {
                    }.getType();
                    // Gson returns null for an empty file, which makes the keySet call below
                    // throw; the catch turns that, a read error or a parse error into a log line.
                    loadedTable = builder.create().fromJson(dbAsString, type);

                    //clear old records
                    List<String> idsToDelete = new ArrayList<>();
                    for (String key : loadedTable.keySet()) {
                        ViewedEvent entity = loadedTable.get(key);
                        // With daysCount 7 at noon UTC on day 10, an event that started before
                        // noon on day 3 is dropped, while one at noon or later is kept, since
                        // isBefore is strict.
                        if (entity.eventStartDate.withZone(DateTimeZone.UTC).isBefore(DateTime.now().withZone(DateTimeZone.UTC).minusDays(daysCount))) {
                            idsToDelete.add(key);
                        }
                    }
                    for (String key : idsToDelete) {
                        loadedTable.remove(key);
                    }
                } catch (Exception e) {
                    Logger2.tag(getClass().getSimpleName()).error("Cannot load Viewed events DB: " + e.getMessage());
                }
            }
            boolean hasPending = false;
            synchronized (lockObject) {
                // Only the loader created by the latest initDBForAccessory merges; a superseded
                // loader leaves the newer accessory's table and flag untouched.
                if (mDBLoader == this) {
                    // A non-empty table here holds marks made before loading finished, which
                    // storers skipped while mLoaded was false, so they must be written now.
                    hasPending = !mViewedEventsTable.isEmpty();
                    if (loadedTable != null) {
                        // Stored entries overwrite pending ones that have the same id.
                        mViewedEventsTable.putAll(loadedTable);
                    }
                    mLoaded = true;
                }
            }
            if (hasPending) {
                // run() is called directly, so the write happens on this loader thread before
                // onPostExecute; it writes only if mAccessoryId still equals this accessory id.
                new DBStorer(accessoryId).run();
            }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void aVoid) {
            isInitialized = true;
            mListener.initFinished();
        }
    }

    /**
     * Stored record for one viewed event; the id repeats the table key, and the start date is what
     * load-time pruning checks.
     */
    class ViewedEvent {
        public ViewedEvent(String id, DateTime date) {
            eventId = id;
            eventStartDate = date;
        }

        @SerializedName("eventId")
        private String eventId;

        @SerializedName("eventStartDate")
        private DateTime eventStartDate;
    }

    /**
     * Prints DateTime as an ISO-8601 string with milliseconds in UTC and parses it back the same
     * way; an empty string reads back as null.
     */
    class UTCStorageDateTimeConverter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
        /**
         * The UTC zone on the formatter prints every value with a UTC offset and converts parsed
         * values into UTC, whatever offset the text carries.
         */
        final DateTimeFormatter DATE_TIME_FORMATTER = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC);

        public UTCStorageDateTimeConverter() {
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            //noinspection UnnecessaryLocalVariable
            DateTime dateTime = json.getAsString().length() == 0 ? null : DATE_TIME_FORMATTER.parseDateTime(json.getAsString());
            return dateTime;
        }

        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            //noinspection UnnecessaryLocalVariable
            JsonPrimitive result = new JsonPrimitive(src == null ? "" : DATE_TIME_FORMATTER.print(src));
            return result;
        }
    }
}
