/*
 * On click, calls ExamResultsActivity.fetchResultsFor on its activity with the flag true, loading
 * the results again from that screen.
 */
package app.listeners;

import android.view.View;

import com.torvevio.emacetmocktext.main.ExamResultsActivity;

public class OpenResultsListener implements View.OnClickListener {
    public final ExamResultsActivity activity;

    public OpenResultsListener(ExamResultsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        ExamResultsActivity.fetchResultsFor(this.activity, true);
    }
}
