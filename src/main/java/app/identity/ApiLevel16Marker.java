package app.identity;

import android.annotation.TargetApi;

/**
 * Empty marker interface targeted at API level 16.
 */
@TargetApi(16)
public interface ApiLevel16Marker {

}
