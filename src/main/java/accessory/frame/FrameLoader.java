/*
 * Contract for producing a bitmap frame for an accessory id.
 */
package accessory.frame;

import android.content.Context;
import android.graphics.Bitmap;

public interface FrameLoader {
    Bitmap loadAccessoryFrame(Context context, String accessoryId);
}
