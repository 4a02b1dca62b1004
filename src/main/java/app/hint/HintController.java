package app.hint;

import android.view.View;

import com.garnelix.circle.domain.model.activity.GeneralActivity;

/**
 * The view side of the hints: shows, animates and dismisses one hint at a time. The hint queue
 * logic (app.hints) drives it.
 */
public interface HintController {
    void showHint(Hint hint);

    void dismissHint();

    void playAnimation();

    void setClickListener(View.OnClickListener clickListener);

    void setPositionProvider(ActivityPositionProvider positionProvider);

    void setActivity(GeneralActivity activity);
}
