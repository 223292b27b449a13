package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Returns the user from the second instructions layout to the first one.
 */
public class ShowInstructionsClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public ShowInstructionsClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * secondPageShown tracks which layout is showing; ShowPassLayoutClickListener sets it true,
     * this sets it false.
     */
    @Override
    public void onClick(View v) {
        // Hide the second layout and show the main instructions layout again.
        activity.secondPageShown = false;
        activity.instructionLayout1.setVisibility(View.VISIBLE);
        activity.instructionsLayout2.setVisibility(View.GONE);
    }
}
