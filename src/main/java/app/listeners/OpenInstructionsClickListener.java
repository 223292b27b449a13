/*
 * Opens InstructionsActivity1 when the attached view on the question screen is clicked.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.torvevio.emacetmocktext.main.InstructionsActivity1;
import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Launches InstructionsActivity1 from the question screen.
 */
public class OpenInstructionsClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public OpenInstructionsClickListener(QPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InstructionsActivity1.class);
        // finish() is not called, so QPActivity stays on the back stack and pressing back returns
        // to the question.
        activity.startActivity(intent);
    }
}
