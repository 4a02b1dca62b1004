/*
 * Bound Android service that keeps the plan settings and a daily media map for one current
 * accessory. It caches both in preference caches keyed by accessory id and reports results to a
 * single listener. Clients bind, take the service from the binder, set a listener, then call
 * onAccessoryUpdated whenever accessory data changes. That call decides whether to drop cached
 * state, fetch settings, and schedule a media map refresh at the next local midnight and daily
 * after that. A settings response, or a failure that falls back to the default plan, then triggers
 * a media map fetch.
 */
package com.garnelix.circle.domain.model.plan;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.data.network.mediamap.MediaMapManager;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.data.network.settings.SettingsManager;
import com.garnelix.circle.data.network.settings.model.EntitySettings;

import app.logging.LoggingService;

import app.util.CircleTimeZones;

import app.cache.PreferenceCache;
import app.cache.CacheKey;

import logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PlanSettingsService extends LoggingService implements LogiErrorCallback {
    private static final String TAG = PlanSettingsService.class.getSimpleName();

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms between repeated media map refreshes.
     */
    private static final long MEDIA_MAP_UPDATE_INTERVAL = 86400000; // once a day

    IBinder binder = new PlanSettingsBinder();
    private PlanSettingsUpdateListener listener;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the service. It only
     * ever carries the daily refresh runnable, so removeCallbacksAndMessages(null) stops exactly
     * that chain.
     */
    private Handler handler = new Handler();
    /**
     * Set on the first onAccessoryUpdated call that finds the plan unchanged and never reset here,
     * not even in onUnbind. Later unchanged calls only send onExpiredTimeUpdated.
     */
    private boolean isStarted;
    /**
     * Keyed by MEDIAMAP_REQ or SETTINGS_REQ, so put replaces the earlier entry and at most one
     * request of each kind is tracked for cancelling.
     */
    private Map<String, CancelableRequest> requests = new HashMap<>();

    private static final String MEDIAMAP_REQ = "MEDIAMAP_REQ";
    private static final String SETTINGS_REQ = "SETTINGS_REQ";

    private SettingsManager settingsManager = CircleClientApplication.getInstance().getSettingsManager();
    private MediaMapManager mediaMapManager = CircleClientApplication.getInstance().getMediaMapManager();

    /**
     * Starts as an empty string rather than null, so the equals checks on this.accessoryId do not
     * throw before the first update; setAccessoryId may still set it to null.
     */
    private String accessoryId = "";
    private AccessoryPlanSettings planSettings;
    private AccessoryMediaMap mediaMap;

    PreferenceCache<AccessoryPlanSettings> planSettingsRepository = new PreferenceCache<>(AccessoryPlanSettings.class, CacheKey.ACCESSORY_PLAN_SETTINGS);
    PreferenceCache<AccessoryMediaMap> mediaMapRepository = new PreferenceCache<>(AccessoryMediaMap.class, CacheKey.ACCESSORY_MEDIA_MAP);

    /**
     * Clears the map after cancelling, so the next put starts from an empty set of tracked
     * requests.
     */
    private void cancelRequests() {
        for (CancelableRequest request : requests.values()) {
            request.cancel();
        }
        requests.clear();
    }

    /**
     * The map counts as current only if it is loaded, non-empty and has an entry for today in tz.
     * A map loaded yesterday with no entry for today returns false and forces a reload.
     */
    private boolean isMediaMapActual(DateTimeZone tz) {
        if (mediaMap == null) {
            return false;
        }

        if (mediaMap.values().isEmpty()) {
            return false;
        }

        DateTime now = new DateTime().withZone(tz);
        return mediaMap.getByDay(now, tz) != null;
    }

    private void notifyAboutFail() {
        if (listener != null) listener.onFail();
    }

    private void notifyMediaMapReady() {
        if (listener != null) {
            listener.onMediaMapRetrieved(accessoryId, getMediaMap());
        }
    }

    private void notifyPlanReady() {
        if (listener != null) {
            listener.onSettingsRetrieved(accessoryId, getPlanSettings());
        }
    }

    /**
     * Removes any pending refresh first so only one chain runs. The delay is the time to the next
     * midnight in the zone: at 22:30 local it is 1.5 h, which is 5,400,000 ms.
     * TimeZone.getTimeZone falls back to GMT for an unknown id.
     */
    private void scheduleMediaMapUpdate(String timezone) {
        handler.removeCallbacksAndMessages(null);

        DateTimeZone tz = DateTimeZone.forTimeZone(TimeZone.getTimeZone(timezone));
        long current = DateTime.now(tz).getMillis();
        long startOfNextDay = DateTime.now(tz).withTimeAtStartOfDay().plusDays(1).getMillis();
        assignNextMediaInfoUpdate(startOfNextDay - current);
    }

    /**
     * Does nothing while no plan settings exist, cached or fetched. Cancels the previous media map
     * request so only the newest one is tracked; errors go to this service's onError.
     */
    private void updateAccessoryMediaInfo() {
        if (getPlanSettings() == null) return;

        if (requests.get(MEDIAMAP_REQ) != null) {
            requests.get(MEDIAMAP_REQ).cancel();
        }
        requests.put(MEDIAMAP_REQ, mediaMapManager.getAccessoryMediaMap(
                accessoryId, LogiResultUtils.getLogiResultSafeCb(new MediaMapRetrieveCallback(accessoryId), PlanSettingsService.this, PlanSettingsService.this)));
    }

    /**
     * Callers cancel all requests first, so this entry is normally the only settings request
     * tracked.
     */
    private void updateAccessorySettings(String planId, DateTime planLastUpdate) {
        CancelableRequest request = settingsManager.getAccessorySettings(
                accessoryId, LogiResultUtils.getLogiResultSafeCb(new SettingsRetrieveCallback(accessoryId, planId, planLastUpdate),
                        PlanSettingsService.this));
        requests.put(SETTINGS_REQ, request);
    }

    /**
     * An empty media list is the fallback whenever nothing is cached. Being static, it needs no
     * bound instance.
     */
    public static AccessoryMediaMap getDefaultMediaMap() {
        AccessoryMediaMap map = new AccessoryMediaMap();
        map.media = new ArrayList<>();
        return map;
    }

    /**
     * Any accessory other than the current one gets a fresh default map, which is not stored.
     */
    public AccessoryMediaMap getMediaMap(String accessoryId) {
        return this.accessoryId != null && this.accessoryId.equals(accessoryId)
                ? getMediaMap() : getDefaultMediaMap();
    }

    /**
     * Lookup goes from memory to cache to default. The default is also written to the cache under
     * the current id, so later calls find it.
     */
    public AccessoryMediaMap getMediaMap() {
        if (mediaMap == null) {
            mediaMap = mediaMapRepository.get(accessoryId);
        }
        if (mediaMap == null) {
            setMediaMap(getDefaultMediaMap());
        }
        return mediaMap;
    }

    /**
     * A cache hit is stored in memory and written back to the cache. A miss leaves planSettings
     * null, so each call reads the cache again.
     */
    public AccessoryPlanSettings getPlanSettings() {
        if (accessoryId == null) {
            Logger.withTag(getClass().getSimpleName()).log("PlanSettings was requested but accessoryId is null");
            return null;
        }

        if (planSettings == null) {
            setPlanSettings(planSettingsRepository.get(accessoryId));
        }

        return planSettings;
    }

    /**
     * Once getPlanSettings returns non-null, this.accessoryId is known to be non-null, so equals
     * cannot throw here.
     */
    public EntitySettings getSettings(String accessoryId) {
        return getPlanSettings() != null && this.accessoryId.equals(accessoryId)
                ? getPlanSettings().getEntitySettings() : null;
    }

    /**
     * This guard is shared by the next three checks: a different accessory or missing static
     * settings yields false.
     */
    public boolean isCustomMibeVelEnabled(String accessoryId) {
        if (getPlanSettings() != null && this.accessoryId.equals(accessoryId)
                && getPlanSettings().getEntitySettings() != null
                && getPlanSettings().getEntitySettings().staticSettings != null) {
            return getPlanSettings().getEntitySettings().staticSettings.isCustomMibeVel();
        } else {
            return false;
        }
    }

    public boolean isPlanPaid(String accessoryId) {
        if (getPlanSettings() != null && this.accessoryId.equals(accessoryId)
                && getPlanSettings().getEntitySettings() != null
                && getPlanSettings().getEntitySettings().staticSettings != null) {
            return getPlanSettings().getEntitySettings().staticSettings.isPaidPlan();
        } else {
            return false;
        }
    }

    /**
     * Unlike the other flags, the fallback here is true, so unknown or missing settings are
     * treated as a trial plan.
     */
    public boolean isPlanTrial(String accessoryId) {
        if (getPlanSettings() != null && this.accessoryId.equals(accessoryId)
                && getPlanSettings().getEntitySettings() != null
                && getPlanSettings().getEntitySettings().staticSettings != null) {
            return getPlanSettings().getEntitySettings().staticSettings.isTrialPlan();
        } else {
            return true;
        }
    }

    public boolean isSmartAlertsAvailable(String accessoryId) {
        if (getPlanSettings() != null && this.accessoryId.equals(accessoryId)
                && getPlanSettings().getEntitySettings() != null
                && getPlanSettings().getEntitySettings().staticSettings != null) {
            return getPlanSettings().getEntitySettings().staticSettings.isAdvancedNotificationFilters();
        } else {
            return false;
        }
    }

    public void onAccessoryUpdated(Accessory accessory) {
        // The zone id comes from the accessory, which keeps media map freshness and midnight
        // scheduling in the accessory's local time.
        String timezone = CircleTimeZones.getTimeZoneId(accessory);
        onAccessoryUpdated(accessory, timezone);
    }

    public void onAccessoryUpdated(Accessory accessory, String timezone) {
        // DateTimeZone.forID throws IllegalArgumentException for an unrecognised zone id.
        DateTimeZone tz = DateTimeZone.forID(timezone);
        boolean sameAccessory = accessory.accessoryId.equals(accessoryId);
        // A reload happens when the accessory differs or when today's media map entry is missing
        // in the accessory's zone.
        boolean reloadMediaMap = !sameAccessory || !isMediaMapActual(tz);

        if (reloadMediaMap) {
            // The id is switched before setPlanSettings(null), so the null is written under the
            // new id before getPlanSettings reads the cache back below.
            accessoryId = accessory.accessoryId;
            setPlanSettings(null);
            mediaMap = null;
        }

        boolean isPlanChanged = new AccessoryPlanSettings.Validator()
                .isPlanChanged(getPlanSettings(), accessory.planId, accessory.planLastUpdate);

        // The plan differs from the accessory's plan id or last update. Pending requests are
        // cancelled and settings are refetched. The midnight chain is restarted only on a reload,
        // so an unchanged, current map keeps its existing schedule.
        if (isPlanChanged) {
            cancelRequests();

            if (reloadMediaMap) {
                scheduleMediaMapUpdate(timezone);
            }

            updateAccessorySettings(accessory.planId, accessory.planLastUpdate);
        } else if (!isStarted) {
            isStarted = true;
            notifyPlanReady();
            notifyMediaMapReady();
        } else if (listener != null) {
            listener.onExpiredTimeUpdated();
        }
    }

    public interface PlanSettingsUpdateListener {
        void onSettingsRetrieved(String accessoryId, AccessoryPlanSettings settings);
        void onMediaMapRetrieved(String accessoryId, AccessoryMediaMap mediaMap);
        void onFail();
        void onExpiredTimeUpdated();
    }

    /**
     * This writes under the current accessoryId, so the id must be set before storing a map.
     */
    public void setMediaMap(AccessoryMediaMap mediaMap) {
        this.mediaMap = mediaMap;
        mediaMapRepository.put(accessoryId, mediaMap);

    }

    public void setPlanSettings(AccessoryPlanSettings planSettings) {
        this.planSettings = planSettings;

        // With no accessory id there is no cache key, so only the in-memory value changes.
        if (accessoryId != null) {
            planSettingsRepository.put(accessoryId, planSettings);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding cancels requests, stops the daily refresh and drops the listener, so no
        // callbacks reach a departed client.
        cancelRequests();
        handler.removeCallbacksAndMessages(null);
        listener = null;
        return super.onUnbind(intent);
    }

    private void assignNextMediaInfoUpdate(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                assignNextMediaInfoUpdate(MEDIA_MAP_UPDATE_INTERVAL);
                updateAccessoryMediaInfo();
            }
        }, delay);
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public void setListener(PlanSettingsUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onError(LogiError e) {
        notifyAboutFail();
        return true;
    }

    public class PlanSettingsBinder extends Binder {
        public PlanSettingsService getService() {
            return PlanSettingsService.this;
        }
    }

    private class MediaMapRetrieveCallback implements SuccessCallback<AccessoryMediaMap> {

        String accessoryId;

        MediaMapRetrieveCallback(String accessoryId) {
            this.accessoryId = accessoryId;
        }

        @Override
        public void onSuccess(AccessoryMediaMap response) {
            setMediaMap(response);
            notifyMediaMapReady();
        }
    }

    private class SettingsRetrieveCallback implements LogiResultCallback<EntitySettings> {

        private String accessoryId;
        private String planId;
        private DateTime planLastUpdate;

        SettingsRetrieveCallback(String accessoryId, String planId, DateTime planLastUpdate) {
            this.planId = planId;
            this.planLastUpdate = planLastUpdate;
            this.accessoryId = accessoryId;
        }

        @Override
        public boolean onError(LogiError e) {
            Logger.withTag(getClass().getSimpleName()).log("onFailure during accessory settings request happened with error: " + e.getLogMessage() + ", so default plan will be assigned");

            setPlanSettings(AccessoryPlanSettings.createDefault(accessoryId));
            updateAccessoryMediaInfo();

            return PlanSettingsService.this.onError(e);
        }

        @Override
        public void onSuccess(EntitySettings response) {
            // The captured plan id and last update are used rather than the service's current
            // values, so the stored settings match the request that was made.
            AccessoryPlanSettings newSettings = new AccessoryPlanSettings(accessoryId, planId, planLastUpdate, response);
            AccessoryPlanSettings.Validator validator = new AccessoryPlanSettings.Validator();

            // invalid settings fall back to the default plan
            if (!validator.isValid(newSettings)) {
                newSettings = AccessoryPlanSettings.createDefault(accessoryId);
            }

            setPlanSettings(newSettings);
            notifyPlanReady();

            // The media map fetch runs only after the settings are stored, because it returns
            // early while plan settings are null.
            updateAccessoryMediaInfo();
        }
    }
}
