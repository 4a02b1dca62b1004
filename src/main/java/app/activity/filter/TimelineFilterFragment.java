package app.activity.filter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garnelix.circle.presentation.widget.timeline.TouchGestureDetector;
import com.garnelix.circle.presentation.widget.timeline.TouchHandler;
import com.garnelix.circle.presentation.widget.timeline.TimelineCallbacks;

/**
 * Panel which controls the current state of filtering of the camera's event timeline.
 */
public class TimelineFilterFragment extends EventFilterFragment implements TimelineCallbacks {

    // null until the view has been created
    TouchHandler gestureListener;

    public static TimelineFilterFragment newInstance(int panelHeight) {
        final TimelineFilterFragment fragment = new TimelineFilterFragment();
        fragment.setArguments(EventFilterFragment.createPanelArgs(panelHeight));
        return fragment;
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Until the detector exists, touches are consumed and go nowhere. Returning true keeps
            // the views' own click handling from running.
            return gestureListener == null || gestureListener.onTouch(v, event);
        }
    };

    /**
     * Assigns a touch listener to the views in this fragment.
     * The touch listener will be forwarded through TouchGestureDetector.
     */
    private void setTouchListenerOnViews(View.OnTouchListener listener) {
        for(View view : filterViews.values()){
            view.setOnTouchListener(listener);
        }
        // getView() is non-null here only because this is called from onViewCreated and
        // onDestroyView.
        getView().setOnTouchListener(listener);
    }

    @Override
    public void onDestroyView() {
        setTouchListenerOnViews(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTouchListenerOnViews(touchListener);

        // The listener is attached before the detector is created. Touches in between take the
        // null branch above.
        gestureListener = new TouchGestureDetector(this);
    }

    @Override
    public void onTap(View view) {
        // Taps reach the filter click listeners via performClick, since the touch listener
        // consumes the raw events.
        view.performClick();
    }

    @Override
    public void onLongPress(View view) {
        // A long press selects exactly like a tap.
        view.performClick();
    }

    /**
     * Moves the filter view horizontally without animation.
     * @param translation relative distance to move by
     */
    @Override
    public void translateBy(int translation) {
        // The translation is relative: it goes through moveTo, which moves by the given distance.
        scrollToOffset(translation);
    }

    @Override
    public void forwardTouch(MotionEvent e) {
        // intentionally empty
    }

    @Override
    public void snapToNearest() {
        snapToNearestEdge();
    }

    /**
     * @return x translation
     */
    @Override
    public int getCurrentTranslationX() {
        // Integer.MAX_VALUE signals that no view exists.
        return (getView() != null) ? (int) getView().getTranslationX() : Integer.MAX_VALUE;
    }

    @Override
    public int getThresholdBase() {
        // A quarter of the measured width, e.g. 400 px gives 100. MAX_VALUE when there is no view.
        return (getView() != null) ? getView().getMeasuredWidth() / 4 : Integer.MAX_VALUE;
    }

}
