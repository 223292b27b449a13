package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Handles the click on the close button in the instructions screen.
 * It simply finishes the activity, returning the user to the previous screen.
 */
public class CloseInstructionsClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public CloseInstructionsClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishing returns to whatever activity launched this one; no result is set.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
