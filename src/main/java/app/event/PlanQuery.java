/*
 * Supplies an accessory's plan settings. It answers from a preference cache while the cached entry
 * still matches the accessory; otherwise it sends a GET_ACCESSORY_PLAN request to
 * PlanQueryService.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.data.inner_services.query_service.PlanQueryService;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.cache.CacheKey;

import app.cache.PreferenceCache;

public class PlanQuery extends QueryClient {

    PreferenceCache<AccessoryPlanSettings> planSettingsCache =
        new PreferenceCache<>(AccessoryPlanSettings.class, CacheKey.ACCESSORY_PLAN_SETTINGS);

    public PlanQuery(Context context) {
        super(context);
    }

    @Override
    public Class getServiceClass() {
        return PlanQueryService.class;
    }

    public void getPlanForAccessory(Accessory accessory, ResultListener listener) {
        // A hit needs the accessory id, the plan id and the plan last-update to all be equal. For
        // example, a cached entry whose last-update differs from the accessory's is ignored, and
        // the plan is fetched again.
        AccessoryPlanSettings planSettings = planSettingsCache.get(accessory.accessoryId);
        if(planSettings != null) {
            boolean isSameAccessory = accessory.accessoryId.equals(planSettings.getAccessoryId());
            boolean isSamePlan = accessory.planId.equals(planSettings.getPlanId());
            boolean isSameLastUpdated = accessory.planLastUpdate.equals(planSettings.getPlanLastUpdated());
            if(isSameAccessory && isSamePlan && isSameLastUpdated) {
                // A hit is answered at once on the caller's thread with a
                // GET_ACCESSORY_PLAN_SUCCESS payload; no request is registered, so no service bind
                // happens for it.
                listener.onActionReceived(EventPayload.builder().setType(EventType.GET_ACCESSORY_PLAN_SUCCESS).put(EventPayload.PayloadKey.ACCESSORY_PLAN, planSettings).build());
                return;
            }
        }
        fetchAccessoryPlan(accessory, listener);
    }

    /**
     * Always goes to the service, carrying the plan id and last-update along with the accessory
     * id.
     */
    public void fetchAccessoryPlan(Accessory accessory, ResultListener listener) {
        execute(EventRequest.builder()
            .setType(EventType.GET_ACCESSORY_PLAN)
            .setListener(listener)
            .setAccessoryId(accessory.accessoryId)
            .setPlanId(accessory.planId)
            .setPlanLastUpdate(accessory.planLastUpdate)
            .build());
    }
}
