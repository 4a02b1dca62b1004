/*
 * Mutable holder that gathers an accessory, the accessory list, plan settings, activities, a media
 * map and a selected activity id, plus a flag for a failed single-activity load. It has no logic:
 * each getter returns the same reference its setter last stored, and every field starts as null or
 * false. The fields are package-private, so code in this package can also assign them directly,
 * bypassing the setters.
 */
package com.garnelix.circle.domain.model;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import java.util.List;

public class AccessoryEnvironment {

    /**
     * The fields are read and written without synchronization, so an instance shared between
     * threads needs locking by its users.
     */
    Accessory accessory;
    List<Accessory> accessoryList;
    AccessoryPlanSettings settings;
    GeneralActivities activities;
    AccessoryMediaMap mediaMap;
    String activityId;
    boolean isParticularActivityLoadingFailed;

    public Accessory getAccessory() {
        return accessory;
    }

    public List<Accessory> getAccessoryList() {
        return accessoryList;
    }

    public GeneralActivities getActivities() {
        return activities;
    }

    public String getActivityId() {
        return activityId;
    }

    public AccessoryMediaMap getMediaMap() {
        return mediaMap;
    }

    /**
     * Named getPlan and setPlan although the field is settings; both refer to the same
     * AccessoryPlanSettings.
     */
    public AccessoryPlanSettings getPlan() {
        return settings;
    }

    /**
     * False until setParticularActivityLoadingFailed(true) is called; nothing here clears it when
     * other fields change.
     */
    public boolean isParticularActivityLoadingFailed() {
        return isParticularActivityLoadingFailed;
    }

    public void setAccessory(Accessory accessory) {
        this.accessory = accessory;
    }

    public void setAccessoryList(List<Accessory> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setActivities(GeneralActivities activities) {
        this.activities = activities;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setMediaMap(AccessoryMediaMap mediaMap) {
        this.mediaMap = mediaMap;
    }

    public void setParticularActivityLoadingFailed(boolean particularActivityLoadingFailed) {
        isParticularActivityLoadingFailed = particularActivityLoadingFailed;
    }

    public void setPlan(AccessoryPlanSettings settings) {
        this.settings = settings;
    }
}
