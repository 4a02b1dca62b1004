package app.accessory;

import com.garnelix.circle.data.core.db.model.ActionIdTimestampResolver;

import app.mapper.ActionIdTimestampMapper;

/**
 * Remembers when each camera action (the action id the cloud returned for a sent change) was
 * first watched, so that watching it ends once the action is too old to still complete.
 */
public class ActionRepository {

    private final ActionIdTimestampMapper mapper;
    private final ActionIdTimestampResolver resolver;

    public ActionRepository(ActionIdTimestampMapper mapper, ActionIdTimestampResolver resolver) {
        this.mapper = mapper;
        this.resolver = resolver;
    }

    /**
     * Stores the start time the first time an action is seen; later calls keep the first time.
     */
    public void startAction(String actionId) {
        if (mapper.find(actionId) == null) {
            mapper.save(actionId, resolver.now());
        }
    }

    /**
     * True while the action was started less than two minutes ago.
     */
    public boolean isActionValid(String actionId) {
        return resolver.isTimeValid(mapper.find(actionId));
    }

    public void finishAction(String actionId) {
        mapper.delete(actionId);
    }
}
