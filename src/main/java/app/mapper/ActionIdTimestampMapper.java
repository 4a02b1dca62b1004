package app.mapper;

import com.garnelix.circle.data.core.db.model.realm.ActionIdTimestamp;

import app.database.ActionIdTimestampRepository;

/**
 * Sits between ActionRepository and the realm DAO. Reads hand out detached copies, so callers never
 * hold a live realm object.
 */
public class ActionIdTimestampMapper {

    private final ActionIdTimestampRepository dao;

    public ActionIdTimestampMapper(ActionIdTimestampRepository dao) {
        this.dao = dao;
    }

    /**
     * Null when nothing is stored for the action id.
     */
    public ActionIdTimestamp find(String actionId) {
        ActionIdTimestamp stored = dao.findByActionId(actionId);
        if (stored == null) {
            return null;
        }
        return new ActionIdTimestamp(stored.getActionId(), stored.getTimestamp());
    }

    public void save(String actionId, long timestamp) {
        dao.save(new ActionIdTimestamp(actionId, timestamp));
    }

    public void delete(String actionId) {
        dao.deleteByActionId(actionId);
    }
}
