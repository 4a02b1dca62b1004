package app.hint;

import com.garnelix.circle.domain.model.activity.GeneralActivity;

/**
 * Lets the presenter place the more-activity hint beside a given activity row.
 */
public interface ActivityPositionProvider {
    /**
     * @return top position of activity in the list, -1 if currently no such activity in the list
     */
    float getTopPosition(GeneralActivity activity);
}
