package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Switches from the main instructions layout to the second instructions layout.
 */
public class ShowPassLayoutClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public ShowPassLayoutClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * secondPageShown set true marks the second layout as showing; ShowInstructionsClickListener
     * reverses all three changes.
     */
    @Override
    public void onClick(View v) {
        // Update the flag and switch the layout visibility.
        activity.secondPageShown = true;
        activity.instructionLayout1.setVisibility(View.GONE);
        activity.instructionsLayout2.setVisibility(View.VISIBLE);
    }
}
