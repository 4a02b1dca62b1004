/*
 * Makes no network request; it returns whatever frame FrameCache yields for the accessory id and
 * calling context.
 */
package accessory.frame;

import android.content.Context;
import android.graphics.Bitmap;

import com.garnelix.circle.data.ApplicationPreferences;

public class StaticFrameLoader extends BaseFrameLoader {

    StaticFrameLoader(ApplicationPreferences preferences) {
        super(preferences);
    }

    @Override
    public Bitmap loadAccessoryFrame(Context context, String accessoryId) {
        return FrameCache.loadAccessoryFrame(context, accessoryId);
    }

}
