/*
 * Holds the current accessory list and a map from accessory id to plan settings, and answers
 * lookups and paid-plan checks against them. Both plan-settings updates clear the map and keep
 * only entries whose id matches an accessory in the list at that moment. The accessory list must
 * therefore be set with updateAccessories first. Replacing the accessory list does not prune the
 * map.
 */
package com.garnelix.circle.domain.model.plan;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.settings.model.ExtendedEntitySettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

/**
 * Contains the account accessories and their plan settings.
 */
public class AccountAccessories {

    private static final String ENTITY_TYPE_NAME = "accessory";

    private List<Accessory> accessories;

    /**
     * Plan settings keyed by accessory id.
     */
    private Map<String, AccessoryPlanSettings> planSettings;


    public AccountAccessories() {
        accessories = new ArrayList<>();
        planSettings = new HashMap<>();
    }

    /**
     * Finds device in list by accessoryId.
     *
     * @param accessoryId accessoryId.
     * @return device, or null if not found.
     */
    public Accessory getAccessory(String accessoryId) {
        // Linear scan where the first match wins. Each accessory in the list must have a non-null
        // accessoryId.
        for (Accessory accessory : accessories) {
            if (accessory.accessoryId.equals(accessoryId)) {
                return accessory;
            }
        }
        return null;
    }

    public boolean hasPaidPlan(String accessoryId) {
        AccessoryPlanSettings settings = planSettings.get(accessoryId);
        // True only for a plan that is paid and not a trial. A stored settings object must carry
        // non-null entity and static settings for these calls.
        return settings != null
                && settings.getEntitySettings().staticSettings.isPaidPlan()
                && !settings.getEntitySettings().staticSettings.isTrialPlan();
    }

    public void updateAccessories(List<Accessory> list) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up here
        // too.
        accessories = list;
        for (Accessory accessory : accessories) {
            Logger2.tag(getClass().getSimpleName()).info("updateAccessories id %s isConn %s mode %s md %s model %s fwv %s plan %s ",
                    accessory.accessoryId, accessory.isConnected(),
                    accessory.configuration.getStreamingMode(), accessory.configuration.getPrivacyMode(),
                    accessory.isComet(), accessory.configuration.getFirmwareVersion(), accessory.planId);
        }
    }

    /**
     * @param planSettings List, could be null ! If so, no change.
     */
    public void updateAccessoriesPlanSettings(List<AccessoryPlanSettings> planSettings) {
        if (planSettings == null) {
            return;
        }
        //Apply accessory id filter
        this.planSettings.clear();
        // When two entries share an accessory id, the later one in the list replaces the earlier.
        for (AccessoryPlanSettings settings : planSettings) {
            if (getAccessory(settings.getAccessoryId()) != null) {
                this.planSettings.put(settings.getAccessoryId(), settings);
            }
        }
    }

    public void updatePlanSettings(List<ExtendedEntitySettings> extendedEntitySettingsList) {
        // extendedEntitySettingsList must be non-null here; there is no null guard as in
        // updateAccessoriesPlanSettings.
        this.planSettings.clear();

        for (ExtendedEntitySettings entitySettings : extendedEntitySettingsList) {
            if (entitySettings.entityType.equals(ENTITY_TYPE_NAME)) {
                Accessory accessory = getAccessory(entitySettings.entityId);
                if (accessory != null) {
                    // Plan id and last-update time come from the matching Accessory, while the
                    // settings object is the entity settings entry itself.
                    AccessoryPlanSettings accessoryPlanSettings = new AccessoryPlanSettings(
                            entitySettings.entityId,
                            accessory.planId,
                            accessory.planLastUpdate,
                            entitySettings);
                    Logger2.tag(getClass().getSimpleName()).info("updatePlanSettings entityId %s planId %s ", entitySettings.entityId,
                            accessory.planId);
                    planSettings.put(accessoryPlanSettings.getAccessoryId(), accessoryPlanSettings);
                }
            }
        }
    }

    public List<Accessory> getAccessoriesList() {
        return accessories;
    }

    public AccessoryPlanSettings getPlanSettings(String accessoryId) {
        return planSettings.get(accessoryId);
    }

    public List<AccessoryPlanSettings> getPlanSettingsList() {
        // Returns a new list on each call, in the map's unspecified order; changing it does not
        // touch the map.
        return new ArrayList<>(planSettings.values());
    }
}
