/*
 * Dismisses the confirm dialog and submits the exam through QPActivity.submitExam.
 */
package app.listeners;

import android.content.DialogInterface;

import com.torvevio.emacetmocktext.main.QPActivity;

public class SubmitExamListener implements DialogInterface.OnClickListener {
    public final QPActivity activity;

    public SubmitExamListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // examSubmitted is set before the call, so a later confirm sees true and does not submit
        // twice.
        if (!this.activity.examSubmitted) {
            this.activity.examSubmitted = true;
            QPActivity.submitExam(this.activity, true);
        }
    }

}
