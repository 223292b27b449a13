package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Forwards the click by programmatically performing a click on the terms text view.
 */
public class ForwardClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public ForwardClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping this view acts exactly like tapping the terms text, so both run its click handler.
     */
    @Override
    public void onClick(View v) {
        activity.termsText.performClick();
    }
}
