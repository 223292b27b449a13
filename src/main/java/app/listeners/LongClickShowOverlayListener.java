package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles a long click by showing the zoomed-in question overlay.
 */
public class LongClickShowOverlayListener implements View.OnLongClickListener {
    public final QPActivity activity;

    public LongClickShowOverlayListener(QPActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false leaves the long click unconsumed, so other handling of the same gesture can
     * still run after the overlay appears.
     */
    @Override
    public boolean onLongClick(View v) {
        // Make the question zoom overlay visible.
        activity.questionZoomLayout.setVisibility(View.VISIBLE);
        // The long click is not reported as consumed.
        return false;
    }
}
