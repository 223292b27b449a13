/*
 * Closes the results screen when its button is clicked by finishing the ExamResultsActivity it was
 * built with.
 */
package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.ExamResultsActivity;

public class CloseResultsListener implements View.OnClickListener {
    public final ExamResultsActivity activity;

    public CloseResultsListener(ExamResultsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
