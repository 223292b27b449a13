/*
 * Hides the question zoom overlay on click, undoing LongClickShowOverlayListener, which makes it
 * visible on a long press.
 */
package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Handles a click by hiding the zoomed-in question overlay.
 */
public class HideOverlayClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public HideOverlayClickListener(QPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE also frees the space the overlay took up in the layout.
        activity.questionZoomLayout.setVisibility(View.GONE);
    }
}
