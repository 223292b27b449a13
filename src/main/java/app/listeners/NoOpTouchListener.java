package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * A view touch listener that does nothing and leaves every touch event
 * to the view's normal handling.
 */
public class NoOpTouchListener implements View.OnTouchListener {

    /**
     * The activity argument is unused.
     */
    public NoOpTouchListener(QPActivity activity) {
    }

    /**
     * Returning false lets the view handle every touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Do not consume the event.
        return false;
    }
}
