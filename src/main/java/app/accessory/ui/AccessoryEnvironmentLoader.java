/*
 * Loads everything an accessory screen needs into one AccessoryEnvironment, one request at a time:
 * token refresh, accessory list, accessory config, plan, media map, then activities. Each result
 * comes in through the shared listener and is stored on the environment. It then calls nextStep(),
 * which works out from the stored data which request comes next and sends it. Failures either end
 * the load through an EnvironmentCallback method or, through onRequestError(), restart from the
 * first missing piece. start() must be called before any request goes out, and the loaded, empty,
 * not-found and auth outcomes call resetState().
 */
package app.accessory.ui;

import android.content.Context;

import app.event.AccessoryQuery;
import app.event.AccountQuery;
import app.event.ActivityQuery;
import app.event.EventPayload;
import app.event.MediaMapQuery;
import app.event.PlanQuery;
import app.event.QueryClient;
import app.util.CircleTimeZones;
import app.util.DateTimeParser;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.domain.model.AccessoryEnvironment;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.activity.GeneralActivitiesParameters;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import java.util.List;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AccessoryEnvironmentLoader {

    /**
     * Eight constants, used by start() as the retry budget. onRequestError() decrements before it
     * checks, so seven failures restart the load and the eighth reaches onError().
     */
    private static final int stepCount = Step.values().length;
    /**
     * Names the request now in flight. The listener drops results while it is NOT_STARTED or
     * CANCELLED, and nextStep() does nothing while it is null or CANCELLED.
     */
    private Step step;
    private int retriesLeft;
    /**
     * Set when the token refresh finishes and never cleared here. Until it is true, nextStep()
     * requests the token. A NoAuth failure after it ends the load as auth required instead of
     * being retried.
     */
    private boolean tokenRefreshed;
    /**
     * Set after the first activities response lacks activityId. The retry then goes out with empty
     * filters, and a second miss marks the particular activity as failed instead of retrying
     * again.
     */
    private boolean activityFallback;

    /**
     * All five are built together in createRequests(). accessoryListRequest serves both the list
     * call and the config call; accessoryRequest asks for the plan, planRequest for the media map
     * and mediaMapRequest for the activities.
     */
    private AccessoryQuery accessoryListRequest;
    private PlanQuery accessoryRequest;
    private MediaMapQuery planRequest;
    private ActivityQuery mediaMapRequest;
    private AccountQuery tokenRefreshRequest;

    private Context context;
    private String accessoryId;
    private String activityId;

    /**
     * The same instance is passed to every request and removed from every query in
     * cancelRequests(), so it must stay a single object.
     */
    private final QueryClient.ResultListener listener = new QueryClient.ResultListener() {
        @Override
        public void onActionReceived(EventPayload payload) {
            Logger2.tag(getClass().getSimpleName()).info("on: " + step + "x" + payload.getType());

            // Results that arrive after cancel() or after a finished load are ignored, because
            // resetState() leaves the step at NOT_STARTED.
            if (step == Step.CANCELLED || step == Step.NOT_STARTED) {
                return;
            }

            switch (payload.getType()) {
                // A 404 ends the load as not found; any other failure goes to onRequestError().
                case GET_ACCESSORY_CONFIG_FAIL:
                    LogiError error = payload.getLogiError();
                    if (error != null && error.getHttpCode() == 404) {
                        onAccessoryNotFound();
                        return;
                    }
                    onRequestError(error);
                    return;

                case GET_ACCESSORY_PLAN_FAIL:
                    // No usable plan: continue with the default one.
                    applyPlan(AccessoryPlanSettings.createDefault(accessoryId));
                    break;

                case GET_ACCESSORIES_LIST_FAIL:
                case GET_MEDIA_MAP_FAIL:
                case GET_ACTIVITIES_FAIL:
                    error = payload.getLogiError();
                    // Matches either InvalidAccessoryId or BadAccessoryId. NoAuth ends the load as
                    // auth required only once a token refresh has finished; any other failure goes
                    // through the retry path.
                    if (error != null && error == LogiError.InvalidAccessoryId || error == LogiError.BadAccessoryId) {
                        onAccessoryNotFound();
                    } else if (error != null && error == LogiError.NoAuth && tokenRefreshed) {
                        onAuthFailed();
                    } else {
                        onRequestError(payload.getLogiError());
                    }
                    return;

                case ON_REFRESH_TOKEN_FINISH:
                    // Recorded before onTokenRefreshed() so that nextStep() moves past the refresh
                    // instead of requesting it again.
                    tokenRefreshed = true;
                    onTokenRefreshed();
                    return;

                case GET_ACCESSORIES_LIST_SUCCESS:
                    onAccessoryList(payload.getAccessories());
                    return;

                case GET_ACCESSORY_CONFIG_SUCCESS:
                    onAccessory(payload.getAccessory());
                    return;

                case GET_ACCESSORY_PLAN_SUCCESS:
                    applyPlan(payload.getAccessoryPlan());
                    return;

                case GET_MEDIA_MAP_SUCCESS:
                    onMediaMap(payload.getMediaMap());
                    return;

                case GET_ACTIVITIES_SUCCESS:
                    onActivities(payload.getActivities());
                    return;
            }

        }
    };
    /**
     * Kept across restarts, so data that is already loaded is not fetched again by a retry.
     */
    private AccessoryEnvironment environment;
    private ActivityFilters filters;
    private EnvironmentCallback callback;

    public AccessoryEnvironmentLoader(
            Context context,
            String accessoryId,
            String activityId,
            ActivityFilters filters,
            EnvironmentCallback callback
    ) {
        this.context = context;
        this.accessoryId = accessoryId;
        this.activityId = activityId;
        this.filters = filters;
        this.callback = callback;
        environment = new AccessoryEnvironment();

        environment.setActivityId(activityId);
    }

    /**
     * A null or empty accessory list ends the load through onEmpty() rather than as not found.
     */
    private void handleEmptyAccessoryList() {
        if (callback != null) {
            callback.onEmpty();
        }
        resetState();
    }

    private void applyPlan(AccessoryPlanSettings plan) {
        // A plan the validator rejects is replaced by this accessory's default, so the steps after
        // it read a plan either way.
        if (!new AccessoryPlanSettings.Validator().isValid(plan)) {
            Logger2.tag(getClass().getSimpleName()).error("Plan was received but validation failed, default was created. Received: " +
                    (plan != null ? plan.toString() : null));
            plan = AccessoryPlanSettings.createDefault(accessoryId);
        }
        environment.setPlan(plan);
        nextStep();
    }

    private void onTokenRefreshed() {
        if (callback != null) {
            callback.onRefreshed();
        }
        nextStep();
    }

    /**
     * Ends a run. It detaches the listener and drops the callback, so no later path reports again,
     * and it parks the step at NOT_STARTED, where the listener ignores stray results.
     */
    private void resetState() {
        cancelRequests();
        callback = null;
        step = Step.NOT_STARTED;
    }

    private void cancelRequests() {
        // The five queries are only ever created together, so checking one of them covers all
        // five.
        if (accessoryListRequest != null) {
            accessoryListRequest.removeListener(listener);
            accessoryRequest.removeListener(listener);
            planRequest.removeListener(listener);
            mediaMapRequest.removeListener(listener);
            tokenRefreshRequest.removeListener(listener);
        }

        accessoryListRequest = null;
        accessoryRequest = null;
        planRequest = null;
        mediaMapRequest = null;
        tokenRefreshRequest = null;
    }

    /**
     * Used for retries. The MEDIA_MAP_PENDING value only holds when everything through the media
     * map is loaded; otherwise nextStep() replaces it from the stored data. Example: a failed
     * media map request leaves the media map null, so nextStep() derives PLAN_PENDING and asks for
     * the media map again, keeping the token, list, accessory and plan.
     */
    private void restart() {
        cancelRequests();
        createRequests();
        step = Step.MEDIA_MAP_PENDING;
        nextStep();
    }

    private void createRequests() {
        accessoryListRequest = new AccessoryQuery(context);
        accessoryRequest = new PlanQuery(context);
        planRequest = new MediaMapQuery(context);
        mediaMapRequest = new ActivityQuery(context);
        tokenRefreshRequest = new AccountQuery(context);
    }

    // Derives the step from the data loaded so far, then requests the next piece.
    private void nextStep() {
        Logger2.tag(getClass().getSimpleName()).info("nextStep: %s", step);
        if (step == null || step == Step.CANCELLED) {
            Logger2.tag(getClass().getSimpleName())
                    .error("Environment use case was cancelled or wasn't started: " + step);
            return;
        }

        // Each derived value means the previous piece is loaded and names the request to send
        // next, and the chain is checked from the first piece onward. When everything through the
        // media map is present, the step is left as set: MEDIA_MAP_PENDING then reloads activities
        // and PARTICULAR_ACTIVITY_PENDING finishes.
        if (!tokenRefreshed) {
            step = Step.NOT_STARTED;
        } else if (environment.getAccessoryList() == null) {
            step = Step.TOKEN_REFRESH_PENDING;
        } else if (environment.getAccessory() == null) {
            step = Step.ACCESSORY_LIST_PENDING;
        } else if (environment.getPlan() == null) {
            step = Step.ACCESSORY_PENDING;
        } else if (environment.getMediaMap() == null) {
            step = Step.PLAN_PENDING;
        }

        // The step is advanced before its request is sent. In the NOT_STARTED case this matters,
        // because the listener would drop any result delivered while the step still read
        // NOT_STARTED.
        switch (step) {
            case NOT_STARTED:
                step = Step.TOKEN_REFRESH_PENDING;
                tokenRefreshRequest.refreshToken(listener);
                break;

            case TOKEN_REFRESH_PENDING:
                step = Step.ACCESSORY_LIST_PENDING;
                accessoryListRequest.getAccessories(listener);
                break;

            case ACCESSORY_LIST_PENDING:
                step = Step.ACCESSORY_PENDING;
                accessoryListRequest.getAccessoryConfig(accessoryId, listener);
                break;

            case ACCESSORY_PENDING:
                step = Step.PLAN_PENDING;
                accessoryRequest.getPlanForAccessory(environment.getAccessory(), listener);
                break;

            case PLAN_PENDING:
                step = Step.MEDIA_MAP_PENDING;
                planRequest.getMediaMap(accessoryId, listener);
                break;

            case MEDIA_MAP_PENDING:
                step = Step.PARTICULAR_ACTIVITY_PENDING;

                String activityId_ = this.activityId;
                GeneralActivities activities = new GeneralActivities();
                // The live activity's id is used when no activityId was given, and also when
                // activityId does not parse as a date-time.
                String fallBackActivityId = activities.getLive().getId();

                DateTimeParser timeParser = new DateTimeParser();
                // The activity id is parsed as the start time for the activities query.
                DateTime startTime = timeParser.parseDateTime(activityId_ != null ? activityId_ : fallBackActivityId);
                if (startTime == null) {
                    startTime = timeParser.parseDateTime(fallBackActivityId);
                }

                GeneralActivitiesParameters parameters = new GeneralActivitiesParameters();
                parameters.accessoryId = accessoryId;
                parameters.mediaMap = environment.getMediaMap();
                // The premium flag, rolling view and plan features come from the plan's static
                // settings; applyPlan() has set the plan before this step is reached.
                parameters.isPremium = environment.getPlan().getEntitySettings().staticSettings.isPremiumPlan();
                parameters.rollingFileView = environment.getPlan().getEntitySettings().staticSettings.getRollingFileView();
                parameters.planFeatures = environment.getPlan().getEntitySettings().staticSettings.getPlanFeatures();
                // The fallback retry drops the caller's filters.
                parameters.filters = activityFallback ? new ActivityFilters() : filters;

                // Times are read in the accessory's own time zone.
                DateTimeZone timeZone = DateTimeZone.forTimeZone(CircleTimeZones.forAccessory(environment.getAccessory()));
                mediaMapRequest.getActivities(
                        parameters, startTime, timeZone, activities, listener
                );
                break;

            case PARTICULAR_ACTIVITY_PENDING:
                onLoadComplete();
                break;
        }
    }

    private void notifyAccessoryLoaded() {
        if (callback != null) {
            callback.onAccessory(environment.getAccessory());
        }
    }

    private void onAccessoryList(List<Accessory> list) {
        environment.setAccessoryList(list);

        // The list is stored even when it is empty. After that, the requested accessoryId must
        // appear in it; a missing id, including a null accessoryId, ends the load as not found and
        // passes the list along.
        if (list == null || list.isEmpty()) {
            handleEmptyAccessoryList();
            return;
        }

        boolean nonRegistered = true;
        for (Accessory accessory : list) {
            if (accessory.accessoryId.equals(accessoryId)) {
                nonRegistered = false;
                break;
            }
        }

        if (nonRegistered) {
            onAccessoryNotFound();
        } else {
            environment.setAccessoryList(list);
            nextStep();
        }
    }

    /**
     * The caller learns about the accessory before its plan and media map load.
     */
    private void onAccessory(Accessory accessory) {
        environment.setAccessory(accessory);
        notifyAccessoryLoaded();
        nextStep();
    }

    private void onAccessoryNotFound() {
        if (callback != null) {
            // The list may still be null here if the list request itself failed with an accessory
            // id error.
            callback.onAccessories(environment.getAccessoryList());
        }
        resetState();
    }

    /**
     * Example with activityId set: the first response lacks it, so those activities are stored,
     * activityFallback is set and the step goes back to MEDIA_MAP_PENDING for a retry with empty
     * filters. If the retry contains the activity, onFiltersApplied() reports the cleared filters
     * and the new activities replace the old ones. Otherwise the first activities stay and the
     * environment is flagged as failed.
     */
    private void onActivities(GeneralActivities activities) {
        if (activityId == null) {
            environment.setActivities(activities);
            nextStep();
            return;
        }

        boolean activityLoaded = activities.getById(activityId) != null;
        if (!activityLoaded) {
            if (!activityFallback) {
                environment.setActivities(activities);
                activityFallback = true;
                step = Step.MEDIA_MAP_PENDING;
                nextStep();
            } else {
                environment.setParticularActivityLoadingFailed(true);
                nextStep();
            }
        } else {
            if (activityFallback && callback != null) {
                callback.onFiltersApplied(accessoryId, new ActivityFilters());
            }
            environment.setActivities(activities);
            nextStep();
        }
    }

    /**
     * A retry restarts from the first missing piece. ClientUpdateRequired is never retried and
     * goes straight to onError().
     */
    private void onRequestError(LogiError error) {
        retriesLeft--;
        if (retriesLeft > 0 && LogiError.ClientUpdateRequired != error) {
            restart();
        } else {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    private void onLoadComplete() {
        if (callback != null) {
            callback.onLoaded(environment);
        }
        resetState();
    }

    private void onAuthFailed() {
        if (callback != null) {
            callback.onAuthRequired();
        }
        resetState();
    }

    private void onMediaMap(AccessoryMediaMap mediaMap) {
        environment.setMediaMap(mediaMap);
        nextStep();
    }

    /**
     * CANCELLED is set after resetState() so that the listener and nextStep() both stop.
     */
    public void cancel() {
        resetState();
        step = Step.CANCELLED;
    }

    /**
     * Resets the retry budget and recreates the queries. The first nextStep() requests a token
     * unless a refresh has already finished.
     */
    public void start() {
        retriesLeft = stepCount;
        createRequests();
        step = Step.NOT_STARTED;
        nextStep();
    }

    /**
     * Ordered as the load proceeds; the number of constants also sets the retry budget.
     */
    enum Step {
        CANCELLED,
        NOT_STARTED,
        TOKEN_REFRESH_PENDING,
        ACCESSORY_LIST_PENDING,
        ACCESSORY_PENDING,
        PLAN_PENDING,
        MEDIA_MAP_PENDING,
        PARTICULAR_ACTIVITY_PENDING
    }

    /**
     * onAccessory and onRefreshed report progress while the load continues. onError,
     * onAccessories, onEmpty, onAuthRequired and onLoaded end it; onAccessories means the
     * requested accessory was not found. onFiltersApplied reports that the activity was found only
     * after the filters were dropped.
     */
    public interface EnvironmentCallback {
        void onError(LogiError error);

        void onAccessories(List<Accessory> accessories);

        void onAccessory(Accessory accessory);

        void onEmpty();

        void onAuthRequired();

        void onFiltersApplied(String accessoryId, ActivityFilters filters);

        void onLoaded(AccessoryEnvironment environment);

        void onRefreshed();
    }
}
