package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.InstructionsActivity;

/**
 * Handles the click on the "accept terms" checkbox/icon. It toggles the
 * visual state of the checkbox and sets a flag indicating whether the user has
 * agreed to the terms.
 */
public class AcceptToggleClickListener implements View.OnClickListener {
    public final InstructionsActivity activity;

    public AcceptToggleClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    /**
     * Each click flips termsAccepted, which StartExamClickListener reads.
     */
    @Override
    public void onClick(View v) {
        // Toggle the boolean flag and update the checkbox image accordingly.
        if (!activity.termsAccepted) {
            // The checked icon and termsAccepted true go together; both branches must change
            // them as a pair to keep image and flag in step.
            activity.termsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_check_box_checked));
            activity.termsAccepted = true;
        } else {
            activity.termsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_check_box));
            activity.termsAccepted = false;
        }
    }
}
