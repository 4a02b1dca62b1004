/*
 * Static factories that build a notifications configuration result in a given Status. The two
 * loading variants differ in whether a known configuration is kept during the load. Since the
 * value is set, isComplete is already true for loadingInstance(value).
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

public class NotificationsConfigResult extends LiveDataResult<NotificationsConfiguration> {

    public static NotificationsConfigResult loadingInstance() {
        NotificationsConfigResult config = new NotificationsConfigResult();
        config.loadingStatus();
        return config;
    }

    public static NotificationsConfigResult successInstance(NotificationsConfiguration notifications) {
        NotificationsConfigResult config = new NotificationsConfigResult();
        config.successStatus();
        config.set(notifications);
        return config;
    }

    /**
     * Gives the same state as a new result: NONE, no value and no error.
     */
    public static NotificationsConfigResult resetInstance() {
        NotificationsConfigResult config = new NotificationsConfigResult();
        config.resetStatus();
        return config;
    }

    public static NotificationsConfigResult loadingInstance(NotificationsConfiguration value) {
        NotificationsConfigResult config = new NotificationsConfigResult();
        config.set(value);
        config.loadingStatus();
        return config;
    }

    /**
     * Marks FAIL and keeps the passed configuration, which may be the last good one, next to the
     * error.
     */
    public static NotificationsConfigResult errorInstance(LogiError e, NotificationsConfiguration value) {
        NotificationsConfigResult config = new NotificationsConfigResult();
        config.failStatus();
        config.withError(e);
        config.withValue(value);
        return config;
    }
}
